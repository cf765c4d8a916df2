package com.valvivik.entity;

/**
 * 借款用途
 */
public class LoanPurposeInfo {
    private String value;

    public String getValue() {
        return value;
    }
}
