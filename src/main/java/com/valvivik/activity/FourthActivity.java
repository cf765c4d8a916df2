/*
 * Collects a user's job, company and contact details on one onboarding screen, checks them, stores
 * several of them in shared preferences and posts them to the saveJobInfo endpoint. onCreate
 * records a start time, binds the views, wires the click handlers and text watchers, and sets up
 * the address dialog helper. The text watchers append each edited value of four fields to lists
 * that are serialized as a modification log when the user submits. Picker dialogs are each given a
 * display field and a key field, and the key fields and the picked industry indices are what get
 * sent. SecondSaveUserInfo runs the request in the background and, on success, saves the returned
 * user, info and job records locally before handing off to ProcessAuthUtil.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Result;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DataVerifyUtils;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.DialogWorkIndustryTypeUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.utils.WorkIndustryDataUtils;
import com.valvivik.view.ProcessProgressBarView;
import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the single click listener for the address, children, job and industry fields and for
 * both buttons, dispatching on the view id.
 */
public class FourthActivity extends BaseActivity implements View.OnClickListener {
	private EditText creditInput, emailInput, industryInput;
	private EditText childrenInput, jobInput, companyNameInput, contactNameInput;
	private EditText qqInput, areaInput, provinceInput, cityInput, companyAddressInput;
	private Button nextButton, returnButton7;
	private TextView titleText;
	private EditText childrenKeyInput, jobKeyInput;
	private DialogTypeUtils dialogTypeUtils;
	/**
	 * Holds every text the company-name field has had after each edit, in order, not just the
	 * final value; sent under companyName in the modification log.
	 */
	ArrayList<String> companyNames;
	private EditText industryKeyInput;
	private EditText phoneInput;
	/**
	 * Indices chosen in the industry dialog; they stay 0 until a selection is made and are sent as
	 * profession and childProfession.
	 */
	private int professionIndex = 0, childProfessionIndex = 0;
	WorkIndustryDataUtils workIndustryData;

	/**
	 * Loaded from the array_work_msg resource in initTextWatchers.
	 */
	private String[] workMessages;
	ArrayList<String> companyAddresses;
	private ArrayList<String> contactNames;
	ArrayList<String> companyPhones;
	private String addressText;
	private String modifyLog;
	private String  unusedText;
	/**
	 * Read from the launching intent's "progress" extra when the activity has an intent.
	 */
	private String progress;
	private String progressStatus;
	ProcessProgressBarView progressBar;
	SharedPreferanceUtils preferenceUtils;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time for the step's timing; it is read back as startTime when the request is
		// built.
		MyApplication.instance.timeStatistics.setStartTime(TimeStatisticsUtil.currentTimestamp());
		setContentView(R.layout.activity_fourth);
		workIndustryData = new WorkIndustryDataUtils(getResources());
		initViews11();
		setClickListeners();
		initTextWatchers();
		dialogTypeUtils = new DialogTypeUtils(this);
		// The dialog helper must exist before the first click, since the address case only runs
		// when dialogTypeUtils is non-null.
		StatusBarUtils.with(this)
				.setTransparent(false)
				.clearActionBarShadow()
				.setColor(Color.parseColor("#DF1D1D"))
				.apply();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Only these six views route clicks here; other fields are plain text inputs.
	 */
	private void setClickListeners() {
		creditInput.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		childrenInput.setOnClickListener(this);
		jobInput.setOnClickListener(this);
		returnButton7.setOnClickListener(this);
		industryInput.setOnClickListener(this);
	}

