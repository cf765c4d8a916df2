package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsavan.entity.CreditRating;
import com.galsavan.helper.CreditRatingDaoHelper;
import com.valvivik.R;
import com.valvivik.entity.LoanPurposeInfo;
import com.valvivik.entity.ToBorrowInfo;
import com.valvivik.event.LoanConfirmEvent;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请借款 (tab 0 of ApplyTabHostActivity): the loan form. The amount is chosen between the
 * product's lower and upper limits in steps of 100, starting at the last amount borrowed; the term
 * is the product's; the purpose is picked from the product's list. The product (CreditRating) is
 * the one saved locally, refreshed from /member/toBorrow each time the tab shows. "Next" opens
 * LoanConfirmActivity; once an application is made (LoanConfirmEvent) the host shows the
 * progress tab.
 */
public class ApplyLoanFragment extends LazyLoadFragment implements View.OnClickListener {
    private static final int AMOUNT_STEP = 100;

    private TextView amountText;
    private TextView minAmountText;
    private TextView maxAmountText;
    private TextView termText;
    private TextView purposeText;
    private SeekBar amountBar;

    private CreditRating rating;
    private int minAmount;
    private int maxAmount;
    private int amount;
    private String purpose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_loan;
    }

    @Override
    protected void lazyLoad() {
        bindViews();
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        showRating(CreditRatingDaoHelper.getInstance().getRating());
        requestBorrowInfo();
    }

    private void bindViews() {
        amountText = findView(R.id.tv_apply_amount);
        minAmountText = findView(R.id.tv_apply_min_amount);
        maxAmountText = findView(R.id.tv_apply_max_amount);
        termText = findView(R.id.tv_apply_term);
        purposeText = findView(R.id.tv_apply_purpose);
        amountBar = findView(R.id.sb_apply_amount);
        purposeText.setOnClickListener(this);
        findView(R.id.btn_apply_next).setOnClickListener(this);
        amountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                amount = minAmount + progress * AMOUNT_STEP;
                amountText.setText(amount + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fills the form from the product; the limits are the ones CreditRatingDaoHelper.save keeps in
     * the preferences.
     */
    private void showRating(CreditRating creditRating) {
        rating = creditRating;
        minAmount = Integer.parseInt(SharedPreferanceUtils.getMinLoanMoney());
        maxAmount = Math.max(minAmount, Integer.parseInt(SharedPreferanceUtils.getMaxLoanMoney()));
        int lastAmount = Integer.parseInt(SharedPreferanceUtils.getLastLoanMoney());
        amount = Math.min(maxAmount, Math.max(minAmount, lastAmount));
        minAmountText.setText(minAmount + "");
        maxAmountText.setText(maxAmount + "");
        amountBar.setMax((maxAmount - minAmount) / AMOUNT_STEP);
        amountBar.setProgress((amount - minAmount) / AMOUNT_STEP);
        amount = minAmount + amountBar.getProgress() * AMOUNT_STEP;
        amountText.setText(amount + "");
        if (rating != null && rating.getTermLine() != null) {
            termText.setText(rating.getTermLine() + "期");
        }
    }

    /**
     * 获取借款产品信息
     */
    private void requestBorrowInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("platform", "android");
        RequestManager.getInstance().request(getActivity(), APIPathUtils.memberToBorrowPath, params, new OnRequestParseListener<ToBorrowInfo>() {
            @Override
            public void onParsed(ToBorrowInfo info) {
                if (isActivityGone()) {
                    return;
                }
                if (TextUtils.equals(info.getCode(), "0") && info.getData() != null) {
                    CreditRating creditRating = info.getData().getCreditRating();
                    CreditRatingDaoHelper.getInstance().save(creditRating);
                    showRating(creditRating);
                } else {
                    showToast(info.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_purpose:
                if (rating == null) {
                    requestBorrowInfo();
                    return;
                }
                DialogUtils.showLoanUsageDialog(getActivity(), "借款用途", new DialogSureBtListener() {
                    @Override
                    public void onSure(Object temp) {
                        purpose = ((LoanPurposeInfo) temp).getValue();
                        purposeText.setText(purpose);
                    }
                }, rating.getLoanPurpose());
                break;
            case R.id.btn_apply_next:
                if (rating == null) {
                    requestBorrowInfo();
                    return;
                }
                if (TextUtils.isEmpty(purpose)) {
                    showToast("请选择借款用途");
                    return;
                }
                SharedPreferanceUtils.setLastLoanMoney(amount + "");
                Intent intent = new Intent(getActivity(), LoanConfirmActivity.class);
                intent.putExtra("capital", Integer.valueOf(amount));
                intent.putExtra("termLine", rating.getTermLine());
                intent.putExtra("purpose", purpose);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * An application was made: the form starts over and the host shows the progress tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoanConfirmEvent(LoanConfirmEvent event) {
        purpose = null;
        if (purposeText != null) {
            purposeText.setText("");
        }
        ((ApplyTabHostActivity) getActivity()).switchTab(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
