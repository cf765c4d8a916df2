package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.valvivik.R;
import com.valvivik.adapter.InsuranceOutlineAdapter;
import com.valvivik.adapter.LoanTableInfoAdapter;
import com.valvivik.adapter.RepayOutlineAdapter;
import com.valvivik.entity.InsuranceOutlineInfo;
import com.valvivik.entity.LoanApplyInfo;
import com.valvivik.entity.RepayOutlineInfo;
import com.valvivik.entity.Result;
import com.valvivik.event.LoanConfirmEvent;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.LoanConfirmManager;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.view.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 借款确认: shows who borrows (from the local user and bank records), the loan and its amounts,
 * the insurance rows and the repayment plan from /loan/noChoiceInsurance for the amount, term and
 * purpose chosen in ApplyLoanFragment ("capital", "termLine", "purpose"). With both agreements
 * accepted, confirming applies through /loan/applyLoanNew; a made application posts
 * LoanConfirmEvent and, when the reply asks for it (isShowBuyCard "1"), offers the member card.
 */
public class LoanConfirmActivity extends BaseActivity {

    ScrollListView slLoanUser;
    ScrollListView slLoanInfo;
    ScrollListView slLoanRoll;
    ScrollListView slRepayInfo;
    ImageButton ibAgreeLoan;
    TextView tvAgreeLoan;
    Button btnApplyConfirm;
    TextView tvTitle;
    ImageButton ibAgreeCash;
    TextView tvAgreeCash;

    private Integer capital;
    private Integer termLine;
    private String purpose;
    private boolean agreeLoan = false;
    private boolean agreeCash = false;

