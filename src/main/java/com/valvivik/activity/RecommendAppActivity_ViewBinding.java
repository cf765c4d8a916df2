/*
 * Sets RecommendAppActivity's textviewRegisterTitle from the source view by its layout id when
 * constructed. unbind nulls that field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class RecommendAppActivity_ViewBinding<T extends RecommendAppActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecommendAppActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textviewRegisterTitle = Utils.findRequiredViewAsType(source, R.id.textview_register_title, "field 'textviewRegisterTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewRegisterTitle = null;

    this.target = null;
  }
}