	/**
	 * Binds every view field and must run before setClickListeners and initTextWatchers, which
	 * dereference these fields.
	 */
	private void initViews11() {
		preferenceUtils = new SharedPreferanceUtils(this);
		emailInput = (EditText) findViewById(R.id.edit_firstId_email);
		creditInput = (EditText) findViewById(R.id.edit_firstId_credit);
		provinceInput = (EditText) findViewById(R.id.edit_provice_text);
		areaInput = (EditText) findViewById(R.id.edit_area_text);
		cityInput = (EditText) findViewById(R.id.edit_city_text);
		nextButton = (Button) findViewById(R.id.button_furth_next);
		returnButton7 = (Button) findViewById(R.id.button_return);
		industryInput = (EditText) findViewById(R.id.et_my_one);
		titleText = (TextView) findViewById(R.id.topbar_textview_title);
		titleText.setText("首次信息确认");

		childrenInput = (EditText) findViewById(R.id.edit_firstId_familyChildren);
		qqInput = (EditText) findViewById(R.id.edit_firstId_qq);
		jobInput = (EditText) findViewById(R.id.edit_firstId_job);
		companyNameInput = (EditText) findViewById(R.id.put_address);
		contactNameInput = (EditText) findViewById(R.id.edit_second_contactName);
		childrenKeyInput = (EditText) findViewById(R.id.edit_firstId_familyChildren_key);
		jobKeyInput = (EditText) findViewById(R.id.edit_firstId_job_key);
		industryKeyInput = (EditText) findViewById(R.id.edit_my_key);
		companyAddressInput = (EditText) findViewById(R.id.put_address1);
		// Captured once at bind time, before any text-watcher edits, so it reflects only the
		// layout's initial content.
		addressText = companyAddressInput.getText().toString().trim();
		phoneInput = (EditText) findViewById(R.id.edit_second_contactName2);
		progressBar = (ProcessProgressBarView) findViewById(R.id.process_layout);
		//进度条

		String progressStep = preferenceUtils.getProgress();
		progressStatus = preferenceUtils.getHaixiangOpen();
		// Draws the progress bar from the stored step and status; the 5 is passed to updateState
		// as its third argument.
		progressBar.updateState(progressStep, progressStatus,5);
	}
	/**
	 * Runs the save request off the UI thread; the loading dialog is shown before it and hidden in
	 * handleSaveResult after it.
	 */
	class SecondSaveUserInfo extends AsyncTask<Map, Object, Object> {
		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected Object doInBackground(Map... args) {
			return requestSaveJobInfo(args);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The cast is unchecked; requestSaveJobInfo produces either a Result<HashMap> or null.
			handleSaveResult((Result<HashMap>) result);
		}

		/**
		 * Null means no usable response and shows a timeout toast; code "0" stores the returned
		 * records; code "1" shows the server message; other codes only hide the dialog.
		 */
		protected void handleSaveResult(Result<HashMap> result) {
			if (result == null) {
				showToast("连接超时！");
			} else if ("0".equals(result.getCode())) {
				// 保存成功
				User saveUser = gson.fromJson(gson.toJson(result.getData().get("user")),User.class);
				// Like the user entry, each data entry is serialized back to JSON and parsed again
				// to turn the generic map into the typed entity.
				UserInfo saveUserInfo = gson.fromJson(gson.toJson(result.getData().get("userInfo")),UserInfo.class);
				UserJob saveUserJob = gson.fromJson(gson.toJson(result.getData().get("userJob")),UserJob.class);
				// Each record is saved through its own DAO helper singleton.
				UserDaoHelper.getInstance().save(saveUser);
				UserInfoDaoHelper.getInstance().save(saveUserInfo);
				UserJobDaoHelper.getInstance().save(saveUserJob);

				String profession = saveUserJob.getProfession();
				String childProfession = saveUserJob.getChildProfession();
				// Profession is stored as "profession-childProfession" only when both are
				// non-empty, for example "3" and "7" give "3-7"; otherwise an empty string is
				// stored.
				if (!TextUtils.isEmpty(profession) && !TextUtils.isEmpty(childProfession)) {
					preferenceUtils.setUserJobProfession(profession + "-"+ childProfession);
				} else {
					preferenceUtils.setUserJobProfession("");
				}
				SharedPreferanceUtils.setJob(jobInput.getText().toString().trim());
				// Moves on to the next step, passing 6 as the step number.
				ProcessAuthUtil.checkHaiXiangAuth(FourthActivity.this, 6, preferenceUtils);
			} else if ("1".equals(result.getCode())) {
				showToast(result.getMsg());
			}
			hideLoadingDialog();
		}

