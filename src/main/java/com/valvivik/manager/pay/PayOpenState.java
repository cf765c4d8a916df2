/*
 * Holds one switch string per payment channel. BasePayChannelManager offers a channel only when
 * its switch equals "1", and the auth switch takes precedence over the baofoo one.
 */
package com.valvivik.manager.pay;

/**
 * 各支付渠道开关状态
 */
public class PayOpenState {
    /**
     * 宝付支付状态:开关
     */
    private String baofooPayStatus;

    /**
     * 京东支付状态:开关
     */
    private String jdPayStatus;
    /**
     * 易宝支付状态:开关
     */
    private String yeepayPayStatus;

    /**
     * 认证支付状态:开关
     */
    private String authPayStatus;

    /**
     * Null until set; the channel list treats null as off.
     */
    public String getBaofooPayStatus() {
        return baofooPayStatus;
    }

    public void setBaofooPayStatus(String baofooPayStatus) {
        this.baofooPayStatus = baofooPayStatus;
    }

    public String getJdPayStatus() {
        return jdPayStatus;
    }

    public void setJdPayStatus(String jdPayStatus) {
        this.jdPayStatus = jdPayStatus;
    }

    public String getYeepayPayStatus() {
        return yeepayPayStatus;
    }

    public void setYeepayPayStatus(String yeepayPayStatus) {
        this.yeepayPayStatus = yeepayPayStatus;
    }

    public String getAuthPayStatus() {
        return authPayStatus;
    }

    public void setAuthPayStatus(String authPayStatus) {
        this.authPayStatus = authPayStatus;
    }
}
