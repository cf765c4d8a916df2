/*
 * Binds the progress-screen views of ApplyProgressFragment. The constructor takes the fragment and
 * its root view and fills nineteen fields, each from Utils.b given the source view, a layout id, a
 * field description and the expected view class. The binding holds the fragment until unbind,
 * which should run once when those views are no longer needed. unbind nulls every field and then
 * the target, and a second call throws IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ApplyProgressFragment_ViewBinding<T extends ApplyProgressFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on its null value to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Assigns the fragment's fields directly, so those fields must not be private, and this class
   * shares the fragment's package.
   */
  @UiThread
  public ApplyProgressFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvStartDes = Utils.findRequiredViewAsType(source, R.id.tv_progress_start_des, "field 'mTvStartDes'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_start_time, "field 'mTvStartTime'", TextView.class);
    target.mliStart = Utils.findRequiredViewAsType(source, R.id.ll_progress_start, "field 'mliStart'", LinearLayout.class);
    target.mIvProgressFirst = Utils.findRequiredViewAsType(source, R.id.iv_progress_first, "field 'mIvProgressFirst'", ImageView.class);
    target.mTvIngDes = Utils.findRequiredViewAsType(source, R.id.tv_progress_ing_des, "field 'mTvIngDes'", TextView.class);
    target.mTvIngTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_ing_time, "field 'mTvIngTime'", TextView.class);
    target.mLiIng = Utils.findRequiredViewAsType(source, R.id.ll_progress_ing, "field 'mLiIng'", LinearLayout.class);
    target.mIvProgressSecond = Utils.findRequiredViewAsType(source, R.id.iv_progress_second, "field 'mIvProgressSecond'", ImageView.class);
    target.mTvEndDes = Utils.findRequiredViewAsType(source, R.id.tv_progress_end_des, "field 'mTvEndDes'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_end_time, "field 'mTvEndTime'", TextView.class);
    target.mLiEnd = Utils.findRequiredViewAsType(source, R.id.ll_progress_end, "field 'mLiEnd'", LinearLayout.class);
    target.mBtnReApply = Utils.findRequiredViewAsType(source, R.id.btn_re_apply, "field 'mBtnReApply'", Button.class);
    target.srcollviewContainerItem2 = Utils.findRequiredViewAsType(source, R.id.srcollview_container_item2, "field 'srcollviewContainerItem2'", ScrollView.class);
    target.textViewBorrowBalanceContent = Utils.findRequiredViewAsType(source, R.id.textView_borrow_balance_content, "field 'textViewBorrowBalanceContent'", TextView.class);
    target.textViewLifeOfLoanContent = Utils.findRequiredViewAsType(source, R.id.textView_life_of_loan_content, "field 'textViewLifeOfLoanContent'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.button_cancel_request, "field 'mBtnCancel'", Button.class);
    target.textviewDataNull = Utils.findRequiredViewAsType(source, R.id.textview_data_null, "field 'textviewDataNull'", TextView.class);
    target.loanApplyInfoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.loan_apply_info_relativeLayout, "field 'loanApplyInfoRelativeLayout'", RelativeLayout.class);
    // Each class argument matches the type of the field it fills, so changing a view's type in the
    // layout means changing both.
    target.mBtnShowBuyCard = Utils.findRequiredViewAsType(source, R.id.btn_progress_buycard, "field 'mBtnShowBuyCard'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view drops the fragment's references to the old view tree; any use of these
    // fields after unbind sees null.
    target.mTvStartDes = null;
    target.mTvStartTime = null;
    target.mliStart = null;
    target.mIvProgressFirst = null;
    target.mTvIngDes = null;
    target.mTvIngTime = null;
    target.mLiIng = null;
    target.mIvProgressSecond = null;
    target.mTvEndDes = null;
    target.mTvEndTime = null;
    target.mLiEnd = null;
    target.mBtnReApply = null;
    target.srcollviewContainerItem2 = null;
    target.textViewBorrowBalanceContent = null;
    target.textViewLifeOfLoanContent = null;
    target.mBtnCancel = null;
    target.textviewDataNull = null;
    target.loanApplyInfoRelativeLayout = null;
    target.mBtnShowBuyCard = null;

    // The target is cleared last, so a second unbind reaches the guard above instead of nulling
    // the fields again.
    this.target = null;
  }
}
