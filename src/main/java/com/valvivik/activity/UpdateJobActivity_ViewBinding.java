/*
 * Connects UpdateJobActivity's thirteen @BindView fields to views under a given root view and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails with the quoted field name if a view is missing or has another type. unbind sets every
 * field and the stored target to null, and a second call throws IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class UpdateJobActivity_ViewBinding<T extends UpdateJobActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public UpdateJobActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the id is absent from source or
    // the view is not an EditText.
    target.editTextDuty = Utils.findRequiredViewAsType(source, R.id.editText_duty, "field 'editTextDuty'", EditText.class);
    target.editTextDutyKey = Utils.findRequiredViewAsType(source, R.id.editText_duty_key, "field 'editTextDutyKey'", EditText.class);
    target.edittextUnitName = Utils.findRequiredViewAsType(source, R.id.edittext_unit_name, "field 'edittextUnitName'", EditText.class);
    target.edittextThecity = Utils.findRequiredViewAsType(source, R.id.edittext_thecity, "field 'edittextThecity'", EditText.class);
    target.edittextUnitAddressRough = Utils.findRequiredViewAsType(source, R.id.edittext_unit_address_rough, "field 'edittextUnitAddressRough'", EditText.class);
    target.edittextUnitAddressTel = Utils.findRequiredViewAsType(source, R.id.edittext_unit_address_tel, "field 'edittextUnitAddressTel'", EditText.class);
    target.textviewUnitName = Utils.findRequiredViewAsType(source, R.id.textview_unit_name, "field 'textviewUnitName'", TextView.class);
    target.textviewUnitAddressRough = Utils.findRequiredViewAsType(source, R.id.textview_unit_address_rough, "field 'textviewUnitAddressRough'", TextView.class);
    target.textviewUnitAddressTel = Utils.findRequiredViewAsType(source, R.id.textview_unit_address_tel, "field 'textviewUnitAddressTel'", TextView.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'buttonSubmit'", Button.class);
    target.editProviceText = Utils.findRequiredViewAsType(source, R.id.edit_provice_text, "field 'editProviceText'", EditText.class);
    target.editCityText = Utils.findRequiredViewAsType(source, R.id.edit_city_text, "field 'editCityText'", EditText.class);
    target.editAreaText = Utils.findRequiredViewAsType(source, R.id.edit_area_text, "field 'editAreaText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing happens once; a second unbind fails here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTextDuty = null;
    target.editTextDutyKey = null;
    target.edittextUnitName = null;
    target.edittextThecity = null;
    target.edittextUnitAddressRough = null;
    target.edittextUnitAddressTel = null;
    target.textviewUnitName = null;
    target.textviewUnitAddressRough = null;
    target.textviewUnitAddressTel = null;
    target.buttonSubmit = null;
    target.editProviceText = null;
    target.editCityText = null;
    target.editAreaText = null;

    // Dropping the reference releases the activity and marks the binding as cleared.
    this.target = null;
  }
}
