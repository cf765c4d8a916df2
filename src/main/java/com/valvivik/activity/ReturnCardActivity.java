/*
 * Shows a membership card the user may return and sends the return request once the user confirms.
 * The card comes from the launching intent under EXTRA_CARD_INFO. When that extra is absent, it
 * comes from the refund-reason endpoint instead. Either way, showCardInfo renders the card's name,
 * description text and amount. Tapping the return button builds a confirmation text from the card
 * name and opens a two-button dialog whose cancel listener calls submitRefundApply. startTime is
 * captured when the views are set up and sent together with the submit time, so the server
 * receives both ends of the visit.
 */
package com.valvivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.entity.ReturnCardReasonInfo;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.HeadManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

public class ReturnCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key. Its value must be a Serializable ReturnCardReasonInfo.DataBean.CardBean,
     * because setupViews casts it directly to that type.
     */
    public static final String EXTRA_CARD_INFO = "return_card_info";
    private TextView tvMoneyVip;
    private TextView tvCardType;
    private TextView tvValidityCredit;
    private TextView tvDesCredit;

    private TextView tvSureReturn;
    /**
     * Set in setupViews and later sent unchanged as the startTime parameter of the refund
     * application.
     */
    private String startTime;
    /**
     * Comes either from the intent or from the fetch callback. showCardInfo and onClick both
     * dereference it.
     */
    private ReturnCardReasonInfo.DataBean.CardBean cardBean;
    private ImageView ivVipCardCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_card);
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content_title)).setText("退卡");
        // Captured before any network call, so the start time is recorded even when the card data
        // still has to be fetched.
        startTime = TimeStatisticsUtil.currentTimestamp();
        tvSureReturn = (TextView) findViewById(R.id.tv_sure_return);
        tvSureReturn.setOnClickListener(this);
        tvMoneyVip = ((TextView) findViewById(R.id.tv_money_vip));
        tvCardType = ((TextView) findViewById(R.id.tv_card_type));
        tvValidityCredit = ((TextView) findViewById(R.id.tv_validity_credit));
        tvDesCredit = ((TextView) findViewById(R.id.tv_des_credit));
        ivVipCardCheck = findViewById(R.id.iv_vip_card_check);

        //获取传入的卡片信息
        cardBean = (ReturnCardReasonInfo.DataBean.CardBean) getIntent()
                .getSerializableExtra(EXTRA_CARD_INFO);
        // With no extra, showCardInfo is not called here. It runs later in the fetch callback,
        // once cardBean has been assigned.
        if (this.cardBean == null) {
            //未传入时向后台请求卡片信息
            fetchRefundReasons();
            return;
        }
        showCardInfo();
    }

    /**
     * 显示卡片信息
     */
    private void showCardInfo() {
        tvCardType.setText(this.cardBean.getCardName());
        // Only the names "半年卡" and "年卡" fill the validity and description views. Any other name
        // leaves them with their layout text, while the type and amount are still set.
        switch (this.cardBean.getCardName()){
            case "半年卡":
                tvValidityCredit.setText("折扣有效期半年，及优先放款");
                tvDesCredit.setText("享保险费7折，购半年卡一次，半年内可最多节省保险费4434元，" +
                        " 还能享受商城半年的黄金会员折扣！");
                break;
            case "年卡":
                tvValidityCredit.setText("折扣有效期1年，及优先放款");
                tvDesCredit.setText("享保险费6折，购年卡一次，一年内可最多可节省保险费11820元，" +
                        " 还能享受商城一年的黄金会员折扣！");
                break;
        }
        // Hands the card's natural failure time to HeadManager under the "type_vip_card" source.
        showNaturalFailureTip();
        tvMoneyVip.setText(NumberUtils.formatMoney(this.cardBean.getCardCash()));
    }

    private void fetchRefundReasons() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // Without a logged-in user, both userId and token are sent as empty strings rather than
        // being omitted.
        params.put("userId", Constants.CURRENT_USER != null ? ""+Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(currentActivity, "/creditCard/refundCardReason", params
                , new OnRequestParseListener<ReturnCardReasonInfo>() {

                    @Override
                    public void onParsed(ReturnCardReasonInfo returnCardReasonInfo) {
                        hideLoadingDialog();
                        // The card is taken only when the code is "0" and a data object is
                        // present. Otherwise the server message is shown in a long toast and the
                        // views keep their layout text.
                        if(TextUtils.equals(returnCardReasonInfo.getCode(), "0")
                                && returnCardReasonInfo.getData() != null) {
                            cardBean = returnCardReasonInfo.getData().getCard();
                            showCardInfo();
                        } else {
                            showLongToast(returnCardReasonInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // After a failed request cardBean stays null, so no card details are
                        // shown.
                        showToast(errMsg);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 到期自然失效提示
     */
    private void showNaturalFailureTip() {
        // Returns without registering anything with HeadManager while no card is known.
        if (cardBean == null) {
            return;
        }
        HeadManager.getInstance().init(this, "type_vip_card", cardBean.getNaturalFailureTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.tv_sure_return:
                // Stays empty for card names other than the two handled below, so the dialog then
                // shows an empty message.
                String content = "";
                //判断类型
                if (cardBean == null) {
                    break;
                }
                tvCardType.setText(cardBean.getCardName());
                switch (cardBean.getCardName()){
                    case "半年卡":
                        content = "您当前为半年卡，可享保险费7折优惠，最高享受4434元的优惠，还有商城黄金会员优惠，您确定要退吗？";
                        break;
                    case "年卡":
                        content = "您当前为年卡，可享保险费6折优惠，最高享受11820元的优惠，还有商城黄金会员优惠，您确定要退吗？";
                        break;
                }

                // The refund request is started from the cancel listener passed here. The sure
                // listener has an empty body.
                DialogUtils.showSwitchDialog(currentActivity, content, "不需要", "再看看",
                        new DialogSureBtListener() {
                            @Override
                            public void onSure(Object param) {
                            }
                        }, new DialogCancelBtListener() {
                            @Override
                            public void onCancel(Object param) {
                                submitRefundApply();
                            }
                        }, null);
                break;
        }
    }


    private void submitRefundApply() {
        showLoadingDialog();
        // Taken when the refund is submitted, so startTime to endTime spans from view setup to
        // submission.
        String endTime = TimeStatisticsUtil.currentTimestamp();

        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? ""+Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() :
                "");
        // reasonId is always sent as an empty string.
        params.put("reasonId", "");
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        RequestManager.getInstance().request(this, "/creditCard/refundCardApply"
                , params, new OnRequestParseListener<Result>() {

                    @Override
                    public void onParsed(Result result) {
                        hideLoadingDialog();
                        // Code "0" shows the server message in an untitled dialog that finishes
                        // the activity on confirm. Code "1" shows a titled confirm dialog that
                        // also finishes it. Any other code only toasts and keeps the screen open.
                        if(TextUtils.equals(result.getCode(), "0")) {
                            DialogUtils.showNoTitleDialog(currentActivity, result.getMsg(), new DialogSureBtListener() {
                                @Override
                                public void onSure(Object param) {
                                    finish();
                                }
                            }, null);
                        } else if(TextUtils.equals(result.getCode(), "1")) {
                            showConfirmDialog(currentActivity, result.getMsg(),"退卡申请", "确定");
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        hideLoadingDialog();
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Wraps DialogUtils.showConfirmDialog so that confirming always finishes this activity. The
     * last argument is passed as null.
     */
    private void showConfirmDialog(Activity activity, String message, String title, String sureText) {
        DialogUtils.showConfirmDialog(activity, message, title,
                sureText, new DialogSureBtListener() {
                    @Override
                    public void onSure(Object param) {
                        finish();
                    }
                }, null);
    }
}
