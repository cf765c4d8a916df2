package com.valvivik.entity;

/**
 * Update info: force_update "true" makes the update mandatory.
 */
public class UpdateBean {
    private String download_url;
    private String force_update;
    private String update_content;

    public String getDownload_url() {
        return download_url;
    }

    public String getForce_update() {
        return force_update;
    }

    public String getUpdate_content() {
        return update_content;
    }
}
