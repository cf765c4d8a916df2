/*
 * Wires ZfbConfirmActivity's views in ButterKnife style. The constructor looks each of the five
 * ids up in the source view through Utils.b and stores the view in the activity's matching field.
 * unbind nulls those fields and drops the target. The ids and field names here must match the
 * activity's @BindView annotations.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ZfbConfirmActivity_ViewBinding<T extends ZfbConfirmActivity> implements Unbinder {

    /**
     * Kept until unbind. Its being null marks the bindings as already cleared.
     */
    protected T target;

    @UiThread
    public ZfbConfirmActivity_ViewBinding(T target, View source) {

        this.target = target;
        target.edittextZfbzhContent = Utils.findRequiredViewAsType(source,
                R.id.edittext_zfbzh_content,
                "field 'edittextZfbzhContent'",
                EditText.class);

        target.edittextZzjeContent = Utils.findRequiredViewAsType(source,
                R.id.edittext_zzje_content,
                "field 'edittextZzjeContent'",
                EditText.class);

        target.edittextZzsjContent = Utils.findRequiredViewAsType(source,
                R.id.edittext_zzsj_content,
                "field 'edittextZzsjContent'",
                EditText.class);

        target.imageViewTakeAccessoryPic = Utils.findRequiredViewAsType(source,
                R.id.imageView_takeAccessory_Pic,
                "field 'imageViewTakeAccessoryPic'",
                ImageView.class);

        target.buttonSubmitAccessoryOK = Utils.findRequiredViewAsType(source,
                R.id.button_submitAccessory_OK,
                "field 'buttonSubmitAccessoryOK'",
                Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edittextZfbzhContent = null;
        target.edittextZzjeContent = null;
        target.edittextZzsjContent = null;
        target.imageViewTakeAccessoryPic = null;
        target.buttonSubmitAccessoryOK = null;

        this.target = null;
    }
}
