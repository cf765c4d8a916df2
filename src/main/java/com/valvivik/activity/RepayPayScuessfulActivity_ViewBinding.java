/*
 * Assigns the buttonSure field of RepayPayScuessfulActivity from Utils.b when constructed and
 * clears it in unbind. Calling unbind again after the bindings are cleared throws
 * IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class RepayPayScuessfulActivity_ViewBinding<T extends RepayPayScuessfulActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RepayPayScuessfulActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.buttonSure = Utils.findRequiredViewAsType(source, R.id.button_sure, "field 'buttonSure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonSure = null;

    this.target = null;
  }
}
