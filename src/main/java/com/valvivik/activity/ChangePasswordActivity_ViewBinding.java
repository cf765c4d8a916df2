/*
 * Connects the password screen's views to the activity's fields and routes clicks on four of them
 * to its onViewClicked method. For each clickable view, the constructor keeps the located view in
 * a private field, fills the matching target field from that same view, and attaches a debouncing
 * listener that forwards the click. unbind nulls the target fields, detaches each listener and
 * drops the held views. It then clears target, so a second call throws.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener attached in the constructor.
   */
  private View passwordChangeView;

  private View imageCodeView;

  private View smsCodeView;

  private View returnView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPwdInput = Utils.findRequiredViewAsType(source, R.id.et_pwd_input, "field 'mPwdInput'", EditText.class);
    passwordChangeView=Utils.findRequiredView(source, R.id.password_change_OK, "field 'passwordChangeOK' and method 'onViewClicked'");
    target.passwordChangeOK = Utils.castView(passwordChangeView, R.id.password_change_OK, "field 'passwordChangeOK'", Button.class);
        // ButterKnife's debouncing listener drops a repeat click that arrives while one is still
        // being handled, so a fast double tap reaches onViewClicked once.
        passwordChangeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    target.mTvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mTvPhoneNum'", TextView.class);
    target.mEtImageCode = Utils.findRequiredViewAsType(source, R.id.et_image_code_input, "field 'mEtImageCode'", EditText.class);
    imageCodeView=Utils.findRequiredView(source, R.id.iv_image_code, "field 'mIvImageCode' and method 'onViewClicked'");
    target.mIvImageCode = Utils.castView(imageCodeView, R.id.iv_image_code, "field 'mIvImageCode'", ImageView.class);
        imageCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    target.mEtSmCode = Utils.findRequiredViewAsType(source, R.id.et_smcode_input, "field 'mEtSmCode'", EditText.class);
    smsCodeView=Utils.findRequiredView(source, R.id.btn_get_smcode, "field 'mBtnGetSmCode' and method 'onViewClicked'");
    target.mBtnGetSmCode = Utils.castView(smsCodeView, R.id.btn_get_smcode, "field 'mBtnGetSmCode'", Button.class);
        smsCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
    // The return button has no field in the activity, so only its listener is set.
    returnView=Utils.findRequiredView(source, R.id.button_ruturn, "method 'onViewClicked'");
        returnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPwdInput = null;
    target.passwordChangeOK = null;
    target.mTvPhoneNum = null;
    target.mEtImageCode = null;
    target.mIvImageCode = null;
    target.mEtSmCode = null;
    target.mBtnGetSmCode = null;

    // Detaching the listeners stops later clicks from reaching an activity whose view fields are
    // already null.
    passwordChangeView.setOnClickListener(null);
    passwordChangeView = null;
    imageCodeView.setOnClickListener(null);
    imageCodeView = null;
    smsCodeView.setOnClickListener(null);
    smsCodeView = null;
    returnView.setOnClickListener(null);
    returnView = null;

    this.target = null;
  }
}
