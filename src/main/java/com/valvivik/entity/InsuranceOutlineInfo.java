package com.valvivik.entity;

/**
 * One row of the insurance outline on the loan confirmation.
 */
public class InsuranceOutlineInfo {
    private String key;
    private String value;
    private String cardType;
    private String discount;
    private String background;
    private boolean showBuyCard;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getBackground() {
        return background;
    }

    public boolean isShowBuyCard() {
        return showBuyCard;
    }
}
