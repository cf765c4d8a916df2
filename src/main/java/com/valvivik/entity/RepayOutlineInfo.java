/*
 * Holds five String values with bare accessors and is Serializable. It computes nothing, so
 * repayMoney is never derived from the other amounts.
 */
package com.valvivik.entity;

import java.io.Serializable;

/**
 * 合同概要信息
 */
public class RepayOutlineInfo  implements Serializable {
    private String repayAmount;
    private String repayLoanMoney;
    private String insuranceMoney;
    private String repayMoney;
    private String background;


    /**
     * Leaves every field null, so the setters must fill each one individually.
     */
    public RepayOutlineInfo() {
    }

    /**
     * All five parameters are Strings taken by position, so swapping two arguments still compiles.
     * new RepayOutlineInfo("a", "b", "c", "d", "e") sets repayAmount to a, repayLoanMoney to b,
     * insuranceMoney to c, repayMoney to d and background to e.
     */
    public RepayOutlineInfo(String repayAmount, String repayLoanMoney, String insuranceMoney, String repayMoney, String background) {
        this.repayAmount = repayAmount;
        this.repayLoanMoney = repayLoanMoney;
        this.insuranceMoney = insuranceMoney;
        this.repayMoney = repayMoney;
        this.background = background;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getRepayLoanMoney() {
        return repayLoanMoney;
    }

    public void setRepayLoanMoney(String repayLoanMoney) {
        this.repayLoanMoney = repayLoanMoney;
    }

    public String getInsuranceMoney() {
        return insuranceMoney;
    }

    public void setInsuranceMoney(String insuranceMoney) {
        this.insuranceMoney = insuranceMoney;
    }

    public String getRepayMoney() {
        return repayMoney;
    }

    public void setRepayMoney(String repayMoney) {
        this.repayMoney = repayMoney;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
