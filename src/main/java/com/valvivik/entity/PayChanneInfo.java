package com.valvivik.entity;

/**
 * One repayment channel in the channel list: icon, name, checked flag and channel type.
 */
public class PayChanneInfo {
    private int icon;
    private String name;
    private boolean check;
    private String payType;

    public PayChanneInfo(int icon, String name, boolean check, String payType) {
        this.icon = icon;
        this.name = name;
        this.check = check;
        this.payType = payType;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPayType() {
        return payType;
    }
}
