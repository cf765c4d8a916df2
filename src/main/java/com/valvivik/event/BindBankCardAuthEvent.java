package com.valvivik.event;

/**
 * 绑定银行卡，认证事件
 */
public class BindBankCardAuthEvent {
}
