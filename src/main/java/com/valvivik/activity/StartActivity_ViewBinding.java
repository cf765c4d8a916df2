/*
 * Binds StartActivity's view. The constructor looks up the required progress_layout view in source
 * and stores it in the target's progressLayout. unbind clears that field and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StartActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLayout = null;

    this.target = null;
  }
}
