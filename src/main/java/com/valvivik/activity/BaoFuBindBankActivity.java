/*
 * Shows the logged-in user's masked name and ID number together with a bank card, then binds the
 * card in two requests: one that sends an SMS code and one that confirms the binding. initData
 * reads the card, region, bank and entry type from the launching intent, filling an empty
 * province, city or area from stored preferences, and loads the user's name and ID from the local
 * user store. Pressing the send button posts to the bind endpoint; a code "0" reply keeps the
 * reserve info, marks the code as sent and starts a 60 second countdown on that button. Pressing
 * submit sends the SMS code, with the reserve info's bank id and contract number, to the confirm
 * endpoint; on success it saves the returned bank record and opens the success page. Entry types 7
 * and 8 replace the fixed card display with a card number input.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.BindCardReserveInfo;
import com.valvivik.entity.ReserveBindCardInfo;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description : <显示身份证信息和银行卡号信息，进行验证码的操作> <br>
 */
public class BaoFuBindBankActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.idcard_name_tv)
	TextView idcardNameTv;
	@BindView(R.id.idcard_type_tv)
	TextView idcardTypeTv;
	@BindView(R.id.idcard_number_tv)
	TextView idcardNumberTv;
	@BindView(R.id.bankcard_number_tv)
	TextView bankcardNumberTv;
	@BindView(R.id.bankcard_type_tv)
	TextView bankcardTypeTv;
	@BindView(R.id.bankcard_bindphone_tv)
	EditText bankcardBindphoneTv;
	@BindView(R.id.button_code_sure)
	Button buttonCodeSure;
	@BindView(R.id.bankcard_phonecode_tv)
	EditText bankcardPhonecodeTv;
	@BindView(R.id.xieyi_tv)
	TextView xieyiTv;
	@BindView(R.id.button_submitAccessory_OK)
	Button buttonSubmitAccessoryOK;
	/**
	 * True while the resend countdown runs, so a second code "0" reply cannot start another timer;
	 * onFinish clears it.
	 */
	private boolean counting = false;
	private String userName = "";
	private String idCard = "";
	private String bankCardNum = "";
	private String bankCardLabel = "";
	private String bankCardInfo = "";
	private String bankCardDesc = "";
	/**
	 * Phone passed in by the intent, or for entry type 7 the phone used for the last code request;
	 * submit compares it with the current input.
	 */
	private String bankCardPhone;
	private String province = "";
	private String city = "";
	private String area = "";
   private String bankCode;
	private String bankName;
	private String bankId="";
	/**
	 * Taken once in initData and sent with the confirm request as startTime, next to the moment of
	 * confirming as endTime.
	 */
	private String startTime = "";

	private MyCountDownTimer countDownTimer;
	/**
	 * Set only by a code "0" reply to the send request; submit refuses to confirm while it is
	 * false, and entry type 7 resets it when the card or phone has changed.
	 */
	private Boolean smsCodeSent;
	private Button backButton;
	private SharedPreferanceUtils sharedPrefUtils;
	/**
	 * Reply of the last successful send request; its data supplies userBankId and contractNum for
	 * the confirm request.
	 */
	private BindCardReserveInfo bindCardReserveInfo;
	/**
	 *跳转参数
	 */
	public static final String PAGE_ENTRY_TYPE_KEY = "pageEntryType";
	public static final int ENTRY_TYPE_0 = 0;
	public static final int ENTRY_TYPE_1 = 1;
	public static final int ENTRY_TYPE_2 = 2;
	public static final int ENTRY_TYPE_3 = 3;
	public static final int ENTRY_TYPE_4 = 4;
	public static final int ENTRY_TYPE_5 = 5;
	public static final int ENTRY_TYPE_6 = 6;
	/**
	 * 进入页面的入口 7:易宝支付
	 */
	public static final int ENTRY_TYPE_7 = 7;
	/**
	 * 进入页面的入口 8:京东支付
	 */
	public static final int ENTRY_TYPE_8 = 8;
	/**
	 * Stays -1 when the intent has no entry type; only 7 and 8 change the layout, and 7 also
	 * changes the exit wording and adds the card number checks.
	 */
	private int pageEntryType = -1;

	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.et_bankcard_input)
	EditText mEtBankInput;
	@BindView(R.id.bankcard_number)
	View mBankInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baofu_bind_bank);
		//先判断该activity是否处于登录状态
		if (redirectIfNotLoggedIn()) return; //如没登录，则跳转登录页

		// Binding must come before initBackButton, bindClickListeners and initData, which all use
		// the injected views; bindClickListeners also needs backButton, which initBackButton sets.
		unbinder = ButterKnife.bind(this);
		initBackButton();
		bindClickListeners();
		initData();
		//设置状态栏颜色为红色
		StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
	}

	private void initBackButton() {
		backButton = ((Button) findViewById(R.id.button_ruturn));
	}


	/**
	 * 初始化页面数据
	 */
	public void initData() {
		// Created first because the province, city and area fallbacks below read from it.
		sharedPrefUtils = new SharedPreferanceUtils(this);
		smsCodeSent = false;
		//秒数开始时间戳
		startTime = TimeStatisticsUtil.currentTimestamp();
		Intent intent = getIntent();
		if (intent != null) {
			bankCardNum = intent.getStringExtra("bankCardNum");
			bankCardInfo = intent.getStringExtra("bankCardInfo");
			bankId = intent.getStringExtra("bankId");
			province = intent.getStringExtra("province");
		    city = intent.getStringExtra("city");
			area = intent.getStringExtra("area");
			bankCode = intent.getStringExtra("bankCode");
			bankName = intent.getStringExtra("bankName");
			// An empty or missing region extra falls back to the stored bank region, so both
			// requests send the last stored location instead of nothing.
			if (TextUtils.isEmpty(province)) {
				province = sharedPrefUtils.getUserBankProvince();
			}
			if (TextUtils.isEmpty(city)) {
				city = sharedPrefUtils.getUserBankCity();
			}
			if (TextUtils.isEmpty(area)) {
				area = sharedPrefUtils.getUserBankArea();
			}
			//页面入口类型
			pageEntryType = intent.getIntExtra(PAGE_ENTRY_TYPE_KEY, -1);
			bankCardPhone = intent.getStringExtra("bankCardPhone");
			// Prefills the editable phone field; the user may change it before requesting a code.
			bankcardBindphoneTv.setText(bankCardPhone);
		}

		//显示布局
		setupEasyPayLayout();
		// Each setup method returns early unless its own entry type matches, so at most one of
		// them changes the layout.
		setupJdPayLayout();

		//取个人信息
		try {
			// Without stored user info the name and ID stay empty and showUserInfo skips them; an
			// exception from this lookup or from showUserInfo ends initData without any message.
			String userId = Constants.CURRENT_USER.getId().toString();
			UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
			if (userInfo != null) {
				userName = userInfo.getName();
				idCard = userInfo.getIdcard();
			}
			showUserInfo();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置京东支付布局
	 */
	private void setupJdPayLayout() {
		if (pageEntryType != ENTRY_TYPE_8){
			return;
		}
		// Shows the card number input and hides the fixed card number, card type and card info
		// row, then sets this channel's title and submit text.
		mEtBankInput.setVisibility(View.VISIBLE);
		bankcardNumberTv.setVisibility(View.GONE);
		bankcardTypeTv.setVisibility(View.GONE);
		mBankInfo.setVisibility(View.GONE);
		mTvTitle.setText("京东支付");
		buttonSubmitAccessoryOK.setText("确定");
	}

	/**
	 * 设置易宝布局
	 */
	private void setupEasyPayLayout() {
		if (pageEntryType != ENTRY_TYPE_7){
			return;
		}
		mEtBankInput.setVisibility(View.VISIBLE);
		bankcardNumberTv.setVisibility(View.GONE);
		bankcardTypeTv.setVisibility(View.GONE);
		mBankInfo.setVisibility(View.GONE);
		mTvTitle.setText("易宝支付");
		buttonSubmitAccessoryOK.setText("确定");
	}

	/**
	 * <展示身份证信息和银行卡信息><br>
	 */
	public void showUserInfo() {
		// A name keeps every character but the first, so a two-character name shows as "*"
		// followed by its second character.
		if (!TextUtils.isEmpty(userName)) {
			if (userName.length() == 1) {
				idcardNameTv.setText(userName);
			} else if (userName.length() > 1) {
				idcardNameTv.setText("*" + userName.substring(1, userName.length()));
			} else {
				idcardNameTv.setText("未认证");
			}
		}
		if (!TextUtils.isEmpty(idCard)) {
			// An ID longer than 3 characters keeps only its first and last character; an
			// 18-character ID shows its first character, 16 asterisks and its last character.
			if (idCard.length() > 3) {
				StringBuilder sb = new StringBuilder();
				int len = idCard.length();
				char[] s = idCard.toCharArray();
				for (int i = 0; i < len; i++) {
					if (i != 0 && i != len - 1) {
						sb.append("*");
					} else {
						sb.append("" + s[i]);
					}
				}
				idcardNumberTv.setText(sb.toString());
			} else {
				idcardNumberTv.setText("无效身份证号码");
			}
		}

		// A card longer than 12 characters keeps its first 4 and last 7 characters; for 16 digits,
		// indices 4 to 8 become asterisks, so 6222021234567890 shows as 6222*****4567890.
		if (bankCardNum.length() > 12) {
			StringBuilder sb = new StringBuilder();
			int len = bankCardNum.length();
			char[] s = bankCardNum.toCharArray();
			for (int i = 0; i < len; i++) {
				if (i < 4 || i > len - 8) {
					sb.append("" + s[i]);
				} else {
					sb.append("*");
				}
			}
			bankcardNumberTv.setText(sb.toString());
		} else {
			bankcardNumberTv.setText("无效银行卡号");
		}
		bankcardTypeTv.setText(bankCardInfo + " 借记卡");
	}

	/**
	 * <绑定按钮监听><br>
	 */
	public void bindClickListeners() {
		buttonCodeSure.setOnClickListener(this);
		xieyiTv.setOnClickListener(this);
		buttonSubmitAccessoryOK.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The send button starts out clickable; a successful code reply disables it until the
		// countdown ends.
		buttonCodeSure.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The return button finishes the activity only through the dialog's sure button; for
			// entry type 7 the wording speaks of payment instead of card binding.
			case R.id.button_ruturn: {
				String message = "您正在进行绑卡操作，确定退出吗？";
				if (pageEntryType == ENTRY_TYPE_7) {
					message = "您正在进行支付操作，确定退出吗？";
				}
				DialogUtils.showConfirmDialog(this, message, "", "确定", new DialogSureBtListener() {
					@Override
					public void onSure(Object data) {
						finish();
					}
				}, null);
				break;
			}
			case R.id.button_code_sure: {
				//获得短信验证码，同时绑卡
				//手机号
				String phone = bankcardBindphoneTv.getText().toString();

				if (StringUtils.a(phone)) {
					showToast("请输入手机号");
					return;
				}
				// A request is sent only for a phone number that NumberUtils.isPhoneNumber
				// accepts.
				if (!NumberUtils.isPhoneNumber(phone)) {
					showToast("请输入正确的手机号码！");
					return;
				}else{
					if (pageEntryType == ENTRY_TYPE_7) {
						String bankCard = mEtBankInput.getText().toString().trim();
						if (TextUtils.isEmpty(bankCard)) {
							showToast("请填写正确的银行卡号");
							return;
						}
						// Only entry type 7 checks the typed card number, and it accepts 16 to 19
						// characters. On success the typed card number and phone are kept and the
						// code request is sent with them.
						if (bankCard.length() < 16 || bankCard.length() > 19) {
							showToast("银行卡号错误，请输入16-19位正确数字银行卡号！");
							return;
						}
						bankCardNum = bankCard;
						bankCardPhone = phone;
						requestBindSmsCode(phone);
					} else {
						// Other entry types send the card number that came with the intent.
						requestBindSmsCode(phone);
					}
				}
				break;
			}
			case R.id.xieyi_tv: {
				//跳转支付协议
				TreeMap<String, String> treeMap = new TreeMap<>();
				// An empty parameter map is signed, and the resulting query string is appended to
				// the agreement URL.
				String token = SignConfigUtils.buildSignQuery(treeMap);
				Intent intent = new Intent(this, AdvertisementActivity.class);
				intent.putExtra("title", "支付协议");
				intent.putExtra("url", Constants.MEMBER_QUESTION_URL + token);
				startActivity(intent);
				break;
			}
			case R.id.button_submitAccessory_OK: {
				//绑定按钮
				String phone = bankcardBindphoneTv.getText().toString();
				if (StringUtils.a(phone)) {
					showToast("请输入手机号");
					return;
				}
				if (!NumberUtils.isPhoneNumber(phone)) {
					showToast("请输入正确的手机号码！");
					return;
				}
				// For entry type 7, a card number or phone changed since the last code request
				// invalidates that code, so a new code must be requested before confirming.
				if(pageEntryType == ENTRY_TYPE_7) {
					String inputBankCar = mEtBankInput.getText().toString().trim();
					if (!TextUtils.equals(bankCardNum, inputBankCar) ||!TextUtils.equals(bankCardPhone, phone)) {
						smsCodeSent = false;
					}
				}
				//验证码
				String yanzhengma = bankcardPhonecodeTv.getText().toString();
				if (StringUtils.a(yanzhengma)) {
					showToast("请输入短信验证码");
					return;
				}
				//是否有短信验证码
				if (!smsCodeSent) {
					showToast("请先获取短信验证码");
					return;
				}
				// confirmBindCard also refuses when no reserve info has been stored.
				confirmBindCard(yanzhengma, phone);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Sends the user's name, ID, card, phone and region to the bind endpoint with the fixed
	 * channel 14 and type 10; the reply decides whether the code counts as sent and whether the
	 * countdown starts.
	 */
	private void requestBindSmsCode(final String phone) {
		showLoadingDialog();
		Map<String, String> params = new HashMap<>();
		params.put("userId", SpUtils.getInstance().getUserId());
		params.put("token", SpUtils.getInstance().getToken());
		params.put("accountName", userName);
		params.put("idCard", idCard);
		params.put("bankCard", bankCardNum);
		params.put("transChannel", "14");
		params.put("transType", "10");
		params.put("mobile", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		RequestManager.getInstance().request(this, "/kjt/bindBankCard", params, new OnRequestParseListener<BindCardReserveInfo>() {
			@Override
			public void onParsed(BindCardReserveInfo bindCardReserveInfo) {
				hideLoadingDialog();
				if (bindCardReserveInfo != null) {
					// Code "0" means the code was sent, code "1" shows the server message in a
					// dialog, any other code shows it as a toast, and a null reply shows a generic
					// failure dialog.
					if (TextUtils.equals(bindCardReserveInfo.getCode(), "0")) {
						BaoFuBindBankActivity.this.bindCardReserveInfo = bindCardReserveInfo;
						smsCodeSent = true;
						// A reply that arrives while a countdown runs only refreshes the reserve
						// info and the flag; the running timer keeps its remaining time.
						if (!counting) {
							//设置不可点击
							buttonCodeSure.setClickable(false);
							// 60000 ms with a tick every 500 ms; onTick divides by 1000 in whole
							// numbers, so 59500 ms left shows as 59秒.
							countDownTimer = new MyCountDownTimer(60000, 500);
							countDownTimer.start();
							counting = true;//当前正在计时
							buttonCodeSure.setBackgroundResource(R.drawable.i_btn_big_unnormal);
						}
					} else if (TextUtils.equals(bindCardReserveInfo.getCode(), "1")) {
						DialogUtils.showNoTitleDialog(BaoFuBindBankActivity.this, bindCardReserveInfo.getMsg(), null, "提示");
					} else {
						showToast(bindCardReserveInfo.getMsg());
					}
				} else {
					DialogUtils.showTitleMessageDialog(BaoFuBindBankActivity.this, "抱歉，发送短信验证码失败！", "提示");
				}
			}

			@Override
			public void onFailure(String error) {
				// A failed request shows the error and closes the loading dialog, leaving
				// smsCodeSent and the stored reserve info as they were.
				showToast(error);
				hideLoadingDialog();
			}
		});
	}

	/**
	 * Sends the SMS code, phone, card and region with the ids from the stored reserve reply to the
	 * confirm endpoint, plus the start and end timestamps.
	 */
	private void confirmBindCard(String yanzhengma, String phone) {
		if (bindCardReserveInfo == null) {
			showToast("请先获取短信验证码");
			return;
		}
		showLoadingDialog();
		//确认绑卡请求(银行卡号、手机号和验证码)
		final String endTime = TimeStatisticsUtil.currentTimestamp();
		BindCardReserveInfo.DataBean data = bindCardReserveInfo.getData();
		Map<String, String> timeParams = new HashMap<>();
		timeParams.put("userId", SpUtils.getInstance().getUserId());
		timeParams.put("token", SpUtils.getInstance().getToken());
		// Null values from the reserve reply are sent as empty strings, and so are a missing bank
		// code and bank name below.
		timeParams.put("userBankId", data.getUserBankId() == null ? "" : data.getUserBankId());
		timeParams.put("transChannel", "14");
		timeParams.put("transType", "10");
		String contractNum = data.getContractNum();
		timeParams.put("contractNum", contractNum == null ? "" : contractNum);
		timeParams.put("smsCode", yanzhengma);
		timeParams.put("mobile", phone);
		timeParams.put("bankCard", bankCardNum);
		timeParams.put("province", province);
		timeParams.put("city", city);
		timeParams.put("area", area);
		timeParams.put("startTime", startTime);
		timeParams.put("endTime", endTime);
		timeParams.put("kjtCode", bankCode == null ? "" : bankCode);
		timeParams.put("kjtName", bankName == null ? "" : bankName);
		RequestManager.getInstance().request(this, "/kjt/bindBankCardConfirm", timeParams, new OnRequestParseListener<ReserveBindCardInfo>() {
			@Override
			public void onParsed(ReserveBindCardInfo reserveBindCardInfo) {
				hideLoadingDialog();
				// Code "0" saves the returned bank record when data is present, opens the success
				// page with the same entry type and closes this page; code "1" shows the message
				// in a dialog, and any other code only closes the loading dialog.
				if (TextUtils.equals(reserveBindCardInfo.getCode(), "0")) {
					//成功
					ReserveBindCardInfo.DataBean data = reserveBindCardInfo.getData();
					if (null != data) {
						UserBankDaoHelper.getInstance().save(data.getUserBank());
					}
					Intent intent = new Intent(BaoFuBindBankActivity.this, BindCardSecssActivity.class);
					intent.putExtra(PAGE_ENTRY_TYPE_KEY, pageEntryType);
					startActivity(intent);
					finish();
				} else  if (TextUtils.equals(reserveBindCardInfo.getCode(), "1")) {
					DialogUtils.showTitleMessageDialog(BaoFuBindBankActivity.this, reserveBindCardInfo.getMsg(), "提示");
				}
			}

			@Override
			public void onFailure(String error) {
				showToast(error);
				hideLoadingDialog();
			}
		});
	}

	/**
	 * Runs the resend countdown on the send button's text and restores the button when time is up.
	 */
	class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
		 *                          until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The view binding's unbind sets the view fields to null, so ticks after that change
			// nothing.
			if (buttonCodeSure == null) return;
			buttonCodeSure.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Clears the shared timer reference and the counting flag so that a later successful
			// code reply can start a new countdown.
			countDownTimer.cancel();
			countDownTimer = null;
			//当前没有在计时
			counting = false;
			if (buttonCodeSure == null) return;
			buttonCodeSure.setBackgroundResource(R.drawable.dialog_btn_red);
			buttonCodeSure.setText("发送");
			buttonCodeSure.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//计时器可能还没有结束
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key opens a two-button dialog whose cancel listener finishes the activity while
		// its sure listener does nothing; returning true skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String tips = "您正在进行绑卡操作，确定退出吗？";
			if (pageEntryType == ENTRY_TYPE_7) {
				tips = "您正在进行支付操作，确定退出吗？";
			}

			DialogUtils.showSwitchDialog(currentActivity, tips
					, "确定", "取消", new DialogSureBtListener() {
						@Override
						public void onSure(Object data) {

						}
					}, new DialogCancelBtListener() {
						@Override
						public void onCancel(Object data) {
							finish();
						}
					}, null);
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
