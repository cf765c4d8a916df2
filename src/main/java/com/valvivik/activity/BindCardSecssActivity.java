/*
 * Shows the bank-card binding success screen. The confirm button then acts according to the
 * pageEntryType extra. Back presses are swallowed, so that button is the only way off the screen.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valvivik.R;
import com.valvivik.event.BindBankCardAuthEvent;
import com.valvivik.event.UpdateBankCardEvent;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定卡成功
 *
 */
public class BindCardSecssActivity extends BaseActivity implements View.OnClickListener {
	private Button buttonSure;
	private SharedPreferanceUtils preferenceUtils;
	/**
	 * Defaults to -1 when the extra is missing. No branch in onClick matches -1, so the button
	 * then does nothing.
	 */
	private int pageEntryType = -1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baofu_bindcardsuccess);
		findViews();
		bindListeners();
		initData4();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
	}

	private void initData4() {
		preferenceUtils = new SharedPreferanceUtils(this);
		pageEntryType = this.getIntent().getIntExtra(BaoFuBindBankActivity.PAGE_ENTRY_TYPE_KEY, -1);

	}

	private void bindListeners(){
		buttonSure.setOnClickListener(this);
	}

	private void findViews() {
		buttonSure = (Button) findViewById(R.id.button_sure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			// 4 finishes, closes the card step that started the binding (BindBankCardAuthEvent) and
			// opens AttestationStepActivity with step "step_info". 5 hands an
			// UpdateBankCardEvent to the default EventBus through d before finishing. 6 only
			// finishes.
			if (pageEntryType == 4) {
				EventBus.getDefault().post(new BindBankCardAuthEvent());
				finish();
				startActivity(new Intent(currentActivity, AttestationStepActivity.class).putExtra("step", "step_info"));
			}else if (pageEntryType == 5) {
				EventBus.getDefault().post(new UpdateBankCardEvent());
				finish();
			}else if (pageEntryType == 6) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity cannot be closed with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
