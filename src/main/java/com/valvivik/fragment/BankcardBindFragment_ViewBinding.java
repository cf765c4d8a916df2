/*
 * Connects BankcardBindFragment's view fields to the views of an inflated layout and later
 * releases them. The constructor looks up each id in source and assigns the view to the target's
 * package-visible field, failing when a view is absent or of another type. unbind nulls every one
 * of those fields and drops the target, so the fragment keeps no references to old views.
 */
package com.valvivik.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.BankCardEditText;

public class BankcardBindFragment_ViewBinding<T extends BankcardBindFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  @UiThread
  public BankcardBindFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when a lookup fails.
    target.authTextViewUsername = Utils.findRequiredViewAsType(source, R.id.auth_textView_username, "field 'authTextViewUsername'", TextView.class);
    target.authTextviewIdCardInfo = Utils.findRequiredViewAsType(source, R.id.auth_textview_id_card_info, "field 'authTextviewIdCardInfo'", TextView.class);
    target.authTextviewBankInfo = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_info, "field 'authTextviewBankInfo'", EditText.class);
    target.authTextviewBankCard = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_card, "field 'authTextviewBankCard'", BankCardEditText.class);
    target.authTextviewBankCity = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_city, "field 'authTextviewBankCity'", EditText.class);
    target.authTextviewBankPhone = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_phone, "field 'authTextviewBankPhone'", EditText.class);
    target.imageViewContract = Utils.findRequiredViewAsType(source, R.id.imageView_contract, "field 'imageViewContract'", ImageView.class);
    target.buttonContract = Utils.findRequiredViewAsType(source, R.id.button_contract, "field 'buttonContract'", Button.class);
    target.buttonShanxinSign = Utils.findRequiredViewAsType(source, R.id.button_shanxin_sign, "field 'buttonShanxinSign'", Button.class);
    target.editFirstIdBankCategoryId = Utils.findRequiredViewAsType(source, R.id.edit_firstId_BankCategory_id, "field 'editFirstIdBankCategoryId'", EditText.class);
    target.editProviceText = Utils.findRequiredViewAsType(source, R.id.edit_provice_text, "field 'editProviceText'", EditText.class);
    target.editCityText = Utils.findRequiredViewAsType(source, R.id.edit_city_text, "field 'editCityText'", EditText.class);
    target.editAreaText = Utils.findRequiredViewAsType(source, R.id.edit_area_text, "field 'editAreaText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.authTextViewUsername = null;
    target.authTextviewIdCardInfo = null;
    target.authTextviewBankInfo = null;
    target.authTextviewBankCard = null;
    target.authTextviewBankCity = null;
    target.authTextviewBankPhone = null;
    target.imageViewContract = null;
    target.buttonContract = null;
    target.buttonShanxinSign = null;
    target.editFirstIdBankCategoryId = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;

    // Clearing target last makes any later unbind call fail at once.
    this.target = null;
  }
}
