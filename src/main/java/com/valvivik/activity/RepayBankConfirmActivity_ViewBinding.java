/*
 * Connects the five RepayBankConfirmActivity view fields to views under a source view and releases
 * them again. The constructor assigns each field from Utils.b, giving the view id, a field
 * description and the expected class. unbind nulls the same fields and then drops the target.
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

public class RepayBankConfirmActivity_ViewBinding<T extends RepayBankConfirmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RepayBankConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewLineOfPayMoneyContent = Utils.findRequiredViewAsType(source, R.id.textView_line_of_pay_money_content, "field 'textViewLineOfPayMoneyContent'", TextView.class);
    target.textViewPayBankContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'", TextView.class);
    target.textView_payBankNumberContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_number_content, "field 'textView_payBankNumberContent'", TextView.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
    target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.button_cancel, "field 'buttonCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, so unbinding
    // works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewLineOfPayMoneyContent = null;
    target.textViewPayBankContent = null;
    target.textView_payBankNumberContent = null;
    target.buttonConfirm = null;
    target.buttonCancel = null;

    this.target = null;
  }
}
