/*
 * Binds and releases the four title-bar and root views of AdvertisementActivity. The constructor
 * looks each view up by id in the source view and stores it in the target's field; unbind nulls
 * those fields and drops the target.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class AdvertisementActivity_ViewBinding<T extends AdvertisementActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AdvertisementActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // the wrong type.
    target.buttonRuturn = Utils.findRequiredViewAsType(source, R.id.button_ruturn, "field 'buttonRuturn'", ImageView.class);
    target.titleTab = Utils.findRequiredViewAsType(source, R.id.title_tab, "field 'titleTab'", TextView.class);
    target.titleRepay = Utils.findRequiredViewAsType(source, R.id.title_repay, "field 'titleRepay'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.ll_web_root_view, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.buttonRuturn = null;
    target.titleTab = null;
    target.titleRepay = null;
    target.mRootView = null;

    this.target = null;
  }
}
