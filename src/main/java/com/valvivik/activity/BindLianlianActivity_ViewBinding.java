/*
 * Connects BindLianlianActivity's title text view and title layout to the views with matching ids
 * in the source view. unbind clears them again and may run only once.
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

public class BindLianlianActivity_ViewBinding<T extends BindLianlianActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindLianlianActivity_ViewBinding(T target, View source) {
    // Utils.b resolves each view by id in source and checks it against the given class before the
    // assignment to the activity's field.
    this.target = target;

    target.textviewRegisterTitle = Utils.findRequiredViewAsType(source, R.id.textview_register_title, "field 'textviewRegisterTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_dialog_cantract_title, "field 'titleLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Once target is set to null, any further unbind call fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewRegisterTitle = null;
    target.titleLayout = null;

    this.target = null;
  }
}
