/*
 * Binds BankConfirmActivity's five form views to its fields, and is what ButterKnife.bind in that
 * activity's initFields creates. The constructor looks up each view by id under source, casts it
 * to its declared type and stores it on target, failing on any missing or wrongly typed view.
 * unbind nulls those same fields and may run only once; no click listeners are set here, as the
 * activity installs its own.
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

public class BankConfirmActivity_ViewBinding<T extends BankConfirmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BankConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edittextHkzhContent = Utils.findRequiredViewAsType(source, R.id.edittext_hkzh_content, "field 'edittextHkzhContent'", EditText.class);
    target.edittextHkjeContent = Utils.findRequiredViewAsType(source, R.id.edittext_hkje_content, "field 'edittextHkjeContent'", EditText.class);
    target.edittextHksjContent = Utils.findRequiredViewAsType(source, R.id.edittext_hksj_content, "field 'edittextHksjContent'", EditText.class);
    target.imageViewTakeAccessoryPic = Utils.findRequiredViewAsType(source, R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'", ImageView.class);
    target.buttonSubmitAccessoryOK = Utils.findRequiredViewAsType(source, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edittextHkzhContent = null;
    target.edittextHkjeContent = null;
    target.edittextHksjContent = null;
    target.imageViewTakeAccessoryPic = null;
    target.buttonSubmitAccessoryOK = null;

    // Cleared last so the guard above rejects any later unbind.
    this.target = null;
  }
}
