package com.valvivik.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户附件；cachePath为本地保存的图片路径
 */
public class UserAttachment extends SugarRecord implements Serializable {
    private String title;
    private String titleReadonly;
    private String state;// 0--未审核,1--未通过,2--已通过
    private String feedback;
    private String url;
    private String cachePath;

    public String getTitle() {
        return title;
    }

    public String getTitleReadonly() {
        return titleReadonly;
    }

    public String getState() {
        return state;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getUrl() {
        return url;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
