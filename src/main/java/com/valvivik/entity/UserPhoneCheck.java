package com.valvivik.entity;

/**
 * Carrier check state: status, what is needed next, reason and check type.
 */
public class UserPhoneCheck {
    private String status;
    private String need;
    private String reason;
    private String type;

    public String getStatus() {
        return status;
    }

    public String getNeed() {
        return need;
    }

    public String getReason() {
        return reason;
    }

    public String getType() {
        return type;
    }
}
