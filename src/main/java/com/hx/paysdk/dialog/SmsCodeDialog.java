package com.hx.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.paysdk.R;

/**
 * Description : 短信验证码输入框，6位数字，自带数字键盘
 */
public abstract class SmsCodeDialog extends Dialog implements View.OnClickListener {

    private static final int CODE_LENGTH = 6;

    private static final int[] DIGIT_IDS = {
            R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3, R.id.digitkeypad_4,
            R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7, R.id.digitkeypad_8, R.id.digitkeypad_9
    };

    private static final int[] DOT_IDS = {
            R.id.imgv_poup_mima1, R.id.imgv_poup_mima2, R.id.imgv_poup_mima3,
            R.id.imgv_poup_mima4, R.id.imgv_poup_mima5, R.id.imgv_poup_mima6
    };

    private final String bindMob;

    private final StringBuilder code = new StringBuilder();

    private ImageView[] dots = new ImageView[CODE_LENGTH];

    private View codePanel;

    public SmsCodeDialog(Activity activity, String bindMob) {
        super(activity);
        this.bindMob = bindMob;
    }

    /**
     * 输入满6位
     */
    public abstract void onInputComplete(String code);

    /**
     * 点击重新获取验证码
     */
    public abstract void onResend();

    /**
     * 关闭输入框
     */
    public abstract void onClose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms_show);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView content = (TextView) findViewById(R.id.tv_pwd_content);
        if (bindMob != null && bindMob.length() > 0) {
            content.setText("验证码已发送至" + bindMob);
        }
        codePanel = findViewById(R.id.lin_poup_mima);
        for (int i = 0; i < CODE_LENGTH; i++) {
            dots[i] = (ImageView) findViewById(DOT_IDS[i]);
        }
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.del).setOnClickListener(this);
        findViewById(R.id.tv_pwd_close).setOnClickListener(this);
        findViewById(R.id.tv_get_check_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pwd_close) {
            dismiss();
            onClose();
        } else if (id == R.id.tv_get_check_code) {
            onResend();
        } else if (id == R.id.del) {
            if (code.length() > 0) {
                code.deleteCharAt(code.length() - 1);
                refreshDots();
            }
        } else {
            for (int i = 0; i < DIGIT_IDS.length; i++) {
                if (DIGIT_IDS[i] == id && code.length() < CODE_LENGTH) {
                    code.append(i);
                    refreshDots();
                    if (code.length() == CODE_LENGTH) {
                        onInputComplete(code.toString());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 清空已输入的验证码
     */
    public void resetCode() {
        code.setLength(0);
        refreshDots();
    }

    /**
     * 验证失败时抖动输入区并清空，以便重新输入
     */
    public void shake() {
        if (codePanel != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
            animation.setDuration(500);
            animation.setInterpolator(new CycleInterpolator(4));
            codePanel.startAnimation(animation);
        }
        resetCode();
    }

    private void refreshDots() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            if (dots[i] == null) {
                continue;
            }
            if (i < code.length()) {
                dots[i].setImageResource(R.drawable.imgv_poup_dian);
            } else {
                dots[i].setImageDrawable(null);
            }
        }
    }
}
