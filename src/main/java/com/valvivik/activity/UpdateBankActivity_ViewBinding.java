/*
 * Connects the layout's views to the fields of an UpdateBankActivity. The constructor looks up
 * each view by id under the given root view and assigns it to the matching field. unbind sets all
 * of those fields back to null and then drops the target, so each binding can be cleared once.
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
import com.valvivik.view.BankCardEditText;

public class UpdateBankActivity_ViewBinding<T extends UpdateBankActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. Null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public UpdateBankActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name is used in that error message.
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textviewIdCard = Utils.findRequiredViewAsType(source, R.id.textview_id_card, "field 'textviewIdCard'", TextView.class);
    target.editViewBankCard = Utils.findRequiredViewAsType(source, R.id.editView_bank_card, "field 'editViewBankCard'", BankCardEditText.class);
    target.editViewBankPhone = Utils.findRequiredViewAsType(source, R.id.editView_bank_phone, "field 'editViewBankPhone'", EditText.class);
    target.editTextBankCategory = Utils.findRequiredViewAsType(source, R.id.editText_BankCategory, "field 'editTextBankCategory'", EditText.class);
    target.editTextBankCategoryId = Utils.findRequiredViewAsType(source, R.id.editText_BankCategory_id, "field 'editTextBankCategoryId'", EditText.class);
    target.editTextBankAddress = Utils.findRequiredViewAsType(source, R.id.editText_BankAddress, "field 'editTextBankAddress'", EditText.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
    target.editProviceText = Utils.findRequiredViewAsType(source, R.id.update_bank_provice_text, "field 'editProviceText'", EditText.class);
    target.editCityText = Utils.findRequiredViewAsType(source, R.id.update_bank_city_text, "field 'editCityText'", EditText.class);
    target.editAreaText = Utils.findRequiredViewAsType(source, R.id.update_bank_area_text, "field 'editAreaText'", EditText.class);
    target.editTextCredit = Utils.findRequiredViewAsType(source, R.id.editText_credit, "field 'editTextCredit'", EditText.class);
    target.imageViewContract = Utils.findRequiredViewAsType(source, R.id.imageView_contract, "field 'imageViewContract'", ImageView.class);
    target.buttonContract = Utils.findRequiredViewAsType(source, R.id.button_contract, "field 'buttonContract'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these references stops the activity from holding views after unbinding.
    target.textViewUsername = null;
    target.textviewIdCard = null;
    target.editViewBankCard = null;
    target.editViewBankPhone = null;
    target.editTextBankCategory = null;
    target.editTextBankCategoryId = null;
    target.editTextBankAddress = null;
    target.buttonConfirm = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;
    target.editTextCredit = null;
    target.imageViewContract = null;
    target.buttonContract = null;

    // Done last, so that a later unbind call is rejected by the check above.
    this.target = null;
  }
}
