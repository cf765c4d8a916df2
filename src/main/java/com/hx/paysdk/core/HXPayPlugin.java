/*
 * Static entry points that start card binding and repayment by sending an apply request and, on
 * return code "0000", handing fields of the response to a new SmsVerifyFlow that shows the SMS
 * code dialog. Results reach the caller only through HXPayCallBack. Other return codes are passed
 * straight through, and a transport failure becomes a fixed timeout result. init must run first so
 * that InnerContext knows the current activity the dialog opens on and any saved gateway.
 */
package com.hx.paysdk.core;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;

import com.hx.paysdk.bean.ApiResponse;
import com.hx.paysdk.bean.ApplyBindCardEntity;
import com.hx.paysdk.bean.ApplyRepaymentEntity;
import com.hx.paysdk.bean.BaseEntity;
import com.hx.paysdk.bean.BookRequest;
import com.hx.paysdk.bean.RepayVerifyRequest;
import com.hx.paysdk.bean.VerifyCodeRequest;
import com.hx.paysdk.net.RequestLauncher;
import com.hx.paysdk.net.ResultCallback;
import com.hx.paysdk.util.DateUtil2;

/**
 * Description : 支付SDK入口
 */
public class HXPayPlugin {

	
	/**
	 * Description : 初始化SDK
     */
	public static void init(Application app) {
		//仅在 API 19 及以上初始化
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Below API 19 nothing is registered, so no current activity is ever recorded and
			// gatewayAddress stays null, leaving request URLs unchanged.
			InnerContext.getInstance().init(app);
		}
	}
	
	/**
	 * Description : 申请绑卡
	 * @param entity 申请绑卡实体
	 * @param callBack 回调
     */
	public static void bindCard(ApplyBindCardEntity entity, final HXPayCallBack callBack) {
		
		// Only "0000" moves on to SMS verification; any other code ends the flow here, with the
		// server's code, message and data forwarded as they are.
		RequestLauncher.send(entity, new ResultCallback() {
			@Override
			public void onSuccess(String response) {
				
				ApiResponse apiResponse = new ApiResponse(response);
				if (apiResponse.getRetCode().equals("0000")) {
					
					VerifyCodeRequest argument = new VerifyCodeRequest();
					
					argument.setDtOrder(DateUtil2.getCurrentTime());
					argument.setHxUserId(apiResponse.getString("hxUserId"));
					argument.setNoOrder(apiResponse.getString("noOrder"));
					argument.setOidPlat(apiResponse.getString("oidPlat"));
					argument.setState(apiResponse.getString("state"));
					
					// A new flow is made for each call, because the flow keeps the request object
					// and updates its noOrder when a code is resent.
					SmsVerifyFlow flow = new SmsVerifyFlow();
					flow.startBind(argument, callBack, apiResponse.getString("bindMob"));

					// Runs as soon as the dialog is shown, before the user enters a code, so it
					// does not depend on verification succeeding.
					submit(apiResponse.getString("oidPlat"), apiResponse.getString("hxUserId"));
				} else {
					callBack.onResponse(apiResponse.getRetCode(), apiResponse.getRetMsg(), apiResponse.getDataString());
				}
			}
			
			@Override
			public void onFailure(String message) {
				// The failure message is dropped; the caller always gets code "-0001" with an
				// empty JSON object as data.
				callBack.onResponse("-0001", "连接超时", "{}");
			}
		});
	}
	
	/**
	 * Description : 申请还款
	 * @param entity 申请还款实体
	 * @param callBack 回调
	 */
	public static void repayment(ApplyRepaymentEntity entity, final HXPayCallBack callBack) {
		
		RequestLauncher.send(entity, new ResultCallback() {
			@Override
			public void onSuccess(String response) {
				
				ApiResponse apiResponse = new ApiResponse(response);
				if (apiResponse.getRetCode().equals("0000")) {
					RepayVerifyRequest argument = new RepayVerifyRequest();
					
					argument.setDtOrder(DateUtil2.getCurrentTime());
					argument.setHxUserId(apiResponse.getString("hxUserId"));
					argument.setNoOrder(apiResponse.getString("noOrder"));
					argument.setOidPlat(apiResponse.getString("oidPlat"));
					
					argument.setDtOrder(apiResponse.getString("dtOrder"));
					argument.setLoanNumber(apiResponse.getString("loanNumber"));
					argument.setLoanId(apiResponse.getString("loanId"));
					argument.setCardNum(apiResponse.getString("cardNum"));
					
					SmsVerifyFlow flow = new SmsVerifyFlow();
					flow.startRepayment(argument, callBack, apiResponse.getString("bindMob"));
					
				} else {
					callBack.onResponse(apiResponse.getRetCode(), apiResponse.getRetMsg(), apiResponse.getDataString());
				}
			}
			
			@Override
			public void onFailure(String message) {
				callBack.onResponse("-0001", "连接超时", "{}");
			}
		});
	}
	
	/**
	 * Description : 提交平台订单与用户信息，结果忽略
	 * @param oidPlat 平台订单号
	 * @param hxUserId 用户ID
	 */
	private static void submit(String oidPlat, String hxUserId) {
		// The current epoch milliseconds, as a decimal string, serve as the second constructor
		// argument beside the formatted current time.
		BookRequest entity = new BookRequest(oidPlat, 
			String.valueOf(System.currentTimeMillis()), DateUtil2.getCurrentTime(), hxUserId);
		
		commonRequest(entity, new HXPayCallBack() {
			
			@Override
			public void onResponse(String retCode, String retMsg, String dataString) {
			}
		});
	}

	public static void commonRequest(BaseEntity requestEntity, final HXPayCallBack callBack) {
		RequestLauncher.send(requestEntity, new ResultCallback() {
			@Override
			public void onSuccess(String msg) {
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
		});
	}
}
