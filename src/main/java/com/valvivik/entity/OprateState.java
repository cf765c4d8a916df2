/*
 * Holds seven text switches, each a String behind a bare getter and setter. It is Serializable,
 * which lets it sit as the openStates field of LoginInfo.DataBean.
 */
package com.valvivik.entity;

import java.io.Serializable;

public class OprateState implements Serializable {

    private String zhimaStatus;
    private String lianlianPayStatus;
    private String rongbaoPayStatus;
    private String aliPayStatus;
    private String loanVoucherStatus;
    private String haixiangStatus;
    private String isMustHaixiang;

    public String getHaixiangStatus() {
        return haixiangStatus;
    }

    public void setHaixiangStatus(String haixiangStatus) {
        this.haixiangStatus = haixiangStatus;
    }

    public String getLoanVoucherStatus() {
        return loanVoucherStatus;
    }

    public void setLoanVoucherStatus(String loanVoucherStatus) {
        this.loanVoucherStatus = loanVoucherStatus;
    }

    public String getIsMustHaixiang() {
        return isMustHaixiang;
    }

    public void setIsMustHaixiang(String isMustHaixiang) {
        this.isMustHaixiang = isMustHaixiang;
    }

    public String getZhimaStatus() {
        return zhimaStatus;
    }

    public void setZhimaStatus(String zhimaStatus) {
        this.zhimaStatus = zhimaStatus;
    }

    public String getLianlianPayStatus() {
        return lianlianPayStatus;
    }

    public void setLianlianPayStatus(String lianlianPayStatus) {
        this.lianlianPayStatus = lianlianPayStatus;
    }

    public String getRongbaoPayStatus() {
        return rongbaoPayStatus;
    }

    public void setRongbaoPayStatus(String rongbaoPayStatus) {
        this.rongbaoPayStatus = rongbaoPayStatus;
    }

    public String getAliPayStatus() {
        return aliPayStatus;
    }

    public void setAliPayStatus(String aliPayStatus) {
        this.aliPayStatus = aliPayStatus;
    }

    /**
     * Only zhimaStatus, lianlianPayStatus, rongbaoPayStatus and aliPayStatus are printed, under
     * the label openStates rather than the class name; the other three fields never appear. With
     * only zhimaStatus set to YES, the result is openStates{zhimaStatus='YES',
     * lianlianPayStatus='null', rongbaoPayStatus='null', aliPayStatus='null'}, because
     * concatenating a null reference yields the text null.
     */
    @Override
    public String toString() {
        return "openStates{" +
                "zhimaStatus='" + zhimaStatus + '\'' +
                ", lianlianPayStatus='" + lianlianPayStatus + '\'' +
                ", rongbaoPayStatus='" + rongbaoPayStatus + '\'' +
                ", aliPayStatus='" + aliPayStatus + '\'' +
                '}';
    }
}
