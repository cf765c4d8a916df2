/*
 * Connects BindBankPhoneConfirmActivity's two annotated fields to the views with matching ids in
 * the given source view, and clears them again on unbind.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class BindBankPhoneConfirmActivity_ViewBinding<T extends BindBankPhoneConfirmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindBankPhoneConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewPayBankPhoneContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_phone_content,
        "field 'textViewPayBankPhoneContent'", TextView.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewPayBankPhoneContent = null;
    target.buttonConfirm = null;

    this.target = null;
  }
}
