/*
 * Binds and releases the two views PayPhoneConfirmActivity uses through ButterKnife: the
 * constructor looks up each id in source and assigns it to the target's field, and unbind sets
 * those fields back to null.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class PayPhoneConfirmActivity_ViewBinding<T extends PayPhoneConfirmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PayPhoneConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.textViewPayBankPhoneContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_phone_content, "field 'textViewPayBankPhoneContent'", EditText.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes unbind single-use; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewPayBankPhoneContent = null;
    target.buttonConfirm = null;

    this.target = null;
  }
}
