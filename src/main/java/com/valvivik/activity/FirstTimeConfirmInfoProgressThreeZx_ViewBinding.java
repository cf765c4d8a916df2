/*
 * Binds and clears the activity's startButton for ButterKnife: the constructor finds
 * R.id.start_button in the source view as a Button and stores it on the target, and unbind nulls
 * that field and drops the target.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class FirstTimeConfirmInfoProgressThreeZx_ViewBinding<T extends FirstTimeConfirmInfoProgressThreeZx> implements Unbinder {
    protected T target;

    @UiThread
    public FirstTimeConfirmInfoProgressThreeZx_ViewBinding(T target, View source) {
        this.target = target;

        target.startButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'startButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.startButton = null;

        this.target = null;
    }
}
