/*
 * Connects the bank card info screen's fields to views in its layout and later disconnects them.
 * The constructor looks up fourteen views by resource id inside the given source view and stores
 * each one, typed, into the matching field of the target activity. unbind sets those same fields
 * to null and then drops the target reference. The constructor must run before the activity reads
 * any of these fields, and unbind may run only once per binding.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class BankCardInfoActivity_ViewBinding<T extends BankCardInfoActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It is null after unbind, which is how a second unbind call
   * is detected.
   */
  protected T target;

  @UiThread
  public BankCardInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field description if the id is missing from
    // source or the view is not of the given class. A layout mismatch therefore shows up here
    // rather than as a later null field.
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textviewIdCardInfo = Utils.findRequiredViewAsType(source, R.id.textview_id_card_info, "field 'textviewIdCardInfo'", TextView.class);
    target.textviewBankCard = Utils.findRequiredViewAsType(source, R.id.textview_bank_card, "field 'textviewBankCard'", TextView.class);
    target.textviewBankInfo = Utils.findRequiredViewAsType(source, R.id.textview_bank_info, "field 'textviewBankInfo'", TextView.class);
    target.textviewBankPhone = Utils.findRequiredViewAsType(source, R.id.textview_bank_phone, "field 'textviewBankPhone'", TextView.class);
    target.textviewBankCredit = Utils.findRequiredViewAsType(source, R.id.textview_bank_credit, "field 'textviewBankCredit'", TextView.class);
    target.textviewBankCity = Utils.findRequiredViewAsType(source, R.id.textview_bank_city, "field 'textviewBankCity'", TextView.class);
    target.buttonChangeBankCard = Utils.findRequiredViewAsType(source, R.id.button_change_bank_card, "field 'buttonChangeBankCard'", Button.class);
    target.applyingToastTv = Utils.findRequiredViewAsType(source, R.id.applying_toast_tv, "field 'applyingToastTv'", TextView.class);
    target.buttonShanxinSign = Utils.findRequiredViewAsType(source, R.id.button_shanxin_sign, "field 'buttonShanxinSign'", Button.class);
    target.contentBankState = Utils.findRequiredViewAsType(source, R.id.content_bank_state, "field 'contentBankState'", TextView.class);
    // shanxinContent is the only container in this set. It is bound as a RelativeLayout, so the
    // layout element must be that class or a subclass of it.
    target.shanxinContent = Utils.findRequiredViewAsType(source, R.id.shanxin_content, "field 'shanxinContent'", RelativeLayout.class);
    target.imageViewContract = Utils.findRequiredViewAsType(source, R.id.ImageView_contract, "field 'imageViewContract'", ImageView.class);
    target.buttonContract = Utils.findRequiredViewAsType(source, R.id.button_contract, "field 'buttonContract'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewUsername = null;
    target.textviewIdCardInfo = null;
    target.textviewBankCard = null;
    target.textviewBankInfo = null;
    target.textviewBankPhone = null;
    target.textviewBankCredit = null;
    target.textviewBankCity = null;
    target.buttonChangeBankCard = null;
    target.applyingToastTv = null;
    target.buttonShanxinSign = null;
    target.contentBankState = null;
    target.shanxinContent = null;
    target.imageViewContract = null;
    target.buttonContract = null;

    // Clearing the reference last means this binding no longer holds on to the activity after
    // teardown.
    this.target = null;
  }
}
