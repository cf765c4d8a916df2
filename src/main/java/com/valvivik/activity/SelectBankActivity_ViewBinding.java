/*
 * Connects SelectBankActivity to its layout. The constructor looks up six views by id and stores
 * each one in the matching activity field, and unbind sets those fields back to null. No click
 * listeners are attached here; SelectBankActivity sets its own listener on the bank row after
 * binding.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class SelectBankActivity_ViewBinding<T extends SelectBankActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectBankActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, so a layout mismatch surfaces as soon as binding runs.
    target.textViewLineOfPayContent = Utils.findRequiredViewAsType(source, R.id.textView_line_of_pay_content, "field 'textViewLineOfPayContent'", TextView.class);
    target.textViewPayMoneyContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_money_content, "field 'textViewPayMoneyContent'", TextView.class);
    target.textViewPayBankContent = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_content, "field 'textViewPayBankContent'", TextView.class);
    target.textViewPayBankTitle = Utils.findRequiredViewAsType(source, R.id.textView_pay_bank_title, "field 'textViewPayBankTitle'", TextView.class);
    target.relativeLayoutBank = Utils.findRequiredViewAsType(source, R.id.relativeLayout_bank, "field 'relativeLayoutBank'", RelativeLayout.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the activity's fields are cleared; the views themselves are left as they are.
    target.textViewLineOfPayContent = null;
    target.textViewPayMoneyContent = null;
    target.textViewPayBankContent = null;
    target.textViewPayBankTitle = null;
    target.relativeLayoutBank = null;
    target.buttonConfirm = null;
    this.target = null;
  }
}