    private LoanTableInfoAdapter loanInfoAdapter = new LoanTableInfoAdapter();
    private InsuranceOutlineAdapter insuranceAdapter = new InsuranceOutlineAdapter();
    private RepayOutlineAdapter repayAdapter = new RepayOutlineAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_confirm);
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("借款确认");

        Intent intent = getIntent();
        capital = (Integer) intent.getSerializableExtra("capital");
        termLine = (Integer) intent.getSerializableExtra("termLine");
        purpose = intent.getStringExtra("purpose");

        slLoanUser.setAdapter(new LoanTableInfoAdapter(buildUserRows()));
        slLoanInfo.setAdapter(loanInfoAdapter);
        slLoanRoll.setAdapter(insuranceAdapter);
        slRepayInfo.setAdapter(repayAdapter);
        loanInfoAdapter.setRows(buildLoanRows(null));
        setAgreementText(tvAgreeLoan, "《借款协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contract = new Intent(LoanConfirmActivity.this, DialogContractActivity.class);
                contract.putExtra("title", "借款协议");
                contract.putExtra("url", APIPathUtils.applyConfirmNewPath + "?" + SignConfigUtils.buildSignQuery(loanParams()));
                startActivity(contract);
            }
        });
        setAgreementText(tvAgreeCash, "《现金借款协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent agreement = new Intent(LoanConfirmActivity.this, AdvertisementActivity.class);
                agreement.putExtra("title", "现金借款协议");
                agreement.putExtra("url", APIPathUtils.Agreement.agreeUrl);
                startActivity(agreement);
            }
        });

        loadConfirmInfo();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.ib_agree_loan:
                agreeLoan = !agreeLoan;
                ibAgreeLoan.setImageResource(agreeLoan ? R.drawable.icon_agree : R.drawable.icon_disagree);
                break;
            case R.id.ib_agree_loan_cash:
                agreeCash = !agreeCash;
                ibAgreeCash.setImageResource(agreeCash ? R.drawable.icon_agree : R.drawable.icon_disagree);
                break;
            case R.id.btn_apply_confirm:
                if (!agreeLoan) {
                    showToast("请先同意《借款协议》");
                    return;
                }
                if (!agreeCash) {
                    showToast("请先同意《现金借款协议》");
                    return;
                }
                applyLoan();
                break;
            default:
                break;
        }
    }

    /** "我已阅读并同意" and the agreement title, which opens the agreement. */
    private void setAgreementText(TextView textView, String title, final View.OnClickListener listener) {
        String content = "我已阅读并同意" + title;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint drawState) {
                drawState.setColor(0xFFDB3C22);
            }
        }, content.length() - title.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    private Map<String, String> loanParams() {
        Map<String, String> params = new HashMap<>();
        params.put("capital", capital + "");
        params.put("termLine", termLine + "");
        params.put("purpose", purpose == null ? "" : purpose);
        return params;
    }

    private List<Map<String, String>> buildUserRows() {
        List<Map<String, String>> rows = new ArrayList<>();
        String userId = Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "";
        UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
        if (userInfo != null) {
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("借款人", userInfo.getName()));
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("身份证号", NumberUtils.maskIdCard(userInfo.getIdcard())));
        }
        UserBank userBank = UserBankDaoHelper.getInstance().findUserBank(userId);
        if (userBank != null) {
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("收款银行", userBank.getDeposit()));
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("收款卡号", userBank.getBankCard()));
        }
        return rows;
    }

    /** The chosen loan, and the amounts of the reply once it is there. */
    private List<Map<String, String>> buildLoanRows(ConfirmInfo.DataBean data) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(LoanConfirmManager.getInstance().buildSingleParam("借款金额", capital + "元"));
        rows.add(LoanConfirmManager.getInstance().buildSingleParam("借款期限", termLine + "期"));
        rows.add(LoanConfirmManager.getInstance().buildSingleParam("借款用途", purpose));
        if (data != null) {
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("现金借款金额", NumberUtils.formatMoney(data.getPrincipal()) + "元"));
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("保险借款金额", NumberUtils.formatMoney(data.getPremiumMoney()) + "元"));
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("现金借款利息", NumberUtils.formatMoney(data.getInterest()) + "元"));
            rows.add(LoanConfirmManager.getInstance().buildSingleParam("应还款总金额", NumberUtils.formatMoney(data.getRepayTotal()) + "元"));
        }
        return rows;
    }

    /**
     * 借款确认信息
     */
    private void loadConfirmInfo() {
        showLoadingDialog();
        Map<String, String> params = loanParams();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(this, APIPathUtils.noChoiceInsurancePath, params, new OnRequestParseListener<ConfirmInfo>() {
            @Override
            public void onParsed(ConfirmInfo info) {
                hideLoadingDialog();
                if (TextUtils.equals(info.getCode(), "0") && info.getData() != null) {
                    loanInfoAdapter.setRows(buildLoanRows(info.getData()));
                    insuranceAdapter.setInfos(info.getData().getInsuranceList());
                    repayAdapter.setInfos(info.getData().getRepayList());
                } else {
                    showToast(info.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * 提交借款申请
     */
    private void applyLoan() {
        showLoadingDialog();
        Map<String, String> params = loanParams();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(this, APIPathUtils.applyLoanNewPath, params, new OnRequestParseListener<String>() {
            @Override
            public void onParsed(String body) {
                hideLoadingDialog();
                Result result = Result.fromJson(body, LoanApplyInfo.class);
                if (!"0".equals(result.getCode())) {
                    showToast(result.getMsg());
                    return;
                }
                showToast(result.getMsg());
                EventBus.getDefault().post(new LoanConfirmEvent());
                LoanApplyInfo applyInfo = (LoanApplyInfo) result.getData();
                if (applyInfo != null && "1".equals(applyInfo.getIsShowBuyCard())) {
                    DialogUtils.showToBorrowDialog(LoanConfirmActivity.this, "购买会员卡可享保险费折扣，是否立即购买？", "暂不购买", "立即购买", new DialogSureBtListener() {
                        @Override
                        public void onSure(Object temp) {
                            if (Boolean.TRUE.equals(temp)) {
                                startActivity(new Intent(LoanConfirmActivity.this, VipCreditActivity.class));
                            }
                            finish();
                        }
                    }, null);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * Reply of /loan/noChoiceInsurance: the amounts of the loan (numbers as text), the insurance
     * rows and the repayment plan.
     */
    public static class ConfirmInfo {
        private String code;
        private String msg;
        private DataBean data;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String principal;
            private String premiumMoney;
            private String interest;
            private String repayTotal;
            private List<InsuranceOutlineInfo> insuranceList;
            private List<RepayOutlineInfo> repayList;

            public String getPrincipal() {
                return principal;
            }

            public String getPremiumMoney() {
                return premiumMoney;
            }

            public String getInterest() {
                return interest;
            }

            public String getRepayTotal() {
                return repayTotal;
            }

            public List<InsuranceOutlineInfo> getInsuranceList() {
                return insuranceList;
            }

            public List<RepayOutlineInfo> getRepayList() {
                return repayList;
            }
        }
    }
}
