/*
 * Looks up each view of HaiXiangCheckActivity in the given root view and stores it in the
 * activity's matching field, then on unbind clears those same fields so the activity no longer
 * holds the views. The constructor must run on the UI thread after the layout is inflated, because
 * every lookup is required. Unbind may be called once; a second call fails because the target
 * reference has already been cleared.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.ProcessProgressBarView;

public class HaiXiangCheckActivity_ViewBinding<T extends HaiXiangCheckActivity> implements Unbinder {
    /**
     * Activity whose fields are filled. It is set in the constructor and set to null by unbind,
     * which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public HaiXiangCheckActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source or the view is not of the
        // named class; the quoted field name only labels that error message. A failure stops at
        // the first missing view and leaves the fields assigned before it set.
        target.buttonReturn = Utils.findRequiredViewAsType(source, R.id.button_return, "field 'buttonReturn'", Button.class);
        target.topbarTextviewTitle = Utils.findRequiredViewAsType(source, R.id.topbar_textview_title, "field 'topbarTextviewTitle'", TextView.class);
        target.topbarTextviewRighttitle = Utils.findRequiredViewAsType(source, R.id.topbar_textview_righttitle, "field 'topbarTextviewRighttitle'", TextView.class);
        target.processLayout = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processLayout'", ProcessProgressBarView.class);
        target.haixiangTitle = Utils.findRequiredViewAsType(source, R.id.haixiang_title, "field 'haixiangTitle'", TextView.class);
        target.haixiangContent = Utils.findRequiredViewAsType(source, R.id.haixiang_content, "field 'haixiangContent'", TextView.class);
        target.haixiangAuthLayout = Utils.findRequiredViewAsType(source, R.id.haixiang_auth_layout, "field 'haixiangAuthLayout'", RelativeLayout.class);
        target.haixiangUsername = Utils.findRequiredViewAsType(source, R.id.haixiang_username, "field 'haixiangUsername'", TextView.class);
        target.haixiangIdcard = Utils.findRequiredViewAsType(source, R.id.haixiang_idcard, "field 'haixiangIdcard'", TextView.class);
        target.haixiangUserbank = Utils.findRequiredViewAsType(source, R.id.haixiang_userbank, "field 'haixiangUserbank'", TextView.class);
        target.haixiangPhoneEdit = Utils.findRequiredViewAsType(source, R.id.haixiang_phone_edit, "field 'haixiangPhoneEdit'", EditText.class);
        target.haixiangImg = Utils.findRequiredViewAsType(source, R.id.haixiang_img, "field 'haixiangImg'", ImageView.class);
        target.haixiangAuthmsgLayout = Utils.findRequiredViewAsType(source, R.id.haixiang_authmsg_layout, "field 'haixiangAuthmsgLayout'", LinearLayout.class);
        target.haixiangPhonePrompt = Utils.findRequiredViewAsType(source, R.id.haixiang_phone_prompt, "field 'haixiangPhonePrompt'", TextView.class);
        target.btStartAuthentication = Utils.findRequiredViewAsType(source, R.id.bt_start_authentication, "field 'btStartAuthentication'", Button.class);
        target.btSubitAuthentication = Utils.findRequiredViewAsType(source, R.id.bt_subit_authentication, "field 'btSubitAuthentication'", Button.class);
        target.haixiangLogoTop = Utils.findRequiredViewAsType(source, R.id.haixiang_logo_top, "field 'haixiangLogoTop'", ImageView.class);
        // This one is fetched without a type check, so any kind of view under this id is accepted.
        target.haixiangLineTop = Utils.findRequiredView(source, R.id.haixiang_line_top, "field 'haixiangLineTop'");
        target.ImageViewContract = Utils.findRequiredViewAsType(source, R.id.ImageView_contract, "field 'ImageViewContract'", ImageView.class);
        target.textContract = Utils.findRequiredViewAsType(source, R.id.text_contract, "field 'textContract'", TextView.class);
    }

    /**
     * Subclasses that override this must call super so these fields are also cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; failing here keeps a double unbind from going
        // unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.buttonReturn = null;
        target.topbarTextviewTitle = null;
        target.topbarTextviewRighttitle = null;
        target.processLayout = null;
        target.haixiangTitle = null;
        target.haixiangContent = null;
        target.haixiangAuthLayout = null;
        target.haixiangUsername = null;
        target.haixiangIdcard = null;
        target.haixiangUserbank = null;
        target.haixiangPhoneEdit = null;
        target.haixiangImg = null;
        target.haixiangAuthmsgLayout = null;
        target.haixiangPhonePrompt = null;
        target.btStartAuthentication = null;
        target.btSubitAuthentication = null;
        target.haixiangLogoTop = null;
        target.haixiangLineTop = null;
        target.ImageViewContract = null;
        target.textContract = null;

        // Clearing the reference releases the activity from this binding object and arms the
        // repeated-call check above.
        this.target = null;
    }
}
