/*
 * Carries a repayment listing: a count, two text flags about extension, a UserBank and a list of
 * RepayListBean rows. Each row holds amounts, overdue figures, a promise date and a state. Nothing
 * relates count to the list: the two are set separately, so count can differ from
 * repayList.size(), and code must not infer one from the other.
 */
package com.valvivik.entity;

import com.galsavan.entity.UserBank;

import java.util.List;

public class RepayDataInfo {

	/**
	 * count is a primitive int, so it reads 0 when never set, while an unset repayList stays null
	 * rather than becoming an empty list.
	 */
	private int              count;
	private String 			 isCanExtension;
	private String 			 isHaveExtension;
	private List<RepayListBean> repayList;
	private UserBank             userBank;

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

	public List<RepayListBean> getRepayList() { return repayList; }

	public void setRepayList(List<RepayListBean> repayList) { this.repayList = repayList; }

	public UserBank getUserBank() { return userBank; }

	public void setUserBank(UserBank userBank) { this.userBank = userBank; }

	public String getIsCanExtension() {
		return isCanExtension;
	}

	public void setIsCanExtension(String isCanExtension) {
		this.isCanExtension = isCanExtension;
	}

	public String getIsHaveExtension() {
		return isHaveExtension;
	}

	public void setIsHaveExtension(String isHaveExtension) {
		this.isHaveExtension = isHaveExtension;
	}

	/**
	 * A non-static inner class, so each row needs an enclosing RepayDataInfo, and outside code
	 * builds one with info.new RepayListBean().
	 */
	public class RepayListBean {

		/**
		 * overdue : 逾期天数
		 * overdueFine : 当前逾期罚息
		 * promiseDate : 预计还款日期
		 * terms : 期数
		 * monthFee : 月费用
		 * repayTotal : 本期应还款总额
		 * principal : 本期应还本金
		 * interest : 本期应还利息
		 */

		private int amount;
		private int id;
		private String isSupportHaixiang;
		private int overdue;
		private double overdueFine;
		private String promiseDate;
		private String state;
		/**
		 * term and terms are two separate int fields with their own accessors, so setting one
		 * leaves the other at 0.
		 */
		private int term;

		public int getTerm() {
			return term;
		}

		public void setTerm(int term) {
			this.term = term;
		}

		private int terms;
		/**
		 * Repay keeps loanId as Long and monthFee as BigDecimal, but these rows use int and
		 * double. An id above Integer.MAX_VALUE (2147483647) cannot be stored here. Double amounts
		 * also carry binary rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
		 */
		private int loanId;
		private int overdueStatus;
		private double interest;
		private int monthFee;
		private double repayTotal;
		private double    principal;

		public int getAmount() { return amount; }

		public void setAmount(int amount) { this.amount = amount; }

		public double getPrincipal() {
			return principal;
		}

		public void setPrincipal(double principal) {
			this.principal = principal;
		}

		public String getPromiseDate() { return promiseDate; }

		public void setPromiseDate(String promiseDate) { this.promiseDate = promiseDate; }

		public int getOverdue() { return overdue; }

		public void setOverdue(int overdue) { this.overdue = overdue; }

		public int getTerms() { return terms; }

		public void setTerms(int terms) { this.terms = terms; }

		public double getInterest() { return interest; }

		public void setInterest(double interest) { this.interest = interest; }

		public double getOverdueFine() {
			return overdueFine;
		}

		public void setOverdueFine(double overdueFine) {
			this.overdueFine = overdueFine;
		}

		public int getId() { return id; }

		public void setId(int id) { this.id = id; }

		public String getState() { return state; }

		public void setState(String state) { this.state = state; }

		public int getMonthFee() { return monthFee; }

		public void setMonthFee(int monthFee) { this.monthFee = monthFee; }

		public double getRepayTotal() {
			return repayTotal;
		}

		public void setRepayTotal(double repayTotal) {
			this.repayTotal = repayTotal;
		}

		public int getLoanId() { return loanId; }

		public void setLoanId(int loanId) { this.loanId = loanId; }

		public int getOverdueStatus() { return overdueStatus; }

		public void setOverdueStatus(int overdueStatus) { this.overdueStatus = overdueStatus; }

		public String getIsSupportHaixiang() {
			return isSupportHaixiang;
		}

		public void setIsSupportHaixiang(String isSupportHaixiang) {
			this.isSupportHaixiang = isSupportHaixiang;
		}
	}
}
