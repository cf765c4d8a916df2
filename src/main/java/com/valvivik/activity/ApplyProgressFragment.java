/*
 * Shows the logged-in user's loan application progress as a three-step tracker (submit, review,
 * outcome), and lets the user cancel, re-apply, open the application details or go to a credit
 * card purchase screen. onStart calls requestApplyProgress, which runs the HTTP call on
 * RequestManager's thread pool and posts the parsed Result to statusHandler. statusHandler fills
 * in amount and term, sets the cancel, re-apply and buy-card buttons, and redraws the three steps
 * from loanApplyState. Some states also call loadAdvert, which fetches a popup advert and shows
 * each advert id at most once per view lifetime. Cancelling goes through a confirm dialog,
 * cancelLoanApply and cancelHandler, which reloads progress on success, and pull-to-refresh
 * repeats the progress request only while the scroll view is at its top.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.LoanApplyProgressInfo;
import com.valvivik.entity.NoticeAdvert;
import com.valvivik.entity.Result;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.ToastUtils;
import com.galsavan.entity.User;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请进度
 */

public class ApplyProgressFragment extends LazyLoadFragment implements View.OnClickListener {
    private static final int DEFAULT_STATE_CODE = 6;
    /**
     * Drawable ids that statusHandler uses for step backgrounds and arrow images;
     * showLoanCompletedProgress uses the same drawables through R.drawable directly.
     */
    private final int confirmDrawableRes = R.drawable.progress_confirm;
    private final int grayDrawableRes = R.drawable.progress_gray;
    private final int graySuccessDrawableRes = R.drawable.progress_gray_suc;
    private final int confirmUnDrawableRes = R.drawable.progress_confirm_un;
    private final int nextBrightDrawableRes = R.drawable.progress_next_bright;
    private final int nextGrayDrawableRes = R.drawable.progress_next_gray;
    /**
     * Red marks the current or final step label and gray marks a step not reached. Both are parsed
     * once per fragment instance because they are final field initializers.
     */
    private final int redColor = Color.parseColor("#de1e1d");
    private final int grayTextColor = Color.parseColor("#ff666666");
    public static final int REQUEST_CODE_FIRST = 0X122;
    public static final int REQUEST_CODE_SECOND = 0X123;
    private SharedPreferanceUtils sharedPreferenceUtils;
    private Gson gson = new Gson();
    /**
     * Latest progress data, assigned by statusHandler on every Result it accepts, including null
     * when the reply has no data. onClick reads it for the details and buy-card actions, and
     * cancelLoanApply reads it for loanApplyId.
     */
    LoanApplyProgressInfo loanApplyProgressInfo;
    @BindView(R.id.textView_borrow_balance_content)
    TextView textViewBorrowBalanceContent;
    @BindView(R.id.textView_life_of_loan_content)
    TextView textViewLifeOfLoanContent;
    @BindView(R.id.btn_re_apply)
    Button mBtnReApply;
    @BindView(R.id.btn_progress_buycard)
    Button mBtnShowBuyCard;
    @BindView(R.id.button_cancel_request)
    Button mBtnCancel;
    @BindView(R.id.srcollview_container_item2)
    ScrollView srcollviewContainerItem2;
    @BindView(R.id.textview_data_null)
    TextView textviewDataNull;
    @BindView(R.id.loan_apply_info_relativeLayout)
    RelativeLayout loanApplyInfoRelativeLayout;
    /**
     * Not annotated for ButterKnife, so bindViews must look it up. It must be set before any reply
     * reaches statusHandler or cancelHandler, because both call setRefreshing on it.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current advert popup. showAdvertDialog keeps it so it never stacks a second popup, and
     * onDestroyView cancels it.
     */
    private AlertDialog advertDialog = null;
    /**
     * Image URL of the advert. loadAdvert writes it just before calling showAdvertDialog, which
     * hands it to Glide.
     */
    private String adPicUrl;

