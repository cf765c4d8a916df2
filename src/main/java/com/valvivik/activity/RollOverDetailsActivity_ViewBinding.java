/*
 * Connects RollOverDetailsActivity to its layout by filling its title and list fields by id and
 * routing back-button clicks to onViewClicked. unbind clears the fields and the listener, and it
 * throws if called twice.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.ScrollListView;

public class RollOverDetailsActivity_ViewBinding<T extends RollOverDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for the back
   * button.
   */
  private View viewBackTitle;

  @UiThread
  public RollOverDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvTitle'", TextView.class);
    target.slRollOverList = Utils.findRequiredViewAsType(source, R.id.sl_roll_over_list, "field 'slRollOverList'", ScrollListView.class);
    // Throws if the layout lacks this id, and the error names onViewClicked as the binding that
    // needed it.
    view = Utils.findRequiredView(source, R.id.btn_back_title, "method 'onViewClicked'");
    viewBackTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be released with the layout even while the activity object
    // lives on.
    target.tvTitle = null;
    target.slRollOverList = null;

    viewBackTitle.setOnClickListener(null);
    viewBackTitle = null;
    this.target = null;
  }
}
