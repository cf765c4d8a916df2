/*
 * Runs the first-time verification flow as four steps, each shown by swapping a fragment into one
 * container and moving the step indicator. The "step" extra, checked against state strings in
 * SharedPreferanceUtils, picks which step to show, or finishes the activity when that step needs
 * no action. The same dispatch runs again in onNewIntent, so a new intent can switch steps while
 * the activity stays open. The step field, set by switchStep, picks the text of the exit dialog
 * that opens on the back key or the title back button.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.fragment.BankcardBindFragment;
import com.valvivik.fragment.BasicInfoFragment;
import com.valvivik.fragment.MNOConfirmFragment;
import com.valvivik.fragment.ZXConfirmFragment;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.DialogUtils;
import com.valvivik.widgets.AttestationStepView;

public class AttestationStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the intent extra whose value is one of the STEP_* constants below.
     */
    public final static String STEP = "step";
    public final static String STEP_ZX = "step_zx";
    public final static String STEP_MNO = "step_mno";
    public final static String STEP_BANK = "step_bank";
    public final static String STEP_INFO = "step_info";
    private AttestationStepView stepView;
    /**
     * Step number from 1 to 4 of the fragment now showing, written only by switchStep and read by
     * showExitDialog.
     */
    private Integer step = 1;
    private SharedPreferanceUtils sharedPreferanceUtils;
    /**
     * Stays null when the intent has no "intentChangePhone" extra, and is passed to
     * MNOConfirmFragment as it is.
     */
    private Boolean changePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation_step);
        initViews2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews2() {
        sharedPreferanceUtils = new SharedPreferanceUtils(this);
        stepView = (AttestationStepView) findViewById(R.id.step_view_attestation);
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content_title)).setText("首次信息确认");
        // This runs before dispatchStep, so changePhone is already set if the first step shown is
        // the phone step.
        readChangePhoneExtra();
        Intent intent = getIntent();
        dispatchStep(intent);
    }

    private void readChangePhoneExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra("intentChangePhone")) {
            changePhone = intent.getBooleanExtra("intentChangePhone", false);
        }
    }

    private void dispatchStep(Intent intent) {
        String step = intent.getStringExtra(STEP);
        // A missing or empty step extra defaults to the first step.
        if (TextUtils.isEmpty(step)) {
            showZxStep();
            return;
        }


        switch (step) {
            case STEP_ZX: {
                String zxState = sharedPreferanceUtils.getIdCard();
                // Only states "0" and "3" show the step; for any other stored state, including
                // null, the activity closes.
                if (TextUtils.equals(zxState, "0") || TextUtils.equals(zxState, "3")) {
                    showZxStep();
                } else {
                    finish();
                }
                break;
            }
            case STEP_BANK: {
                String bankState = sharedPreferanceUtils.getBindBank();
                if (TextUtils.equals(bankState, "0") || TextUtils.equals(bankState, "3")) {
                    showBankcardStep();
                } else {
                    finish();
                }
                break;
            }
            case STEP_MNO: {
                String phoneState = sharedPreferanceUtils.getTelecon();
                // The phone step also accepts state "2", unlike the other steps.
                if (TextUtils.equals(phoneState, "0") || TextUtils.equals(phoneState, "3") || TextUtils.equals(phoneState, "2")) {
                    showMnoStep();
                } else {
                    finish();
                }
                break;
            }
            case STEP_INFO: {
                String emergencyState = sharedPreferanceUtils.getEmergency();
                String stateTs = sharedPreferanceUtils.getStateTs();
                // The info step is shown if either the emergency state or stateTs is "0" or "3".
                if (TextUtils.equals(emergencyState, "0") || TextUtils.equals(stateTs, "0") ||
                        TextUtils.equals(emergencyState, "3") || TextUtils.equals(stateTs, "3")) {
                    showBasicInfoStep();
                } else {
                    finish();
                }
                break;
            }
            // An unknown step value falls back to the first step, like a missing one.
            default:
                showZxStep();
                break;
        }

    }

    public void showBasicInfoStep() {
        Fragment fragment = new BasicInfoFragment();
        switchStep(4, fragment);
    }

    public void showBankcardStep() {
        // Each show method builds a new fragment on every call, so re-entering a step starts from
        // a fresh fragment.
        BuriedPointManager.getInstance().recordPoint("49");
        Fragment fragment = new BankcardBindFragment();
        switchStep(3, fragment);
    }

    public void showMnoStep() {
        Fragment fragment = new MNOConfirmFragment(changePhone);
        switchStep(2, fragment);
    }

    public void showZxStep() {
        BuriedPointManager.getInstance().recordPoint("50");
        Fragment fragment = new ZXConfirmFragment();
        switchStep(1, fragment);
    }

    /**
     * The step number, the indicator and the fragment change together, which keeps
     * showExitDialog's text in line with the visible step.
     */
    private void switchStep(Integer step, Fragment fragment) {
        this.step = step;
        stepView.setStep(step);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_attestation_step, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_title: {
                showExitDialog();
                break;
            }
        }
    }


    public void showExitDialog() {
        String content = "";
        // Each step from 1 to 4 has its own message; any other value leaves content empty, and the
        // activity then closes with no dialog.
        switch (step) {
            case 1: {
                content = "完成认证即可获得最高5000元借款额度，极速审批，百分百到账。";
                break;
            }
            case 2: {
                content = "继续完成认证即可获得最高5000元借款额度，极速审批，百分百到账。";
                break;
            }
            case 3: {
                content = "还需两步认证，您就可以获得最高5000元借款额度，极速审批，百分百到账。";
                break;
            }
            case 4: {
                content = "只需一步认证，即可获得最高5000元借款额度，极速审批，百分百到账。";
                break;
            }
        }


        if (TextUtils.isEmpty(content)) {
            finish();
        } else {
            // Of the two callbacks, only the cancel one finishes the activity; the sure callback
            // does nothing, so the dialog just closes.
            DialogUtils.showSwitchDialog(currentActivity, content, "退出", "继续", new DialogSureBtListener() {
                @Override
                public void onSure(Object object) {
                }
            }, new DialogCancelBtListener() {
                @Override
                public void onCancel(Object object) {
                    finish();
                }
            }, null);
        }
    }

    /**
     * The visibility check skips setVisibility when the view is already gone; showStepView below
     * does the same for visible.
     */
    public void hideStepView() {
        if (stepView != null) {
            if (stepView.getVisibility() != View.GONE) {
                stepView.setVisibility(View.GONE);
            }
        }
    }

    public void showStepView() {
        if (stepView != null) {
            if (stepView.getVisibility() != View.VISIBLE) {
                stepView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it opens the exit dialog instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchStep(intent);
    }
}
