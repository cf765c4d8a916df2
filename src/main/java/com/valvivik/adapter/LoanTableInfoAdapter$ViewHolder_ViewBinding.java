/*
 * Connects the loan table row holder to its two text views by id in the constructor, and clears
 * them again in unbind. After unbind the target is null, so a second unbind throws
 * IllegalStateException.
 */
package com.valvivik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class LoanTableInfoAdapter$ViewHolder_ViewBinding<T extends LoanTableInfoAdapter.ViewHolder> implements Unbinder {

    protected T target;

    @UiThread
    public LoanTableInfoAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // A missing id, or a view that is not a TextView, makes the lookup throw with the quoted
        // field name in the message.
        target.tvTableKey = Utils.findRequiredViewAsType(source, R.id.tv_table_key, "field 'tvTableKey'", TextView.class);
        target.tvTableValue = Utils.findRequiredViewAsType(source, R.id.tv_table_value, "field 'tvTableValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvTableKey = null;
        target.tvTableValue = null;
        this.target = null;
    }
}
