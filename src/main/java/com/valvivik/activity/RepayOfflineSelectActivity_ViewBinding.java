/*
 * Assigns and clears the three button fields of RepayOfflineSelectActivity. The constructor fills
 * each from Utils.b with the source view, view id, field description and Button class. unbind
 * nulls them and drops the target, and a second call throws IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class RepayOfflineSelectActivity_ViewBinding<T extends RepayOfflineSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RepayOfflineSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.useBindBank = Utils.findRequiredViewAsType(source, R.id.use_bind_bank, "field 'useBindBank'", Button.class);
    target.useOther = Utils.findRequiredViewAsType(source, R.id.use_other, "field 'useOther'", Button.class);
    target.useTest = Utils.findRequiredViewAsType(source, R.id.use_test, "field 'useTest'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.useBindBank = null;
    target.useOther = null;
    target.useTest = null;

    this.target = null;
  }
}
