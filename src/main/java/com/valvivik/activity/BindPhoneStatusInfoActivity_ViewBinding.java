/*
 * Binds fifteen views from the activity's layout into the target activity's fields, and later
 * releases them. The constructor passes each view id, a field description and the expected widget
 * class to Utils.b, then stores the returned view in the matching field. unbind reverses this: it
 * nulls every field, then its own target reference, so any later unbind call fails.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ant.liao.GifView;
import com.valvivik.R;

public class BindPhoneStatusInfoActivity_ViewBinding<T extends BindPhoneStatusInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null value here as proof that the
   * bindings were already cleared.
   */
  protected T target;

  @UiThread
  public BindPhoneStatusInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.text_view_tip_content, "field 'tipTextView'", TextView.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.relativeLayout_service_password, "field 'passwordInput'", RelativeLayout.class);
    target.servicePasswordContent = Utils.findRequiredViewAsType(source, R.id.textView_service_password_content, "field 'servicePasswordContent'", EditText.class);
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.relativeLayout_code_input, "field 'codeInput'", RelativeLayout.class);
    target.codeContent = Utils.findRequiredViewAsType(source, R.id.textView_code_content, "field 'codeContent'", EditText.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.relativeLayout_name_input, "field 'nameInput'", RelativeLayout.class);
    target.nameContent = Utils.findRequiredViewAsType(source, R.id.textView_name_content, "field 'nameContent'", EditText.class);
    target.idcardInput = Utils.findRequiredViewAsType(source, R.id.relativeLayout_idcard_input, "field 'idcardInput'", RelativeLayout.class);
    target.idcardContent = Utils.findRequiredViewAsType(source, R.id.textView_idcard_content, "field 'idcardContent'", EditText.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
    target.buttonAgain = Utils.findRequiredViewAsType(source, R.id.button_again, "field 'buttonAgain'", Button.class);
    target.checkUserStateBtn = Utils.findRequiredViewAsType(source, R.id.check_user_state_btn, "field 'checkUserStateBtn'", Button.class);
    target.backIndexBtn = Utils.findRequiredViewAsType(source, R.id.back_index_btn, "field 'backIndexBtn'", Button.class);
    target.display = Utils.findRequiredViewAsType(source, R.id.activity_mine_display1, "field 'display'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.wait_gif, "field 'loadingView'", GifView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call ends here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each bound field drops the activity's references to the views, even if the activity
    // object itself stays referenced.
    target.tipTextView = null;
    target.passwordInput = null;
    target.servicePasswordContent = null;
    target.codeInput = null;
    target.codeContent = null;
    target.nameInput = null;
    target.nameContent = null;
    target.idcardInput = null;
    target.idcardContent = null;
    target.buttonConfirm = null;
    target.buttonAgain = null;
    target.checkUserStateBtn = null;
    target.backIndexBtn = null;
    target.display = null;
    target.loadingView = null;

    // Cleared last, after the fields, so the guard above trips on any later call.
    this.target = null;
  }
}
