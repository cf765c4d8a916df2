/*
 * Connects ProgessApplySingleActivity's view fields to the views inside a source view, and later
 * releases them. The constructor, marked for the UI thread, assigns each field from Utils.b,
 * called with the source view, a layout id, a label naming the field, and the widget class the
 * field is declared as. unbind then nulls every one of those fields and drops the stored target.
 * The constructor must run before unbind, and unbind may run only once: a second call finds target
 * null and throws IllegalStateException.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class ProgessApplySingleActivity_ViewBinding<T extends ProgessApplySingleActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; nulling it at the end of unbind is what
   * makes a repeated unbind throw.
   */
  protected T target;

  @UiThread
  public ProgessApplySingleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each line passes the layout id and the matching target field's name and class. A field added
    // to the activity needs a line here and a null assignment in unbind.
    target.srcollviewContainerItem2 = Utils.findRequiredViewAsType(source, R.id.srcollview_container_item2, "field 'srcollviewContainerItem2'", ScrollView.class);
    target.textViewBorrowBalanceContent = Utils.findRequiredViewAsType(source, R.id.textView_borrow_balance_content, "field 'textViewBorrowBalanceContent'", TextView.class);
    target.textViewLifeOfLoanContent = Utils.findRequiredViewAsType(source, R.id.textView_life_of_loan_content, "field 'textViewLifeOfLoanContent'", TextView.class);
    target.sjTjsqText = Utils.findRequiredViewAsType(source, R.id.sj_tjsq_text, "field 'sjTjsqText'", TextView.class);
    target.jdZhpgjxzImg = Utils.findRequiredViewAsType(source, R.id.jd_zhpgjxz_img, "field 'jdZhpgjxzImg'", ImageView.class);
    target.sxZhpgjxzImg = Utils.findRequiredViewAsType(source, R.id.sx_zhpgjxz_img, "field 'sxZhpgjxzImg'", ImageView.class);
    target.sjZhpgjxzText = Utils.findRequiredViewAsType(source, R.id.sj_zhpgjxz_text, "field 'sjZhpgjxzText'", TextView.class);
    target.jdShqrjxzImg = Utils.findRequiredViewAsType(source, R.id.jd_shqrjxz_img, "field 'jdShqrjxzImg'", ImageView.class);
    target.jdShqrjxzTitle = Utils.findRequiredViewAsType(source, R.id.jd_shqrjxz_title, "field 'jdShqrjxzTitle'", TextView.class);
    target.sxShqrjxzImg = Utils.findRequiredViewAsType(source, R.id.sx_shqrjxz_img, "field 'sxShqrjxzImg'", ImageView.class);
    target.sjShqrjxzText = Utils.findRequiredViewAsType(source, R.id.sj_shqrjxz_text, "field 'sjShqrjxzText'", TextView.class);
    target.jdFfjdzjzImg = Utils.findRequiredViewAsType(source, R.id.jd_ffjdzjz_img, "field 'jdFfjdzjzImg'", ImageView.class);
    target.sxFfjdzjzImg = Utils.findRequiredViewAsType(source, R.id.sx_ffjdzjz_img, "field 'sxFfjdzjzImg'", ImageView.class);
    target.sjFfjdzjzText = Utils.findRequiredViewAsType(source, R.id.sj_ffjdzjz_text, "field 'sjFfjdzjzText'", TextView.class);
    target.jdFfjdzjzTitle = Utils.findRequiredViewAsType(source, R.id.jd_ffjdzjz_title, "field 'jdFfjdzjzTitle'", TextView.class);
    target.jdYwjImg = Utils.findRequiredViewAsType(source, R.id.jd_ywj_img, "field 'jdYwjImg'", ImageView.class);
    target.jdYwjTitle = Utils.findRequiredViewAsType(source, R.id.jd_ywj_title, "field 'jdYwjTitle'", TextView.class);
    target.sjYqxText = Utils.findRequiredViewAsType(source, R.id.sj_yqx_text, "field 'sjYqxText'", TextView.class);
    target.buttonCancelRequest = Utils.findRequiredViewAsType(source, R.id.button_cancel_request, "field 'buttonCancelRequest'", Button.class);
    target.textviewDataNull = Utils.findRequiredViewAsType(source, R.id.textview_data_null, "field 'textviewDataNull'", TextView.class);
    target.loanApplyInfoRelativeLayout = Utils.findRequiredViewAsType(source, R.id.loan_apply_info_relativeLayout, "field 'loanApplyInfoRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard rejects a second unbind once the bindings have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views. Every field assigned in the
    // constructor is cleared here, in the same order.
    target.srcollviewContainerItem2 = null;
    target.textViewBorrowBalanceContent = null;
    target.textViewLifeOfLoanContent = null;
    target.sjTjsqText = null;
    target.jdZhpgjxzImg = null;
    target.sxZhpgjxzImg = null;
    target.sjZhpgjxzText = null;
    target.jdShqrjxzImg = null;
    target.jdShqrjxzTitle = null;
    target.sxShqrjxzImg = null;
    target.sjShqrjxzText = null;
    target.jdFfjdzjzImg = null;
    target.sxFfjdzjzImg = null;
    target.sjFfjdzjzText = null;
    target.jdFfjdzjzTitle = null;
    target.jdYwjImg = null;
    target.jdYwjTitle = null;
    target.sjYqxText = null;
    target.buttonCancelRequest = null;
    target.textviewDataNull = null;
    target.loanApplyInfoRelativeLayout = null;

    // Clearing target last lets the field resets above use the local copy, and it marks this
    // binding as spent.
    this.target = null;
  }
}
