/*
 * Binds PhoneCheckInfoActivity's title TextView by id through ButterKnife and clears it on unbind.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class PhoneCheckInfoActivity_ViewBinding<T extends PhoneCheckInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneCheckInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a TextView.
    target.textviewRegisterTitle = Utils.findRequiredViewAsType(source, R.id.textview_register_title, "field 'textviewRegisterTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes unbind single-use: a second call after target is cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewRegisterTitle = null;

    this.target = null;
  }
}
