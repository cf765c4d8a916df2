/*
 * Fills the three view fields of a ReturnCreditFeeActivity from a source view and clears them
 * again on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, passing the
 * field name for its failure message. unbind nulls the same three fields.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ReturnCreditFeeActivity_ViewBinding<T extends ReturnCreditFeeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReturnCreditFeeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvAgree = Utils.findRequiredViewAsType(source, R.id.iv_agree_credit_return, "field 'mIvAgree'", ImageView.class);
    target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure_credit_return, "field 'mBtnSure'", Button.class);
    target.mTvRepayMoney = Utils.findRequiredViewAsType(source, R.id.tv_repay_money, "field 'mTvRepayMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAgree = null;
    target.mBtnSure = null;
    target.mTvRepayMoney = null;

    // Dropping the target is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
