/*
 * Binds BindBankConfirmActivity's five views by id: the constructor looks each one up in source
 * and writes it into the activity's field, and unbind clears those fields again. The ids, types
 * and field names here must stay in step with the activity's @BindView fields and its layout.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class BindBankConfirmActivity_ViewBinding<T extends BindBankConfirmActivity> implements Unbinder {
    /**
     * Kept until unbind; null marks the binding as already cleared.
     */
    protected T target;

    @UiThread
    public BindBankConfirmActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from source or the view is not of
        // the given class; the quoted text names the field in that error.
        target.textViewPayBankContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'", TextView.class);
        target.textViewPayBankNumberContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_number_content, "field 'textViewPayBankNumberContent'", TextView.class);
        target.textViewPayBankPhoneContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'", EditText.class);
        target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'buttonCancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textViewPayBankContent = null;
        target.textViewPayBankNumberContent = null;
        target.textViewPayBankPhoneContent = null;
        target.buttonConfirm = null;
        target.buttonCancel = null;

        // Dropping the reference ends this binder's hold on the activity.
        this.target = null;
    }
}
