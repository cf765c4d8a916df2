/*
 * Looks up the six view fields of TakeAccesssoryPicActivity by id under the given root view, and
 * sets them back to null on unbind.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class TakeAccesssoryPicActivity_ViewBinding<T extends TakeAccesssoryPicActivity> implements Unbinder
{
	protected T target;

	@UiThread
	public TakeAccesssoryPicActivity_ViewBinding(T target, View source)
	{
		// The target is kept so unbind can clear the same activity's fields.
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view has another type; the
		// quoted field name is used in that error.
		target.edittextAccessoryPicContent = Utils.findRequiredViewAsType(source,
				R.id.edittext_accessoryPic_content, "field 'edittextAccessoryPicContent'",
				EditText.class);
		target.imageViewTakeAccessoryPic = Utils.findRequiredViewAsType(source,
				R.id.imageView_takeAccessory_Pic, "field 'imageViewTakeAccessoryPic'",
				ImageView.class);
		target.buttonSubmitAccessoryOK = Utils.findRequiredViewAsType(source,
				R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'", Button.class);
		target.relativePassStatusReason = Utils.findRequiredViewAsType(source,
				R.id.relative_pass_status_reason, "field 'relativePassStatusReason'",
				RelativeLayout.class);
		target.textviewPassStatusReasonTitle = Utils.findRequiredViewAsType(source,
				R.id.textview_pass_status_reason_title, "field 'textviewPassStatusReasonTitle'",
				TextView.class);
		target.TextViewPassStatusReason = Utils.findRequiredViewAsType(source,
				R.id.TextView_pass_status_reason, "field 'TextViewPassStatusReason'",
				TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		T target = this.target;
		// A second unbind call throws, because target is set to null at the end of the first.
		if(target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.edittextAccessoryPicContent = null;
		target.imageViewTakeAccessoryPic = null;
		target.buttonSubmitAccessoryOK = null;
		target.relativePassStatusReason = null;
		target.textviewPassStatusReasonTitle = null;
		target.TextViewPassStatusReason = null;

		// Clearing target drops this binding's reference to the activity and marks the binding as
		// used.
		this.target = null;
	}
}
