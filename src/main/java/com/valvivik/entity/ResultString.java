package com.valvivik.entity;

/**
 * Response envelope whose data is a plain string.
 */
public class ResultString {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
