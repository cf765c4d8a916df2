/*
 * Shows the logged-in user's loan application history in a list. onCreate sets the layout and
 * calls initViews, then loadApplyHistory. That method binds the views with ButterKnife, then
 * either sends a user with no CURRENT_USER to LoginActivity or posts /loan/loanApplyHistories on
 * RequestManager's thread pool. The worker returns its outcome to handler as a Message: what 0
 * when StringUtils.a accepts the response, otherwise what -1 with a Result parsed as a List. The
 * handler runs on the main thread, fills the list or shows the empty hint, and hides the loading
 * dialog.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.LoanApplyListAdapter;
import com.valvivik.entity.LoanApply;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordHistoryActivity extends BaseActivity {

    @BindView(R.id.textView_hint_history)
    TextView textViewHintHistory;
    @BindView(R.id.listView_apply_history_record)
    ListView listViewApplyHistoryRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_history_record);
        initViews();
        loadApplyHistory();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isActivityGone()){
                return;
            }
            switch (msg.what) {
                case 0:
                    // what 0 shows the shared network error toast and leaves the views unchanged.
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    // A null Result also leaves the views unchanged; only the dialog is hidden.
                    Result rs = (Result) msg.obj;
                    if (rs != null) {
                        List data = (List) rs.getData();
                        // Non-empty data hides the hint and shows the list, with one LoanApply per
                        // element, in the server's order.
                        if (data != null && data.size() != 0) {
                            textViewHintHistory.setVisibility(View.GONE);
                            listViewApplyHistoryRecord.setVisibility(View.VISIBLE);
                            List<LoanApply> records = new ArrayList<>();
                            for (Object obj : data) {
                                LoanApply r = gson.fromJson(gson.toJson(obj), LoanApply.class);
                                records.add(r);
                            }
                            listViewApplyHistoryRecord.setAdapter(new LoanApplyListAdapter(ApplyRecordHistoryActivity.this, records));
                        } else {
                            // A null or empty list shows the hint and hides the list.
                            textViewHintHistory.setVisibility(View.VISIBLE);
                            listViewApplyHistoryRecord.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Runs after every message, including unknown what values, so the dialog shown in
            // loadApplyHistory is always dismissed.
            hideLoadingDialog();
        }
    };

    private void loadApplyHistory() {
        // Binding happens before the login check, so the @BindView fields are set even when the
        // user is sent to login.
        unbinder = ButterKnife.bind(this);
        if (Constants.CURRENT_USER == null) {
            // With no user, no request is made and the loading dialog never appears.
            startActivity(new Intent(ApplyRecordHistoryActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            showLoadingDialog();
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    // CURRENT_USER is read again on the worker thread; if it became null in the
                    // meantime, empty strings are sent.
                    map.put("userId", (Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : ""));
                    map.put("token", (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : ""));
                    String json = HttpUtils.request(Constants.BASE_URL + "/loan/loanApplyHistories", map, ApplyRecordHistoryActivity.this);
                    Message msg = new Message();
                    if (StringUtils.a(json)) {
                        msg.what = 0;
                    } else {
                        msg.what = -1;
                        msg.obj = Result.fromJson(json, List.class);
                    }
                    // Delivers the outcome to the main thread, where handleMessage updates the
                    // views.
                    handler.sendMessage(msg);
                }
            });
        }
    }
}
