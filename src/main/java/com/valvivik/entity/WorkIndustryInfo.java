/*
 * Pairs a work industry label with an int code; plain holder, no validation.
 */
package com.valvivik.entity;

public class WorkIndustryInfo {
	String workIndustry;
	int code;
	
	public String getWorkIndustry() {
		return workIndustry;
	}
	public void setWorkIndustry(String workIndustry) {
		this.workIndustry = workIndustry;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
