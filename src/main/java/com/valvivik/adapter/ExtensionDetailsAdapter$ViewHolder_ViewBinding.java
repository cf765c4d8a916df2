/*
 * Binds ExtensionDetailsAdapter.ViewHolder's two fields to views found by id in a row and clears
 * them on unbind. Binding fails at construction if either view is missing or of the wrong type.
 */
package com.valvivik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.ScrollListView;

public class ExtensionDetailsAdapter$ViewHolder_ViewBinding<T extends ExtensionDetailsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ExtensionDetailsAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or not of the given class, and the
        // string names the field in that error.
        target.tvPeriodDetails = Utils.findRequiredViewAsType(source, R.id.tv_period_details, "field 'tvPeriodDetails'", TextView.class);
        target.slListDetails = Utils.findRequiredViewAsType(source, R.id.sl_list_details, "field 'slListDetails'", ScrollListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvPeriodDetails = null;
        target.slListDetails = null;

        this.target = null;
    }
}
