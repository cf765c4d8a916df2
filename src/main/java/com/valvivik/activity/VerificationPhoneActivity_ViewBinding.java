/*
 * Connects VerificationPhoneActivity's six view fields to its layout and releases them again. The
 * constructor looks up each view by id in source, checks its type and assigns it to the target's
 * field. unbind sets those fields and the stored target to null, so a second unbind throws
 * IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class VerificationPhoneActivity_ViewBinding<T extends VerificationPhoneActivity> implements Unbinder {
  protected T target;

  @UiThread public VerificationPhoneActivity_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name is used in that error message.
    target.editTextOldTelNum = Utils.findRequiredViewAsType(source, R.id.editText_old_tel_num, "field 'editTextOldTelNum'", EditText.class);
    target.edittextSmsAuthCode = Utils.findRequiredViewAsType(source, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'", EditText.class);
    target.buttonObtainSmsAuthCode = Utils.findRequiredViewAsType(source, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'", Button.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", ImageView.class);
    target.edittextCode = Utils.findRequiredViewAsType(source, R.id.edittext_code, "field 'edittextCode'", MaterialEditText.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTextOldTelNum = null;
    target.edittextSmsAuthCode = null;
    target.buttonObtainSmsAuthCode = null;
    target.buttonConfirm = null;
    target.loginCode = null;
    target.edittextCode = null;

    this.target = null;
  }
}
