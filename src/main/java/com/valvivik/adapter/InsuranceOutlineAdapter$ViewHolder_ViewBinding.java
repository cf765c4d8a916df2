/*
 * Wires the view holder of the insurance outline list to its layout. The constructor finds each
 * required view by id, casts it to the field's type and stores it in the holder, and unbind clears
 * those fields again. Binding must come first; unbind may run once, and a second call throws.
 */
package com.valvivik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class InsuranceOutlineAdapter$ViewHolder_ViewBinding<T extends InsuranceOutlineAdapter.ViewHolder>
        implements Unbinder {

    protected T target;

    @UiThread
    public InsuranceOutlineAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an exception naming the quoted field when the id is
        // absent or the view has another type.
        target.tvTableKey = Utils.findRequiredViewAsType(source, R.id.tv_table_key, "field 'tvTableKey'", TextView.class);
        target.tvTableValue = Utils.findRequiredViewAsType(source, R.id.tv_table_value, "field 'tvTableValue'", TextView.class);
        target.tvTableDiscount = Utils.findRequiredViewAsType(source, R.id.tv_table_discount, "field 'tvTableDiscount'", TextView.class);
        target.tvBuycard = Utils.findRequiredViewAsType(source, R.id.tv_item_insurance_buycard, "field 'tvBuycard'", TextView.class);
        target.llTable = Utils.findRequiredViewAsType(source, R.id.ll_item_table, "field 'llTable'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind sets target to null at its end, so this check is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTableKey = null;
        target.tvTableValue = null;
        target.tvTableDiscount = null;
        target.tvBuycard = null;
        target.llTable = null;

        this.target = null;
    }
}
