/*
 * Describes one loan on top of IdEntity: amounts as BigDecimal, a term, a rate, text codes for
 * method, urgency and state, and its list of Repay entries. Only repays starts with a value, an
 * empty ArrayList; every other field is null until set.
 */
package com.valvivik.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户借款表
 */
public class Loan extends IdEntity {
    /**
     * 用户id
     */
    private Long userId;
    /**
     * 合同id
     */
    private Long contractId;
    /**
     * 借款金额
     */
    private BigDecimal amount;

    /**
     * 借款期限
     */
    private Integer term;
    /**
     * 月利率
     */
    private Double manageRate;
    /**
     * 月还款额
     */
    private BigDecimal monthFee;
    /**
     * 到账金额
     */
    private BigDecimal realMoney;
    /**
     * 还款方式
     */
    private String repayMethod;
    /**
     * 是否加急
     */
    private String urgent;
    /**
     * 还款总金额
     */
    private BigDecimal repayAmount;
    /**
     * 剩余还款额
     */
    private BigDecimal remainAmount;
    /**
     * 借款状态   1:信审申请中, 2:审核拒绝, 3:审核通过待签合同, 4:待放款, 5:已放款(还款中), 6:逾期待还款, 7:逾期已还款, 8:坏账待还款, 9:坏账无力还款
     */
    private String state;
    /**
     * 信用评分id
     */
    private Long loanCreditRatingId;
    /**
     * getRepays returns this same list, so adding to it changes the loan. setRepays replaces the
     * reference and can also set it to null.
     */
    List<Repay> repays = new ArrayList<Repay>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    /**
     * BigDecimal equals treats 100.0 and 100.00 as different, so compare amounts with compareTo.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Boxed Integer and Double may be null, and unboxing them into int or double throws
     * NullPointerException.
     */
    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public Double getManageRate() {
        return manageRate;
    }

    public void setManageRate(Double manageRate) {
        this.manageRate = manageRate;
    }

    public BigDecimal getMonthFee() {
        return monthFee;
    }

    public void setMonthFee(BigDecimal monthFee) {
        this.monthFee = monthFee;
    }

    public BigDecimal getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(BigDecimal realMoney) {
        this.realMoney = realMoney;
    }

    public String getRepayMethod() {
        return repayMethod;
    }

    public void setRepayMethod(String repayMethod) {
        this.repayMethod = repayMethod;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public BigDecimal getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(BigDecimal repayAmount) {
        this.repayAmount = repayAmount;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    /**
     * The state code is text, e.g. "5", so compare with "5".equals(state) and not against a
     * number.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getLoanCreditRatingId() {
        return loanCreditRatingId;
    }

    public void setLoanCreditRatingId(Long loanCreditRatingId) {
        this.loanCreditRatingId = loanCreditRatingId;
    }

    public List<Repay> getRepays() {
        return repays;
    }

    public void setRepays(List<Repay> repays) {
        this.repays = repays;
    }
}
