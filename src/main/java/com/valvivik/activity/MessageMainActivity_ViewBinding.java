/*
 * Injects the four views of MessageMainActivity from the layout into its fields, and clears them
 * again in unbind.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class MessageMainActivity_ViewBinding<T extends MessageMainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MessageMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses findRequiredViewAsType, which also checks the view's type, and the quoted
    // field name is used in any error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.lvMsg = Utils.findRequiredViewAsType(source, R.id.lv_msg, "field 'lvMsg'", ListView.class);
    target.editTxtMsg = Utils.findRequiredViewAsType(source, R.id.editTxt_msg, "field 'editTxtMsg'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.lvMsg = null;
    target.editTxtMsg = null;
    target.btnSend = null;

    // Clearing target makes any later unbind fail at the check above.
    this.target = null;
  }
}
