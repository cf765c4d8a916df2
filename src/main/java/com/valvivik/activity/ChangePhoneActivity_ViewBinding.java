/*
 * Generated view binding for ChangePhoneActivity. The constructor looks up each view in source by
 * id and assigns it to the matching field of target. unbind clears those fields again, so the
 * activity holds no view references afterwards.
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

public class ChangePhoneActivity_ViewBinding<T extends ChangePhoneActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChangePhoneActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup passes Utils.b the id, the field's name and the class the view is expected
        // to have.
        target.editTextOldTelNum = Utils.findRequiredViewAsType(source, R.id.editText_old_tel_num, "field 'editTextOldTelNum'", EditText.class);
        target.edittextPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'edittextPassword'", EditText.class);
        target.edittextNewTelNum = Utils.findRequiredViewAsType(source, R.id.edittext_new_tel_num, "field 'edittextNewTelNum'", EditText.class);
        target.edittextSmsAuthCode = Utils.findRequiredViewAsType(source, R.id.edittext_sms_auth_code, "field 'edittextSmsAuthCode'", EditText.class);
        target.buttonObtainSmsAuthCode = Utils.findRequiredViewAsType(source, R.id.button_obtain_sms_auth_code, "field 'buttonObtainSmsAuthCode'", Button.class);
        target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
        target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", ImageView.class);
        target.edittextCode = Utils.findRequiredViewAsType(source, R.id.edittext_code, "field 'edittextCode'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these assignments, code such as TimeCount's callbacks sees null fields and has to
        // check them.
        target.editTextOldTelNum = null;
        target.edittextPassword = null;
        target.edittextNewTelNum = null;
        target.edittextSmsAuthCode = null;
        target.buttonObtainSmsAuthCode = null;
        target.buttonConfirm = null;
        target.loginCode = null;
        target.edittextCode = null;

        this.target = null;
    }
}
