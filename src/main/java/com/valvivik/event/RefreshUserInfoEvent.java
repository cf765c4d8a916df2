package com.valvivik.event;

/**
 * 刷新用户信息事件
 */
public class RefreshUserInfoEvent {
}
