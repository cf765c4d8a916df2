/*
 * Binds the activity's annotated view fields: the constructor finds each view by id in source and
 * assigns it to target, and unbind clears them again. ButterKnife.bind creates it and keeps it as
 * the Unbinder.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class TakeIdCardMakePicActivity_ViewBinding<T extends TakeIdCardMakePicActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType and findRequiredView throw if an id is absent from the layout or has
   * the wrong type, so the layout must contain all eight views.
   */
  @UiThread
  public TakeIdCardMakePicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewFirstIDAuthenActivityTakeIDPic = Utils.findRequiredViewAsType(source, R.id.imageView_firstIDAuthenActivity_takeIDPic, "field 'imageViewFirstIDAuthenActivityTakeIDPic'", ImageView.class);
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = Utils.findRequiredViewAsType(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_front, "field 'imageViewFirstIDAuthenActivityTakeIDPicFront'", ImageView.class);
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = Utils.findRequiredViewAsType(source, R.id.imageView_firstIDAuthenActivity_takeIDPic_back, "field 'imageViewFirstIDAuthenActivityTakeIDPicBack'", ImageView.class);
    target.buttonFirstIDAuthenActivityOK = Utils.findRequiredViewAsType(source, R.id.button_firstIDAuthenActivity_OK, "field 'buttonFirstIDAuthenActivityOK'", Button.class);
    target.textViewPicState = Utils.findRequiredViewAsType(source, R.id.textView_pic_state, "field 'textViewPicState'", TextView.class);
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    target.relativeLayoutMineExamineAndVerifyReason = Utils.findRequiredViewAsType(source, R.id.relativeLayout_mine_examine_and_verify_reason, "field 'relativeLayoutMineExamineAndVerifyReason'", RelativeLayout.class);
    target.textViewMemoId = Utils.findRequiredViewAsType(source, R.id.textView_memo_id, "field 'textViewMemoId'", TextView.class);
  }

  /**
   * Nulling the fields and then target makes a second call throw instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewFirstIDAuthenActivityTakeIDPic = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicFront = null;
    target.imageViewFirstIDAuthenActivityTakeIDPicBack = null;
    target.buttonFirstIDAuthenActivityOK = null;
    target.textViewPicState = null;
    target.viewLine2 = null;
    target.relativeLayoutMineExamineAndVerifyReason = null;
    target.textViewMemoId = null;

    this.target = null;
  }
}
