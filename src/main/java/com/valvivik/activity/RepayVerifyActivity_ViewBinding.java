/*
 * ButterKnife binding for RepayVerifyActivity. The constructor fills the three annotated fields
 * from the source view by their ids, and unbind clears those fields and drops the target.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class RepayVerifyActivity_ViewBinding<T extends RepayVerifyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RepayVerifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.onlinePay = Utils.findRequiredViewAsType(source, R.id.online_pay, "field 'onlinePay'", Button.class);
    target.mWebParent = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'mWebParent'", RelativeLayout.class);
    target.offlinePay = Utils.findRequiredViewAsType(source, R.id.offline_pay, "field 'offlinePay'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of unbind, a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.onlinePay = null;
    target.mWebParent = null;
    target.offlinePay = null;

    this.target = null;
  }
}
