/*
 * Drives the repayment tab: it fetches the user's repayment list on a pool thread and hands the
 * parsed data to repayHandler. There it picks the first unpaid instalment to fill the countdown
 * digits, the amount, the bank line and the list adapter. A separate request loads an advert into
 * advertImage through advertHandler, and a tap on that image posts a view count before opening the
 * advert page. The repay button chains two server checks, submitRepay and then checkPreRepay,
 * before opening the verification screen with the instalment, the bank and the coupon.
 * currentRepay, set by the list load, is the shared state that the roll-over, detail and repay
 * paths read, while couponId and couponType come back from the coupon picker through
 * onActivityResult.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.RepayAdapter;
import com.valvivik.entity.CreditQueryEntity;
import com.valvivik.entity.NoticeAdvert;
import com.valvivik.entity.Repay;
import com.valvivik.entity.RepayDataInfo;
import com.valvivik.entity.Result;
import com.valvivik.entity.ResultString;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.ToastUtils;
import com.valvivik.view.RepayListView;
import com.galsavan.entity.UserBank;
import com.galsavan.helper.UserBankDaoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BeforeRepayFragment
 * @Description: 还款页面
 */
public class BeforeRepayFragment extends BaseFragment {

    /**
     * Views below are injected by ButterKnife.bind in onCreateView, so they are null before that
     * call and must not be touched by code that can run earlier.
     */
    @BindView(R.id.repay_scrollview)
    ScrollView repayScrollview;
    @BindView(R.id.norepay_lv)
    RepayListView norepayLv;
    @BindView(R.id.repay_coupon_layout)
    RelativeLayout repayCouponLayout;
    @BindView(R.id.repay_bt)
    Button repayBt;
    @BindView(R.id.layout_use_repay)
    LinearLayout layoutUseRepay;
    @BindView(R.id.swipRefresh)
    SwipeRefreshLayout swipRefresh;
    @BindView(R.id.layout_nouse_repay)
    LinearLayout layoutNouseRepay;
    @BindView(R.id.state_tv)
    TextView stateTv;
    @BindView(R.id.days_first_tv)
    TextView daysFirstTv;
    @BindView(R.id.days_second_tv)
    TextView daysSecondTv;
    @BindView(R.id.days_third_tv)
    TextView daysThirdTv;
    @BindView(R.id.repay_moneys_tv)
    TextView repayMoneysTv;
    @BindView(R.id.repay_banks_tv)
    TextView repayBanksTv;
    @BindView(R.id.repay_days_layout)
    LinearLayout repayDaysLayout;
    @BindView(R.id.coupon_imgView)
    ImageView couponImgView;
    @BindView(R.id.coupon_name_tv)
    TextView couponNameTv;
    @BindView(R.id.coupon_usetime_tv)
    TextView couponUsetimeTv;
    @BindView(R.id.coupon_content_tv)
    TextView couponContentTv;
    @BindView(R.id.coupon_type_tv)
    TextView couponTypeTv;
    @BindView(R.id.coupon_close)
    Button couponClose;
    @BindView(R.id.repay_dialog_detail)
    ImageView repayDialogDetail;
    @BindView(R.id.repay_notice)
    TextView repayNotice;
    @BindView(R.id.repay_coupon_bt)
    ImageView repayCouponBt;
    @BindView(R.id.btn_over_roll_repay)
    Button mBtnOverRoll;
    @BindView(R.id.customer_center)
    TextView customerCenter;


    View rootView;
    /**
     * Created in onCreateView only when the host activity is present; repayHandler writes the tab
     * position (-1 or 2) and the overdue status (-1, 0 or 1) into it on every list result.
     */
    private SharedPreferanceUtils preferences;
    /**
     * Host activity cast in onCreateView; repayHandler shows or hides its rollOverRepayView, so
     * this fragment only works inside RepayTabHostActivity.
     */
    private RepayTabHostActivity repayActivity;
    private ImageView advertImage;
    /**
     * Id of the last advert delivered to advertHandler, sent by reportAdvertView; it stays 0 until
     * an advert has loaded.
     */
    private int advertId;
    private UserBank userBank;
    /**
     * Last four characters of the bank card from the latest list load, or the whole card string
     * when it has four or fewer; passed to the verification screen as "bankCard".
     */
    private String bankCardTail;
    private String advertPicUrl;
    /**
     * Target address of the loaded advert; an empty or null value makes a tap on the advert
     * disable the image instead of opening a page.
     */
    private String advertUrl;

