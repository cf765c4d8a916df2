/*
 * Connects SettingsMoreActivity to its layout by looking up thirteen RelativeLayout rows by id and
 * storing each in the activity field of the same name. unbind sets all thirteen back to null and
 * then drops the activity reference. No click handlers are attached, so any row behaviour is left
 * to SettingsMoreActivity itself. unbind must follow a successful construction and may run only
 * once.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class SettingsMoreActivity_ViewBinding<T extends SettingsMoreActivity> implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to tell a first call from a
   * repeat.
   */
  protected T target;

  @UiThread
  public SettingsMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every row is required: a missing id, or a view that is not a RelativeLayout, makes the
    // constructor throw, and the quoted field name appears in that error. Names such as
    // relativelayoutBorrrow and relativeLayoutMoreConstacts must match the activity's fields and
    // the layout ids exactly as spelled.
    target.relativeLayoutMoreBorrowingRequirements = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_borrowing_requirements, "field 'relativeLayoutMoreBorrowingRequirements'", RelativeLayout.class);
    target.relativelayoutBorrrow = Utils.findRequiredViewAsType(source, R.id.relativelayout_borrrow, "field 'relativelayoutBorrrow'", RelativeLayout.class);
    target.relativeLayoutMoreReimbursementInstructions = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_reimbursement_instructions, "field 'relativeLayoutMoreReimbursementInstructions'", RelativeLayout.class);
    target.relativeLayoutMoreP2p2loanAboutus = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_p2p2loan_aboutus, "field 'relativeLayoutMoreP2p2loanAboutus'", RelativeLayout.class);
    target.relativeLayoutMoreP2p2loanVersion = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_p2p2loan_version, "field 'relativeLayoutMoreP2p2loanVersion'", RelativeLayout.class);
    target.reLoginOut = Utils.findRequiredViewAsType(source, R.id.re_login_out, "field 'reLoginOut'", RelativeLayout.class);
    target.relativeLayoutMorePerfectInformation = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_perfect_information, "field 'relativeLayoutMorePerfectInformation'", RelativeLayout.class);
    target.relativeLayoutMoreIdcardDetails = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_idcard_details, "field 'relativeLayoutMoreIdcardDetails'", RelativeLayout.class);
    target.reBankcard = Utils.findRequiredViewAsType(source, R.id.re_bankcard, "field 'reBankcard'", RelativeLayout.class);
    target.reMoreBankDetails = Utils.findRequiredViewAsType(source, R.id.re_more_bank_details, "field 'reMoreBankDetails'", RelativeLayout.class);
    target.relativeLayoutMoreConstacts = Utils.findRequiredViewAsType(source, R.id.relativeLayout_more_constacts, "field 'relativeLayoutMoreConstacts'", RelativeLayout.class);
    target.reHistoryRecordLayout = Utils.findRequiredViewAsType(source, R.id.re_history_record_layout, "field 'reHistoryRecordLayout'", RelativeLayout.class);
    target.reShoppingLayout = Utils.findRequiredViewAsType(source, R.id.re_shopping_layout, "field 'reShoppingLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat call throws here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the row views be released with the layout while the activity object
    // itself is still alive.
    target.relativeLayoutMoreBorrowingRequirements = null;
    target.relativelayoutBorrrow = null;
    target.relativeLayoutMoreReimbursementInstructions = null;
    target.relativeLayoutMoreP2p2loanAboutus = null;
    target.relativeLayoutMoreP2p2loanVersion = null;
    target.reLoginOut = null;
    target.relativeLayoutMorePerfectInformation = null;
    target.relativeLayoutMoreIdcardDetails = null;
    target.reBankcard = null;
    target.reMoreBankDetails = null;
    target.relativeLayoutMoreConstacts = null;
    target.reHistoryRecordLayout = null;
    target.reShoppingLayout = null;
    // The target is dropped last, which marks the binding as used up for the guard above.
    this.target = null;
  }
}
