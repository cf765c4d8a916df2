/*
 * Carries one card's data as an id and nine text fields. It is built either through the
 * ten-argument constructor or through the empty constructor plus setters. Apart from the Long id,
 * every value, including days, rates and cash, is a String, so any arithmetic or date handling is
 * left to callers.
 */
package com.valvivik.entity;

/**
 * 办卡
 */
public class CreditCard {
    /**
     * id
     */
    private Long id;
    /**
     * 还款日
     */
    private String cardRefundDay;
    /**
     *自然失效日
     */
    private String naturalFailureTime;
    /**
     * 名称
     */
    private String cardName;
    /**
     * 联系度
     */
    private String cardLinkedDegree;
    private String cardInvalidDay;
    private String equityCreditRate;
    private String cardCash;
    private String equityOverduefineDay;
    private String equityOverdueDay;

    /**
     * Arguments are assigned in field order. The nine after id are all Strings, so the compiler
     * cannot catch two swapped arguments, e.g. cardName passed where cardRefundDay is expected.
     */
    public CreditCard(Long id, String cardRefundDay, String naturalFailureTime, String cardName, String cardLinkedDegree, String cardInvalidDay, String equityCreditRate, String cardCash, String equityOverduefineDay, String equityOverdueDay) {
        this.id = id;
        this.cardRefundDay = cardRefundDay;
        this.naturalFailureTime = naturalFailureTime;
        this.cardName = cardName;
        this.cardLinkedDegree = cardLinkedDegree;
        this.cardInvalidDay = cardInvalidDay;
        this.equityCreditRate = equityCreditRate;
        this.cardCash = cardCash;
        this.equityOverduefineDay = equityOverduefineDay;
        this.equityOverdueDay = equityOverdueDay;
    }

    /**
     * Leaves every field null, id included, so getId() returns null until setId is called, and
     * unboxing that null into a long throws NullPointerException.
     */
    public CreditCard() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardRefundDay() {
        return cardRefundDay;
    }

    public void setCardRefundDay(String cardRefundDay) {
        this.cardRefundDay = cardRefundDay;
    }

    public String getNaturalFailureTime() {
        return naturalFailureTime;
    }

    public void setNaturalFailureTime(String naturalFailureTime) {
        this.naturalFailureTime = naturalFailureTime;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardLinkedDegree() {
        return cardLinkedDegree;
    }

    public void setCardLinkedDegree(String cardLinkedDegree) {
        this.cardLinkedDegree = cardLinkedDegree;
    }

    public String getCardInvalidDay() {
        return cardInvalidDay;
    }

    public void setCardInvalidDay(String cardInvalidDay) {
        this.cardInvalidDay = cardInvalidDay;
    }

    public String getEquityCreditRate() {
        return equityCreditRate;
    }

    public void setEquityCreditRate(String equityCreditRate) {
        this.equityCreditRate = equityCreditRate;
    }

    public String getCardCash() {
        return cardCash;
    }

    public void setCardCash(String cardCash) {
        this.cardCash = cardCash;
    }

    public String getEquityOverduefineDay() {
        return equityOverduefineDay;
    }

    public void setEquityOverduefineDay(String equityOverduefineDay) {
        this.equityOverduefineDay = equityOverduefineDay;
    }

    public String getEquityOverdueDay() {
        return equityOverdueDay;
    }

    public void setEquityOverdueDay(String equityOverdueDay) {
        this.equityOverdueDay = equityOverdueDay;
    }
}
