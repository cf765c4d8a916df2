/*
 * Shows a full-screen list of the payment channels that a PayOpenState enables. It passes the
 * chosen channel code first to an optional listener and then to the subclass through
 * onChannelSelected. It also provides a bound-card flow for subclasses. queryBoundBankCard asks
 * /jingdongPay/findUserAlreadySingBank for a saved card. With no card, it opens JDPayActivity with
 * the repay and coupon ids parked in WeakDataHolderManager. With a card, it offers that card and
 * pays with it through /jingdongPay/bindBankCardConfirm once the user confirms. The activity given
 * to showChannelDialog is stored and used by every later step, so showChannelDialog must run
 * before queryBoundBankCard.
 */
package com.valvivik.manager.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.valvivik.R;
import com.valvivik.activity.JDPayActivity;
import com.valvivik.activity.BaseActivity;
import com.valvivik.activity.RepayPayScuessfulActivity;
import com.valvivik.adapter.PayChannelAdapter;
import com.valvivik.entity.JDExistBankCardEntity;
import com.valvivik.entity.PayChanneInfo;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.WeakDataHolderManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePayChannelManager {
    /**
     * 交易业务主键
     */
    public static final String PAY_TRANS_KEY = "pay_trans";

    /**
     * Server result codes; only STATUS_SUCCESS is compared in this class.
     */
    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_PENDING = "1";
    public static final String STATUS_STEP_TWO = "2";
    public static final String STATUS_STEP_THREE = "3";
    /**
     * TransChannel=01 宝付支付
     */
    public static final String CHANNEL_BAOFOO = "01";
    /**
     * TransChannel=12 京东支付
     */
    public static final String CHANNEL_JD = "12";
    /**
     * TransChannel=14 认证支付
     */
    public static final String CHANNEL_AUTH = "14";

    /**
     * Further transChannel codes; buildChannelList offers none of them.
     */
    public static final String CHANNEL_06 = "06";
    public static final String CHANNEL_07 = "07";
    public static final String CHANNEL_08 = "08";
    public static final String CHANNEL_09= "09";
    /**
     * TransChannel=10 易宝支付
     */
    public static final String CHANNEL_YEEPAY = "10";

    public static final String CHANNEL_11 = "11";

    /**
     * Intent extra key for the repay id, used by subclasses when they open a payment screen.
     */
    public static final String REPAY_ID_KEY = "repay_id";

    public static final String COUPON_ID_KEY = "coupon_id";

    public static final String COUPON_TYPE_KEY = "coupon_type";

    /**
     * Stored on every showChannelDialog call before its null and finishing checks. The bound-card
     * requests and dialogs use it later.
     */
    private BaseActivity activity;

    public BasePayChannelManager() {
    }

    /**
     * Returns an anonymous subclass whose onChannelSelected does nothing, so a selection made
     * through it reaches only the listener.
     */
    public static BasePayChannelManager getInstance() {
        return Holder.instance;
    }

    public void showChannelDialog(final BaseActivity activity, PayOpenState openState, OnChannelCheckedListener listener) {
        this.activity = activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Window attributes are set after show() and sized to the screen's pixel width and height,
        // giving a full-screen dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Dialog_Fullscreen).create();
        dialog.show();
        WindowManager m = activity.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕信息
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = d.heightPixels; // 高度设置为屏幕
        p.width = d.widthPixels;
        dialog.getWindow().setAttributes(p);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay, null);
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ListView lvPayChannel = (ListView) view.findViewById(R.id.lv_pay_channel);
        List<PayChanneInfo> payItems = buildChannelList(openState, listener);
        // With no channels, the dialog is closed at once; buildChannelList has already shown a
        // toast and passed null to the listener.
        if (payItems.isEmpty()) {
            dialog.cancel();
            return;
        }
        final PayChannelAdapter adapter = new PayChannelAdapter();
        lvPayChannel.setAdapter(adapter);
        adapter.setPayChannels(payItems);
        view.findViewById(R.id.iv_close_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.btn_sure_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buildChannelList pre-checks the first item, so a selection exists unless the
                // adapter clears it. The listener is told before the subclass acts, and the dialog
                // closes afterwards.
                PayChanneInfo checkedItem = adapter.getSelectedChannel();
                if (listener != null) {
                    listener.onChannelChecked(checkedItem.getPayType());
                }
                onChannelSelected(checkedItem.getPayType());
                dialog.cancel();
            }
        });
    }

    @NonNull
    private List<PayChanneInfo> buildChannelList(PayOpenState openState, OnChannelCheckedListener listener) {
        List<PayChanneInfo> payItems = new ArrayList<>();
        if (TextUtils.equals("1", openState.getAuthPayStatus())) {
            payItems.add(new PayChanneInfo(R.drawable.auther_pay, "", false, CHANNEL_AUTH));
        } else if (TextUtils.equals("1", openState.getBaofooPayStatus())) {
            //使用宝付的认证支付
            payItems.add(new PayChanneInfo(R.drawable.auther_pay, "", false, CHANNEL_BAOFOO));
        }

        if (TextUtils.equals("1", openState.getYeepayPayStatus())) {
            payItems.add(new PayChanneInfo(R.drawable.yibao_alipay_pay, "", false, CHANNEL_YEEPAY));
        }
        if (TextUtils.equals("1", openState.getJdPayStatus())) {
            payItems.add(new PayChanneInfo(R.drawable.jd_pay_icon, "", false, CHANNEL_JD));
        }

        if (!payItems.isEmpty()) {
            payItems.get(0).setCheck(true);
        } else {
            ToastUtils.showToast("抱歉，暂无可选择支付方式！");
            if (listener != null) {
                listener.onChannelChecked(null);
            }
        }
        return payItems;
    }

    /**
     * 查询用户已经绑定的银行卡
     */
    protected void queryBoundBankCard(final Repay repay, final String couponId, final String couponType, final String transBusiness) {
        // Uses the activity stored by showChannelDialog; the loading dialog is hidden on both
        // success and failure.
        activity.showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance().getUserId());
        map.put("token", SpUtils.getInstance().getToken());
        map.put("transBusiness", transBusiness);
        RequestManager.getInstance().request(activity,
                "/jingdongPay/findUserAlreadySingBank", map,
                new OnRequestParseListener<JDExistBankCardEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        activity.hideLoadingDialog();
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onParsed(JDExistBankCardEntity jdExistBankCardEntity) {
                        activity.hideLoadingDialog();
                        // A code other than "0" only shows the server message. On "0", a null data
                        // means no card is bound.
                        if (TextUtils.equals(jdExistBankCardEntity.getCode(), STATUS_SUCCESS)) {
                            JDExistBankCardEntity.DataBean data = jdExistBankCardEntity.getData();
                            if (data == null) {
                                //没有绑定银行卡，跳转到银行卡界面
                                WeakDataHolderManager.getInstance().putData("repayId", repay.getId() == null ? "" : repay.getId().toString());
                                WeakDataHolderManager.getInstance().putData("couponId", couponId);//设置优惠券信息
                                WeakDataHolderManager.getInstance().putData("couponType", couponType);
                                activity.startActivity(new Intent(activity, JDPayActivity.class));
                            } else {
                                //已有绑定的卡，是否使用上次的卡号进行支付
                                handleBoundCard(data, repay, couponId, couponType, transBusiness);
                            }
                        } else {
                            ToastUtils.showToast(jdExistBankCardEntity.getMsg());
                        }
                    }
                });
    }

    /**
     * 已绑定过银行卡，提示用户选择一个支付卡
     */
    private void handleBoundCard(final JDExistBankCardEntity.DataBean data, final Repay repay, final String couponId, final String couponType, final String transBusiness) {
        DialogUtils.showJdPayDialog(activity,
                data.getBankName(), data.getBankCard(), new DialogSureBtListener() {
                    @Override
                    public void onSure(Object object) {
                        // The dialog result is unboxed as a boolean. true pays with the saved
                        // card; false parks the same three values and opens the card screen, as
                        // when no card is bound.
                        boolean isConfirm = (boolean) object;
                        if (isConfirm) {
                            bindBankCardConfirm(data, repay, couponId, couponType, transBusiness);
                        } else {
                            WeakDataHolderManager.getInstance().putData("repayId", repay.getId() == null ? "" : repay.getId().toString());
                            WeakDataHolderManager.getInstance().putData("couponId", couponId);//设置优惠券信息
                            WeakDataHolderManager.getInstance().putData("couponType", couponType);
                            activity.startActivity(new Intent(activity, JDPayActivity.class));
                        }
                    }
                });
    }

    /**
     * 用户选择使用上次绑定的卡，进行支付
     */
    private void bindBankCardConfirm(JDExistBankCardEntity.DataBean data, Repay repay, String couponId, String couponType, String transBusiness) {
        // Sends CHANNEL_YEEPAY as both transChannel and transType, with the bank name from the
        // saved card and the coupon ids as given.
        activity.showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance().getUserId());
        map.put("token", SpUtils.getInstance().getToken());
        map.put("repayId", repay.getId() == null ? "" : repay.getId().toString());
        map.put("transChannel", CHANNEL_YEEPAY);
        map.put("transType", CHANNEL_YEEPAY);
        map.put("couponId", couponId);
        map.put("couponType", couponType);
        map.put("bankName", data.getBankName());
        map.put("transBusiness", transBusiness);
        RequestManager.getInstance().request(activity,
                "/jingdongPay/bindBankCardConfirm", map, new OnRequestParseListener<Result>() {
                    @Override
                    public void onParsed(Result result) {
                        activity.hideLoadingDialog();
                        // On "0" the success screen opens without a pay_trans extra and the
                        // activity finishes; otherwise the server message is shown.
                        if (TextUtils.equals(result.getCode(), STATUS_SUCCESS)) {
                            Intent intent = new Intent(activity, RepayPayScuessfulActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        activity.hideLoadingDialog();
                        ToastUtils.showToast(msg);
                    }
                });
    }

    /**
     * 选中某一个支付方式时,回调
     *
     * @param payType payType字段的值
     */
    protected abstract void onChannelSelected(String payType);

    /**
     * Receives the chosen channel code, or null when no channel is enabled.
     */
    public interface OnChannelCheckedListener {
        void onChannelChecked(String paychannel);
    }

    /**
     * Lazy holder for the shared no-op instance returned by getInstance.
     */
    private static class Holder {
        private static final BasePayChannelManager instance = new BasePayChannelManager() {
            @Override
            protected void onChannelSelected(String paychannel) {
            }
        };
    }
}
