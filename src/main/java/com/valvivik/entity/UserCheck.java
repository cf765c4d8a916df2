package com.valvivik.entity;

/**
 * Identity check state and the reviewer feedback.
 */
public class UserCheck {
    private String checkState;
    private String feedback;

    public String getCheckState() {
        return checkState;
    }

    public String getFeedback() {
        return feedback;
    }
}
