/*
 * Puts the activity's annotated view fields in place from a root view and clears them again on
 * unbind. The constructor looks up each layout id in source and assigns the result to the matching
 * package-private field of the activity. unbind sets each of those fields back to null and then
 * drops the target, so it can run only once.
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

public class BaoFuBindBankActivity_ViewBinding<T extends BaoFuBindBankActivity> implements Unbinder {
	/**
	 * Kept until unbind; a null value afterwards marks the bindings as cleared.
	 */
	protected T target;

	@UiThread
	public BaoFuBindBankActivity_ViewBinding(T target, View source) {
		this.target = target;
		// findRequiredViewAsType throws when the id is missing from the layout and casts the view
		// to the given class, so each id here must exist in the activity's layout.
		target.idcardNameTv = Utils.findRequiredViewAsType(source, R.id.idcard_name_tv, "field 'idcardNameTv'", TextView.class);
		target.idcardTypeTv = Utils.findRequiredViewAsType(source, R.id.idcard_type_tv, "field 'idcardTypeTv'", TextView.class);
		target.idcardNumberTv = Utils.findRequiredViewAsType(source, R.id.idcard_number_tv, "field 'idcardNumberTv'", TextView.class);
		target.bankcardNumberTv = Utils.findRequiredViewAsType(source, R.id.bankcard_number_tv, "field 'bankcardNumberTv'", TextView.class);
		target.bankcardTypeTv = Utils.findRequiredViewAsType(source, R.id.bankcard_type_tv, "field 'bankcardTypeTv'", TextView.class);
		target.bankcardBindphoneTv = Utils.findRequiredViewAsType(source, R.id.bankcard_bindphone_tv, "field 'bankcardBindphoneTv'", EditText.class);
		target.buttonCodeSure = Utils.findRequiredViewAsType(source, R.id.button_code_sure, "field 'buttonCodeSure'", Button.class);
		target.bankcardPhonecodeTv = Utils.findRequiredViewAsType(source, R.id.bankcard_phonecode_tv, "field 'bankcardPhonecodeTv'", EditText.class);
		target.xieyiTv = Utils.findRequiredViewAsType(source, R.id.xieyi_tv, "field 'xieyiTv'", TextView.class);
		target.buttonSubmitAccessoryOK = Utils.findRequiredViewAsType(source, R.id.button_submitAccessory_OK, "field 'buttonSubmitAccessoryOK'", Button.class);
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
		target.mEtBankInput = Utils.findRequiredViewAsType(source, R.id.et_bankcard_input, "field 'mEtBankInput'", EditText.class);
		// Uses findRequiredView without a cast because mBankInfo is declared as a plain View.
		target.mBankInfo = Utils.findRequiredView(source, R.id.bankcard_number, "field 'mBankInfo'");
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second call throws instead of clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.idcardNameTv = null;
		target.idcardTypeTv = null;
		target.idcardNumberTv = null;
		target.bankcardNumberTv = null;
		target.bankcardTypeTv = null;
		target.bankcardBindphoneTv = null;
		target.buttonCodeSure = null;
		target.bankcardPhonecodeTv = null;
		target.xieyiTv = null;
		target.buttonSubmitAccessoryOK = null;
		target.mTvTitle = null;
		target.mEtBankInput = null;
		target.mBankInfo = null;

		// Clearing target is what makes any later unbind call throw.
		this.target = null;
	}
}
