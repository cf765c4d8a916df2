/*
 * Binds a loan confirmation screen's views into the activity's fields and sends every click to the
 * activity's single onViewClicked, which must tell buttons apart by the view passed in. Each
 * clickable view is also kept in a private field of this binding. unbind nulls the activity fields
 * first, then detaches each listener through those kept references, and finally drops the target,
 * so it may run only once.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.ScrollListView;

public class LoanConfirmActivity_ViewBinding<T extends LoanConfirmActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can still reach the clickable views after the activity's fields are
   * nulled. The back button has no activity field, so its field here is the only reference to it.
   */
  private View ibAgreeLoanView;
  private View btnApplyConfirmView;
  private View ibAgreeCashView;
  private View btnBackTitleView;

  @UiThread
  public LoanConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.slLoanUser = Utils.findRequiredViewAsType(source, R.id.sl_loan_user, "field 'slLoanUser'", ScrollListView.class);
    target.slLoanInfo = Utils.findRequiredViewAsType(source, R.id.sl_loan_info, "field 'slLoanInfo'", ScrollListView.class);
    target.slLoanRoll = Utils.findRequiredViewAsType(source, R.id.sl_loan_roll, "field 'slLoanRoll'", ScrollListView.class);
    target.slRepayInfo = Utils.findRequiredViewAsType(source, R.id.sl_repay_info, "field 'slRepayInfo'", ScrollListView.class);
    // The description names both the field and the method, so the error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.ib_agree_loan, "field 'ibAgreeLoan' and method 'onViewClicked'");
    target.ibAgreeLoan = Utils.castView(view, R.id.ib_agree_loan, "field 'ibAgreeLoan'", ImageButton.class);
    ibAgreeLoanView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread turns over after
    // one is handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAgreeLoan = Utils.findRequiredViewAsType(source, R.id.tv_agree_loan, "field 'tvAgreeLoan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_confirm, "field 'btnApplyConfirm' and method 'onViewClicked'");
    target.btnApplyConfirm = Utils.castView(view, R.id.btn_apply_confirm, "field 'btnApplyConfirm'", Button.class);
    btnApplyConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_agree_loan_cash, "field 'ibAgreeCash' and method 'onViewClicked'");
    target.ibAgreeCash = Utils.castView(view, R.id.ib_agree_loan_cash, "field 'ibAgreeCash'", ImageButton.class);
    ibAgreeCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAgreeCash = Utils.findRequiredViewAsType(source, R.id.tv_agree_loan_cash, "field 'tvAgreeCash'", TextView.class);
    // Only the click is bound here, and no activity field receives the back button.
    view = Utils.findRequiredView(source, R.id.btn_back_title, "method 'onViewClicked'");
    btnBackTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.slLoanUser = null;
    target.slLoanInfo = null;
    target.slLoanRoll = null;
    target.slRepayInfo = null;
    target.ibAgreeLoan = null;
    target.tvAgreeLoan = null;
    target.btnApplyConfirm = null;
    target.tvTitle = null;
    target.ibAgreeCash = null;
    target.tvAgreeCash = null;

    // The listeners hold the final target captured in the constructor, so detaching them stops the
    // views from keeping the activity reachable.
    ibAgreeLoanView.setOnClickListener(null);
    ibAgreeLoanView = null;
    btnApplyConfirmView.setOnClickListener(null);
    btnApplyConfirmView = null;
    ibAgreeCashView.setOnClickListener(null);
    ibAgreeCashView = null;
    btnBackTitleView.setOnClickListener(null);
    btnBackTitleView = null;

    this.target = null;
  }
}
