package com.galsavan.entity;

import com.valvivik.entity.LoanPurposeInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 信用评级（借款产品参数）
 */
public class CreditRating {
    private Long id;
    private String name;
    private Integer rateVersion;
    private Integer creditLine;
    private Integer creditMinLine;
    private Double yearRate;
    private Double manageRate;
    private BigDecimal manageFee;
    private Integer termLine;
    private Double lateRate;
    private Double penaltyRate;
    private Long createTime;
    private Long updateTime;
    private String state;
    private List<LoanPurposeInfo> loanPurpose;

    public CreditRating(Long id, String name, Integer rateVersion, Integer creditLine, Integer creditMinLine, Double yearRate, Double manageRate, BigDecimal manageFee, Integer termLine, Double lateRate, Double penaltyRate, Long createTime, Long updateTime, String state, List<LoanPurposeInfo> loanPurpose) {
        this.id = id;
        this.name = name;
        this.rateVersion = rateVersion;
        this.creditLine = creditLine;
        this.creditMinLine = creditMinLine;
        this.yearRate = yearRate;
        this.manageRate = manageRate;
        this.manageFee = manageFee;
        this.termLine = termLine;
        this.lateRate = lateRate;
        this.penaltyRate = penaltyRate;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.state = state;
        this.loanPurpose = loanPurpose;
    }

    public CreditRating() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRateVersion() {
        return rateVersion;
    }

    public void setRateVersion(Integer rateVersion) {
        this.rateVersion = rateVersion;
    }

    public Integer getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(Integer creditLine) {
        this.creditLine = creditLine;
    }

    public Integer getCreditMinLine() {
        return creditMinLine;
    }

    public void setCreditMinLine(Integer creditMinLine) {
        this.creditMinLine = creditMinLine;
    }

    public Double getYearRate() {
        return yearRate;
    }

    public void setYearRate(Double yearRate) {
        this.yearRate = yearRate;
    }

    public Double getManageRate() {
        return manageRate;
    }

    public void setManageRate(Double manageRate) {
        this.manageRate = manageRate;
    }

    public BigDecimal getManageFee() {
        return manageFee;
    }

    public void setManageFee(BigDecimal manageFee) {
        this.manageFee = manageFee;
    }

    public Integer getTermLine() {
        return termLine;
    }

    public void setTermLine(Integer termLine) {
        this.termLine = termLine;
    }

    public Double getLateRate() {
        return lateRate;
    }

    public void setLateRate(Double lateRate) {
        this.lateRate = lateRate;
    }

    public Double getPenaltyRate() {
        return penaltyRate;
    }

    public void setPenaltyRate(Double penaltyRate) {
        this.penaltyRate = penaltyRate;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<LoanPurposeInfo> getLoanPurpose() {
        return loanPurpose;
    }

    public void setLoanPurpose(List<LoanPurposeInfo> loanPurpose) {
        this.loanPurpose = loanPurpose;
    }
}