    @BindView(R.id.ll_progress_start)
    LinearLayout mliStart;
    @BindView(R.id.ll_progress_ing)
    LinearLayout mLiIng;
    @BindView(R.id.ll_progress_end)
    LinearLayout mLiEnd;

    @BindView(R.id.tv_progress_start_des)
    TextView mTvStartDes;
    @BindView(R.id.tv_progress_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_progress_ing_des)
    TextView mTvIngDes;
    @BindView(R.id.tv_progress_ing_time)
    TextView mTvIngTime;
    @BindView(R.id.tv_progress_end_des)
    TextView mTvEndDes;
    @BindView(R.id.tv_progress_end_time)
    TextView mTvEndTime;


    @BindView(R.id.iv_progress_first)
    ImageView mIvProgressFirst;
    @BindView(R.id.iv_progress_second)
    ImageView mIvProgressSecond;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Filled on the main thread in reportAdvertView, then read by the pooled task, which sends an
     * empty string when it is null.
     */
    private String imei = "";
    /**
     * Id of the most recently received advert. reportAdvertView sends it as advertId.
     */
    private int advertId;
    /**
     * -1 means no advert popup has been shown during this view's lifetime. onDestroyView restores
     * it.
     */
    private int lastAdvertId = -1;
    ScrollView scrollView;


    /**
     * Inflates without a parent, so the root gets its layout params when the fragment manager
     * attaches it. bindViews runs first for the unannotated views and the click listeners.
     * ButterKnife.bind then fills every annotated field, including mBtnReApply and the step views,
     * which bindViews never looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.activity_progess_apply_tab, null);
        sharedPreferenceUtils = new SharedPreferanceUtils(getActivity());
        bindViews(inflate);
        ButterKnife.bind(this, inflate);

        BuriedPointManager.getInstance().recordPoint("16");
        return inflate;
    }

    /**
     * Draws all three steps as done with both arrows bright; statusHandler uses it for states 10
     * and 11. Each time line is shown only when its text is non-empty and hidden otherwise, so no
     * time from an earlier state stays visible. progressTime is dereferenced directly, so it must
     * not be null.
     */
    private void showLoanCompletedProgress(LoanApplyProgressInfo.ProgressTime progressTime) {
        mliStart.setBackgroundResource(R.drawable.progress_confirm);
        mLiIng.setBackgroundResource(R.drawable.progress_confirm);
        mLiEnd.setBackgroundResource(R.drawable.progress_confirm);

        mIvProgressFirst.setImageResource(R.drawable.progress_next_bright);
        mIvProgressSecond.setImageResource(R.drawable.progress_next_bright);

        mTvStartDes.setText("提交申请");
        if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
            mTvStartTime.setText(progressTime.getSubmitApplyTime());
            mTvStartTime.setVisibility(View.VISIBLE);
        } else {
            mTvStartTime.setVisibility(View.GONE);
        }

        mTvIngDes.setText("审核完成");
        mTvIngDes.setTextColor(redColor);
        if (!TextUtils.isEmpty(progressTime.getAuditLoanAgreeTime())) {
            mTvIngTime.setText(progressTime.getAuditLoanAgreeTime());
            mTvIngTime.setVisibility(View.VISIBLE);
        } else {
            mTvIngTime.setVisibility(View.GONE);
        }

