/*
 * Binds the big-picture screen's image view and close button by id into the activity's fields.
 * unbind nulls both fields and throws if it is called again.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.view.MyImageView;

public class BigPicDialogActivity_ViewBinding<T extends BigPicDialogActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BigPicDialogActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids must be present in source, and imageView_bigPic must be a MyImageView, or the
    // lookup throws.
    target.imageViewBigPic = Utils.findRequiredViewAsType(source, R.id.imageView_bigPic, "field 'imageViewBigPic'", MyImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, after target has been cleared, is refused with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewBigPic = null;
    target.close = null;

    this.target = null;
  }
}
