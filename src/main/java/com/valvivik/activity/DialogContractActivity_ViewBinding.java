/*
 * Binds the title TextView and title RelativeLayout of DialogContractActivity from a source view
 * into the target's fields; findRequiredViewAsType throws if either id is missing or has another
 * type. unbind clears both fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class DialogContractActivity_ViewBinding<T extends DialogContractActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DialogContractActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textviewRegisterTitle = Utils.findRequiredViewAsType(source, R.id.textview_register_title, "field 'textviewRegisterTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_dialog_cantract_title, "field 'titleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewRegisterTitle = null;
    target.titleLayout = null;

    this.target = null;
  }
}
