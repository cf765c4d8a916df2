/*
 * Lets the user edit a job or school record, send it to the server and return the saved record to
 * the caller. onCreate creates the preference store and industry data, then setupViews binds the
 * views, fills them from a "userJob" intent extra and attaches listeners; the city picker helper
 * is created last. Text watchers on the unit name, address and phone fields collect every edit
 * into lists, and the submit button turns these into a JSON modification log. Submit checks nine
 * fields, builds a parameter map and runs UpdateJobAsyncTask, whose result is saved to the local
 * DAO and preferences before the activity finishes with RESULT_OK.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.DialogWorkIndustryTypeUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.WorkIndustryDataUtils;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserJobDaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateJobActivity extends BaseActivity {


    @BindView(R.id.editText_duty)
    EditText editTextDuty;// 职位
    @BindView(R.id.editText_duty_key)
    EditText editTextDutyKey;// 职位key
    @BindView(R.id.edittext_unit_name)
    EditText edittextUnitName;// 单位名称
    @BindView(R.id.edittext_thecity)
    EditText edittextThecity;// 所在城市
    @BindView(R.id.edittext_unit_address_rough)
    EditText edittextUnitAddressRough;// 单位地址，大致描述
    @BindView(R.id.edittext_unit_address_tel)
    EditText edittextUnitAddressTel;// 单位电话
    @BindView(R.id.textview_unit_name)
    TextView textviewUnitName;
    @BindView(R.id.textview_unit_address_rough)
    TextView textviewUnitAddressRough;// 单位地址，大致描述
    @BindView(R.id.textview_unit_address_tel)
    TextView textviewUnitAddressTel;// 单位电话
    @BindView(R.id.button_submit)
    Button buttonSubmit;

    /**
     * Holds the last saved industry key in "parentId-childId" form; it is written after a
     * successful submit and read when the fields are filled.
     */
    SharedPreferanceUtils sharedPreferenceUtils;// 用于记录职业信息


    private String[] workMsgs;// 工作信息数组
    /**
     * Created at the end of onCreate, after setupViews, so the city click handler checks it for
     * null before using it.
     */
    private DialogTypeUtils dialogTypeUtils;// 选择城市的框架
    /**
     * Looked up with findViewById rather than bound; it only displays the industry text, while the
     * chosen indices live in professionIndex and childProfessionIndex.
     */
    private EditText editTextMsg;// 行业输入框

    /**
     * JSON of the three edit-history lists, rebuilt on every submit click before validation, so it
     * is set even when validation fails.
     */
    private String modifyLog;// 修改记录字段

    /**
     * Each entry is a full snapshot of the unit name text after one change, in order; the
     * filled-in value is not included because the watcher is attached after setText.
     */
    private ArrayList<String> companyNames;// 用于记录公司名字
    /**
     * Same snapshot rule as companyNames, for the address field.
     */
    private ArrayList<String> companyAddresses;// 用于记录公司地址
    /**
     * Same snapshot rule as companyNames, for the phone field.
     */
    private ArrayList<String> companyPhoneNums;// 用于记录公司电话号码


    @BindView(R.id.edit_provice_text)
    EditText editProviceText;
    @BindView(R.id.edit_city_text)
    EditText editCityText;
    @BindView(R.id.edit_area_text)
    EditText editAreaText;


    WorkIndustryDataUtils workIndustryData; // 行业数据
    /**
     * Both start at 0 and are sent as strings with the request; they change only from a saved key
     * while filling the fields or from the industry dialog.
     */
    int professionIndex = 0; // 父职业index
    int childProfessionIndex = 0; // 子职业index
    String savedProfession = ""; // 保存的职业信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_info);
        sharedPreferenceUtils = new SharedPreferanceUtils(this);
        workIndustryData = new WorkIndustryDataUtils(getResources());
        initViews();
        setupViews();


        dialogTypeUtils = new DialogTypeUtils(this);
    }

    /**
     * Must run after setContentView, since ButterKnife.bind and findViewById look up views in that
     * layout; the Unbinder is kept in the inherited unbinder field.
     */
    private void setupViews() {
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without a "userJob" extra, all fields stay blank, the labels keep their layout text and
        // both indices stay 0.
        UserJob userJob = (UserJob) intent.getSerializableExtra("userJob");


        workMsgs = getResources().getStringArray(R.array.array_work_msg);


        editTextMsg = (EditText) findViewById(R.id.editText_msg);

        if (userJob != null) {
            // A job name equal to "学生" (student) switches the three labels to school wording; the
            // duty watcher below applies the same rule again when the text changes.
            if ("学生".equals(userJob.getJobName())) {
                textviewUnitName.setText("学校名称");
                textviewUnitAddressRough.setText("学校地址");
                textviewUnitAddressTel.setText("学校电话");
            } else {
                textviewUnitName.setText("单位名称");
                textviewUnitAddressRough.setText("单位地址");
                textviewUnitAddressTel.setText("单位电话");
            }
            editTextDuty.setText(userJob.getJobName());
            editTextDutyKey.setText(userJob.getJob());// 之前的工作
            edittextUnitName.setText(userJob.getCompany());// 单位名
            String position;
            // When province and city are equal, the city is not repeated: province "P", city "P"
            // and area "A" show "PA", while a different city "C" gives "PCA".
            if (userJob.getProvince().equals(userJob.getCity())) {
                position = userJob.getProvince() + userJob.getArea();
            } else {
                position = userJob.getProvince() + userJob.getCity() + userJob.getArea();
            }
            edittextThecity.setText(position);// 单位大致位置
            edittextUnitAddressRough.setText(userJob.getAddress());// 详细地址
            edittextUnitAddressTel.setText(userJob.getPhone());// 单位电话
            editProviceText.setText(userJob.getProvince());
            editCityText.setText(userJob.getCity());
            editAreaText.setText(userJob.getArea());
            // Only a non-empty key from an earlier successful submit restores the industry text
            // and indices; otherwise the field stays empty and the indices stay 0.
            savedProfession = sharedPreferenceUtils.getUserJobProfession();
            if (!TextUtils.isEmpty(savedProfession)) {
                editTextMsg.setText(workIndustryData.getValueByKey(savedProfession));
                professionIndex = workIndustryData.getProfessionIndex();
                childProfessionIndex = workIndustryData.getChildProfessionIndex();
            }

        }

        // One listener instance serves the four clickable views and dispatches on the view id.
        ButtonListener buttonListener = new ButtonListener();
        editTextDuty.setOnClickListener(buttonListener);
        edittextThecity.setOnClickListener(buttonListener);
        buttonSubmit.setOnClickListener(buttonListener);
        editTextMsg.setOnClickListener(buttonListener);


        companyNames = new ArrayList<String>();
        // Attached after the fields are filled, so the setText calls above add nothing; typing
        // "ab" into an empty field appends "a" and then "ab", and each deletion also appends the
        // remaining text.
        edittextUnitName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nameString = editable.toString();
                companyNames.add(nameString);
            }
        });


        companyAddresses = new ArrayList<String>();
        // Records address snapshots the same way as the unit name watcher.
        edittextUnitAddressRough.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String addressString = editable.toString();
                companyAddresses.add(addressString);
            }
        });


        companyPhoneNums = new ArrayList<String>();
        // Records phone snapshots the same way as the unit name watcher.
        edittextUnitAddressTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneString = editable.toString();
                companyPhoneNums.add(phoneString);
            }
        });


        // onTextChanged fires on every change, so the labels follow the duty text, for example
        // when the duty dialog writes "学生" into it.
        editTextDuty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if ("学生".equals(charSequence.toString())) {
                    textviewUnitName.setText("学校名称");
                    textviewUnitAddressRough.setText("学校地址");
                    textviewUnitAddressTel.setText("学校电话");
                } else {
                    textviewUnitName.setText("单位名称");
                    textviewUnitAddressRough.setText("单位地址");
                    textviewUnitAddressTel.setText("单位电话");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.edittext_thecity:
                    if (dialogTypeUtils != null) {
                        // If any of the three lists held by the picker helper is null or empty,
                        // the province data is loaded first; in both branches the picker then
                        // writes into the combined city field and the separate province, city and
                        // area fields that submit reads.
                        if (dialogTypeUtils.getProvinces() == null
                                || dialogTypeUtils.getProvinces().size() == 0
                                || dialogTypeUtils.getCities() == null
                                || dialogTypeUtils.getCities().size() == 0
                                || dialogTypeUtils.getDistricts() == null
                                || dialogTypeUtils.getDistricts().size() == 0) {
                            dialogTypeUtils.loadProvinceData(UpdateJobActivity.this);
                            dialogTypeUtils.showAddressPicker(edittextThecity, editProviceText, editCityText, editAreaText);
                        } else {
                            dialogTypeUtils.showAddressPicker(edittextThecity, editProviceText, editCityText, editAreaText);
                        }
                    }


                    break;


                case R.id.editText_duty:
                    // Passes both the visible duty field and the key field; submit sends the key
                    // field as jobKey, not the displayed name.
                    showTypeDialog("WorkJob", "请选择职位", editTextDuty, editTextDutyKey);
                    break;
                case R.id.editText_msg:
                    // The dialog reports parent and child positions; the callback stores them as
                    // the indices sent on submit and shows the parent name looked up at parentPos
                    // - 1, joined to the child name with a dash.
                    new DialogWorkIndustryTypeUtils(
                            UpdateJobActivity.this
                            , workIndustryData.getIndustries()
                            , workIndustryData.getChildIndustries()
                            , new DialogWorkIndustryTypeUtils.WorkIndustryCallBack() {
                        @Override
                        public void onIndustrySelected(int parentPos, int childPos) {

                            professionIndex = parentPos;
                            childProfessionIndex = childPos;
                            editTextMsg.setText(workIndustryData.getIndustryName(parentPos - 1) + "—" + workIndustryData.getChildIndustryName(childProfessionIndex));
                        }
                    });
                    break;
                case R.id.button_submit:

                    // Gson writes each list as a JSON array, for example
                    // {"companyName":["a","ab"], ...}, with key order following HashMap iteration.
                    HashMap hashMap = new HashMap();
                    hashMap.put("companyPhoneNum", companyPhoneNums);
                    hashMap.put("companyAddress", companyAddresses);
                    hashMap.put("companyName", companyNames);

                    Gson gson = new Gson();

                    modifyLog = gson.toJson(hashMap);

                    Log.i("这个json有没有", modifyLog);


                    // If StringUtils.a returns true for the text of any of these nine fields, a
                    // toast says the work info is incomplete and no request is sent.
                    if (StringUtils.a(editTextDuty.getText().toString()) ||
                            StringUtils.a(editTextMsg.getText().toString()) ||
                            StringUtils.a(edittextUnitName.getText().toString()) ||
                            StringUtils.a(edittextThecity.getText().toString()) ||
                            StringUtils.a(edittextUnitAddressRough.getText().toString()) ||
                            StringUtils.a(edittextUnitAddressTel.getText().toString()) ||
                            StringUtils.a(editProviceText.getText().toString()) || StringUtils.a(editCityText.getText().toString()) ||
                            StringUtils.a(editAreaText.getText().toString())) {
                        showToast("工作信息没有填完整");
                        return;
                    }


                    Map map = new HashMap();
                    // With no current user, token and userId are sent as empty strings instead of
                    // failing here.
                    map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    map.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                    map.put("jobKey", editTextDutyKey.getText().toString());// 职位
                    map.put("company", edittextUnitName.getText().toString());// 单位名字
                    map.put("province", editProviceText.getText().toString());
                    map.put("city", editCityText.getText().toString());
                    map.put("area", editAreaText.getText().toString());
                    map.put("address", edittextUnitAddressRough.getText().toString());// 单位地址
                    map.put("phone", edittextUnitAddressTel.getText().toString());// 联系电话
                    // Indices are sent as decimal strings; with no selection and no saved key,
                    // both are "0".
                    map.put("profession", String.valueOf(professionIndex));// 父行业
                    map.put("childProfession", String.valueOf(childProfessionIndex));// 子行业

                    map.put("modifyLog", modifyLog);

                    // A new task is created on each click because an AsyncTask instance can run
                    // only once; the map is the single vararg, read as maps[0].
                    UpdateJobAsyncTask updateJobAsyncTask = new UpdateJobAsyncTask();
                    updateJobAsyncTask.execute(map);
                    break;
            }
        }
    }


    private class UpdateJobAsyncTask extends AsyncTask<Map, Void, Result<UserJob>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; the matching hideLoadingDialog sits at the
            // end of handleResult and is reached on every outcome.
            showLoadingDialog();
        }


        @Override
        protected Result<UserJob> doInBackground(Map... maps) {
            // Runs off the UI thread; the response text is parsed into a Result holding a UserJob,
            // which onPostExecute hands to handleResult on the UI thread.
            String response = HttpUtils.request(Constants.BASE_URL +
                    "/user/changeUserJob", maps[0], UpdateJobActivity.this);

            return Result.fromJson(response, UserJob.class);
        }

        @Override
        protected void onPostExecute(Result<UserJob> userJobResult) {
            handleResult(userJobResult);
        }

        protected void handleResult(Result<UserJob> userJobResult) {
            // A null result is reported as a timeout; code "0" is success, "1" shows the server
            // message, and any other code shows nothing but still hides the dialog.
            if (userJobResult != null) {
                if ("0".equals(userJobResult.getCode())) {
                    showToast(userJobResult.getMsg());
                    UserJob resultJob = userJobResult.getData();
                    // The returned job is stored locally before its industry ids are read.
                    UserJobDaoHelper.getInstance().save(resultJob);
                    // 将职位类型保存到本地
                    String professionId = resultJob.getProfession();
                    String childProfessionId = resultJob.getChildProfession();

                    // If either id is empty, an empty key is stored so the next fill skips
                    // restoring the industry; ids "3" and "12" are stored as "3-12".
                    if (TextUtils.isEmpty(professionId) || TextUtils.isEmpty(childProfessionId)) {
                        sharedPreferenceUtils.setUserJobProfession("");
                    } else {
                        sharedPreferenceUtils.setUserJobProfession(professionId + "-" + childProfessionId);
                    }
                    // Returns the server's record to the caller under the same "userJob" key that
                    // setupViews reads.
                    Intent it = new Intent();
                    it.putExtra("userJob", resultJob);
                    setResult(RESULT_OK, it);
                    finish();
                } else if ("1".equals(userJobResult.getCode())) {
                    showToast(userJobResult.getMsg());
                }
            } else {
                showToast("连接超时");
            }
            hideLoadingDialog();
        }
    }
}
