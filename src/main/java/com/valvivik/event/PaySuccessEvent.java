/*
 * Event carrying the order number given at construction, which cannot be changed afterwards.
 */
package com.valvivik.event;

/**
 * 支付成功后通知事件
 */
public class PaySuccessEvent {

    private String orderNo;

    public PaySuccessEvent(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
