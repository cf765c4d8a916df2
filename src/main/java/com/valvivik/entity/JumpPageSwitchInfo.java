package com.valvivik.entity;

/**
 * Response of the start-page switch.
 */
public class JumpPageSwitchInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String jumpPageSwitch;

        public String getJumpPageSwitch() {
            return jumpPageSwitch;
        }
    }
}
