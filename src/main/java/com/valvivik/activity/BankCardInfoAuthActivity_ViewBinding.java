/*
 * Attaches the bank card authorization screen's views to its fields and releases them again. The
 * constructor resolves fourteen ids against the source view and casts each view to its field's
 * declared type. These include four extra EditTexts for the bank category id and the province,
 * city and area, plus the ProcessProgressBarView. unbind nulls each of those fields and then the
 * target itself, and the activity must be bound before its onCreate code touches any of these
 * views.
 */
package com.valvivik.activity;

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
import com.valvivik.view.ProcessProgressBarView;

public class BankCardInfoAuthActivity_ViewBinding<T extends BankCardInfoAuthActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind. A null value marks a binding that has already been
   * released.
   */
  protected T target;

  @UiThread
  public BankCardInfoAuthActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the quoted field
    // description, so mismatches fail at bind time.
    target.authTextViewUsername = Utils.findRequiredViewAsType(source, R.id.auth_textView_username, "field 'authTextViewUsername'", TextView.class);
    target.authTextviewIdCardInfo = Utils.findRequiredViewAsType(source, R.id.auth_textview_id_card_info, "field 'authTextviewIdCardInfo'", TextView.class);
    // Bank name, card, city and phone are looked up as EditText to match the activity's field
    // types. Looking them up as TextView would not compile against those fields.
    target.authTextviewBankInfo = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_info, "field 'authTextviewBankInfo'", EditText.class);
    target.authTextviewBankCard = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_card, "field 'authTextviewBankCard'", EditText.class);
    target.authTextviewBankCity = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_city, "field 'authTextviewBankCity'", EditText.class);
    target.authTextviewBankPhone = Utils.findRequiredViewAsType(source, R.id.auth_textview_bank_phone, "field 'authTextviewBankPhone'", EditText.class);
    target.imageViewContract = Utils.findRequiredViewAsType(source, R.id.imageView_contract, "field 'imageViewContract'", ImageView.class);
    target.buttonContract = Utils.findRequiredViewAsType(source, R.id.button_contract, "field 'buttonContract'", Button.class);
    target.buttonShanxinSign = Utils.findRequiredViewAsType(source, R.id.button_shanxin_sign, "field 'buttonShanxinSign'", Button.class);
    // The custom view class must match the layout element, or the typed lookup fails.
    target.processLayout = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processLayout'", ProcessProgressBarView.class);
    target.editFirstIdBankCategoryId = Utils.findRequiredViewAsType(source, R.id.edit_firstId_BankCategory_id, "field 'editFirstIdBankCategoryId'", EditText.class);
    target.editProviceText = Utils.findRequiredViewAsType(source, R.id.edit_provice_text, "field 'editProviceText'", EditText.class);
    target.editCityText = Utils.findRequiredViewAsType(source, R.id.edit_city_text, "field 'editCityText'", EditText.class);
    target.editAreaText = Utils.findRequiredViewAsType(source, R.id.edit_area_text, "field 'editAreaText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throwing on a repeated call exposes double teardown instead of hiding it.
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
    target.processLayout = null;
    target.editFirstIdBankCategoryId = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;

    // Dropping the target means this binding object no longer keeps the activity reachable.
    this.target = null;
  }
}
