package com.valvivik.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.NiceSpinner;
import com.valvivik.adapter.NiceSpinnerBaseAdapter;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.PhoneContact;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.GsonUtils;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.view.ClearEditText;
import com.valvivik.view.ProcessProgressBarView;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user sets marital status and two emergency contacts. The chosen relations are
 * held in firstRelation and secondRelation, mirrored into SharedPreferanceUtils as they change,
 * and posted with the contact fields when the submit button is clicked.
 */
public class ThirdActivity extends BaseActivity implements View.OnClickListener {

    private EditText firstContactName;

    private List<String> firstRelationOptions;

    private ClearEditText firstPhone;

    private EditText secondContactName;

    private Button submitButton;

    private EditText provinceText;

    private EditText areaText;

    private EditText cityText;

    private NiceSpinner firstRelationSpinner;

    private ImageView firstContactPicker;

    private EditText firstContactNum;

    private RadioGroup marriageGroup;

    private RadioButton noRadio;

    private ImageView secondContactPicker;

    private ClearEditText secondPhone;

    private Gson gson = new Gson();

    private TextView titleView;

    private Button returnButton;

    /**
     * Sent as the "marriage" parameter: 2 for the married radio button and 1 for the unmarried
     * one. It starts at 2 to match the married layout that initViews sets up.
     */
    private int marriageStatus = 2;

    private DialogTypeUtils dialogUtils;

    private TextView firstRelationLabel;

    private NiceSpinner secondRelationSpinner;

    /**
     * Sent as relationship1. It is set by the first spinner, by the marriage radio listener, and
     * by setupRelationSpinner.
     */
    private String firstRelation;

    /**
     * Sent as relationship2. The second spinner, the marriage radio listener and the submit
     * handler all overwrite it, so the last writer before submit decides the value.
     */
    private String secondRelation;

    /**
     * Read from the label in initViews. setupRelationSpinner dereferences it, so initViews must
     * run first or that call throws a NullPointerException.
     */
    private String firstRelationLabelText;