        mTvEndDes.setText("放款完成");
        mTvEndDes.setTextColor(redColor);
        if (!TextUtils.isEmpty(progressTime.getGrandFundsTime())) {
            mTvEndTime.setText(progressTime.getGrandFundsTime());
            mTvEndTime.setVisibility(View.VISIBLE);
        } else {
            mTvEndTime.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the popup advert of the given type; RequestManager parses the reply into
     * NoticeAdvert before calling onParsed. A code other than 0 toasts the server message, and a
     * missing data or advert block does nothing. An advert whose id repeats lastAdvertId is
     * skipped; any other advert stores its image and target URLs and opens the popup.
     */
    private void loadAdvert(String type) {

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("type", type);
        stringMap.put("platform", "android");
        // With no logged-in user, userId and token are sent as empty strings rather than left out
        // of the map.
        stringMap.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        stringMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");


        RequestManager.getInstance().request(getActivity(), "/basic/advertNew", stringMap, new OnRequestParseListener<NoticeAdvert>() {
            @Override
            public void onFailure(String result) {
                hideLoadingDialog();
                showToast(result);
            }

            @Override
            public void onParsed(NoticeAdvert noticeAdvert) {
                hideLoadingDialog();
                // Comparing the code as text means only a code that prints as 0 counts as success;
                // anything else falls to the message toast.
                if ("0".equals(String.valueOf(noticeAdvert.getCode()))) {

                    if (noticeAdvert.getData() != null) {
                        NoticeAdvert.DataBean.AdvertDataBean advert = noticeAdvert.getData().getAdvert();

                        if (advert == null) {
                            return;
                        }
                        advertId = advert.getId();
                        // Example: state 4 loads advert 7, which shows the popup and stores 7. A
                        // pull-to-refresh that returns advert 7 again stops here. After the view
                        // is destroyed and recreated, lastAdvertId is -1 again and advert 7 pops
                        // up once more.
                        if (lastAdvertId == advertId) {
                            return;
                        }
                        lastAdvertId = advertId;
                        adPicUrl = advert.getAdPicUrl();
                        advertUrl = advert.getUrl();
                        Log.i("弹窗地址", adPicUrl);
                        showAdvertDialog();
                    }

                } else {
                    showToast(noticeAdvert.getMsg());
                }
            }
        });
    }

    private String advertUrl;

    /**
     * Returns early while a popup is already on screen. show() must come before setContentView,
     * because AlertDialog installs its own layout when it is first shown and would replace
     * dialog_advert otherwise.
     */
    private void showAdvertDialog() {
        if (advertDialog != null && advertDialog.isShowing()) {
            return;
        }
        advertDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();
        advertDialog.show();
        Window dialogWindow = advertDialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_advert);
        ImageView cancelView = (ImageView) dialogWindow.findViewById(R.id.iv_close);
        ImageView advertisingView = (ImageView) dialogWindow.findViewById(R.id.iv_advertising);


        // Glide.with on the fragment ties the load to the fragment's lifecycle. The close icon is
        // made visible only in onResourceReady, once the image has arrived. Both listener methods
        // return false, so Glide still applies the image or its error handling itself.
        Glide.with(ApplyProgressFragment.this)
                .load(adPicUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        cancelView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        return false;
                    }
                })
                .into(advertisingView);
        // With a target URL, the tap closes the popup, reports the view and opens
        // AdvertingUirActivity. The target URL is passed under the extra named adPicUrl, together
        // with an applyProgress marker. Without a target URL, the image is disabled so later taps
        // do nothing.
        advertisingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(advertUrl)) {
                    if (advertDialog != null) {
                        advertDialog.dismiss();
                        advertDialog.cancel();
                    }

                    reportAdvertView();

                    Intent intent = new Intent(getActivity(), AdvertingUirActivity.class);
                    intent.putExtra("applyProgress", "approgress");
                    intent.putExtra("adPicUrl", advertUrl);
                    startActivity(intent);
                } else {
                    v.setEnabled(false);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (advertDialog != null) {
                    advertDialog.dismiss();
                    advertDialog.cancel();
                }
            }
        });
    }

    /**
     * Reads the device imei on the calling thread, then sends the advert counter request from
     * RequestManager's pool; the response body is not read.
     */
    private void reportAdvertView() {
        Map<String, String> deviceInfo = SystemUtils.getDeviceInfo(getActivity());
        if (deviceInfo != null) {
            imei = deviceInfo.get("imei");
        }

        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                stringMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                stringMap.put("imei", imei == null ? "" : imei);
                stringMap.put("advertId", String.valueOf(advertId));
                stringMap.put("platform", "android");
                HttpUtils.request(Constants.BASE_URL + "/basic/advert/counter", stringMap, getActivity());

            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, normally
     * the main thread, so pool threads can hand results here for view updates. what 0 means a
     * network error, 1 carries the Result from requestApplyProgress, and 6 carries a String to
     * toast.
     */
    @SuppressLint("HandlerLeak")
    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            hideLoadingDialog();
            // A true result from isActivityGone() makes the handler return
            // without touching any view. The loading dialog is still hidden first, so it never
            // stays up after a dropped reply.
            if (isActivityGone()) {
                return;
            }

            // Runs before the switch, so the refresh spinner stops for every message that gets
            // past isActivityGone, whatever its what value.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {

                case 0:

                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    hideLoadingDialog();

                    break;

                case 1:
                    // A null Result or a detached fragment returns with only the spinner stopped
                    // and the views left as they were.
                    Result result = (Result) msg.obj;
                    if (result == null) {
                        return;
                    }

                    if (!isAdded()) {
                        return;
                    }

                    // 请求成功

                    loanApplyProgressInfo = (LoanApplyProgressInfo) result.getData();

                    // Null data swaps the content for the empty-data text and returns here. The
                    // step views keep their old drawing but are hidden with the scroll view.
                    if (loanApplyProgressInfo == null) {
                        textviewDataNull.setVisibility(View.VISIBLE);
                        srcollviewContainerItem2.setVisibility(View.GONE);
                        hideLoadingDialog();
                        return;
                    } else {
                        textviewDataNull.setVisibility(View.GONE);
                        srcollviewContainerItem2.setVisibility(View.VISIBLE);
                        hideLoadingDialog();
                    }

                    //借款金额
                    textViewBorrowBalanceContent.setText(loanApplyProgressInfo.getLoanApplyAmount() + "");
                    //借款期限
                    textViewLifeOfLoanContent.setText(loanApplyProgressInfo.getLoanApplyTerm() + "");

                    //进度时间
                    LoanApplyProgressInfo.ProgressTime progressTime = loanApplyProgressInfo.getProgressTime();

                    //借款状态
                    String loanApplyState = loanApplyProgressInfo.getLoanApplyState();
                    // Only state 0 leaves the cancel button clickable; every other state, null
                    // included, disables it. TextUtils.equals accepts a null state without
                    // throwing.
                    if (TextUtils.equals(loanApplyState, "0")) {
                        enableCancelButton();

                    } else {
                        disableCancelButton();
                    }

                    // State 13 hides the details row and shows the re-apply button. The button's
                    // click listener is attached only here, so re-apply works only after a state
                    // 13 reply has been drawn.
                    if (TextUtils.equals(loanApplyState, "13")) {
                        loanApplyInfoRelativeLayout.setVisibility(View.GONE);
                        mBtnReApply.setVisibility(View.VISIBLE);
                        mBtnReApply.setOnClickListener(ApplyProgressFragment.this);
                    } else {
                        loanApplyInfoRelativeLayout.setVisibility(View.VISIBLE);
                        mBtnReApply.setVisibility(View.GONE);
                    }

                    // The buy-card button is hidden again on every reply; only state 8 with
                    // isShowBuyCreditCard equal to "1" shows it again below.
                    if (mBtnShowBuyCard.getVisibility() == View.VISIBLE) {
                        mBtnShowBuyCard.setVisibility(View.GONE);
                    }

                    // A null loanApplyState is switched on as an empty string, matching no case.
                    // Any state not listed leaves the step views as the previous reply drew
                    // them, apart from the cancel, re-apply and buy-card changes above.
                    switch (loanApplyState == null ? "" : loanApplyState) {

                        // These six states share one drawing: the first two steps done, the third
                        // gray, the second arrow gray. Only the submit time is shown, and the
                        // review label is red.
                        case "0":
                        case "2":
                        case "3":
                        case "6":
                        case "7":
                        case "9":
                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(graySuccessDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextGrayDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核中");
                            mTvIngDes.setTextColor(redColor);
                            mTvIngTime.setVisibility(View.GONE);

                            mTvEndDes.setText("放款完成");
                            mTvEndDes.setTextColor(grayTextColor);
                            mTvEndTime.setVisibility(View.GONE);

                            break;

                        // The review step is drawn gray between two bright steps, marking it as
                        // skipped, and the outcome step shows the user cancel time. Advert type 10
                        // is requested, the same type as states 5 and 12.
                        case "1":

                            loadAdvert("10");

                            //取消申请
                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(grayDrawableRes);
                            mLiEnd.setBackgroundResource(confirmDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核中");
                            mTvIngDes.setTextColor(grayTextColor);
                            mTvIngTime.setVisibility(View.GONE);

                            mTvEndDes.setText("取消申请");
                            mTvEndDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getUserCancelTime())) {
                                mTvEndTime.setText(progressTime.getUserCancelTime());
                                mTvEndTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvEndTime.setVisibility(View.GONE);
                            }
                            break;

                        // Both the review and outcome lines show getAuditRefuseTime, so the two
                        // times are always equal here. Advert type 4 is requested.
                        case "4":
                            //审核拒绝

                            loadAdvert("4");

                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(confirmUnDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核完成");
                            mTvIngDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditRefuseTime())) {
                                mTvIngTime.setText(progressTime.getAuditRefuseTime());
                                mTvIngTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvIngTime.setVisibility(View.GONE);
                            }

                            mTvEndDes.setText("审核拒绝");
                            mTvEndDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditRefuseTime())) {
                                mTvEndTime.setText(progressTime.getAuditRefuseTime());
                                mTvEndTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvEndTime.setVisibility(View.GONE);
                            }
                            break;

                        // Same drawing as state 4, but with getAuditCancelTime on both lines and
                        // advert type 10.
                        case "5":
                            //审核取消

                            loadAdvert("10");

                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(confirmUnDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核完成");
                            mTvIngDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditCancelTime())) {
                                mTvIngTime.setText(progressTime.getAuditCancelTime());
                                mTvIngTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvIngTime.setVisibility(View.GONE);
                            }

                            mTvEndDes.setText("审核取消");
                            mTvEndDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditCancelTime())) {
                                mTvEndTime.setText(progressTime.getAuditCancelTime());
                                mTvEndTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvEndTime.setVisibility(View.GONE);
                            }
                            break;

                        // Review is complete with its agree time. The outcome step shows the
                        // loan-in-progress label with no time.
                        case "8":
                            // 审核通过, 等待放款
                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(confirmDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核完成");
                            mTvIngDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditLoanAgreeTime())) {
                                mTvIngTime.setText(progressTime.getAuditLoanAgreeTime());
                                mTvIngTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvIngTime.setVisibility(View.GONE);
                            }

                            mTvEndDes.setText("放款中");
                            mTvEndDes.setTextColor(redColor);
                            mTvEndTime.setVisibility(View.GONE);

                            // When isShowBuyCreditCard is exactly "1", the outcome label becomes
                            // the waiting-for-payment text and the buy-card button appears. Any
                            // other value, null included, keeps the button hidden.
                            if (TextUtils.equals("1", loanApplyProgressInfo.getIsShowBuyCreditCard())) {
                                mBtnShowBuyCard.setVisibility(View.VISIBLE);
                                mTvEndDes.setText("等待缴费");
                                mTvEndTime.setVisibility(View.GONE);

                                mTvIngDes.setTextColor(redColor);
                                mTvEndDes.setTextColor(redColor);
                            } else {
                                mBtnShowBuyCard.setVisibility(View.GONE);
                            }
                            break;

                        // Completed loan: the shared helper draws the steps and no advert is
                        // requested.
                        case "10":

                            showLoanCompletedProgress(progressTime);

                            break;

                        // Same drawing as state 10, plus a request for advert type 9.
                        case "11":
                            loadAdvert("9");

                            showLoanCompletedProgress(progressTime);

                            break;

                        // Review shows the agree time and the outcome shows the funds cancel time.
                        // Advert type 10 is requested.
                        case "12":

                            loadAdvert("10");

                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(confirmUnDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getSubmitApplyTime())) {
                                mTvStartTime.setText(progressTime.getSubmitApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核完成");
                            mTvIngDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getAuditLoanAgreeTime())) {
                                mTvIngTime.setText(progressTime.getAuditLoanAgreeTime());
                                mTvIngTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvIngTime.setVisibility(View.GONE);
                            }

                            mTvEndDes.setText("放款取消");
                            mTvEndDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getGrandFundsCancelTime())) {
                                mTvEndTime.setText(progressTime.getGrandFundsCancelTime());
                                mTvEndTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvEndTime.setVisibility(View.GONE);
                            }

                            break;

                        // All three time lines read getLoanApplyTime, so each shows the same time,
                        // or all three are hidden when it is empty. This state also shows the
                        // re-apply button set up above.
                        case "13":
                            mliStart.setBackgroundResource(confirmDrawableRes);
                            mLiIng.setBackgroundResource(confirmDrawableRes);
                            mLiEnd.setBackgroundResource(confirmDrawableRes);

                            mIvProgressFirst.setImageResource(nextBrightDrawableRes);
                            mIvProgressSecond.setImageResource(nextBrightDrawableRes);


                            mTvStartDes.setText("提交申请");
                            if (!TextUtils.isEmpty(progressTime.getLoanApplyTime())) {
                                mTvStartTime.setText(progressTime.getLoanApplyTime());
                                mTvStartTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvStartTime.setVisibility(View.GONE);
                            }

                            mTvIngDes.setText("审核拒绝");
                            mTvIngDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getLoanApplyTime())) {
                                mTvIngTime.setText(progressTime.getLoanApplyTime());
                                mTvIngTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvIngTime.setVisibility(View.GONE);
                            }

                            mTvEndDes.setText("购买保险提高通过率");
                            mTvEndDes.setTextColor(redColor);
                            if (!TextUtils.isEmpty(progressTime.getLoanApplyTime())) {
                                mTvEndTime.setText(progressTime.getLoanApplyTime());
                                mTvEndTime.setVisibility(View.VISIBLE);
                            } else {
                                mTvEndTime.setVisibility(View.GONE);
                            }
                            break;
                    }

                    hideLoadingDialog();
                    break;
                // msg.obj is cast to String, so a message with any other object type would throw
                // here.
                case 6:
                    ToastUtils.showToast((String) msg.obj);
                    hideLoadingDialog();
                    break;
            }
        }
    };
    /**
     * Handles the reply from cancelLoanApply on the main thread. Code 0 toasts the server message
     * and reloads progress, so the tracker and the cancel button reflect the cancellation. Any
     * other code only toasts the message, and a null Result changes nothing but the spinner.
     */
    Handler cancelHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // 网络异常
                    showToast(Constants.NETWORK_ERROR_MESSAGE);

                    break;
                case 1:
                    // 请求成功

                    Result result1 = (Result) msg.obj;
                    if (result1 != null) {
                        if (result1.getCode().equals("0")) {
                            showToast(result1.getMsg());
                            requestApplyProgress();
                        } else {
                            showToast(result1.getMsg());
                        }

                    }

                    break;
            }
            // Stops the refresh spinner after every reply, whatever its outcome.
            swipeRefreshLayout.setRefreshing(false);
        }

    };

    /**
     * Looks up the views by id and wires the click and refresh listeners. onCreateView calls it
     * before ButterKnife.bind, and it must run before onStart's first request so
     * swipeRefreshLayout is set when replies arrive.
     */
    private void bindViews(View inflate) {

        srcollviewContainerItem2 = (ScrollView) inflate.findViewById(R.id.srcollview_container_item2);
        textViewBorrowBalanceContent = (TextView) inflate.findViewById(R.id.textView_borrow_balance_content);
        textViewLifeOfLoanContent = (TextView) inflate.findViewById(R.id.textView_life_of_loan_content);
        mBtnShowBuyCard = (Button) inflate.findViewById(R.id.btn_progress_buycard);
        mBtnCancel = (Button) inflate.findViewById(R.id.button_cancel_request);
        textviewDataNull = (TextView) inflate.findViewById(R.id.textview_data_null);
        loanApplyInfoRelativeLayout = (RelativeLayout) inflate.findViewById(R.id.loan_apply_info_relativeLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipRefresh);
        // A pull with no logged-in user sends no request, so swiping never triggers the login
        // redirect in requestApplyProgress.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.CURRENT_USER != null) {
                    // 请求申请进度
                    requestApplyProgress();
                }

            }
        });
        // Finds the same view as srcollviewContainerItem2. Refresh is enabled only at scrollY 0,
        // so pulling down mid-page scrolls the content instead. For example, at scrollY 240
        // refresh stays off until the user scrolls back to 0.
        scrollView = (ScrollView) inflate.findViewById(R.id.srcollview_container_item2);
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                    }
                }
            });
        }
        scrollView.smoothScrollTo(0, 0);

        loanApplyInfoRelativeLayout.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnShowBuyCard.setOnClickListener(this);
    }

    /**
     * Flag pair used by lazyLoad and onPause to count visible loads.
     */
    boolean resumeCounted;
    boolean resumeHandled;

    /**
     * Last value passed to setUserVisibleHint; lazyLoad ignores calls while it is false.
     */
    boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

    }

    /**
     * While visible, successive calls alternate between the flags. The first sets resumeCounted;
     * the second sets resumeHandled and clears resumeCounted. After that, every call returns at
     * the resumeHandled check, because neither this method nor onPause clears that flag.
     */
    @Override
    protected void lazyLoad() {
        User user = Constants.CURRENT_USER;
        if (!userVisible) return;
        Log.i(getClass().getSimpleName(), "onResume");
        if (resumeHandled) return;
        if (!resumeCounted) {
            resumeCounted = true;
            resumeHandled = false;
        } else {
            resumeHandled = true;
            resumeCounted = false;
        }
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_progess_apply_tab;
    }

    /**
     * Reloads progress on every start, including return from the details, advert or payment
     * screens, so changes made there show up without a manual refresh.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestApplyProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears only resumeCounted, so a visible lazyLoad that had counted once starts counting
     * again; resumeHandled is left untouched.
     */
    @Override
    public void onPause() {
        Log.i(getClass().getSimpleName(), "onPause");
        resumeCounted = false;
        super.onPause();
    }

    /**
     * With no logged-in user, opens LoginActivity with a fade transition instead of loading.
     * Otherwise the pooled task parses the body with Result.fromJson into a LoanApplyProgressInfo
     * and sends it to statusHandler as what 1. When StringUtils.a returns true for the body, it
     * sends what 0 instead.
     */
    private void requestApplyProgress() {
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else {
            // Returns while detached, since the activity is also passed to HttpUtils.request as
            // its context.
            if (getActivity() == null) {
                return;
            }


            RequestManager.getInstance().getThreadPool().execute(new Runnable() {

                @Override
                public void run() {

                    Message message = new Message();
                    String url = Constants.BASE_URL + "/loan/getLoanApplyProgress";
                    Map<String, String> params = new HashMap<>();
                    // The user is read again on the pool thread, so a logout between posting and
                    // running sends empty values instead of throwing.
                    params.put("token",
                            Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    params.put("userId",
                            Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");

                    String json = HttpUtils.request(url, params, getActivity());

                    if (StringUtils.a(json)) {// 返回数据空
                        message.what = 0;
                    } else {

                        message.what = 1;
                        message.obj = Result.fromJson(json,
                                LoanApplyProgressInfo.class);
                    }
                    statusHandler.sendMessage(message);
                }
            });


        }
    }

    /**
     * Routes taps on the four wired views: cancel, details row, buy-card and re-apply.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_cancel_request:
                //取消申请
                if (CheckUtils.handleAuditRedirect(getActivity())) return;

                dispatchVisibility();


                break;
            case R.id.loan_apply_info_relativeLayout:

                // The details tap does nothing until progress data with an application id has
                // loaded.
                if (loanApplyProgressInfo == null || loanApplyProgressInfo.getLoanApplyId() == null) {
                    return;
                }


                BuriedPointManager.getInstance().recordPoint("24");


                Intent intentApplyInfo = new Intent(getActivity(), ApplyLoanInfoActivity.class);
                intentApplyInfo.putExtra("loanApplyId", loanApplyProgressInfo.getLoanApplyId());
                // The start goes through CheckUtils.startIntentByAuditState rather than a direct
                // startActivity.
                CheckUtils.startIntentByAuditState(getActivity(), intentApplyInfo);

                break;

            case R.id.btn_progress_buycard:
                // Opens the payment screen only while the last reply still has isShowBuyCreditCard
                // set to "1".
                if ("1".equals(loanApplyProgressInfo.getIsShowBuyCreditCard())) {
                    startActivity(new Intent(getActivity(), VipCreditActivity.class));
                }

                break;
            case R.id.btn_re_apply:
                ((ApplyTabHostActivity) getActivity()).switchTab(0);
                break;
        }
    }

    /**
     * Opens a cancel-confirmation dialog sized to the display's full pixel width and height.
     * Confirming calls cancelLoanApply and closes the dialog; the other button only closes it. The
     * window size and content are set after show(), so AlertDialog's own layout does not replace
     * them.
     */
    public void dispatchVisibility() {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen).create();
        dialog.show();


        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = metrics.heightPixels;
        params.width = metrics.widthPixels;
        dialog.getWindow().setAttributes(params);

        final View view = View.inflate(getActivity(), R.layout.dialog_cacel_applyloap_layout, null);
        dialog.getWindow().setContentView(view);
        Button positive = (Button) view.findViewById(R.id.positiveButton);
        Button cancel = (Button) view.findViewById(R.id.cacelButton);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelLoanApply();

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Cancels any open advert popup so it does not outlive the view. It also resets lastAdvertId,
     * so the next view can show the same advert again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (advertDialog != null) {
            advertDialog.cancel();
            advertDialog = null;
        }
        lastAdvertId = -1;
    }

    /**
     * Same login check as requestApplyProgress. The pooled task sends the loanApplyId from the
     * last progress data, or an empty string when there is none. It parses the body with
     * Result.fromJson into a HashMap and sends it to cancelHandler as what 1, or what 0 when
     * StringUtils.a returns true.
     */
    private void cancelLoanApply() {
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else {

            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    Message message = new Message();
                    String url = Constants.BASE_URL + "/loan/cancelRegistration";
                    Map<String, String> params = new HashMap<>();
                    params.put("token",
                            Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    params.put("userId",
                            Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                    params.put("loanApplyId", loanApplyProgressInfo != null ? loanApplyProgressInfo.getLoanApplyId() + "" : "");

                    String json = HttpUtils.request(url, params, getActivity());

                    if (StringUtils.a(json)) {// 返回数据空
                        message.what = 0;
                    } else {

                        message.what = 1;
                        message.obj = Result.fromJson(json,
                                HashMap.class);
                    }
                    cancelHandler.sendMessage(message);

                }
            });
        }
    }

    /**
     * Makes the cancel button clickable with red text; statusHandler calls it only for state 0.
     */
    private void enableCancelButton() {
        mBtnCancel.setBackgroundResource(R.drawable.btn_request_normal_background);
        mBtnCancel.setClickable(true);
        mBtnCancel.setTextColor(Color.parseColor("#D2422F"));
    }

    /**
     * setClickable(false) stops the listener set in bindViews from receiving taps; white text on
     * the icon background marks the button inactive.
     */
    private void disableCancelButton() {
        mBtnCancel.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
        mBtnCancel.setClickable(false);
        mBtnCancel.setTextColor(Color.parseColor("#FFFFFF"));
    }
}
