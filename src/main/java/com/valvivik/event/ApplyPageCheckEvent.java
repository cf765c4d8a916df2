/*
 * Event carrying a page name, given at construction and replaceable later through its setter.
 */
package com.valvivik.event;

public class ApplyPageCheckEvent {


    public ApplyPageCheckEvent(String pageName) {
        this.pageName = pageName;
    }

    private String pageName;
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
