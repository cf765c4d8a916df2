/*
 * Wires YeePayCompActivity's result image, text, button and layout from the given root view into
 * the activity's fields. It routes button clicks through a debouncing listener to onViewClicked.
 * unbind clears the fields and the listener, and a second unbind throws.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;

public class YeePayCompActivity_ViewBinding<T extends YeePayCompActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View buttonView;

    @UiThread
    public YeePayCompActivity_ViewBinding(final T target, View findRequiredViewAsType) {
        this.target = target;
        target.mIv = Utils.findRequiredViewAsType(findRequiredViewAsType, R.id.iv_pay_result, "field 'mIv'", ImageView.class);
        target.mTv = Utils.findRequiredViewAsType(findRequiredViewAsType, R.id.tv_pay_result, "field 'mTv'", TextView.class);

        buttonView = Utils.findRequiredView(findRequiredViewAsType, R.id.btn_pay_result, "field 'mBtn' and method 'onViewClicked'");
        target.mBtn = Utils.castView(buttonView, R.id.btn_pay_result, "field 'mBtn'", Button.class);
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mLlResult = Utils.findRequiredViewAsType(findRequiredViewAsType, R.id.ll_result_yeepay, "field 'mLlResult'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = target;
        // target is nulled at the end of unbind, so calling it twice fails here.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        t.mIv = null;
        t.mTv = null;
        t.mBtn = null;
        t.mLlResult = null;

        // Detaching the listener stops a late click from reaching an unbound activity.
        buttonView.setOnClickListener(null);
        buttonView = null;

        target = null;
    }
}
