/*
 * Binds the grid and the submit button of UpLoadImgActivity from its layout by id, and clears them
 * on unbind.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class UpLoadImgActivity_ViewBinding<T extends UpLoadImgActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UpLoadImgActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or of the wrong type, naming the
        // field in the message.
        target.selImgGv = Utils.findRequiredViewAsType(source, R.id.sel_img_gv, "field 'selImgGv'", GridView.class);
        target.buttonImageviewCommit = Utils.findRequiredViewAsType(source, R.id.button_imageview_commit, "field 'buttonImageviewCommit'",
                Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selImgGv = null;
        target.buttonImageviewCommit = null;

        this.target = null;
    }
}
