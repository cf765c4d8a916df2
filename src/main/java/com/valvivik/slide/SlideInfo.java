/*
 * Holds one slide's data: title, image URL, link, priority, sort order and a state value, each
 * with a getter and setter.
 */
package com.valvivik.slide;

public class SlideInfo {
    /**
     * These fields are public, so they can be read directly as well as through the getters.
     */
    public String title;
    public String imageUrl;
    public String link;
    public int priority;
    public int sortOrder;
    /**
     * state is the only private field.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
