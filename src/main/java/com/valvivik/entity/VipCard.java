/*
 * Stores one card's amount, state, upgrade status, two time strings and two image URLs as a Sugar
 * ORM record, so each field is saved through the SugarRecord base class. Serializable lets an
 * instance be placed in an Intent or Bundle as a whole. Getters and setters only read and write
 * the fields, with no checks or conversion.
 */
package com.valvivik.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

public class VipCard extends SugarRecord implements Serializable {
	/**
	 * Boxed Double and Integer let a missing value stay null instead of becoming zero; the time
	 * values are kept as unparsed strings.
	 */
	private Double transMoney;
	private String cardState;// 卡状态
	private Integer upGradeStatus;
	private String cardInvaildTimeStr;
	private String endTimeStr;
	private String picUrl;
	private String logoUrl;

	public Double getTransMoney() {
		return transMoney;
	}

	public void setTransMoney(Double transMoney) {
		this.transMoney = transMoney;
	}

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public Integer getUpGradeStatus() {
		return upGradeStatus;
	}

	public void setUpGradeStatus(Integer upGradeStatus) {
		this.upGradeStatus = upGradeStatus;
	}

	public String getCardInvaildTimeStr() {
		return cardInvaildTimeStr;
	}

	public void setCardInvaildTimeStr(String cardInvaildTimeStr) {
		this.cardInvaildTimeStr = cardInvaildTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
