/*
 * Finds the three text views of IdCardMessageActivity in the given root, assigns them to its
 * fields, and clears them again on unbind. Every lookup is required and type-checked, so a missing
 * or mistyped view fails construction. Unbind works once and throws if the target was already
 * cleared.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class IdCardMessageActivity_ViewBinding<T extends IdCardMessageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public IdCardMessageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
        target.textviewIdCardInfo = Utils.findRequiredViewAsType(source, R.id.textview_id_card_info, "field 'textviewIdCardInfo'", TextView.class);
        target.textViewIsOverLook = Utils.findRequiredViewAsType(source, R.id.textView_isOverLook, "field 'textViewIsOverLook'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textViewUsername = null;
        target.textviewIdCardInfo = null;
        target.textViewIsOverLook = null;

        // Nulling the target makes a second unbind call throw.
        this.target = null;
    }
}
