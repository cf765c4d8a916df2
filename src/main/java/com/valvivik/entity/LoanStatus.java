/*
 * Records time points for the loan given by loanId, on top of what IdEntity supplies. Each time
 * point is a Long, so it stays null until that value is set.
 */
package com.valvivik.entity;

/**
 * Nothing here relates one time point to another: every setter accepts any Long, including null,
 * in any order.
 */
public class LoanStatus extends IdEntity {
    /**
     * 贷款ID
     */
    private Long loanId;

    /**
     * 申请提交确认时间戳
     */
    private Long applyConfirmTime;

    /**
     * 审核受理时间戳
     */
    private Long auditTime;

    /**
     * 审核确认时间戳
     */
    private Long auditConfirmTime;

    /**
     * 放款到账时间戳
     */
    private Long grantFundsTime;

    /**
     * 贷款取消时间戳
     */
    private Long cancelTime;

    /**
     * Unboxing a getter's result into a primitive long throws NullPointerException when that value
     * was never set.
     */
    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }

    public Long getApplyConfirmTime() {
        return applyConfirmTime;
    }

    public void setApplyConfirmTime(Long applyConfirmTime) {
        this.applyConfirmTime = applyConfirmTime;
    }

    public Long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Long auditTime) {
        this.auditTime = auditTime;
    }

    public Long getAuditConfirmTime() {
        return auditConfirmTime;
    }

    public void setAuditConfirmTime(Long auditConfirmTime) {
        this.auditConfirmTime = auditConfirmTime;
    }

    public Long getGrantFundsTime() {
        return grantFundsTime;
    }

    public void setGrantFundsTime(Long grantFundsTime) {
        this.grantFundsTime = grantFundsTime;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Long cancelTime) {
        this.cancelTime = cancelTime;
    }
}
