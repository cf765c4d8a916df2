package com.valvivik.entity;

/**
 * Response of the update check; data holds the update info.
 */
public class CheckResultRepository {
    private String code;
    private UpdateBean data;

    public String getCode() {
        return code;
    }

    public UpdateBean getData() {
        return data;
    }
}
