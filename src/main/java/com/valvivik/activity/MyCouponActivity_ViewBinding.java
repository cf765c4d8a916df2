/*
 * Sets and clears the six view fields of a MyCouponActivity. The constructor finds each view by id
 * in the given root, checks its type and stores it on the target. unbind nulls the fields once and
 * throws if called again.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class MyCouponActivity_ViewBinding<T extends MyCouponActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyCouponActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A view missing from the layout, or of another type, makes this lookup throw
    // IllegalStateException naming the field, so layout edits fail at bind time.
    target.buttonRuturn = Utils.findRequiredViewAsType(source, R.id.button_ruturn, "field 'buttonRuturn'", Button.class);
    target.tabNav = Utils.findRequiredViewAsType(source, R.id.tab_nav, "field 'tabNav'", TabLayout.class);
    target.baseViewPager = Utils.findRequiredViewAsType(source, R.id.base_viewPager, "field 'baseViewPager'", ViewPager.class);
    target.useDataLayout = Utils.findRequiredViewAsType(source, R.id.use_data_layout, "field 'useDataLayout'", LinearLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.couponDataMsg = Utils.findRequiredViewAsType(source, R.id.coupon_data_msg, "field 'couponDataMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonRuturn = null;
    target.tabNav = null;
    target.baseViewPager = null;
    target.useDataLayout = null;
    target.noDataLayout = null;
    target.couponDataMsg = null;

    // Nulling the target last lets the check above catch a repeated unbind.
    this.target = null;
  }
}
