/*
 * Binds BankCardPayActivity's layout to its fields and routes clicks from four of those views to
 * the activity's onViewClicked. The constructor looks up nine required views under source, casts
 * each to its declared widget type and stores it on target. It also attaches a debouncing click
 * listener to the name, bank-name, code-confirm and confirm views, and keeps those views so unbind
 * can detach the listeners again. unbind clears every field it set and may run only once per
 * binding.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvivik.R;

/**
 * Type parameter T lets a subclass of BankCardPayActivity reuse these bindings, because every
 * assignment goes through target's fields.
 */
public class BankCardPayActivity_ViewBinding<T extends BankCardPayActivity> implements Unbinder {
  protected T target;

  /**
   * These four views hold the only listeners this binding installs, and are kept so unbind can
   * clear them without searching the layout again.
   */
  private View nameClickView;

  private View bankNameClickView;

  private View codeSureClickView;

  private View sureClickView;

  @UiThread
  public BankCardPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what the lookup reports if the id is absent from source or the
    // view has the wrong type, so binding fails at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_name_bank, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name_bank, "field 'tvName'", TextView.class);
    nameClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches
    // onViewClicked once; the activity tells the four views apart by the id of clickedView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views bound without a click handler use the single-step typed lookup, since no separate View
    // reference is kept for them.
    target.tvIdTypeBank = Utils.findRequiredViewAsType(source, R.id.tv_id_type_bank, "field 'tvIdTypeBank'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id_bank, "field 'tvId'", TextView.class);
    target.etBankcardNum = Utils.findRequiredViewAsType(source, R.id.et_bankcard_num, "field 'etBankcardNum'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.et_bank_name, "field 'etBankName' and method 'onViewClicked'");
    target.etBankName = Utils.castView(view, R.id.et_bank_name, "field 'etBankName'", AppCompatEditText.class);
    bankNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etBankPhone = Utils.findRequiredViewAsType(source, R.id.et_bank_phone, "field 'etBankPhone'", AppCompatEditText.class);
    target.etBankCode = Utils.findRequiredViewAsType(source, R.id.et_bank_code, "field 'etBankCode'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_code_sure, "field 'btnCodeSure' and method 'onViewClicked'");
    target.btnCodeSure = Utils.castView(view, R.id.btn_code_sure, "field 'btnCodeSure'", Button.class);
    codeSureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that was already cleared, so a second unbind fails loudly
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvIdTypeBank = null;
    target.tvId = null;
    target.etBankcardNum = null;
    target.etBankName = null;
    target.etBankPhone = null;
    target.etBankCode = null;
    target.btnCodeSure = null;
    target.btnSure = null;

    // Detaching each listener before dropping the view reference stops a later click from calling
    // into an activity that has been unbound.
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    bankNameClickView.setOnClickListener(null);
    bankNameClickView = null;
    codeSureClickView.setOnClickListener(null);
    codeSureClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;

    // Clearing target last lets the guard above catch any further unbind call.
    this.target = null;
  }
}
