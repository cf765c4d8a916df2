/*
 * Shows the current user's job record from the local UserJob store, together with a profession
 * label taken from shared preferences, and lets the user edit it in UpdateJobActivity. onCreate
 * builds the helpers, then fillJobInfo binds the views, fills them and wires the edit button, and
 * finally the contacts and settings permissions are requested. When the editor returns RESULT_OK
 * for request 1, the returned UserJob replaces the field and the same titles and text are redrawn.
 * Titles switch between school and employer wording depending on whether the job name is the
 * student label.
 */
package com.valvivik.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.PermissionDialog;
import com.valvivik.utils.PermissionsManager;
import com.valvivik.utils.T;
import com.valvivik.utils.WorkIndustryDataUtils;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserJobDaoHelper;

public class JobInfoActivity extends BaseActivity {


    @BindView(R.id.textview_duty_content)
    TextView textviewDutyContent;
    @BindView(R.id.textview_unit_content)
    TextView textviewUnitContent;
    @BindView(R.id.textview_thecity_content)
    TextView textviewThecityContent;
    @BindView(R.id.textview_unit_address_content)
    TextView textviewUnitAddressContent;
    @BindView(R.id.textview_unit_tel_content)
    TextView textviewUnitTelContent;
    @BindView(R.id.button_change_job_info)
    Button buttonChangeJobInfo;
    @BindView(R.id.textview_unit_title)
    TextView textviewUnitTitle;
    @BindView(R.id.textview_unit_address_title)
    TextView textviewUnitAddressTitle;
    @BindView(R.id.textview_unit_tel_title)
    TextView textviewUnitTelTitle;
    /**
     * Current record; stays null when none is stored, and is what the edit button passes to
     * UpdateJobActivity.
     */
    UserJob userJob;
    SharedPreferanceUtils sharedPrefs;
    WorkIndustryDataUtils workIndustryUtils;
    private TextView textviewMsg;
    /**
     * Created on the first request only; its listener keeps the permissions array of that first
     * call for every re-request.
     */
    private PermissionsManager permissionsManager3;

