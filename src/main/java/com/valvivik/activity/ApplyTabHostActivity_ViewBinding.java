/*
 * Connects ApplyTabHostActivity's layout to its fields and its click handler. The constructor
 * looks up each view by id, stores five of them in the activity's fields, and gives six views a
 * debouncing listener that forwards to onClick. Every view that gets a listener is also kept here
 * so unbind can detach it. unbind clears the fields and listeners and may run only once.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.LazyViewPager;
import com.valvivik.view.NoticeView;

public class ApplyTabHostActivity_ViewBinding<T extends ApplyTabHostActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees that and throws.
   */
  protected T target;

  private View viewApplyLoap;

  private View viewApplyProgress;

  private View viewNoticeAdvert;

  private View viewApplyActivity;

  private View viewAdvertising;

  private View viewButtonReturn;

  @UiThread
  public ApplyTabHostActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the given description, if the layout lacks the id, so every
    // id bound here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.apply_loap_tv, "field 'applyLoapTv' and method 'onClick'");
    target.applyLoapTv = Utils.castView(view, R.id.apply_loap_tv, "field 'applyLoapTv'", TextView.class);
    viewApplyLoap = view;
    // DebouncingOnClickListener drops taps that follow too closely, and every bound view goes to
    // the same onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_progress_tv, "field 'applyProgressTv' and method 'onClick'");
    target.applyProgressTv = Utils.castView(view, R.id.apply_progress_tv, "field 'applyProgressTv'", TextView.class);
    viewApplyProgress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager and notice bar are fields only and get no listener.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", LazyViewPager.class);
    target.mLlNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'mLlNotice'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nv_advert, "field 'mNoticeView' and method 'onClick'");
    target.mNoticeView = Utils.castView(view, R.id.nv_advert, "field 'mNoticeView'", NoticeView.class);
    viewNoticeAdvert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // apply_activity_tv gets a listener but no field; the activity looks it up itself in
    // initPager.
    view = Utils.findRequiredView(source, R.id.apply_activity_tv, "method 'onClick'");
    viewApplyActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_advertising, "method 'onClick'");
    viewAdvertising = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ruturn, "method 'onClick'");
    viewButtonReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, since the view references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.applyLoapTv = null;
    target.applyProgressTv = null;
    target.pager = null;
    target.mLlNotice = null;
    target.mNoticeView = null;

    // Removing the listeners stops the views from calling into the activity once it is unbound.
    viewApplyLoap.setOnClickListener(null);
    viewApplyLoap = null;
    viewApplyProgress.setOnClickListener(null);
    viewApplyProgress = null;
    viewNoticeAdvert.setOnClickListener(null);
    viewNoticeAdvert = null;
    viewApplyActivity.setOnClickListener(null);
    viewApplyActivity = null;
    viewAdvertising.setOnClickListener(null);
    viewAdvertising = null;
    viewButtonReturn.setOnClickListener(null);
    viewButtonReturn = null;

    this.target = null;
  }
}
