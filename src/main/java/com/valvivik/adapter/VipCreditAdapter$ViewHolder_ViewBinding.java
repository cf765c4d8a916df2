/*
 * Binds the child views of a VipCreditAdapter row holder by id and clears them again on unbind.
 */
package com.valvivik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class VipCreditAdapter$ViewHolder_ViewBinding<T extends VipCreditAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is set to null at the end of unbind.
   */
  protected T target;

  @UiThread
  public VipCreditAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    target.tvValidityCredit = Utils.findRequiredViewAsType(source, R.id.tv_validity_credit, "field 'tvValidityCredit'", TextView.class);
    target.tvDesCredit = Utils.findRequiredViewAsType(source, R.id.tv_des_credit, "field 'tvDesCredit'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line_credit, "field 'line'");
    target.rlClickCredit = Utils.findRequiredViewAsType(source, R.id.rl_click_credit, "field 'rlClickCredit'", RelativeLayout.class);
    target.ivCardCheck = Utils.findRequiredViewAsType(source, R.id.iv_vip_card_check, "field 'ivCardCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is set to null so the holder no longer refers to the row's views.
    target.tvCardType = null;
    target.tvValidityCredit = null;
    target.tvDesCredit = null;
    target.line = null;
    target.rlClickCredit = null;
    target.ivCardCheck = null;

    this.target = null;
  }
}