    /**
     * Built once, so its callback keeps the denied list from the first denial it was created for.
     */
    private PermissionDialog permissionDialog4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_job);
        sharedPrefs = new SharedPreferanceUtils(this);
        workIndustryUtils = new WorkIndustryDataUtils(getResources());
        initViews();
        fillJobInfo();

        // Outcomes of this request arrive through the listener built in requestPermissions.
        requestPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_SETTINGS);
    }


    private boolean requestPermissions(final String... permissions) {
        if (permissionsManager3 == null) {
            permissionsManager3 = new PermissionsManager(this, new PermissionsManager.PermissionListener() {
                @Override
                public void onPermissionResult(final String[] deniedPermissions, boolean granted) {
                    // Only a denial opens the dialog; if the user confirms, the denied permissions
                    // are checked for permanent denial and the same set is requested again, which
                    // can repeat the cycle.
                    if (!granted) {
                        if(permissionDialog4==null){
                            permissionDialog4 = new PermissionDialog(getApplicationContext(), new PermissionDialog.PermissionCheckListener() {
                                @Override
                                public void onPermissionResult(boolean isConfirm) {
                                    if (isConfirm) {
                                        handlePermissionDenied(deniedPermissions);
                                        requestPermissions(permissions);
                                    }
                                }
                            });
                        }
                        permissionDialog4.show();
                    }
                }
            });
        }
        return permissionsManager3.checkOrRequest(permissions);

    }

    @Override
    public void handlePermissionDenied(String[] permissions) {
        // Shows the no-permission message only when at least one given permission is permanently
        // denied, since asking again then shows no system prompt.
        if (permissionsManager3 != null
                && permissionsManager3.hasPermanentlyDeniedPermission(permissions)) {
            T.getInstance(this).showLong(R.string.exception_nopermission);
        }

    }

    private void fillJobInfo() {
        // Binding must happen before any annotated view is touched below; the returned Unbinder is
        // kept in the inherited unbinder field.
        unbinder = ButterKnife.bind(this);
        textviewMsg = (TextView) findViewById(R.id.textview_msg);
        // Any exception here, such as a null current user or a null province in the comparison
        // below, is logged and leaves the views as filled so far; the button listener is still set
        // afterwards.
        try {
            Long id = Constants.CURRENT_USER.getId();
            UserJob userJob = UserJobDaoHelper.getInstance().getUserJob(id);
            if (userJob != null) {
                this.userJob = userJob;
                textviewDutyContent.setText(this.userJob.getJobName());
                textviewUnitAddressContent.setText(this.userJob.getAddress());
                textviewUnitTelContent.setText(this.userJob.getPhone());
                // For a student record this full province, city and area text stays; the other
                // branch below replaces it with the shortened form.
                textviewThecityContent.setText(this.userJob.getProvince() + this.userJob.getCity() + this.userJob.getArea());
                textviewUnitContent.setText(this.userJob.getCompany());

                getResources().getStringArray(R.array.array_work_msg);
                jobMsg = sharedPrefs.getUserJobProfession();
                // The profession key stored in preferences is mapped to its display text; an empty
                // key leaves the label as it is.
                if (!TextUtils.isEmpty(jobMsg))
                    textviewMsg.setText(workIndustryUtils.getValueByKey(jobMsg));

                // The student job name switches the three titles to school wording; any other
                // value uses employer wording.
                if ("学生".equals(this.userJob.getJobName())) {
                    textviewUnitTitle.setText("学校名称");
                    textviewUnitAddressTitle.setText("学校地址");
                    textviewUnitTelTitle.setText("学校电话");
                } else {
                    textviewUnitTitle.setText("单位名称");
                    textviewUnitAddressTitle.setText("单位地址");
                    textviewUnitTelTitle.setText("单位电话");

                    textviewDutyContent.setText(this.userJob.getJobName());
                    textviewUnitContent.setText(this.userJob.getCompany());
                    String cityMsg = "";
                    // Drops the repeated part when province and city match: province P, city P,
                    // area A gives "PA", while city C gives "PCA".
                    if (this.userJob.getProvince().equals(this.userJob.getCity()))
                        cityMsg = this.userJob.getProvince() + this.userJob.getArea();
                    else
                        cityMsg = this.userJob.getProvince() + this.userJob.getCity() + this.userJob.getArea();
                    textviewThecityContent.setText(cityMsg);
                    textviewUnitAddressContent.setText(this.userJob.getAddress());
                    textviewUnitTelContent.setText(this.userJob.getPhone());
                }
            }
        } catch (Exception e) {
            Log.e("JobInfoActivity", "Failed to fill job info", e);
        }

        buttonChangeJobInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobInfoActivity.this, UpdateJobActivity.class);
                Bundle bundle = new Bundle();
                // userJob is still null here when no record was found, so the editor can be opened
                // with no record.
                bundle.putSerializable("userJob", userJob);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(intent, 1);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed edits leave the screen unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1: {//职业      个人信息
                // Expects the editor to put the edited record under "userJob"; a missing extra
                // leaves userJob null, and the calls below dereference it outside any try.
                userJob = (UserJob) intent.getSerializableExtra("userJob");
                if ("学生".equals(userJob.getJobName())) {
                    textviewUnitTitle.setText("学校名称");
                    textviewUnitAddressTitle.setText("学校地址");
                    textviewUnitTelTitle.setText("学校电话");
                } else {
                    textviewUnitTitle.setText("单位名称");
                    textviewUnitAddressTitle.setText("单位地址");
                    textviewUnitTelTitle.setText("单位电话");
                }
                textviewDutyContent.setText(userJob.getJobName());

                textviewUnitContent.setText(userJob.getCompany());

                String cityMsg = "";
                if (userJob.getProvince().equals(userJob.getCity()))
                    cityMsg = userJob.getProvince() + userJob.getArea();
                else
                    cityMsg = userJob.getProvince() + userJob.getCity() + userJob.getArea();
                textviewThecityContent.setText(cityMsg);
                textviewUnitAddressContent.setText(userJob.getAddress());
                textviewUnitTelContent.setText(userJob.getPhone());


                getResources().getStringArray(R.array.array_work_msg);
                // The profession is read from preferences again, so a value the editor saved there
                // is shown.
                jobMsg = sharedPrefs.getUserJobProfession();
                if (!TextUtils.isEmpty(jobMsg))
                    textviewMsg.setText(workIndustryUtils.getValueByKey(jobMsg));
            }
            break;
        }
    }

    /**
     * Last profession key read from preferences; empty until a read returns one.
     */
    String jobMsg = "";
}
