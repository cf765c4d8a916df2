/*
 * Receives one result as a return code, a message and a data string.
 */
package com.hx.paysdk.core;

/**
 * Description : 支付回调
 */
public interface HXPayCallBack {
	
	void onResponse(String retCode, String retMsg, String dataString);
}
