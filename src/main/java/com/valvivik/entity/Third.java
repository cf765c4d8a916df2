package com.valvivik.entity;

/**
 * Response of a third-party payment callback.
 */
public class Third {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
