package com.valvivik.entity;

/**
 * Data of the Haixiang bind-result notice: status "0" continue, "2" retry.
 */
public class HXBindCardNoticeInfo {
    private String status;

    public String getStatus() {
        return status;
    }
}
