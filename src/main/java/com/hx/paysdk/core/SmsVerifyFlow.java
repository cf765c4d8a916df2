/*
 * Drives the SMS verification step of binding or repayment through a SmsCodeDialog. A start method
 * keeps the request object, shows the dialog on the current activity and wires its callbacks: a
 * completed code is written into the request and submitted, and a resend builds a code request
 * from the same fields. A successful resend writes the server's new order number back into the
 * kept request, so the next submit carries it. HXPayPlugin creates one instance per flow.
 */
package com.hx.paysdk.core;

import com.hx.paysdk.bean.ApiResponse;
import com.hx.paysdk.bean.BaseEntity;
import com.hx.paysdk.bean.GetCodeEntity;
import com.hx.paysdk.bean.RepayCodeRequest;
import com.hx.paysdk.bean.RepayVerifyRequest;
import com.hx.paysdk.bean.VerifyCodeRequest;
import com.hx.paysdk.dialog.SmsCodeDialog;
import com.hx.paysdk.net.RequestLauncher;
import com.hx.paysdk.net.ResultCallback;
import com.hx.paysdk.util.ToastUtil;

/**
 * Description : 短信验证码流程
 */
public class SmsVerifyFlow {
	
	/**
	 * 短信验证框
	 */
	private SmsCodeDialog verifyDialog;
	
	/**
	 * Set by startBind and read by sendSmsCode; it is the same object the dialog submits, so
	 * updating its noOrder changes the next verify request.
	 */
	private VerifyCodeRequest bindEntity;
	
	private RepayVerifyRequest repaymentEntity;
	
	/**
	 * 启动绑卡流程
	 * @param ce 绑卡实体
	 * @param callBack 回调
	 * @param bindMob 绑定手机号
     */
	public void startBind(final VerifyCodeRequest ce, final HXPayCallBack callBack, String bindMob) {
		bindEntity = ce;
		
		verifyDialog = new SmsCodeDialog(InnerContext.getInstance().getCurrentAct(), bindMob) {
			@Override
			public void onInputComplete(String code) {
				// Each completed input overwrites the code on the same request object, so a retry
				// after a rejected code resubmits it with the new value.
				ce.setVerifyCode(code);
				submitVerify(ce, callBack, verifyDialog);
			}
			
			@Override
			public void onResend() {
				
				GetCodeEntity getCodeEntity = new GetCodeEntity();

				getCodeEntity.setNoOrder(ce.getNoOrder());
				getCodeEntity.setOidPlat(ce.getOidPlat());
				getCodeEntity.setState(ce.getState());
				sendSmsCode(getCodeEntity, verifyDialog);
			}
			
			@Override
			public void onClose() { }
		};
		
		verifyDialog.show();
	}
	
	/**
	 * 启动还款流程
	 * @param re 还款实体
	 * @param callBack 回调
	 * @param bindMob 绑定手机号
     */
	public void startRepayment(final RepayVerifyRequest re, final HXPayCallBack callBack, String bindMob) {
		repaymentEntity = re;
		
		verifyDialog = new SmsCodeDialog(InnerContext.getInstance().getCurrentAct(), bindMob) {
			@Override
			public void onInputComplete(String code) {
				re.setVerifyCode(code);
				submitVerify(re, callBack, verifyDialog);
			}
			
			@Override
			public void onResend() {
				
				RepayCodeRequest repayCodeEntity = new RepayCodeRequest();
				
				repayCodeEntity.setNoOrder(re.getNoOrder());
				repayCodeEntity.setOidPlat(re.getOidPlat());
				
				repayCodeEntity.setDtOrder(re.getDtOrder());
				repayCodeEntity.setHxUserId(re.getHxUserId());
				repayCodeEntity.setLoanNumber(re.getLoanNumber());
				repayCodeEntity.setLoanId(re.getLoanId());
				repayCodeEntity.setCardNum(re.getCardNum());
				sendSmsCode(repayCodeEntity, verifyDialog);
			}
			
			@Override
			public void onClose() { }
		};
		
		verifyDialog.show();
	}
	
	/**
	 * Description : 重发短信
	 * @param requestEntity 请求实体
	 * @param verifyDialog 验证框对象
     */
	private void sendSmsCode(final BaseEntity requestEntity, final SmsCodeDialog verifyDialog) {
		
		RequestLauncher.send(requestEntity, new ResultCallback() {
			
			@Override
            public void onSuccess(String response) {
				
				// Runs before the return code is checked, so the dialog's input is reset both when
				// the resend is accepted and when it is rejected.
				verifyDialog.resetCode();
				ApiResponse resp = new ApiResponse(response);
				
				if (resp.getRetCode().equals("0000")) {
					ToastUtil.show("验证码发送成功!");

					// Whichever kept request is non-null takes "orderNoNew" as its noOrder,
					// because a resend issues a new order number that later submits must use.
					if (bindEntity != null)
						bindEntity.setNoOrder(resp.getString("orderNoNew"));
					
					if (repaymentEntity != null)
						repaymentEntity.setNoOrder(resp.getString("orderNoNew"));
				} else {
					ToastUtil.show(resp.getRetMsg());
					verifyDialog.shake();
				}
			}
			
			@Override
            public void onFailure(String message) {
				verifyDialog.resetCode();
				ToastUtil.show("验证码获取失败!");
			}
		});
	}
	
	/**
	 * Description : 提交验证码
	 * @param requestEntity 请求实体
	 * @param callBack 回调
	 * @param verifyDialog 验证对话框
     */
	private void submitVerify(final BaseEntity requestEntity, final HXPayCallBack callBack, final SmsCodeDialog verifyDialog) {
		
		RequestLauncher.send(requestEntity, new ResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				ApiResponse resp = new ApiResponse(response);
				// The callback fires on every attempt, including failed ones, but only success
				// dismisses the dialog. On failure the dialog stays open and shakes, so the user
				// can retry and the caller may receive several results.
				if (resp.getRetCode().equals("0000")) {
					
					callBack.onResponse(resp.getRetCode(), resp.getRetMsg(), resp.getData().toString());
					verifyDialog.dismiss();
				} else {
					callBack.onResponse(resp.getRetCode(), resp.getRetMsg(), resp.getDataString());
					ToastUtil.show(resp.getRetMsg());
					verifyDialog.shake();
				}
			}
			
			@Override
			public void onFailure(String message) {
				callBack.onResponse("-0001", "连接超时", "{}");
				ToastUtil.show(message);
				verifyDialog.shake();
			}
		});
	}
}
