/*
 * Lets the user pick how to repay offline: by the bound bank card, by other bank details, or
 * through ZfbConfirmActivity. The Repay from the "repay" extra is passed unchanged to whichever
 * activity the chosen button opens.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.Repay;

public class RepayOfflineSelectActivity extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.use_bind_bank)
  Button useBindBank;
  @BindView(R.id.use_other)
  Button useOther;
  @BindView(R.id.use_test)
  Button useTest;

  Repay repay;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_repay_offline_select);
    repay = (Repay) getIntent().getSerializableExtra("repay");
    // If the login redirect happens, the method returns before the views are bound, so no click
    // listeners are set.
    if (redirectIfNotLoggedIn())
      return;
    initViews();

    initViews24();
  }

  private void initViews24() {
    // Binding must come before setOnClickListener, since the button fields are null until
    // ButterKnife fills them.
    unbinder = ButterKnife.bind(this);
    useBindBank.setOnClickListener(this);
    useOther.setOnClickListener(this);
    useTest.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Clicks from any other view match no case and do nothing.
    Intent intent;
    switch (v.getId()) {
      case R.id.use_bind_bank:
        intent = new Intent(this, UseBindBankCardActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
        break;
      case R.id.use_other:
        intent = new Intent(this, OfflineBankInfoActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
        break;
      case R.id.use_test:
        intent = new Intent(this, ZfbConfirmActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
        break;
    }
  }
}
