/*
 * Binds ApplyRecordHistoryActivity's hint TextView and history ListView from its root view, each
 * from Utils.b with an id, a field description and the expected class. unbind nulls both fields
 * and then the target, and throws IllegalStateException if it is called twice.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ApplyRecordHistoryActivity_ViewBinding<T extends ApplyRecordHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ApplyRecordHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewHintHistory = Utils.findRequiredViewAsType(source, R.id.textView_hint_history, "field 'textViewHintHistory'", TextView.class);
    target.listViewApplyHistoryRecord = Utils.findRequiredViewAsType(source, R.id.listView_apply_history_record, "field 'listViewApplyHistoryRecord'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewHintHistory = null;
    target.listViewApplyHistoryRecord = null;

    // The target is cleared last, so a repeated unbind reaches the guard instead of nulling the
    // fields again.
    this.target = null;
  }
}
