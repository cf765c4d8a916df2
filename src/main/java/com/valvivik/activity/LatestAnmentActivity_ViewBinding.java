/*
 * Looks up two views by id, a WebView4Scroll and a SwipeRefreshLayout, and stores them in the
 * activity's fields. unbind nulls those fields again, and it may run only once after construction.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.WebView4Scroll;

public class LatestAnmentActivity_ViewBinding<T extends LatestAnmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LatestAnmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws an IllegalStateException naming this field if source holds no view with the id.
    target.applyStudentRateWebview = Utils.findRequiredViewAsType(source, R.id.apply_student_rate_webview, "field 'applyStudentRateWebview'", WebView4Scroll.class);
    target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applyStudentRateWebview = null;
    target.swipRefresh = null;

    this.target = null;
  }
}
