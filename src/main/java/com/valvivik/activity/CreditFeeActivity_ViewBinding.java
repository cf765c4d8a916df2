/*
 * Connects CreditFeeActivity's annotated fields and click handler to the views under a given root.
 * The constructor finds each view by id, casts it, stores it in the target, and sends clicks on
 * the agreement icon and the pay button to onViewClicked. unbind undoes all of this exactly once.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;

public class CreditFeeActivity_ViewBinding<T extends CreditFeeActivity> implements Unbinder {
    /**
     * Kept so unbind can clear the target's fields; null after unbinding.
     */
    protected T target;

    private View agreeView;
    private View sureView;

    @UiThread
    public CreditFeeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a layout mismatch fails here, at bind time.
        target.mTvMoneyReality = Utils.findRequiredViewAsType(source, R.id.tv_money_reality, "field 'mTvMoneyReality'", TextView.class);
        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);

        View view;

        view = Utils.findRequiredView(source, R.id.iv_agree_credit, "field 'mIvAgree' and method 'onViewClicked'");
        target.mIvAgree = Utils.castView(view, R.id.iv_agree_credit, "field 'mIvAgree'", ImageView.class);
        agreeView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_sure_credit, "field 'mBtnSure' and method 'onViewClicked'");
        target.mBtnSure = Utils.castView(view, R.id.btn_sure_credit, "field 'mBtnSure'", Button.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails at once instead of clearing views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvMoneyReality = null;
        target.mTvMoney = null;
        target.mIvAgree = null;
        target.mBtnSure = null;

        // Listeners are removed so the views no longer hold a reference back to the activity.
        agreeView.setOnClickListener(null);
        agreeView = null;
        sureView.setOnClickListener(null);
        sureView = null;

        this.target = null;
    }
}
