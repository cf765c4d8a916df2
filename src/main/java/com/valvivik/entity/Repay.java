/*
 * Holds one repayment period's record on top of IdEntity, linked to its loan by loanId. Amounts
 * are BigDecimal, counts and overdue are Integer, dates are Long and state is text. Nothing here
 * computes one amount from another: repayTotal and realRepayMoney are stored as given and are not
 * summed from principal, interest and fees.
 */
package com.valvivik.entity;

import java.math.BigDecimal;

public class Repay extends IdEntity {
    /**
     * 贷款ID
     */
    private Long loanId;

    /**
     * 本期本金
     */
    private BigDecimal principal;

    /**
     * 本期利息
     */
    private BigDecimal interest;

    /**
     * 月手续费
     */
    private BigDecimal monthFee;

    /**
     * 本期还款总额
     */
    private double repayTotal;

    /**
     * 逾期费用
     */
    private Integer overdue;

    /**
     * 状态 默认、逾期、结清
     */
    private String state;

    /**
     * 预计还款时间
     */
    private Long playDate;

    /**
     * 还款日期
     */
    private Long repayDate;

    /**
     * 第几期
     */
    private Integer terms;

    /**
     * 展期次数
     */
    private Integer extensionTime;

    /**
     * 展期费用
     */
    private BigDecimal extenssionFee;

    /**
     * 实际还款总额
     */
    private BigDecimal realRepayMoney;

    /**
     * 当期应还款的本金
     */
    private BigDecimal periodBalance;

    public BigDecimal getPeriodBalance() {
        return periodBalance;
    }

    public void setPeriodBalance(BigDecimal periodBalance) {
        this.periodBalance = periodBalance;
    }

    public Integer getTerms() {
        return terms;
    }

    public void setTerms(Integer terms) {
        this.terms = terms;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    public BigDecimal getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(BigDecimal monthFee) {
        this.monthFee = monthFee;
    }

    /**
     * repayTotal is a primitive double, unlike the BigDecimal amounts beside it. It reads 0.0 when
     * never set rather than null. Combining it with the BigDecimal amounts needs a conversion such
     * as BigDecimal.valueOf, which goes through the double's decimal text.
     */
    public double getRepayTotal() {
        return repayTotal;
    }

    public void setRepayTotal(double repayTotal) {
        this.repayTotal = repayTotal;
    }

    /**
     * overdue is an Integer, so it is null when absent, and unboxing it into an int throws
     * NullPointerException. The same holds for terms and extensionTime.
     */
    public Integer getOverdue() {
        return overdue;
    }

    public void setOverdue(Integer overdue) {
        this.overdue = overdue;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }

    public Long getPlayDate() {
        return playDate;
    }

    public void setPlayDate(Long playDate) {
        this.playDate = playDate;
    }

    public Long getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(Long repayDate) {
        this.repayDate = repayDate;
    }

    public Integer getExtensionTime() {
        return extensionTime;
    }

    public void setExtensionTime(Integer extensionTime) {
        this.extensionTime = extensionTime;
    }

    /**
     * No BigDecimal field is initialised, so any arithmetic on them must handle null first.
     * Because BigDecimal is immutable, sharing one value between two Repay objects cannot make a
     * change in one show up in the other.
     */
    public BigDecimal getExtenssionFee() {
        return extenssionFee;
    }

    public void setExtenssionFee(BigDecimal extenssionFee) {
        this.extenssionFee = extenssionFee;
    }

    public BigDecimal getRealRepayMoney() {
        return realRepayMoney;
    }

    public void setRealRepayMoney(BigDecimal realRepayMoney) {
        this.realRepayMoney = realRepayMoney;
    }

}
