/*
 * Holds one loan application's progress as text: an outer object with the application's id,
 * amount, term, state and a display flag, plus a nested ProgressTime with one time string for each
 * named step. Every field is a String behind a bare getter and setter, so nothing here parses,
 * checks or orders the values. Whatever is stored is handed back unchanged, and any field never
 * set reads as null.
 */
package com.valvivik.entity;

public class LoanApplyProgressInfo {

	private String                  isShowBuyCreditCard;
	private String                  loanApplyAmount;
	private String                  loanApplyId;
	private String                  loanApplyState;
	/**
	 * Null until setProgressTime is called, so a caller reading step times must check it before
	 * calling any getter on it.
	 */
	private ProgressTime            progressTime;
	private String 					loanApplyTerm;

	public String getLoanApplyTerm() {
		return loanApplyTerm;
	}

	public void setLoanApplyTerm(String loanApplyTerm) {
		this.loanApplyTerm = loanApplyTerm;
	}

	public String getLoanApplyAmount() {
		return loanApplyAmount;
	}

	public void setLoanApplyAmount(String loanApplyAmount) {
		this.loanApplyAmount = loanApplyAmount;
	}

	public String getLoanApplyId() {
		return loanApplyId;
	}

	public void setLoanApplyId(String loanApplyId) {
		this.loanApplyId = loanApplyId;
	}

	public String getLoanApplyState() {
		return loanApplyState;
	}

	public void setLoanApplyState(String loanApplyState) {
		this.loanApplyState = loanApplyState;
	}

	public String getIsShowBuyCreditCard() {
		return isShowBuyCreditCard;
	}

	public void setIsShowBuyCreditCard(String isShowBuyCreditCard) {
		this.isShowBuyCreditCard = isShowBuyCreditCard;
	}

	public ProgressTime getProgressTime() {
		return progressTime;
	}

	public void setProgressTime(ProgressTime progressTime) {
		this.progressTime = progressTime;
	}

	/**
	 * Declared static, so a ProgressTime can be created on its own with new
	 * LoanApplyProgressInfo.ProgressTime() and needs no enclosing LoanApplyProgressInfo.
	 */
	public static class ProgressTime {

		/**
		 * Each time is kept as a String, not a number or date, so comparing two steps means
		 * parsing both first. No field is required, and nothing ties one step's time to another's.
		 */
		private String submitApplyTime;
		private String userCancelTime;
		private String auditRefuseTime;
		private String auditLoanAgreeTime;
		private String grandFundsTime;
		private String auditCancelTime;
		private String grandFundsCancelTime;
		private String loanApplyTime;

		public String getSubmitApplyTime() { return submitApplyTime; }

		public void setSubmitApplyTime(String submitApplyTime) { this.submitApplyTime = submitApplyTime; }

		public String getUserCancelTime() { return userCancelTime; }

		public void setUserCancelTime(String userCancelTime) { this.userCancelTime = userCancelTime; }

		public String getAuditRefuseTime() { return auditRefuseTime; }

		public void setAuditRefuseTime(String auditRefuseTime) { this.auditRefuseTime = auditRefuseTime; }

		public String getAuditLoanAgreeTime() { return auditLoanAgreeTime; }

		public void setAuditLoanAgreeTime(String auditLoanAgreeTime) { this.auditLoanAgreeTime = auditLoanAgreeTime; }

		public String getGrandFundsTime() { return grandFundsTime; }

		public void setGrandFundsTime(String grandFundsTime) { this.grandFundsTime = grandFundsTime; }

		public String getAuditCancelTime() { return auditCancelTime; }

		public void setAuditCancelTime(String auditCancelTime) { this.auditCancelTime = auditCancelTime; }

		public String getGrandFundsCancelTime() { return grandFundsCancelTime; }

		public void setGrandFundsCancelTime(String grandFundsCancelTime) { this.grandFundsCancelTime = grandFundsCancelTime; }

		public String getLoanApplyTime() { return loanApplyTime; }

		public void setLoanApplyTime(String loanApplyTime) { this.loanApplyTime = loanApplyTime; }
	}
}
