/*
 * Fills ContactsMobileActivity's view fields from the layout in the constructor and clears them
 * again in unbind. Each lookup goes through Utils.findRequiredViewAsType with the field's name as
 * its description, and unbind may run only once per binding.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ContactsMobileActivity_ViewBinding<T extends ContactsMobileActivity> implements Unbinder {

  protected T target;

  @UiThread
  public ContactsMobileActivity_ViewBinding(T target, View view) {
    this.target = target;

    // Each field is looked up by id and cast to its declared type; the string names the field in
    // the error raised when the view is missing.
    target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
    target.searchContact = Utils.findRequiredViewAsType(view, R.id.search_contact, "field 'searchContact'", EditText.class);
    target.btnCleanSearch = Utils.findRequiredViewAsType(view, R.id.btn_clean_search, "field 'btnCleanSearch'", ImageView.class);
    target.layoutButton = Utils.findRequiredViewAsType(view, R.id.layout_button, "field 'layoutButton'", RelativeLayout.class);
    target.buttonGoSetting = Utils.findRequiredViewAsType(view, R.id.button_go_setting, "field 'buttonGoSetting'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.searchContact = null;
    target.btnCleanSearch = null;
    target.layoutButton = null;
    target.buttonGoSetting = null;

    // Dropping the reference releases the activity and marks this binding as already used.
    this.target = null;
  }
}
