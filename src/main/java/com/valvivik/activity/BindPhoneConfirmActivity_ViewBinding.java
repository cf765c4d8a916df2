/*
 * Wires the views of a bind-phone confirmation screen into fields of its activity and later clears
 * them. The constructor looks up twelve views in the given root by resource id and assigns each to
 * the matching target field. unbind nulls those same fields and drops the target reference. The
 * two are meant to run in that order, once each per binding, since a second unbind throws.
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
import com.valvivik.view.ProcessProgressBarView;

/**
 * Binds one activity instance; the type bound lets the generated field assignments reach the
 * activity's package-visible view fields.
 */
public class BindPhoneConfirmActivity_ViewBinding<T extends BindPhoneConfirmActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; set in the constructor and nulled by unbind, which also
     * uses it as its already-unbound marker.
     */
    protected T target;

    /**
     * Must run on the UI thread, with source being the inflated root that holds every listed id.
     * Each lookup is required, so a missing view or one of another class makes binding fail
     * instead of leaving a null field; the quoted text names the field in that failure's message.
     */
    @UiThread
    public BindPhoneConfirmActivity_ViewBinding(T target, View source) {
        this.target = target;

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
        target.processView = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processView'", ProcessProgressBarView.class);
        target.gif_loading = Utils.findRequiredViewAsType(source, R.id.gif_loading, "field 'gif_loading'", GifView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails loudly rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
        target.processView = null;
        target.gif_loading = null;

        // Clearing the reference after the fields releases the activity and arms the check above
        // for any later call.
        this.target = null;
    }
}
