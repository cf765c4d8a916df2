/*
 * Fills WXPayEntryActivity's three view fields from a source view by id, failing if a view is
 * missing or of another type, and unbind sets them back to null.
 */
package com.valvivik.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class WXPayEntryActivity_ViewBinding<T extends WXPayEntryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WXPayEntryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.buyCardScuessfulmsg = Utils.findRequiredViewAsType(source, R.id.buy_card_scuessfulmsg, "field 'buyCardScuessfulmsg'", TextView.class);
    target.buttonSure = Utils.findRequiredViewAsType(source, R.id.button_sure, "field 'buttonSure'", Button.class);
    target.buttonRuturn = Utils.findRequiredViewAsType(source, R.id.button_ruturn, "field 'buttonRuturn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buyCardScuessfulmsg = null;
    target.buttonSure = null;
    target.buttonRuturn = null;

    this.target = null;
  }
}