    /**
     * First entry of repayList whose state is "0", chosen by findUnpaidRepay in repayHandler; it
     * is null until such a list loads, and every repay, roll-over and detail action reads it.
     */
    RepayDataInfo.RepayListBean currentRepay;
    /**
     * Assigned both on the worker thread in loadRepayList and again in repayHandler from msg.obj,
     * so both hold the same parsed object.
     */
    RepayDataInfo repayData;
    List<RepayDataInfo.RepayListBean> repayList;

    private Gson gson = new Gson();
    /**
     * When set, the next list result clears it and leaves the loading dialog up instead of hiding
     * it at the end of repayHandler.
     */
    boolean pendingRefresh = false;

    /**
     * Empty string means no coupon chosen; it is filled from the coupon picker result and sent
     * with couponType to RepayVerifyActivity.
     */
    String couponId = "";
    String couponType = "";

    /**
     * Request code for the coupon picker, matched in onActivityResult.
     */
    public static final int REQUEST_COUPON = 3;
    /**
     * Message codes used only by advertHandler; repayHandler uses 0 for no data and 1 for a parsed
     * list.
     */
    public static final int MSG_ERROR = 290;
    public static final int MSG_ADVERT_LOADED = 291;


    /**
     * Bound to the looper of the thread that constructs the fragment; loadRepayList posts to it
     * from a pool thread so that every view change happens here rather than on the worker.
     */
    @SuppressLint("HandlerLeak")
    Handler repayHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Returns before any view or preference is touched when isActivityGone() reports true,
            // so a reply that arrives after the screen has closed is dropped.
            if (isActivityGone()) {
                return;
            }
            // Any result, success or not, stops the pull-to-refresh spinner started by a swipe.
            if (swipRefresh != null) {
                swipRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                // Reached when StringUtils.a reports true for the response, and also when
                // Result.fromJson returns null, because a new Message has what 0 by default.
                case 0:
                    hideLoadingDialog();
                    break;
                case 1:
                    hideLoadingDialog();
                    // A null payload means the parsed Result carried no data; the empty-state
                    // layout is shown and both stored preference values are reset to -1.
                    if (msg.obj == null) {
                        layoutNouseRepay.setVisibility(View.VISIBLE);
                        layoutUseRepay.setVisibility(View.GONE);
                        preferences.setTabPosition(-1);
                        preferences.setOverdueStatus(-1);
                    } else {
                        try {
                            layoutNouseRepay.setVisibility(View.GONE);
                            layoutUseRepay.setVisibility(View.VISIBLE);
                            repayData = (RepayDataInfo) msg.obj;
                            // The server flags are compared as the string "1": IsHaveExtension
                            // toggles the host activity's roll-over view and IsCanExtension
                            // toggles this fragment's roll-over button.
                            if (TextUtils.equals(repayData.getIsHaveExtension(), "1")) {
                                repayActivity.rollOverRepayView.setVisibility(View.VISIBLE);
                            } else {
                                repayActivity.rollOverRepayView.setVisibility(View.GONE);
                            }

                            if (TextUtils.equals(repayData.getIsCanExtension(), "1")) {
                                mBtnOverRoll.setVisibility(View.VISIBLE);
                            } else {
                                mBtnOverRoll.setVisibility(View.GONE);
                            }

                            // An empty list takes the same empty-state path as a null payload.
                            repayList = repayData.getRepayList();
                            if (repayList.isEmpty()) {
                                layoutNouseRepay.setVisibility(View.VISIBLE);
                                layoutUseRepay.setVisibility(View.GONE);
                                preferences.setTabPosition(-1);
                                preferences.setOverdueStatus(-1);
                            } else {
                                if (repayList.size() != 0) {
                                    preferences.setTabPosition(2);
                                    // When every entry is already paid, currentRepay becomes null
                                    // and the empty-state layout is shown while the tab position
                                    // stays 2.
                                    currentRepay = findUnpaidRepay(repayList);
                                    if (currentRepay != null) {
                                        // The coupon button is enabled only when the server
                                        // reports at least one usable coupon; the overdue branch
                                        // below disables it again regardless of the count.
                                        if (repayData.getCount() > 0) {
                                            repayCouponBt.setClickable(true);
                                            repayCouponBt.setImageResource(R.drawable.repay_coupn_select);
                                        } else {
                                            repayCouponBt.setClickable(false);
                                            repayCouponBt.setImageResource(R.drawable.repay_coupon_unselect);
                                        }

                                        // formatDays pads to three digits, so 7 gives "007" and 45
                                        // gives "045", one character per digit view; a value of
                                        // 1000 or more, or a negative one such as -5 giving "-05",
                                        // still goes through the length check below.
                                        String daysStr = formatDays(currentRepay.getOverdue());
                                        // Only a three-character result updates the digit views; a
                                        // longer one leaves them with their previous text.
                                        if (daysStr.length() == 3) {
                                            daysFirstTv.setText(daysStr.substring(0, 1));
                                            daysSecondTv.setText(daysStr.substring(1, 2));
                                            daysThirdTv.setText(daysStr.substring(2, 3));
                                        }
                                        // Overdue status 0 stores 0, colours the digits red,
                                        // labels them as overdue and shows the total as is; any
                                        // other status stores 1, colours them blue and labels the
                                        // days as remaining until due.
                                        if (currentRepay.getOverdueStatus() == 0) {
                                            preferences.setOverdueStatus(0);
                                            daysFirstTv.setTextColor(Color.parseColor("#DA3C21"));
                                            daysSecondTv.setTextColor(Color.parseColor("#DA3C21"));
                                            daysThirdTv.setTextColor(Color.parseColor("#DA3C21"));
                                            stateTv.setText("已逾期");
                                            repayMoneysTv.setText(currentRepay.getRepayTotal() + "");
                                            // An overdue instalment can never take a coupon,
                                            // whatever the coupon count.
                                            repayCouponBt.setClickable(false);
                                            repayCouponBt.setImageResource(R.drawable.repay_coupon_unselect);
                                        } else {
                                            preferences.setOverdueStatus(1);
                                            daysFirstTv.setTextColor(Color.parseColor("#1573A4"));
                                            daysSecondTv.setTextColor(Color.parseColor("#1573A4"));
                                            daysThirdTv.setTextColor(Color.parseColor("#1573A4"));
                                            // A total of exactly 0.01 is written as the literal
                                            // "0.01"; any other total is concatenated from the
                                            // double, so 100 shows as "100.0".
                                            if (0.01 == (currentRepay.getRepayTotal())) {
                                                repayMoneysTv.setText("0.01");
                                            } else {
                                                repayMoneysTv.setText(currentRepay.getRepayTotal() + "");
                                            }
                                            stateTv.setText("离到期");
                                        }

                                        Constants.CURRENT_USER.getId().toString();
                                        userBank = repayData.getUserBank();
                                        // bankSavePending starts true, so the bank from the first
                                        // successful load is saved through UserBankDaoHelper once
                                        // per fragment instance and later loads skip the save.
                                        if (bankSavePending) {
                                            UserBankDaoHelper.getInstance().save(userBank);
                                            bankSavePending = false;
                                        }
                                        if (userBank != null) {
                                            bankCardTail = userBank.getBankCard();
                                            // Keeps the last four characters, so "6222001234"
                                            // becomes "1234"; a card of four characters or fewer
                                            // is shown whole.
                                            if (bankCardTail.length() > 4) {
                                                bankCardTail = bankCardTail.substring(bankCardTail.length() - 4);
                                            }
                                            repayBanksTv.setText("到期日将自动从" + userBank.getDeposit() + "（尾号" + bankCardTail + "）扣款，请保证余额充足！");
                                        } else {
                                            repayBanksTv.setText("");
                                        }
                                        // The adapter receives the full list, paid and unpaid
                                        // entries alike, not only currentRepay.
                                        RepayAdapter adapter = new RepayAdapter(getActivity(), repayList);
                                        norepayLv.setAdapter(adapter);
                                    } else {
                                        layoutNouseRepay.setVisibility(View.VISIBLE);
                                        layoutUseRepay.setVisibility(View.GONE);
                                    }
                                } else {
                                    preferences.setTabPosition(-1);
                                    preferences.setOverdueStatus(-1);
                                    layoutNouseRepay.setVisibility(View.VISIBLE);
                                    layoutUseRepay.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
            // Runs after every message, including case 0, so the loading dialog shown by onResume
            // is hidden here unless pendingRefresh is set.
            if (pendingRefresh) {
                pendingRefresh = false;
            } else {
                hideLoadingDialog();
            }
        }
    };
    private boolean bankSavePending = true;
    private String imei = "";

    /**
     * Receives the result of loadAdvert; an error only shows the network toast and leaves the
     * advert image as it was.
     */
    Handler advertHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BeforeRepayFragment.MSG_ERROR:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case BeforeRepayFragment.MSG_ADVERT_LOADED:
                    NoticeAdvert noticeAdvert = (NoticeAdvert) msg.obj;
                    // The code is compared through String.valueOf, so a numeric 0 and the string
                    // "0" both count as success; any other code leaves the image unchanged.
                    if (noticeAdvert != null && "0".equals(String.valueOf(noticeAdvert.getCode()))) {
                        if (noticeAdvert.getData() != null) {
                            if (noticeAdvert.getData().getAdvert() == null) {
                                advertImage.setVisibility(View.GONE);
                            } else {
                                advertId = noticeAdvert.getData().getAdvert().getId();
                                advertPicUrl = noticeAdvert.getData().getAdvert().getAdPicUrl();
                                advertUrl = noticeAdvert.getData().getAdvert().getUrl();
                                advertImage.setVisibility(View.VISIBLE);
                                //广告图
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    // Glide is bound to the activity and is started only while
                                    // that activity is not finishing, so a reply after the screen
                                    // closes updates the fields but loads no image.
                                    Glide.with(getActivity())
                                            .load(advertPicUrl)
                                            .skipMemoryCache(false)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into((advertImage));
                                }
                            }
                        } else {
                            advertImage.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters come from the
        // container the fragment is placed in.
        rootView = inflater.inflate(R.layout.fragment_before_repay1, null);
        unbinder = ButterKnife.bind(this, rootView);
        // The cast throws if the fragment is hosted by any other activity; preferences depends on
        // it being non-null.
        repayActivity = (RepayTabHostActivity) getActivity();
        if (repayActivity != null) {
            preferences = new SharedPreferanceUtils(repayActivity);
        }
        advertImage = (ImageView) rootView.findViewById(R.id.iv_advertising);
        // The advert request starts once per view creation, while the repayment list is fetched in
        // onResume.
        loadAdvert();
        if (swipRefresh != null) {
            // A swipe drops any chosen coupon and reloads the list without the loading dialog;
            // repayHandler stops the spinner. Nothing happens when no user is logged in, and the
            // spinner then keeps running.
            swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Constants.CURRENT_USER != null) {
                        couponId = "";
                        couponType = "";
                        couponContentTv.setText("");
                        couponTypeTv.setText("");
                        repayCouponLayout.setVisibility(View.GONE);
                        loadRepayList();
                    }
                }
            });
        }

