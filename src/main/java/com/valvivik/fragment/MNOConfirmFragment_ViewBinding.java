package com.valvivik.fragment;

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

/**
 * Binding class for MNOConfirmFragment; it fills every view field from the inflated layout and
 * clears them all on unbind.
 */
public class MNOConfirmFragment_ViewBinding<T extends MNOConfirmFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MNOConfirmFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails at once if the layout lacks this id or it has another view type, so
    // layout and field types must stay in step.
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.text_view_tip_content, "field 'tipTextView'", TextView.class);
    target.textViewPhoneNumberContent = Utils.findRequiredViewAsType(source, R.id.textView_phone_number_content, "field 'textViewPhoneNumberContent'", TextView.class);
    target.textViewPhonePasswordContent = Utils.findRequiredViewAsType(source, R.id.textView_phone_password_content, "field 'textViewPhonePasswordContent'", EditText.class);
    target.yunyingPwLayout = Utils.findRequiredViewAsType(source, R.id.yunying_pw_layout, "field 'yunyingPwLayout'", RelativeLayout.class);
    target.phoneSmscodeLayout = Utils.findRequiredViewAsType(source, R.id.phone_smscode_layout, "field 'phoneSmscodeLayout'", RelativeLayout.class);
    target.codeContent = Utils.findRequiredViewAsType(source, R.id.textView_code_content, "field 'codeContent'", EditText.class);
    target.userMsgLayout = Utils.findRequiredViewAsType(source, R.id.user_msg_layout, "field 'userMsgLayout'", RelativeLayout.class);
    target.nameContent = Utils.findRequiredViewAsType(source, R.id.textView_name_content, "field 'nameContent'", EditText.class);
    target.idcardContent = Utils.findRequiredViewAsType(source, R.id.textView_idcard_content, "field 'idcardContent'", EditText.class);
    target.buttonConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'buttonConfirm'", Button.class);
    target.gif_loading = Utils.findRequiredViewAsType(source, R.id.gif_loading, "field 'gif_loading'", GifView.class);
    target.forget_button = Utils.findRequiredViewAsType(source, R.id.forget_button, "field 'forget_button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because the target reference is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound view so the fragment holds no views after unbinding; the fragment's code
    // must not touch them afterwards.
    target.tipTextView = null;
    target.textViewPhoneNumberContent = null;
    target.textViewPhonePasswordContent = null;
    target.yunyingPwLayout = null;
    target.phoneSmscodeLayout = null;
    target.codeContent = null;
    target.userMsgLayout = null;
    target.nameContent = null;
    target.idcardContent = null;
    target.buttonConfirm = null;
    target.gif_loading = null;
    target.forget_button = null;

    this.target = null;
  }
}
