/*
 * Binds and releases the four TextView fields of the outline adapter's row holder. The constructor
 * looks up each required view by id and assigns it to the holder, and unbind clears those fields
 * and drops the holder. unbind may run only once, because a second call finds the holder already
 * null and throws.
 */
package com.valvivik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class RepayOutlineAdapter$ViewHolder_ViewBinding<T extends RepayOutlineAdapter.ViewHolder> implements Unbinder {
  protected T holder;

  @UiThread
  public RepayOutlineAdapter$ViewHolder_ViewBinding(T holder, View view) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // field name goes into that error.
    holder.tvRepayAmount = Utils.findRequiredViewAsType(view, R.id.tv_repay_amount, "field 'tvRepayAmount'", TextView.class);
    holder.tvRepayLoanMoney = Utils.findRequiredViewAsType(view, R.id.tv_repay_loan_money, "field 'tvRepayLoanMoney'", TextView.class);
    holder.tvRepayInsurance = Utils.findRequiredViewAsType(view, R.id.tv_repay_insurance, "field 'tvRepayInsurance'", TextView.class);
    holder.tvRepayMoney = Utils.findRequiredViewAsType(view, R.id.tv_repay_money, "field 'tvRepayMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    // The holder is null only after an earlier unbind, so this check stops a second release.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.tvRepayAmount = null;
    holder.tvRepayLoanMoney = null;
    holder.tvRepayInsurance = null;
    holder.tvRepayMoney = null;

    // Dropping the holder reference makes any later unbind call fail at the check above.
    this.holder = null;
  }
}