    private String firstSpinnerText;
    SharedPreferanceUtils preferences;
    ProcessProgressBarView progressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks when this screen began. The stored value is sent back as "startTime" next to a
        // fresh "endTime" when the form is submitted.
        MyApplication.instance.timeStatistics.setStartTime(TimeStatisticsUtil.currentTimestamp());
        setContentView(R.layout.activity_third);
        // Order matters: initViews assigns every view and firstRelationLabelText that
        // setupRelationSpinner and bindClickListeners dereference.
        initViews();
        setupRelationSpinner();
        bindClickListeners();
        dialogUtils = new DialogTypeUtils(this);

        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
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
     * Sets the married defaults: the first spinner offers only "父亲" and "母亲", and firstRelation is
     * "配偶". The second spinner gets all eight relations only when the label text reads "配偶". If it
     * does not, the second spinner keeps whatever items it already had.
     */
    private void setupRelationSpinner() {
        secondRelation = "父亲";
        firstRelationSpinner.setTextColor(Color.GRAY);
        firstRelationOptions = new LinkedList<>(Arrays.asList("父亲", "母亲"));
        firstRelationSpinner.setItems(firstRelationOptions);

        firstRelation = "配偶";
        secondRelationSpinner.setTextColor(Color.GRAY);

        if (firstRelationLabelText.equals(firstRelation)) {
            List<String> dataset = new LinkedList<String>(Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
            secondRelationSpinner.setItems(dataset);
        }

    }

    /**
     * Routes both contact pickers, the back button and submit to onClick, which switches on the
     * view id.
     */
    private void bindClickListeners() {
        firstContactPicker.setOnClickListener(this);
        secondContactPicker.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Finds and configures all views and attaches the spinner and radio listeners. It starts in
     * married mode: the fixed label is shown and the first spinner is hidden. It also saves the
     * initial relations to preferences.
     */
    protected void initViews() {
        preferences = new SharedPreferanceUtils(this);
        String emergency = SharedPreferanceUtils.getEmergency();
        firstContactName = findViewById(R.id.edit_firstId_contactName);
        String first_name = firstContactName.getText().toString().trim();
        firstPhone = findViewById(R.id.put_phone);
        String firstphone = firstPhone.getText().toString().trim();
        secondContactName = findViewById(R.id.edit_second_contactName);
        String secondcontact = secondContactName.getText().toString().trim();
        submitButton = findViewById(R.id.button_firstIDAuthenActivity_OK_one);
        provinceText = findViewById(R.id.edit_provice_text);
        areaText = findViewById(R.id.edit_area_text);
        cityText = findViewById(R.id.edit_city_text);
        firstRelationSpinner = findViewById(R.id.marry_no1);
        firstSpinnerText = firstRelationSpinner.getText().toString().trim();
        firstRelationLabel = findViewById(R.id.marry_yes1);
        firstRelationLabelText = firstRelationLabel.getText().toString().trim();
        // The label only displays the fixed spouse relation. Disabling it keeps it from reacting
        // to input while the hidden spinner waits for the unmarried case.
        firstRelationLabel.setEnabled(false);
        firstRelationLabel.setVisibility(View.VISIBLE);
        firstRelationSpinner.setVisibility(View.INVISIBLE);
        firstContactPicker = findViewById(R.id.iv_relative);
        firstContactNum = findViewById(R.id.edit_firstId_contactNum);
        marriageGroup = findViewById(R.id.radioGroup_sex_id);
        noRadio = findViewById(R.id.marray_no);
        secondContactPicker = findViewById(R.id.iv_relative1);
        secondPhone = findViewById(R.id.put_phone2);
        String secondphone = secondPhone.getText().toString().trim();
        titleView = findViewById(R.id.topbar_textview_title);
        titleView.setText("首次信息确认");

        returnButton = findViewById(R.id.button_return);

        secondRelationSpinner = findViewById(R.id.marry_yes3);

        progressBar = findViewById(R.id.process_layout);
        String stateOne = SharedPreferanceUtils.getZhimaOpen();
        String stateTwo = SharedPreferanceUtils.getHaixiangOpen();
        // Passes two stored flags and step 4 to the progress bar so it can draw this screen's
        // position in the flow.
        progressBar.updateState(stateOne, stateTwo, 4);
        // Repeats the married-mode population done in setupRelationSpinner and also records "配偶"
        // through setPo.
        if (firstRelationLabelText.equals("配偶")) {
            List<String> dataset = new LinkedList<String>(Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
            secondRelationSpinner.setItems(dataset);
            preferences.setPo("配偶");
        }
        // Saves the default second relation before any spinner selection happens.
        preferences.setRelation(secondRelation);
        // Narrows the second spinner so it cannot offer the parent already picked for the first
        // contact. Example: picking position 1 gives "母亲", so the second list becomes "父亲", "子女"
        // and the rest without "母亲".
        firstRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                firstRelation = firstRelationOptions.get(position); // 选择的紧急联系人关系
                if ("母亲".equals("firstretion")) {
                    secondRelation = "父亲";
                }
                if (firstRelation.equals("母亲")) {
                    List<String> dataset = new LinkedList<String>(Arrays.asList("父亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                    secondRelationSpinner.setItems(dataset);
                }
                if (firstRelation.equals("父亲")) {
                    List<String> dataset = new LinkedList<String>(Arrays.asList("母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                    secondRelationSpinner.setItems(dataset);
                }
                if (firstRelation.equals("配偶")) {
                    List<String> dataset = new LinkedList<String>(Arrays.asList("母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                    secondRelationSpinner.setItems(dataset);
                }
                // The selected first relation is persisted through setFather whatever it is.
                preferences.setFather(firstRelation);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // NiceSpinner reports the index in its full item list (the drop-down rows skip the shown
        // item), so the relation is read with getItemAt. Any
        // exception from the lookup or the save is caught and ignored, so secondRelation and the
        // stored relation then keep their previous values.
        secondRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    secondRelation = (String) ((NiceSpinnerBaseAdapter) parent.getAdapter()).getItemAt(position);
                    if (position == 0) {
                        if ("父亲".equals(firstRelation)) {
                            secondRelation = "母亲";
                        } else if ("母亲".equals(firstRelation)) {
                            secondRelation = "父亲";
                        } else if ("配偶".equals(firstRelation)) {
                            secondRelation = "父亲";
                        }
                    }
                    Log.i("关系..2", secondRelation);
                    // Only reached when the lookup succeeded, so the stored relation always
                    // matches the field.
                    preferences.setRelation(secondRelation); // 保存紧急联系人关系到Prefs
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Attached last, after both spinners are wired, because its handlers repopulate the second
        // spinner.
        marriageGroup.setOnCheckedChangeListener(marriageCheckListener);
    }

    /**
     * Switches between married and unmarried modes. Married sets status 2, shows the fixed label,
     * forces firstRelation to "配偶" and offers all eight second relations. Unmarried sets status 1,
     * shows the first spinner and reads firstRelation from it.
     */
    RadioGroup.OnCheckedChangeListener marriageCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            group.getCheckedRadioButtonId();
            switch (group.getCheckedRadioButtonId()) {
                case R.id.marray_cheack:
                    marriageStatus = 2;

                    secondRelation = "父亲";
                    firstRelationLabel.setVisibility(View.VISIBLE);
                    firstRelationSpinner.setVisibility(View.INVISIBLE);

                    firstRelation = "配偶";
                    if (firstRelation.equals("配偶")) {
                        List<String> dataset = new LinkedList<String>(
                                Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                        secondRelationSpinner.setItems(dataset);
                        preferences.setPo(firstRelation);
                    }

                    break;

                case R.id.marray_no:
                    // Uses the first relation from before the switch. A parent in the first slot
                    // pushes the opposite parent into the second slot; "配偶" leaves secondRelation
                    // unchanged.
                    if ("父亲".equals(firstRelation)) {
                        secondRelation = "母亲";
                    } else if ("母亲".equals(firstRelation)) {
                        secondRelation = "父亲";

                    }
                    marriageStatus = 1;
                    firstRelationSpinner.setVisibility(View.VISIBLE);
                    firstRelationLabel.setVisibility(View.INVISIBLE);
                    // Reads the spinner's displayed text, not an item from firstRelationOptions.
                    // The relation therefore reflects whatever the spinner currently shows.
                    firstRelation = firstRelationSpinner.getText().toString().trim();
                    // Only the "父亲" and "母亲" cases repopulate the second spinner here. Any other
                    // displayed text leaves the second list as the married mode set it.
                    if (firstRelation.equals("父亲")) {
                        List<String> dataset = new LinkedList<String>(
                                Arrays.asList("母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                        secondRelationSpinner.setItems(dataset);
                    } else if (firstRelation.equals("母亲")) {
                        List<String> dataset = new LinkedList<String>(
                                Arrays.asList("父亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));
                        secondRelationSpinner.setItems(dataset);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_firstIDAuthenActivity_OK_one:

                // The request is built only when StringUtils.a returns false for the first name,
                // first phone and second name. The second phone is not part of this check and may
                // be sent empty.
                if (!StringUtils.a(firstContactName.getText().toString().trim())
                        && !StringUtils.a(firstPhone.getText().toString().trim())
                        && !StringUtils.a(secondContactName.getText().toString().trim())) {
                    firstContactName = findViewById(R.id.edit_firstId_contactName);
                    String first_name = firstContactName.getText().toString().trim();
                    // Overrides the second spinner at submit time. With "父亲" first the request
                    // always carries "母亲" as relationship2 and the reverse. With "配偶" first the
                    // spinner choice is kept.
                    if ("父亲".equals(firstRelation)) {
                        secondRelation = "母亲";
                    } else if ("母亲".equals(firstRelation)) {
                        secondRelation = "父亲";
                    }

                    try {
                        // The request is only built when isRapidClick returns false; otherwise
                        // the click does nothing.
                        if (!isRapidClick()) {
                            Map<String, String> paramMap = new HashMap<>();
                            // With no current user, userId and token are sent as empty strings
                            // rather than the call being skipped.
                            paramMap.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                            paramMap.put("marriage", marriageStatus + "");
                            String firstPhoneNumber = firstPhone.getText().toString().trim();
                            // Any "+" in the number causes the first character to be dropped.
                            // Example: "+8613800000000" is sent as "8613800000000". A "+" that is
                            // not in the first position still causes the first digit to be
                            // removed.
                            if (firstPhoneNumber.contains("+")) {
                                paramMap.put("urgentPhone1", firstPhoneNumber.substring(1).trim());
                            } else {
                                paramMap.put("urgentPhone1", firstPhoneNumber);
                            }
                            paramMap.put("urgentName1", first_name);
                            paramMap.put("relationship1", firstRelation);
                            String secondPhoneNumber = secondPhone.getText().toString().trim();
                            if (secondPhoneNumber.contains("+")) {
                                paramMap.put("urgentPhone2", secondPhoneNumber.substring(1).trim());
                            } else {
                                paramMap.put("urgentPhone2", secondPhoneNumber);
                            }
                            paramMap.put("urgentName2", secondContactName.getText().toString().trim());
                            paramMap.put("relationship2", secondRelation);
                            paramMap.put("mimidianVersion", "3.7.0");
                            paramMap.put("mimidaiCode", Constants.VERSION_CODE + "");
                            paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                            String endTime = TimeStatisticsUtil.currentTimestamp();
                            paramMap.put("startTime", MyApplication.instance.timeStatistics.getStartTime());
                            paramMap.put("endTime", endTime);
                            // Runs the save off the main thread. FirstSaveUserInfo1 shows and
                            // hides the loading dialog around it.
                            new FirstSaveUserInfo1().execute(paramMap);
                        }

                    } catch (NullPointerException nullPointer) {

                    }
                } else {
                    showToast("信息要填写完整哦");
                }
                // Returns rather than breaks; either way nothing else runs for this id.
                return;

            case R.id.button_return:
                finish();
                break;

            // Both pickers open ContactsMobileActivity once READ_CONTACTS is granted. Request code
            // 1 fills the first contact and 2 fills the second, which onActivityResult uses to
            // pick the fields.
            case R.id.iv_relative:
                PermissionManager.requestPermission(this, Manifest.permission.READ_CONTACTS, new PermissionManager.IRequestPermissionListener() {
                    @Override
                    public void onPermissionsComplete() {

                    }

                    @Override
                    public void onPermissionGranted(String s) {
                        Intent intent = new Intent(ThirdActivity.this, ContactsMobileActivity.class);
                        intent.putExtra("edit", "0");
                        startActivityForResult(intent, 1);
                    }
                });
                break;
            case R.id.iv_relative1:
                PermissionManager.requestPermission(this, Manifest.permission.READ_CONTACTS, new PermissionManager.IRequestPermissionListener() {
                    @Override
                    public void onPermissionsComplete() {

                    }

                    @Override
                    public void onPermissionGranted(String s) {
                        Intent intent = new Intent(ThirdActivity.this, ContactsMobileActivity.class);
                        intent.putExtra("edit", "0");
                        startActivityForResult(intent, 2);
                    }
                });

                break;
        }
    }

    /**
     * Hides the soft keyboard by using the given field's window token. The field must already be
     * attached to a window.
     */
    public void hideKeyboard(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Ignores cancelled or failed picks. On success it expects a PhoneContact under the "phone"
     * extra; a missing extra would make the getters throw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                PhoneContact contact = (PhoneContact) data.getSerializableExtra("phone");
                firstPhone.setText(contact.getPhoneNum());
                firstContactName.setText(contact.getDesplayName());
                break;
            case 2:
                PhoneContact contact1 = (PhoneContact) data.getSerializableExtra("phone");
                secondContactName.setText(contact1.getDesplayName());
                secondPhone.setText(contact1.getPhoneNum());

                break;
            default:
                break;
        }
    }

    /**
     * Posts the emergency contact form. The loading dialog is shown before the request, the
     * request runs in the background, and handleResponse interprets the body on the main thread.
     */
    class FirstSaveUserInfo1 extends AsyncTask<Map<String, String>, String, String> {

        @Override
        protected String doInBackground(Map<String, String>... maps) {
            return requestSave(maps);
        }

        @Override
        protected void onPostExecute(String str) {
            handleResponse(str);
        }

        /**
         * Sends only the first map. When StringUtils.a returns true for the response, null is
         * returned, which handleResponse reports as a timeout.
         */
        protected String requestSave(Map<String, String>... params) {
            Message message = new Message();
            String url = Constants.BASE_URL + "/user/saveEmergencyContactNew";
            String responseStr = HttpUtils.request(url, params[0], ThirdActivity.this);
            if (StringUtils.a(responseStr)) {
                return null;
            }

            return responseStr;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        /**
         * Code "0" means success: the userInfo JSON under "data" is parsed, stored through
         * UserInfoDaoHelper, and passed on to the auth-flow check with step 5. Any other code
         * shows the server's "msg" if it is non-empty and otherwise stays silent.
         */
        protected void handleResponse(String responseStr) {
            hideLoadingDialog();
            if (responseStr == null) {
                showToast("连接超时！");
            } else {
                try {
                    JSONObject jsonobject = new JSONObject(responseStr);
                    String resultCode = jsonobject.optString("code");
                    String errorMessage = jsonobject.optString("msg");
                    if ("0".equals(resultCode)) {
                        hideLoadingDialog();
                        // getJSONObject throws when "data" is missing or not an object. That lands
                        // in the JSONException handler, which logs the trace and shows no message
                        // to the user.
                        JSONObject json = jsonobject.getJSONObject("data");
                        String user = json.optString("userInfo");
                        UserInfo userInfo = GsonUtils.getInstance().fromJson(user, UserInfo.class);
                        UserInfoDaoHelper.getInstance().save(userInfo);
                        try {
                            // Exceptions from the next-step check are swallowed, so the user stays
                            // on this screen with no feedback if it fails.
                            ProcessAuthUtil.checkWorkInfoAuth(ThirdActivity.this, 5, preferences);
                        } catch (Exception e) {

                        }
                    } else if (!TextUtils.isEmpty(jsonobject.optString("msg"))) {
                        showToast(jsonobject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including the JSON error path, so the dialog never stays open
            // after a response. Calling it more than once per response is therefore expected.
            hideLoadingDialog();

        }
    }

}
