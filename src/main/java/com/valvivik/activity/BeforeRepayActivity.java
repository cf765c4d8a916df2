/*
 * Loads the current user's outstanding repayment summary and shows it: the amount owed, the
 * remaining balance and a list of billing dates. onCreate finds the views and then calls
 * loadRepayList, which shows a loading dialog and posts an HTTP request to the shared thread pool.
 * The worker thread parses the reply into a Loan and sends a Message to uiHandler, which updates
 * the views on the main thread. The loan field is written by both the worker thread and the
 * handler.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.BeforeRepayListAdapter;
import com.valvivik.entity.Loan;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforeRepayActivity extends BaseActivity {

    TextView repayAmountTv;
    TextView remainAmountTv;
    ListView billingDateLv;
    RelativeLayout emptyDataLayout;

    Loan loan;
    public TextView hintTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_repay_single);
        initViews();
        // These lookups must run before loadRepayList, because loadRepayList and the handler use
        // these fields directly and would get null before this point.
        repayAmountTv = (TextView) findViewById(R.id.textView_debt_content);
        remainAmountTv = (TextView) findViewById(R.id.textView_account_money_content);
        billingDateLv = (ListView) findViewById(R.id.listView_billing_date_of_loan);
        emptyDataLayout = (RelativeLayout) findViewById(R.id.textview_data_null);

        loadRepayList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The field initializer runs while the activity is being constructed on the main thread, so
     * this Handler uses the main looper and handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Once the activity is gone, nothing is updated and hideLoadingDialog is not reached
            // either.
            if (isActivityGone()) {
                return;
            }
            // what 0 means the response string failed the StringUtils.a check, and what 1 means a
            // parsed result whose obj may be null; both cases then fall through to hide the
            // loading dialog started in loadRepayList.
            switch (msg.what) {
                case 0:
                    showToast("连接超时");
                    break;
                case 1:
                    Object rs = msg.obj;
                    // A null obj comes from result.getData() returning null; the list is hidden
                    // and both amounts show "0".
                    if (rs == null) {
                        emptyDataLayout.setVisibility(View.VISIBLE);
                        billingDateLv.setVisibility(View.GONE);
                        repayAmountTv.setText("0");
                        remainAmountTv.setText("0");
                    } else {
                        emptyDataLayout.setVisibility(View.GONE);
                        loan = (Loan) rs;
                        // Null amounts show as "0", so a Loan with only repayments still gives
                        // readable totals.
                        String repAmount = loan.getRepayAmount() == null ? "0" : loan
                                .getRepayAmount().toString();
                        repayAmountTv.setText(repAmount);
                        String remAmount = loan.getRemainAmount() == null ? "0" : loan
                                .getRemainAmount().toString();
                        remainAmountTv.setText(remAmount);
                        List<Repay> repays = loan.getRepays();
                        // An empty repayment list uses the same empty layout as a null loan. The
                        // list view is not set back to VISIBLE here because loadRepayList already
                        // did that before the request.
                        if (repays.isEmpty()) {
                            emptyDataLayout.setVisibility(View.VISIBLE);
                            billingDateLv.setVisibility(View.GONE);
                        } else {
                            billingDateLv
                                    .setAdapter(new BeforeRepayListAdapter(BeforeRepayActivity.this,
                                            repays));
                        }
                    }

                    break;

            }
            // 请求完成，关闭加载框

            hideLoadingDialog();
        }
    };

    /**
     * Runs the request off the main thread; the result always arrives through uiHandler as message
     * 0 or 1.
     */
    private void loadRepayList() {

        // Undoes the GONE set by an earlier empty result, so a reload that returns rows can show
        // them.
        billingDateLv.setVisibility(View.VISIBLE);

        showLoadingDialog();

        RequestManager.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // 向服务器请求数据
                Map<String, String> params = new HashMap<String, String>();
                // With no logged-in user, token and userId are sent as empty strings rather than
                // left out.
                params.put("token",
                        Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken()
                                : "");
                params.put("userId",
                        Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                params.put("state", "0");
                String strResult = HttpUtils.request(
                        Constants.BASE_URL + "/repay/list", params, BeforeRepayActivity.this);

                // When StringUtils.a reports true for the response, no parsing is tried and the
                // handler shows the timeout toast.
                if (StringUtils.a(strResult)) {
                    msg.what = 0;
                } else {
                    Result result = Result.fromJson(strResult, Loan.class);
                    // loan is assigned here on the worker thread and again in the handler on the
                    // main thread, with the same object.
                    loan = (Loan) result.getData();
                    msg.what = 1;
                    msg.obj = loan;
                }
                // Views are only touched after this hand-off, inside handleMessage on the main
                // thread.
                uiHandler.sendMessage(msg);
            }
        });
    }
}
