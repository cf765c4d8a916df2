/*
 * Assigns UseBindBankCardActivity's five bound views from a root view and clears them on unbind.
 * Each lookup fails, naming the field, if the id is missing or the view has another type. After
 * unbind the target is null, and a second call throws IllegalStateException.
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

public class UseBindBankCardActivity_ViewBinding<T extends UseBindBankCardActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which lets a repeated unbind be
   * detected.
   */
  protected T target;

  @UiThread
  public UseBindBankCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.bankNum = Utils.findRequiredViewAsType(source, R.id.bank_num, "field 'bankNum'", TextView.class);
    target.editTextMoney = Utils.findRequiredViewAsType(source, R.id.edit_text_money, "field 'editTextMoney'", EditText.class);
    // The quoted name matches the field as written, so an error for a missing or wrongly typed
    // view names edit_text_time.
    target.edit_text_time = Utils.findRequiredViewAsType(source, R.id.edit_text_time, "field 'edit_text_time'", EditText.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing happens once; a second unbind fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userName = null;
    target.bankNum = null;
    target.editTextMoney = null;
    target.edit_text_time = null;
    target.buttonConfirm = null;

    // Dropping the reference releases the activity and marks the binding as cleared.
    this.target = null;
  }
}
