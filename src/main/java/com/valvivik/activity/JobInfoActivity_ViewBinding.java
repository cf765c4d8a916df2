/*
 * Binds the nine annotated views of JobInfoActivity from a view hierarchy and clears them again,
 * in the form the Butter Knife library uses for each bound class. The constructor must run before
 * the activity touches those fields, and unbind may run only once.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class JobInfoActivity_ViewBinding<T extends JobInfoActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public JobInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from source or
    // the view is not of the requested type.
    target.textviewDutyContent = Utils.findRequiredViewAsType(source, R.id.textview_duty_content, "field 'textviewDutyContent'", TextView.class);
    target.textviewUnitContent = Utils.findRequiredViewAsType(source, R.id.textview_unit_content, "field 'textviewUnitContent'", TextView.class);
    target.textviewThecityContent = Utils.findRequiredViewAsType(source, R.id.textview_thecity_content, "field 'textviewThecityContent'", TextView.class);
    target.textviewUnitAddressContent = Utils.findRequiredViewAsType(source, R.id.textview_unit_address_content, "field 'textviewUnitAddressContent'", TextView.class);
    target.textviewUnitTelContent = Utils.findRequiredViewAsType(source, R.id.textview_unit_tel_content, "field 'textviewUnitTelContent'", TextView.class);
    target.buttonChangeJobInfo = Utils.findRequiredViewAsType(source, R.id.button_change_job_info, "field 'buttonChangeJobInfo'", Button.class);
    target.textviewUnitTitle = Utils.findRequiredViewAsType(source, R.id.textview_unit_title, "field 'textviewUnitTitle'", TextView.class);
    target.textviewUnitAddressTitle = Utils.findRequiredViewAsType(source, R.id.textview_unit_address_title, "field 'textviewUnitAddressTitle'", TextView.class);
    target.textviewUnitTelTitle = Utils.findRequiredViewAsType(source, R.id.textview_unit_tel_title, "field 'textviewUnitTelTitle'", TextView.class);

  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewDutyContent = null;
    target.textviewUnitContent = null;
    target.textviewThecityContent = null;
    target.textviewUnitAddressContent = null;
    target.textviewUnitTelContent = null;
    target.buttonChangeJobInfo = null;
    target.textviewUnitTitle = null;
    target.textviewUnitAddressTitle = null;
    target.textviewUnitTelTitle = null;

    this.target = null;
  }
}
