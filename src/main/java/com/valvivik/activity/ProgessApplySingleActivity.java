/*
 * Shows the progress of the user's most recent loan application as a vertical timeline of steps
 * and lets the user cancel it. loadApply() fetches the application on a pooled thread and posts
 * the parsed LoanApply to applyHandler. On the main thread, applyHandler picks marker icons,
 * connecting lines, step times, title colours and the cancel button's look from the state string.
 * cancelApply() posts a cancel request whose Result reaches cancelHandler, which calls loadApply()
 * again after a code of "0" so the timeline is redrawn. The loanApply field is shared by the
 * handlers and the click paths, and it holds whatever the last load delivered.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.LoanApply;
import com.valvivik.entity.LoanStatus;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on both the cancel button and the application-info row, telling them apart by
 * view id in onClick().
 */
public class ProgessApplySingleActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textView_borrow_balance_content)
    TextView textViewBorrowBalanceContent;
    @BindView(R.id.textView_life_of_loan_content)
    TextView textViewLifeOfLoanContent;
    @BindView(R.id.loan_apply_info_relativeLayout)
    RelativeLayout loanApplyInfoRelativeLayout;
    /**
     * The jd* views are the step markers and titles, the sx* views the connecting lines under
     * them, and the sj* views the time texts beside them. applyHandler rewrites them as a set for
     * each state group.
     */
    @BindView(R.id.jd_zhpgjxz_img)
    ImageView jdZhpgjxzImg;
    @BindView(R.id.jd_shqrjxz_title)
    TextView jdShqrjxzTitle;
    @BindView(R.id.jd_shqrjxz_img)
    ImageView jdShqrjxzImg;
    @BindView(R.id.jd_ffjdzjz_title)
    TextView jdFfjdzjzTitle;
    @BindView(R.id.jd_ffjdzjz_img)
    ImageView jdFfjdzjzImg;
    @BindView(R.id.jd_ywj_title)
    TextView jdYwjTitle;
    @BindView(R.id.jd_ywj_img)
    ImageView jdYwjImg;
    @BindView(R.id.sx_zhpgjxz_img)
    ImageView sxZhpgjxzImg;
    @BindView(R.id.sx_shqrjxz_img)
    ImageView sxShqrjxzImg;
    @BindView(R.id.sx_ffjdzjz_img)
    ImageView sxFfjdzjzImg;
    /**
     * Submission-time text: every state branch in applyHandler fills it from
     * getApplyConfirmTime().
     */
    @BindView(R.id.sj_tjsq_text)
    TextView sjTjsqText;
    @BindView(R.id.sj_zhpgjxz_text)
    TextView sjZhpgjxzText;
    @BindView(R.id.sj_shqrjxz_text)
    TextView sjShqrjxzText;
    @BindView(R.id.sj_ffjdzjz_text)
    TextView sjFfjdzjzText;
    @BindView(R.id.sj_yqx_text)
    TextView sjYqxText;
    /**
     * Shown instead of the scroll view when the load returned no application; applyHandler toggles
     * the two as a pair.
     */
    @BindView(R.id.textview_data_null)
    TextView textviewDataNull;
    @BindView(R.id.srcollview_container_item2)
    ScrollView srcollviewContainerItem2;

    //声明借款申请
    LoanApply loanApply;

    //声明借款状态和时间
    LoanStatus loanStatus;
    /**
     * Formats the millisecond timestamps from LoanStatus as a 24-hour date and time with seconds,
     * in the device's default time zone. It is used from the handlers, which run on the thread
     * that created them.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Receives the result of loadApply(). A what of 0 means the request produced no usable
     * response and 1 means msg.obj holds the parsed LoanApply, which may be null. Created during
     * activity construction, so it handles messages on the main thread, where the bound views may
     * be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler applyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns when isActivityGone() is true, so results are applied only while that
            // check is false; with that early return hideLoadingDialog() at the end is skipped
            // too.
            if (isActivityGone()) return;

            // A what other than 0 or 1 matches no case and only reaches hideLoadingDialog() at the
            // end.
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                // Both LayoutParams below work out to a 17dp square with a 15dp left margin. At
                // density 2.0 that is 34px by 34px with a 30px margin; at density 1.5 the size is
                // 25.5, which the int cast truncates to 25. yuan_imageLayout is given to the
                // marker of the current step and xian_imageLayout to the others.
                case 1:
                    //获取屏幕设置的实际的高度和宽度
                    int yuanhgiht = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17f, getResources().getDisplayMetrics());
                    int yuanwidth = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17f, getResources().getDisplayMetrics());
                    int xianhgiht = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17f, getResources().getDisplayMetrics());
                    int xianwidth = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17f, getResources().getDisplayMetrics());
                    int yuanwidth_leftmargin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics());
                    int xianwidth_leftmargin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics());
                    //实例化组件布局
                    LinearLayout.LayoutParams yuan_imageLayout = new LinearLayout.LayoutParams(
                            yuanwidth, yuanhgiht);
                    yuan_imageLayout.setMargins(yuanwidth_leftmargin, 0, 0, 0);
                    LinearLayout.LayoutParams xian_imageLayout = new LinearLayout.LayoutParams(
                            xianwidth, xianhgiht);
                    xian_imageLayout.setMargins(xianwidth_leftmargin, 0, 0, 0);


                    // A null here can come from getData() returning null, for example when the
                    // response had no application.
                    loanApply = (LoanApply) msg.obj;
                    // This return skips the hideLoadingDialog() after the switch, so it is called
                    // here first or the dialog from initViews22() would stay open.
                    if (loanApply == null) {
                        textviewDataNull.setVisibility(View.VISIBLE);
                        srcollviewContainerItem2.setVisibility(View.GONE);
                        hideLoadingDialog();
                        return;
                    }
                    //有数据，不显示默认界面
                    textviewDataNull.setVisibility(View.GONE);
                    srcollviewContainerItem2.setVisibility(View.VISIBLE);
                    //获得借款的时间状态
                    loanStatus=loanApply.getLoanStateTime();

                    // Shows the amount in whole-number form and the term as text. A state that
                    // matches none of the branches below still gets these two fields and the
                    // visibility change, but every timeline view keeps its previous look.
                    textViewBorrowBalanceContent.setText("" + loanApply.getAmount().intValue());
                    textViewLifeOfLoanContent.setText("" + loanApply.getTerm());

                    // States are compared with equals() on string literals, so a null state
                    // matches no branch instead of throwing.
                    final String state = loanApply.getState();
                    // In states "0", "2", "7" and "9", the first step is current (yuan layout,
                    // in-progress line), the later steps are greyed out, and the cancel button is
                    // the only one made clickable with the red text colour.
                    if ("0".equals(state) || "2".equals(state) || "7".equals(state) || "9".equals(state)) {
                        //状态改变按钮颜色一级提示文字
                        buttonCancelRequest.setBackgroundResource(R.drawable.btn_request_normal_background);
                        // The listener set in initViews22() has already made the button clickable,
                        // because setOnClickListener does that. The later setClickable(false)
                        // calls in the other branches therefore hold only because this handler
                        // runs after initViews22() has returned.
                        buttonCancelRequest.setClickable(true);
                        buttonCancelRequest.setTextColor(Color.parseColor("#D2422F"));

                        //提交申请时间
                        Long tjsqtime = loanStatus.getApplyConfirmTime();
                        String tjsqtimeStr = dateFormat.format(new Date(tjsqtime));
                        sjTjsqText.setText(tjsqtimeStr);

                        //加载实际的标识
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        // Step time texts are cleared in each branch that does not fill them, so a
                        // reload into an earlier state does not leave stale times from a later
                        // one.
                        jdZhpgjxzImg.setLayoutParams(yuan_imageLayout);
                        //进度线
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");

                        //审核确认中
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(xian_imageLayout);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        // #ffD9D9D9 is the light grey used for steps not yet reached; #ff666666 is
                        // the darker grey for reached steps.
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        //放款等待确认
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(xian_imageLayout);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        //已完结
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));


                    } else if ("1".equals(state) || "4".equals(state) || "5".equals(state)) {

                        // In states "1", "4" and "5", the button is disabled, the final step gets
                        // the in-progress icon and darker title, and the inner branch below sets
                        // its title text and cancel time.
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        //提交申请时间
                        Long tjsqtime = loanStatus.getApplyConfirmTime();
                        String tjsqtimeStr = dateFormat.format(new Date(tjsqtime));
                        sjTjsqText.setText(tjsqtimeStr);

                        //认证提交审核
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(yuan_imageLayout);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjZhpgjxzText.setText("");

                        //审核确认中
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdShqrjxzImg.setLayoutParams(xian_imageLayout);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        //放款等待确认
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(xian_imageLayout);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        //已完结
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        // The final-step title text is replaced below only for "1", "5" and "4";
                        // other states leave whatever text it already had.
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));

                        // Each of the three sub-branches sets a different final-step title and
                        // shows getCancelTime() formatted when it is non-null. When it is null,
                        // sjYqxText keeps its earlier text.
                        if ("1".equals(state)) {
                            Long qxsqtime = loanStatus.getCancelTime();
                            String qxsqtimeStr;
                            if (qxsqtime != null) {
                                qxsqtimeStr = dateFormat.format(new Date(qxsqtime));
                                sjYqxText.setText(qxsqtimeStr);
                            }
                            jdYwjTitle.setText("申请已取消");
                            // Overrides the in-progress line set a few lines above, so the first
                            // connector is drawn as not reached; the order of these two
                            // assignments matters.
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);

                        } else if ("5".equals(state)) {
                            Long qxsqtime = loanStatus.getCancelTime();
                            String qxsqtimeStr;
                            if (qxsqtime != null) {
                                qxsqtimeStr = dateFormat.format(new Date(qxsqtime));
                                sjYqxText.setText(qxsqtimeStr);
                            }
                            jdYwjTitle.setText("审核取消");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);

                        } else if ("4".equals(state)) {
                            Long qxsqtime = loanStatus.getCancelTime();
                            String qxsqtimeStr;
                            if (qxsqtime != null) {
                                qxsqtimeStr = dateFormat.format(new Date(qxsqtime));
                                sjYqxText.setText(qxsqtimeStr);
                            }
                            jdYwjTitle.setText("审核拒绝");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        } else {
                            // Clears the cancel time and sets the generic finished title for any
                            // other state that enters this group.
                            sjYqxText.setText("");
                            jdYwjTitle.setText("已完结");
                            sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        }


                    } else if ("3".equals(state)) {

                        // In state "3", the first step is done with getAuditTime() shown beside
                        // it, and the second step becomes current with the yuan layout and
                        // in-progress line. The third and final steps stay light grey.
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        //提交申请时间
                        Long tjsqtime = loanStatus.getApplyConfirmTime();
                        String tjsqtimeStr = dateFormat.format(new Date(tjsqtime));
                        sjTjsqText.setText(tjsqtimeStr);

                        //用户账号评估中审核时间
                        Long zhpgtime = loanStatus.getAuditTime();
                        // The audit time is formatted before the views change; the first marker
                        // then moves to the xian layout because it is no longer current.
                        String zhpgStr = dateFormat.format(new Date(zhpgtime));
                        //认证账号评估中
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(xian_imageLayout);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgStr);
                        //审核确认中
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(yuan_imageLayout);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjShqrjxzText.setText("");
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));
                        //放款等待确认
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdFfjdzjzImg.setLayoutParams(xian_imageLayout);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_before);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ffD9D9D9"));
                        //已完结
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));

                    } else if ("6".equals(state) || "8".equals(state)) {

                        // In states "6" and "8", the first two steps are done with their audit and
                        // audit-confirm times, and the third step is current. The final step stays
                        // grey.
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));
                        //提交申请时间
                        Long tjsqtime = loanStatus.getApplyConfirmTime();
                        String tjsqtimeStr = dateFormat.format(new Date(tjsqtime));
                        sjTjsqText.setText(tjsqtimeStr);


                        //用户账号评估中审核时间
                        Long zhpgtime = loanStatus.getAuditTime();
                        String zhpgStr = dateFormat.format(new Date(zhpgtime));
                        //认证账号评估中
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(xian_imageLayout);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgStr);
                        //审核会员确认时间
                        Long shqrtime = loanStatus.getAuditConfirmTime();
                        // getAuditConfirmTime() feeds the second step's time text, which the "3"
                        // branch leaves empty.
                        String shqrtimeStr = dateFormat.format(new Date(shqrtime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(xian_imageLayout);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrtimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));

                        //放款等待确认
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(yuan_imageLayout);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_underway);
                        sjFfjdzjzText.setText("");
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        //已完结
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_before_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ffD9D9D9"));

                    } else if ("10".equals(state)) {

                        // In state "10", all three middle steps are done with their audit,
                        // audit-confirm and grant-funds times. Every marker uses the xian layout,
                        // and the final step gets the in-progress icon and darker title.
                        buttonCancelRequest.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                        buttonCancelRequest.setClickable(false);
                        buttonCancelRequest.setTextColor(Color.parseColor("#FFFFFF"));

                        //提交申请时间
                        Long tjsqtime = loanStatus.getApplyConfirmTime();
                        String tjsqtimeStr = dateFormat.format(new Date(tjsqtime));
                        sjTjsqText.setText(tjsqtimeStr);

                        //用户账号评估中审核时间
                        Long zhpgtime = loanStatus.getAuditTime();
                        String zhpgStr = dateFormat.format(new Date(zhpgtime));
                        //认证账号评估中
                        jdZhpgjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdZhpgjxzImg.setLayoutParams(xian_imageLayout);
                        sxZhpgjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjZhpgjxzText.setText(zhpgStr);

                        //审核会员确认时间
                        Long shqrtime = loanStatus.getAuditConfirmTime();
                        String shqrtimeStr = dateFormat.format(new Date(shqrtime));
                        jdShqrjxzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdShqrjxzImg.setLayoutParams(xian_imageLayout);
                        sxShqrjxzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjShqrjxzText.setText(shqrtimeStr);
                        jdShqrjxzTitle.setTextColor(Color.parseColor("#ff666666"));


                        //放款资金接收时间
                        Long ffjdzc = loanStatus.getGrantFundsTime();
                        // getGrantFundsTime() is read only in this branch; earlier branches clear
                        // the third time text instead.
                        String jdzhtimeStr = dateFormat.format(new Date(ffjdzc));
                        //加载实际的标识
                        jdFfjdzjzImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdFfjdzjzImg.setLayoutParams(xian_imageLayout);
                        sxFfjdzjzImg.setImageResource(R.drawable.i_img_apply_index_vertical_line_apfter);
                        sjFfjdzjzText.setText(jdzhtimeStr);
                        jdFfjdzjzTitle.setTextColor(Color.parseColor("#ff666666"));
                        //已完结
                        jdYwjImg.setImageResource(R.drawable.i_img_first_info_confirm_underway_icon);
                        jdYwjTitle.setTextColor(Color.parseColor("#ff666666"));

                    }

                    break;
            }
            // Closes the dialog opened in initViews22() after both the error toast and a rendered
            // result.
            hideLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews22() binds the views, or the @BindView fields
        // would stay null.
        setContentView(R.layout.activity_progess_apply_single);

        initViews();
        initViews22();

    }

    /**
     * Bound with the other views by ButterKnife.bind in initViews22(), even though it is declared
     * after onCreate.
     */
    @BindView(R.id.button_cancel_request)
    Button buttonCancelRequest;

    /**
     * Order matters here: bind first so the fields exist, then show the loading dialog that
     * applyHandler later hides, then start the load. Listeners go last; they are still in place
     * before any result arrives because the result is delivered through the main-thread message
     * queue.
     */
    private void initViews22() {
        // Keeps the Unbinder in the inherited unbinder field.
        unbinder = ButterKnife.bind(this);
        showLoadingDialog();
        loadApply();
        loanApplyInfoRelativeLayout.setOnClickListener(this);
        buttonCancelRequest.setOnClickListener(this);
    }


    /**
     * Runs the request on the shared thread pool, keeping network work off the main thread, and
     * hands the outcome to applyHandler. It is also called again by cancelHandler after a
     * successful cancel.
     */
    private void loadApply() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh Message per run, because a Message that has been sent must not be
                // reused.
                Message msg = new Message();

                Map<String, String> params = new HashMap<>();
                // Without a current user, token and userId are sent as empty strings instead of
                // failing.
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                // The activity is passed as the third argument to HttpUtils.request.
                String result = HttpUtils.request(Constants.BASE_URL + "/loan/getNewLoanApply", params, ProgessApplySingleActivity.this);
                // When StringUtils.a(result) is true, what is set to 0 and applyHandler shows the
                // network error toast; otherwise the body is parsed.
                if (StringUtils.a(result)) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                    // Parsing uses LoanApply as the data type, and only the data part is kept, so
                    // applyHandler receives a LoanApply or null.
                    msg.obj = Result.fromJson(result, LoanApply.class).getData();
                }


                // Hands the message to the main thread, where applyHandler touches the views.
                applyHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Receives the result of cancelApply(). A code of "0" shows the server message and reloads the
     * application; any other code only shows the message. A null Result shows nothing, and this
     * handler does not touch the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) return;

            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case 1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            showToast(result.getMsg());
                            // Reloads without calling showLoadingDialog(); applyHandler's
                            // hideLoadingDialog() then finds no dialog opened for this reload.
                            loadApply();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Unlike loadApply(), this dereferences CURRENT_USER without a null check, so it must only run
     * while a user is set; it does nothing until a non-null application has loaded.
     */
    private void cancelApply() {
        // Snapshots the field so the request uses the application shown when the user confirmed,
        // even if a reload replaces loanApply while the request is in flight.
        final LoanApply apply = loanApply;
        if (apply == null) {
            return;
        }
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.CURRENT_USER.getToken());
                params.put("userId", Constants.CURRENT_USER.getId() + "");
                // The application to cancel is identified by its id, sent along with the same
                // token and userId pair as loadApply().
                params.put("loanApplyId", apply.getId() + "");
                String result = HttpUtils.request(Constants.BASE_URL + "/loan/cancelRegistration", params, ProgessApplySingleActivity.this);
                if (StringUtils.a(result)) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                    // Parsed with HashMap as the data type; cancelHandler reads only the code and
                    // msg from the whole Result.
                    msg.obj = Result.fromJson(result, HashMap.class);
                }


                // Delivered to cancelHandler on the main thread for the same reason as in
                // loadApply().
                cancelHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel_request:
                // When CheckUtils.handleAuditRedirect returns true, the cancel dialog is not
                // shown.
                if (CheckUtils.handleAuditRedirect(this)) {
                    return;
                }
                //取消申请
                new AlertDialog.Builder(this).setTitle("确认取消借款申请吗？").setIcon(
                        android.R.drawable.ic_dialog_info).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel request is sent only after the positive button is
                                // pressed.
                                cancelApply();
                            }
                        }).setNegativeButton("返回",
                        new DialogInterface.OnClickListener() {
                            // The negative button has no action; the AlertDialog dismisses itself,
                            // and loanApply is left unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                break;
            case R.id.loan_apply_info_relativeLayout:
                Intent intent = new Intent(this, ApplyLoanInfoActivity.class);
                // Uses loanApply from the last successful load; if the load failed or returned no
                // application, loanApply is null and nothing is opened.
                if (loanApply == null) {
                    break;
                }
                // Passes the application id under the "loanApplyId" extra for
                // ApplyLoanInfoActivity to read.
                intent.putExtra("loanApplyId", loanApply.getId());
                startActivity(intent);
                break;
        }
    }
}
