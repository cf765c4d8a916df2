/*
 * Connects RollOverActivity to its layout. The constructor looks up five views by id and stores
 * them in the activity's fields, then routes clicks on the confirm text and on the title back
 * button to the activity's onViewClicked. unbind reverses this by clearing those fields and
 * listeners, and it may run only once after construction.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.ScrollListView;

public class RollOverActivity_ViewBinding<T extends RollOverActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listener; the activity's own tvSure field is cleared
   * separately.
   */
  private View viewSureRollOver;

  /**
   * The back button has no field on the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View viewBackTitle;

  @UiThread
  public RollOverActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvTitle'", TextView.class);
    target.slRepay = Utils.findRequiredViewAsType(source, R.id.sl_repay_roll_over, "field 'slRepay'", ScrollListView.class);
    target.slMoney = Utils.findRequiredViewAsType(source, R.id.sl_money_roll_over, "field 'slMoney'", ScrollListView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money_roll_over, "field 'tvMoney'", TextView.class);
    // Looked up as a plain View first because the same view both fills tvSure and receives a
    // listener; the description string names both uses in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_sure_roll_over, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure_roll_over, "field 'tvSure'", TextView.class);
    viewSureRollOver = view;
    // The debouncing listener drops clicks that follow too quickly after an accepted one, so a
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_title, "method 'onViewClicked'");
    viewBackTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because this.target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.slRepay = null;
    target.slMoney = null;
    target.tvMoney = null;
    target.tvSure = null;

    viewSureRollOver.setOnClickListener(null);
    viewSureRollOver = null;
    viewBackTitle.setOnClickListener(null);
    viewBackTitle = null;
    this.target = null;
  }
}
