/*
 * Binds the three views of AttachmentListActivity from a source view and clears them again. The
 * constructor fills the target's fields from the view tree, and unbind nulls them and drops the
 * target reference.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class AttachmentListActivity_ViewBinding<T extends AttachmentListActivity> implements Unbinder {
    /**
     * The Target.
     */
    protected T target;

    /**
     * Instantiates a new attachment list activity view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public AttachmentListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type, so a layout change
        // shows up when binding rather than as a later null.
        target.listviewAttachment = Utils.findRequiredViewAsType(source, R.id.listview_attachment, "field 'listviewAttachment'", ListView.class);
        target.buttonAddAttachment = Utils.findRequiredViewAsType(source, R.id.button_add_attachment, "field 'buttonAddAttachment'", TextView.class);
        target.textviewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'textviewEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listviewAttachment = null;
        target.buttonAddAttachment = null;
        target.textviewEmpty = null;

        // Dropping the target lets later calls detect that the bindings were already cleared.
        this.target = null;
    }
}