		/**
		 * Sends only the first map given to execute; when the StringUtils.a check on the response
		 * holds, null is returned and reported as a timeout.
		 */
		protected Result<HashMap> requestSaveJobInfo(Map... param) {
			Message msg = new Message();
			// This call runs inside doInBackground, so it executes off the main thread.
			String result = HttpUtils.request(Constants.BASE_URL + "/user/saveJobInfo", param[0], FourthActivity.this);
			if (StringUtils.a(result)) {
				return null;
			}
			return Result.fromJson(result, HashMap.class);
		}
	}
	/**
	 * Also loads the intent extra and the work message array besides registering the watchers.
	 */
	private void initTextWatchers() {
		Intent intent = getIntent();
		if (intent != null) {
			progress = intent.getStringExtra("progress");
		}
		workMessages = getResources().getStringArray(R.array.array_work_msg);
		companyNames = new ArrayList<>();
		// Each afterTextChanged call adds the full current text, so typing "Abc" one character at
		// a time gives the list "A", "Ab", "Abc".
		companyNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				companyNames.add(str);
			}
		});
		//公司地址
		companyAddresses = new ArrayList<>();
		companyAddressInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				companyAddresses.add(str);
			}
		});
		// These lists are created here, so initTextWatchers must run before the first submit,
		// which puts them in the log map.
		contactNames = new ArrayList<>();
		contactNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				contactNames.add(str);
				Log.i("listssss", contactNames.toString());
			}
		});
		companyPhones = new ArrayList<>();
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				Log.i("电话好吗", str);
				companyPhones.add(str);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The case labels depend on R.id values being compile-time constants.
		switch (view.getId()) {
			case R.id.edit_firstId_credit://选择常驻地址
				// Address data is loaded first whenever any of the province, city or district
				// lists is null or empty; otherwise the picker opens straight away.
				if (dialogTypeUtils != null)
					if (dialogTypeUtils.getProvinces() == null || dialogTypeUtils.getProvinces().size() == 0 || dialogTypeUtils.getCities()== null || dialogTypeUtils.getCities().size() == 0||dialogTypeUtils.getDistricts() == null || dialogTypeUtils.getDistricts().size() == 0) {
						dialogTypeUtils.loadProvinceData(this);
						// The picker is given the visible address field plus the three fields
						// whose values are later sent as province, city and area.
						dialogTypeUtils.showAddressPicker(creditInput, provinceInput, areaInput, cityInput);
					} else {
						dialogTypeUtils.showAddressPicker(creditInput, provinceInput, areaInput, cityInput);
					}
				break;

			case R.id.button_furth_next:
				// Every edit history is collected into one map under fixed keys; the contact-name
				// history is stored under companyPhoneAreaCode.
				HashMap<String, ArrayList<String>> workLogs = new HashMap<>();
				workLogs.put("companyPhoneAreaCode", contactNames);
				workLogs.put("companyPhoneNum", companyPhones);
				workLogs.put("companyAddress", companyAddresses);
				workLogs.put("companyName", companyNames);
				Gson gson = new Gson();
				// Serialized before validation, so the log is rebuilt on each press even when the
				// submit is rejected.
				modifyLog = gson.toJson(workLogs);

				// A non-empty email must pass the format check first; otherwise eight fields,
				// including email, go through the StringUtils.a check, and if any check holds a
				// toast is shown and nothing is sent.
				if (!TextUtils.isEmpty(emailInput.getText().toString().trim())&& !DataVerifyUtils.isValidEmail(emailInput.getText().toString().trim())) {
						showToast("请输入正确格式邮箱");
						break;
				}else if (StringUtils.a(childrenInput.getText().toString())
						|| StringUtils.a(qqInput.getText().toString().trim())
						|| StringUtils.a(emailInput.getText().toString().trim())
						|| StringUtils.a(jobInput.getText().toString().trim())
						|| StringUtils.a(creditInput.getText().toString().trim())
						|| StringUtils.a(companyNameInput.getText().toString().trim())
						|| StringUtils.a(contactNameInput.getText().toString().trim())
						|| StringUtils.a(industryInput.getText().toString().trim())) {
					showToast("信息要填写完整哦");
					break;

			} else if (isRapidClick()) {
					return;
			}
				// These values are written to shared preferences before the request, so they are
				// stored even if the server call later fails.
				String stringTrim = jobInput.getText().toString().trim();
				preferenceUtils.setJob(stringTrim);
				preferenceUtils.getJob();
				String cityText = creditInput.getText().toString().trim();
				preferenceUtils.setCity(cityText);
				String company = companyNameInput.getText().toString().trim();
				preferenceUtils.setCompany(company);
				String address = companyAddressInput.getText().toString().trim();
				preferenceUtils.setAddress(address);
				preferenceUtils.getJob();
				String contactName = contactNameInput.getText().toString().trim();
				preferenceUtils.setAreaCode(contactName);
				String phoneText = phoneInput.getText().toString().trim();
				preferenceUtils.setPhone2(phoneText);

				Map<String, String> paramUser = new HashMap<>();
				// With no current user, userId and token are sent as empty strings.
				paramUser.put("userId", Constants.CURRENT_USER != null ? ("" + Constants.CURRENT_USER.getId()) : "");
				paramUser.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
				paramUser.put("qq", qqInput.getText().toString().trim());
				paramUser.put("email", emailInput.getText().toString().trim());
				// Children and job come from the key fields set by the type dialogs, not from the
				// display fields.
				paramUser.put("children", childrenKeyInput.getText().toString().trim());
				paramUser.put("job", jobKeyInput.getText().toString().trim());
				// The city parameter is filled from areaInput and the area parameter from
				// cityInput; province is not trimmed.
				paramUser.put("province", provinceInput.getText().toString());
				paramUser.put("city", areaInput.getText().toString().trim());
				paramUser.put("area", cityInput.getText().toString().toString());
				paramUser.put("companyName", companyNameInput.getText().toString().trim());
				paramUser.put("companyAddress", companyAddressInput.getText().toString().trim());
				// Company phone is the contact-name text followed by the phone text with no
				// separator, so "021" and "5551234" give "0215551234".
				paramUser.put("companyPhone", contactNameInput.getText().toString().trim() + phoneInput.getText().toString().trim());
				paramUser.put("mimidianVersion", "3.7.0");
				// Sends the dialog indices, which are 0 when no industry was picked.
				paramUser.put("profession", String.valueOf(professionIndex));
				paramUser.put("childProfession", String.valueOf(childProfessionIndex));
				paramUser.put("mimidaiCode", Constants.VERSION_CODE + "");
				paramUser.put("modifyLog", modifyLog);
				//添加埋点
				String timestamp  = TimeStatisticsUtil.currentTimestamp();
				// startTime is the value set in onCreate and endTime is taken just before sending,
				// so the pair spans the time spent on this screen.
				paramUser.put("startTime", MyApplication.instance.timeStatistics.getStartTime());
				paramUser.put("endTime", timestamp);
				new SecondSaveUserInfo().execute(paramUser);
				break;

			case R.id.button_return:
				finish();
				break;
			case R.id.edit_firstId_familyChildren:
				// The first argument picks the option set; the chosen label goes to childrenInput
				// and its key to childrenKeyInput.
				showTypeDialog("Children", "请选择子女状况", childrenInput, childrenKeyInput);
				break;

			case R.id.edit_firstId_job:
				showTypeDialog("WorkJob", "请选择职位", jobInput, jobKeyInput);
				break;
			case R.id.et_my_one:
				// A new industry dialog is built on each click, fed the industry and
				// child-industry lists from workIndustryData.
				new DialogWorkIndustryTypeUtils(this,
						workIndustryData.getIndustries(),
						workIndustryData.getChildIndustries(),
						new DialogWorkIndustryTypeUtils.WorkIndustryCallBack() {
							@Override
							public void onIndustrySelected(int profession, int childProfession) {
								// Both indices are stored for the submit step before the label is
								// shown.
								professionIndex = profession;
								childProfessionIndex = childProfession;
								// The industry name is looked up at profession minus one, while
								// the child name uses childProfession as is; profession 3 reads
								// the name at index 2.
								industryInput.setText(workIndustryData.getIndustryName(professionIndex - 1)
										+ "—" + workIndustryData.getChildIndustryName(childProfessionIndex));
							}
						});
		}
	}
}
