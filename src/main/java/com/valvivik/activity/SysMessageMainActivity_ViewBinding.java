/*
 * Binds SysMessageMainActivity's views. The constructor looks up the required refreshable_view,
 * lv_msg and system_msg_tv views in source and stores them in the target's fields. unbind sets the
 * three fields and the target back to null.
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
import com.valvivik.view.RefreshableView;

public class SysMessageMainActivity_ViewBinding<T extends SysMessageMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SysMessageMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshableView = Utils.findRequiredViewAsType(source, R.id.refreshable_view, "field 'refreshableView'", RefreshableView.class);
    target.lvMsg = Utils.findRequiredViewAsType(source, R.id.lv_msg, "field 'lvMsg'", ListView.class);
    target.systemMsgTv = Utils.findRequiredViewAsType(source, R.id.system_msg_tv, "field 'systemMsgTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call finds it null and throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshableView = null;
    target.lvMsg = null;
    target.systemMsgTv = null;

    this.target = null;
  }
}
