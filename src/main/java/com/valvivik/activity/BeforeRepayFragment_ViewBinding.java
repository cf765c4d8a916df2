/*
 * Wires the views of a repayment fragment to its fields and click handling. The constructor looks
 * up each view by id in the source view, assigns it to a field of the target, and for eight views
 * installs a click listener that forwards to target.onClick. Those eight views are also kept in
 * private fields so that unbind can detach their listeners. unbind clears every target field and
 * listener, then clears target, so a second call throws.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.RepayListView;

/**
 * T can be the fragment or a subclass, and target.onClick must be reachable from this package.
 */
public class BeforeRepayFragment_ViewBinding<T extends BeforeRepayFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards and used as the "already cleared"
   * guard.
   */
  protected T target;

  /**
   * These View fields exist only so unbind can remove listeners. The target's own fields are
   * nulled separately, and advertisingView has no matching target field at all.
   */
  private View repayDialogDetailView;

  private View repayCouponBtView;

  private View couponCloseView;

  private View repayBtView;

  private View overRollView;

  private View repayNoticeView;

  private View customerCenterView;

  private View advertisingView;

  @UiThread
  public BeforeRepayFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: first it holds the untyped lookup, then it is saved to a
    // private field and given a listener.
    View view;
    target.repayMoneysTv = Utils.findRequiredViewAsType(source, R.id.repay_moneys_tv, "field 'repayMoneysTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repay_dialog_detail, "field 'repayDialogDetail' and method 'onClick'");
    // castView checks the found view against the declared type, so changing repay_dialog_detail in
    // the layout to a non-ImageView fails here rather than later.
    target.repayDialogDetail = Utils.castView(view, R.id.repay_dialog_detail, "field 'repayDialogDetail'", ImageView.class);
    repayDialogDetailView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call the same target.onClick, so the fragment must tell clicks apart
        // by v's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repay_coupon_bt, "field 'repayCouponBt' and method 'onClick'");
    target.repayCouponBt = Utils.castView(view, R.id.repay_coupon_bt, "field 'repayCouponBt'", ImageView.class);
    repayCouponBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain lookups with no listener; the fragment only reads or updates these views.
    target.daysFirstTv = Utils.findRequiredViewAsType(source, R.id.days_first_tv, "field 'daysFirstTv'", TextView.class);
    target.daysSecondTv = Utils.findRequiredViewAsType(source, R.id.days_second_tv, "field 'daysSecondTv'", TextView.class);
    target.daysThirdTv = Utils.findRequiredViewAsType(source, R.id.days_third_tv, "field 'daysThirdTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    target.repayDaysLayout = Utils.findRequiredViewAsType(source, R.id.repay_days_layout, "field 'repayDaysLayout'", LinearLayout.class);
    // norepay_lv must be a RepayListView in the layout, not a plain ListView, or the type check
    // fails.
    target.norepayLv = Utils.findRequiredViewAsType(source, R.id.norepay_lv, "field 'norepayLv'", RepayListView.class);
    target.repayBanksTv = Utils.findRequiredViewAsType(source, R.id.repay_banks_tv, "field 'repayBanksTv'", TextView.class);
    target.couponImgView = Utils.findRequiredViewAsType(source, R.id.coupon_imgView, "field 'couponImgView'", ImageView.class);
    target.couponNameTv = Utils.findRequiredViewAsType(source, R.id.coupon_name_tv, "field 'couponNameTv'", TextView.class);
    target.couponContentTv = Utils.findRequiredViewAsType(source, R.id.coupon_content_tv, "field 'couponContentTv'", TextView.class);
    target.couponTypeTv = Utils.findRequiredViewAsType(source, R.id.coupon_type_tv, "field 'couponTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_close, "field 'couponClose' and method 'onClick'");
    target.couponClose = Utils.castView(view, R.id.coupon_close, "field 'couponClose'", Button.class);
    couponCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.couponUsetimeTv = Utils.findRequiredViewAsType(source, R.id.coupon_usetime_tv, "field 'couponUsetimeTv'", TextView.class);
    target.repayCouponLayout = Utils.findRequiredViewAsType(source, R.id.repay_coupon_layout, "field 'repayCouponLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.repay_bt, "field 'repayBt' and method 'onClick'");
    target.repayBt = Utils.castView(view, R.id.repay_bt, "field 'repayBt'", Button.class);
    repayBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field name mBtnOverRoll and the id btn_over_roll_repay differ, so a search by one name
    // does not find the other.
    view = Utils.findRequiredView(source, R.id.btn_over_roll_repay, "field 'mBtnOverRoll' and method 'onClick'");
    target.mBtnOverRoll = Utils.castView(view, R.id.btn_over_roll_repay, "field 'mBtnOverRoll'", Button.class);
    overRollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repay_notice, "field 'repayNotice' and method 'onClick'");
    target.repayNotice = Utils.castView(view, R.id.repay_notice, "field 'repayNotice'", TextView.class);
    repayNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_center, "field 'customerCenter' and method 'onClick'");
    target.customerCenter = Utils.castView(view, R.id.customer_center, "field 'customerCenter'", TextView.class);
    customerCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutUseRepay = Utils.findRequiredViewAsType(source, R.id.layout_use_repay, "field 'layoutUseRepay'", LinearLayout.class);
    target.layoutNouseRepay = Utils.findRequiredViewAsType(source, R.id.layout_nouse_repay, "field 'layoutNouseRepay'", LinearLayout.class);
    target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipRefresh'", SwipeRefreshLayout.class);
    target.repayScrollview = Utils.findRequiredViewAsType(source, R.id.repay_scrollview, "field 'repayScrollview'", ScrollView.class);
    // Only a click binding: the advertising view is not stored in the fragment, only in
    // advertisingView here.
    view = Utils.findRequiredView(source, R.id.iv_advertising, "method 'onClick'");
    advertisingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * CallSuper: a subclass that overrides unbind must call this version, or the fields and
   * listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice, or after the binding is cleared, throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding the view tree after its views are
    // destroyed.
    target.repayMoneysTv = null;
    target.repayDialogDetail = null;
    target.repayCouponBt = null;
    target.daysFirstTv = null;
    target.daysSecondTv = null;
    target.daysThirdTv = null;
    target.stateTv = null;
    target.repayDaysLayout = null;
    target.norepayLv = null;
    target.repayBanksTv = null;
    target.couponImgView = null;
    target.couponNameTv = null;
    target.couponContentTv = null;
    target.couponTypeTv = null;
    target.couponClose = null;
    target.couponUsetimeTv = null;
    target.repayCouponLayout = null;
    target.repayBt = null;
    target.mBtnOverRoll = null;
    target.repayNotice = null;
    target.customerCenter = null;
    target.layoutUseRepay = null;
    target.layoutNouseRepay = null;
    target.swipRefresh = null;
    target.repayScrollview = null;

    // Removing each listener breaks the link from the view, through the listener, to target;
    // without it a view that outlives this binding would keep the fragment reachable.
    repayDialogDetailView.setOnClickListener(null);
    repayDialogDetailView = null;
    repayCouponBtView.setOnClickListener(null);
    repayCouponBtView = null;
    couponCloseView.setOnClickListener(null);
    couponCloseView = null;
    repayBtView.setOnClickListener(null);
    repayBtView = null;
    overRollView.setOnClickListener(null);
    overRollView = null;
    repayNoticeView.setOnClickListener(null);
    repayNoticeView = null;
    customerCenterView.setOnClickListener(null);
    customerCenterView = null;
    advertisingView.setOnClickListener(null);
    advertisingView = null;

    // Set last, so a failure earlier in unbind leaves target set and a retry is not refused by the
    // guard.
    this.target = null;
  }
}