        if (repayScrollview != null) {
            repayScrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipRefresh != null) {
                        // Pull-to-refresh is enabled only while the scroll view is at the very
                        // top, so a downward drag inside scrolled content scrolls the page instead
                        // of starting a refresh.
                        swipRefresh.setEnabled(repayScrollview.getScrollY() == 0);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * 广告
     */
    private void loadAdvert() {
        // Runs the request on the shared pool of RequestManager and returns at once; the outcome
        // reaches the UI only through advertHandler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();

                // A logged-out user still gets an advert request, with empty userId and token
                // values.
                params.put("type", "3");
                params.put("branch", "1");
                params.put("platform", "android");
                params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
                String result = HttpUtils.request(
                        "/basic/advertNew", params, getActivity());
                // An empty response is reported as MSG_ERROR; anything else is parsed, and a body
                // that cannot be parsed is also reported as MSG_ERROR.
                if (StringUtils.a(result)) {
                    msg.what = MSG_ERROR;
                } else {
                    try {
                        msg.obj = gson.fromJson(result, NoticeAdvert.class);
                        msg.what = MSG_ADVERT_LOADED;
                    } catch (Exception e) {
                        msg.obj = null;
                        msg.what = MSG_ERROR;
                    }
                }
                advertHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 广告统计
     */
    private void reportAdvertView() {
        // The device id is read on the calling thread before the request is queued, and is sent as
        // "" when the info map or its "imei" entry is null.
        Map<String, String> sysInfo = SystemUtils.getDeviceInfo(getActivity());
        if (sysInfo != null) {
            imei = sysInfo.get("imei");
        }
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
                params.put("imei", imei == null ? "" : imei);
                // Uses the advertId of the most recently loaded advert, so the count is posted for
                // whatever advert the image currently shows.
                params.put("advertId", String.valueOf(advertId));
                params.put("platform", "android");
                String result = HttpUtils.request(
                        Constants.BASE_URL + "/basic/advert/counter", params, getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the list behind a loading dialog, but only for a
        // logged-in user; otherwise the previous content remains.
        if (Constants.CURRENT_USER != null) {
            showLoadingDialog();
            loadRepayList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops the chosen coupon. Picking one from MyCouponActivity also
        // pauses this fragment, but the choice is delivered through onActivityResult after that
        // pause, so it survives the round trip.
        clearCoupon();
    }

    @OnClick({R.id.btn_over_roll_repay, R.id.repay_dialog_detail, R.id.repay_notice, R.id.repay_coupon_bt, R.id.repay_bt,
            R.id.coupon_close, R.id.iv_advertising, R.id.customer_center})
    public void onClick(View v) {
        // Every case that opens a login screen uses the fade animation, and only when the fragment
        // still has an activity.
        switch (v.getId()) {
            case R.id.btn_over_roll_repay:
                //展期
                BuriedPointManager.getInstance().recordPoint("28");
                Intent rollOverIntent = new Intent(getActivity(), RollOverActivity.class);
                // currentRepay is set only after a list containing an unpaid entry has loaded; the
                // roll-over screen is opened only when it is present.
                if (currentRepay != null) {
                    rollOverIntent.putExtra("repay_id_extension", String.valueOf(currentRepay.getId()));
                    startActivity(rollOverIntent);
                }
                break;
            case R.id.coupon_close:
                clearCoupon();
                break;
            case R.id.customer_center:
                //客服中心
                if (Constants.CURRENT_USER != null) {
                    BuriedPointManager.getInstance().recordPoint("30");
                    startActivity(new Intent(getActivity(), MessageMainActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
            case R.id.iv_advertising:
                // A tap posts the view count and then opens the advert page, passing advertUrl
                // under the key "adPicUrl".
                if (!TextUtils.isEmpty(advertUrl)) {
                    reportAdvertView();
                    startActivity(new Intent(getActivity(), AdvertingUirActivity.class)
                            .putExtra("adPicUrl", advertUrl)
                            .putExtra("tab_rePay", "pay"));
                } else {
                    // With no target address the image view is disabled, so later taps no longer
                    // reach this handler until the view is recreated.
                    advertImage.setEnabled(false);
                }
                break;
            case R.id.repay_notice:
                // 还款须知
                BuriedPointManager.getInstance().recordPoint("29");
                Intent intentNotice = new Intent(getActivity(), DialogContractActivity.class);
                if (Constants.CURRENT_USER != null) {
                    // The notice page receives the user id and token as query parameters of the
                    // URL.
                    intentNotice.putExtra("url", Constants.REPAY_NOTICE_URL + "?userId=" + Constants.CURRENT_USER.getId()
                            + "&token=" + Constants.CURRENT_USER.getToken()
                            + "&mimidianVersion=3.7.0");
                    intentNotice.putExtra("title", "还款须知");
                    startActivity(intentNotice);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
            case R.id.repay_dialog_detail:
                showRepayDetail();
                break;

            case R.id.repay_coupon_bt:
                // 点击选择打开优惠券页面activity
                if (Constants.CURRENT_USER != null) {
                    BuriedPointManager.getInstance().recordPoint("25");

                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    intent.putExtra("serviceType", "2");
                    // The result comes back to onActivityResult with REQUEST_COUPON; serviceType
                    // "2" is the only value sent from this screen.
                    startActivityForResult(intent, REQUEST_COUPON);
                } else {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                break;
            case R.id.repay_bt:
                // The repay button does nothing until a list with an unpaid instalment has loaded.
                if (currentRepay != null) {
                    submitRepay();
                }
                break;

        }
    }

    /**
     * First asks the server about unpaid credit before repaying; the loading dialog shown here is
     * hidden by whichever branch ends the flow, or by checkPreRepay when the flow continues there.
     */
    private void submitRepay() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("type", "2");
        // The listener callbacks use the views and currentRepay directly; submitRepay is reached
        // only from the repay button, which checks currentRepay first.
        RequestManager.getInstance().request(getActivity(), "/creditCard/queryNoPayCredit", params, new OnRequestParseListener<CreditQueryEntity>() {
            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }

            @Override
            public void onParsed(final CreditQueryEntity result) {
                if (TextUtils.equals(result.getCode(), "0")) {
                    CreditQueryEntity.DataBean resultData = result.getData();
                    if (resultData != null) {
                        // State "1" offers the credit withholding screen in a confirm dialog;
                        // confirming opens that screen with the whole parsed result, and
                        // cancelling falls back to the normal repay check behind a fresh loading
                        // dialog.
                        if (TextUtils.equals(resultData.getState(), "1")) {
                            hideLoadingDialog();
                            DialogUtils.showSwitchDialog(getActivity(), resultData.getWords(), "取消", "确定", new DialogSureBtListener() {
                                @Override
                                public void onSure(Object obj) {
                                    Intent intent = new Intent(getActivity(), CreditWithholdActivity.class);
                                    intent.putExtra("credit_result_data", result);
                                    startActivity(intent);
                                }
                            }, new DialogCancelBtListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    showLoadingDialog();
                                    checkPreRepay(String.valueOf(currentRepay.getId()));
                                }
                            }, null);
                        } else {
                            // Any other state goes straight to the repay check, and the loading
                            // dialog stays up until that check answers.
                            checkPreRepay(String.valueOf(currentRepay.getId()));
                        }
                    } else {
                        hideLoadingDialog();
                        showToast(result.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the list on the pool thread and always posts exactly one message to repayHandler, so
     * the spinner and loading dialog are cleared on every outcome.
     */
    private void loadRepayList() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                // State "0" is the only filter sent, and the same value marks the unpaid entry
                // that findUnpaidRepay selects.
                params.put("state", "0");
                String result = HttpUtils.request(
                        Constants.BASE_URL + "/repay/listNew", params, getActivity());
                if (StringUtils.a(result)) {
                    msg.what = 0;
                } else {
                    Result listData = Result.fromJson(result, RepayDataInfo.class);
                    // When parsing yields null, msg.what stays 0 and repayHandler only hides the
                    // dialogs, leaving the previous content on screen.
                    if (listData != null) {
                        repayData = (RepayDataInfo) listData.getData();
                        msg.what = 1;
                        msg.obj = repayData;
                    }
                }
                repayHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks the server whether the instalment can be paid now; the string in data decides whether
     * the user waits or continues to RepayVerifyActivity.
     */
    private void checkPreRepay(final String repayId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("repayId", repayId);
        RequestManager.getInstance().request(getActivity(), Constants.BASE_URL + "/repay/checkPreRepay", params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onParsed(ResultString result) {
                hideLoadingDialog();
                if (TextUtils.equals(result.getCode(), "0")) {
                    // Data "0" means an earlier instalment is still being processed and "2" means
                    // this one has already been charged; both only show a toast, and any other
                    // value continues.
                    if (TextUtils.equals(result.getData(), "0")) {
                        ToastUtils.showToast("请等待上一期还款处理完之之后，再进行本期还款。");
                    } else if (TextUtils.equals(result.getData(), "2")) {
                        ToastUtils.showToast("本期已经扣款，请等待处理结果。");
                    } else {
                        // The Repay object is rebuilt field by field from currentRepay, because
                        // RepayVerifyActivity is handed a Repay under the "repay" extra rather
                        // than the list bean.
                        if (currentRepay != null) {
                            Intent intent = new Intent(getActivity(), RepayVerifyActivity.class);
                            Repay repay = new Repay();
                            repay.setId(new Long(currentRepay.getId()));
                            repay.setLoanId(new Long(currentRepay.getLoanId()));
                            repay.setOverdue(currentRepay.getOverdue());
                            repay.setRepayTotal(currentRepay.getRepayTotal());
                            repay.setTerms(currentRepay.getTerms());
                            repay.setState(currentRepay.getState());
                            intent.putExtra("repay", repay);
                            // bankCardTail and the bank name come from the latest list load; the
                            // bank name is sent as "" when no bank was returned.
                            intent.putExtra("bankCard", bankCardTail);
                            intent.putExtra("userBank", userBank == null ? "" : userBank.getDeposit());
                            intent.putExtra("couponId", couponId);
                            intent.putExtra("isSupportHaixiang",currentRepay.getIsSupportHaixiang());
                            Log.i("优惠券id.12.", couponId);
                            intent.putExtra("couponType", couponType);

                            getActivity().startActivity(intent);

                            // After the verification screen is launched the coupon is cleared, so
                            // a later payment starts without one.
                            couponId = "";
                            couponType = "";
                            couponContentTv.setText("");
                            couponTypeTv.setText("");
                            repayCouponLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (result.getCode().equals("1")) {
                    ToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Fills a detail dialog from currentRepay, or leaves the layout's own texts when nothing has
     * loaded; the single button only dismisses it.
     */
    public void showRepayDetail() {
        BuriedPointManager.getInstance()
                .recordPoint("26");

        // show() runs before setContentView so the dialog has already built its own content, which
        // the custom layout then replaces.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();

        dlg.show();
        View mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_repay_detail_layout, null);
        dlg.getWindow().setContentView(mView);
        dlg.setCanceledOnTouchOutside(false);
        TextView amountQuotaView = (TextView) mView.findViewById(R.id.repay_money_quota);
        TextView proceduresQuotaView = (TextView) mView.findViewById(R.id.repay_procedures_quota);
        TextView termQuotaView = (TextView) mView.findViewById(R.id.repay_term_quota);
        TextView proceduresView = (TextView) mView.findViewById(R.id.repay_procedures);
        TextView amountDueQuotaView = (TextView) mView.findViewById(R.id.repay_amount_due_quota);
        if (currentRepay != null) {
            amountQuotaView.setText(currentRepay.getAmount() + "元");
            termQuotaView.setText(currentRepay.getTerm() + "个月");
            proceduresQuotaView.setText("第" + (currentRepay.getTerms()) + "期");
            // An overdue total is shown as the raw double; otherwise 0.01 shows as "0.01元" and any
            // other total is cast to int, so 123.9 shows as "123元".
            if (currentRepay.getOverdueStatus() == 0) {
                amountDueQuotaView.setText(currentRepay.getRepayTotal() + "元");
            } else {
                if (0.01 == (currentRepay.getRepayTotal())) {
                    amountDueQuotaView.setText("0.01元");
                } else {
                    amountDueQuotaView.setText((int) currentRepay.getRepayTotal() + "元");
                }
            }
            // For a one-month term the instalment number row is hidden, and it is shown for any
            // other term.
            if (currentRepay.getTerm() == 1) {
                proceduresView.setVisibility(View.GONE);
                proceduresQuotaView.setVisibility(View.GONE);
            } else {
                proceduresView.setVisibility(View.VISIBLE);
                proceduresQuotaView.setVisibility(View.VISIBLE);
            }
        }

        Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COUPON:
                //选择优惠券界面返回
                if (resultCode == Activity.RESULT_OK) {
                    // The coupon id, type, name and end date are read from the returned intent,
                    // which a RESULT_OK reply must include.
                    String name = data.getStringExtra("name");
                    String endTime = data.getStringExtra("end_time");
                    String note = data.getStringExtra("note");
                    couponId = data.getStringExtra("couponId");
                    couponType = data.getStringExtra("couponType");
                    repayCouponLayout.setVisibility(View.VISIBLE);
                    couponNameTv.setText(name);
                    couponUsetimeTv.setText(endTime);
                    // The last character of the note goes to the type view and the rest to the
                    // content view, so "10元" gives "10" and "元"; a note of one character or less
                    // leaves both views unchanged.
                    if (!TextUtils.isEmpty(note) && note.length() > 1) {
                        couponContentTv.setText(note.substring(0, note.length() - 1));
                        couponTypeTv.setText(note.substring(note.length() - 1, note.length()));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Zero-pads to at least three digits: 0 gives "000" and 12 gives "012".
     */
    private String formatDays(int num) {
        return String.format("%03d", num);
    }

    /**
     * Resets the same state that a swipe and a successful repay launch also reset: both coupon
     * strings, the coupon card and its two text views.
     */
    public void clearCoupon() {
        couponId = "";
        couponType = "";
        repayCouponLayout.setVisibility(View.GONE);
        couponContentTv.setText("");
        couponTypeTv.setText("");
    }

    /**
     * Asks whether to use an available coupon; confirming opens the coupon picker for a logged-in
     * user or the login screen otherwise, and both buttons close the dialog.
     */
    public void showCouponDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();

        dlg.show();
        View mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_express_coupon_layout, null);
        dlg.getWindow().setContentView(mView);
        dlg.setCanceledOnTouchOutside(false);
        TextView amountTitle = (TextView) mView.findViewById(R.id.title);
        TextView amountText = (TextView) mView.findViewById(R.id.repay_money);
        Button positiveButton = (Button) mView.findViewById(R.id.positiveButton);
        Button cancelButton = (Button) mView.findViewById(R.id.cacelButton);
        amountTitle.setText("还款详情");
        amountText.setText("你本次还款有可使用的优惠券，是否使用？");

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.CURRENT_USER != null) {
                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    intent.putExtra("serviceType", "2");
                    startActivityForResult(intent, REQUEST_COUPON);
                } else {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
                dlg.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Scans in list order and returns the first entry whose state equals "0", or null when none
     * does; the loop variable shadows the field, which only the caller assigns.
     */
    public RepayDataInfo.RepayListBean findUnpaidRepay(List<RepayDataInfo.RepayListBean> repayList) {
        for (RepayDataInfo.RepayListBean currentRepay : repayList) {
            // Calls equals on the state itself, so every entry must have a non-null state.
            if (currentRepay.getState().equals("0")) {
                return currentRepay;
            }
        }
        return null;
    }

    /**
     * Requires that a list with an unpaid instalment has loaded, because it reads currentRepay
     * without a null check.
     */
    public String getRepayId() {
        return String.valueOf(currentRepay.getId());
    }
}
