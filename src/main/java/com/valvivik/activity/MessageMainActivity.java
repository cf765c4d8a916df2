/*
 * Shows the signed-in user's customer-service chat, stores every message it receives through the
 * record's save call, and keeps the list current by polling the server. Three paths feed one
 * shared records list that the views show: an initial fetch, a five-second polling loop, and
 * sending a message. Each path makes its HTTP call on a pool thread and passes the outcome to its
 * own main-thread Handler. That Handler saves records, updates the list and rebinds or refreshes
 * the adapter. Pulling down the list loads older messages from the local table only. Polling stops
 * in onStop and starts again in onRestart.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.MessageListAdapter;
import com.valvivik.entity.CustomerServiceRecord;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageMainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lv_msg)
    ListView lvMsg;
    @BindView(R.id.editTxt_msg)
    EditText editTxtMsg;
    @BindView(R.id.btn_send)
    Button btnSend;

    /**
     * Null until the first load or poll succeeds. The load and poll handlers each replace it with
     * a new adapter over the same records list.
     */
    MessageListAdapter adapter;
    Runnable pollRunnable;
    /**
     * Delay in milliseconds between polls, and before the first poll.
     */
    private long pollInterval = 5000;
    /**
     * Create time of the oldest message shown, used as the exclusive upper bound when paging older
     * messages from the local table.
     */
    Long lastCreateTime = null;
    /**
     * 是否正在主动刷新
     */
    boolean refreshing = false;
    /**
     * Messages on screen. The load, refresh and send paths, and the poll path when it gets new
     * messages, all change it on the main thread.
     */
    List<CustomerServiceRecord> records = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    Handler loadHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // Drops results that arrive after the activity is gone, so no views or dialogs are
            // touched.
            if (isActivityGone()) return;
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        // Code "0" is success and code "1" shows the server's message. Any other
                        // code or a null Result changes nothing apart from hiding the dialog.
                        if (result.getCode().equals("0")) {
                            try {
                                List list = (List) result.getData();
                                //如果服务端返回不满10条记录，则从本地数据库补足
                                if (list.size() < 10) {
                                    // The limit fills the first screen up to 10 rows: with 3
                                    // server records, up to 7 of the newest local rows are added.
                                    String sql = "select * from customer_service_record where user_id = ? order by create_time desc limit " + (10 - list.size());
                                    List<CustomerServiceRecord> localRecords = CustomerServiceRecord.findWithQuery(CustomerServiceRecord.class, sql, Constants.CURRENT_USER.getId() + "");
                                    if (!localRecords.isEmpty()) {
                                        records.addAll(localRecords);
                                    }
                                }
                                for (Object object : list) {
                                    // Each item arrives as a generic parsed object, so it goes
                                    // back to JSON and then into a CustomerServiceRecord.
                                    CustomerServiceRecord record = gson.fromJson(gson.toJson(object), CustomerServiceRecord.class);
                                    record.save();
                                    records.add(record);
                                }
                                // Puts messages in ascending create time, so the oldest is at
                                // index 0 and the newest at the end: create times 200, 100, 150
                                // become 100, 150, 200.
                                Collections.sort(records, new Comparator() {
                                    @Override
                                    public int compare(Object lhs, Object rhs) {
                                        return compareByCreateTime((CustomerServiceRecord) lhs, (CustomerServiceRecord) rhs);
                                    }

                                    public int compareByCreateTime(CustomerServiceRecord l, CustomerServiceRecord r) {
                                        return Long.compare(l.getCreateTime(), r.getCreateTime());
                                    }
                                });
                                adapter = new MessageListAdapter(MessageMainActivity.this, records);
                                lvMsg.setAdapter(adapter);
                                // Scrolls to the last row, which after the ascending sort is the
                                // newest message.
                                lvMsg.setSelection(lvMsg.getCount() - 1);
                            } catch (Exception e) {
                                Log.e(MessageMainActivity.class.getSimpleName(), "load messages failed", e);
                                showToast(Constants.NETWORK_ERROR_MESSAGE);
                            }
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
            // Runs for every outcome that gets past the gone check, so the dialog shown by
            // fetchMessages is closed after errors too.
            hideLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        initViews();
        // setupViews uses the bound views, so it has to run after the layout is set.
        setupViews();
    }

    private void setupViews() {
        //注册butterknife
        unbinder = ButterKnife.bind(this);
        //如果已登录，先从服务器获取消息并显示在界面上
        if (Constants.CURRENT_USER != null) {
            fetchMessages();
        }
        //头刷监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The polling task checks this flag and skips its request while it is set.
                refreshing = true;
                if (!records.isEmpty()) {
                    //每次进行下拉刷新获取更多数据，加载的上一页数据放到记录的队首，
                    //下拉刷新的条件是：获取早于当前最早一条记录创建时间的记录，按时间倒序取10条
                    CustomerServiceRecord head = records.get(0);
                    if (head != null) {
                        lastCreateTime = head.getCreateTime();
                    }
                    // Fetches the 10 newest local rows older than lastCreateTime, so each pull
                    // moves one page further back.
                    String sql = "select * from customer_service_record where user_id = ? and create_time < ? order by create_time desc limit 10";
                    List<CustomerServiceRecord> moreRecords = CustomerServiceRecord.findWithQuery(CustomerServiceRecord.class, sql, new String[]{Constants.CURRENT_USER.getId() + "", lastCreateTime.toString()});
                    if (!moreRecords.isEmpty()) {
                        // The older rows are appended and then sorted, which moves them to the
                        // front of the list.
                        records.addAll(moreRecords);
                        Collections.sort(records, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareByCreateTime((CustomerServiceRecord) lhs, (CustomerServiceRecord) rhs);
                            }

                            public int compareByCreateTime(CustomerServiceRecord l, CustomerServiceRecord r) {
                                return Long.compare(l.getCreateTime(), r.getCreateTime());
                            }
                        });
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Stops the spinner whether or not any older rows were found.
                refreshLayout.setRefreshing(false);
                refreshing = false;
            }
        });

        //消息服务器轮询服务
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(MessageMainActivity.class.getSimpleName(), "轮询服务器获取消息");
                // The request runs on a pool thread, while the timer itself runs on the main
                // thread.
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshing) return;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                        map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                        // A missing user sends empty userId and token values.
                        String result = HttpUtils.request(Constants.BASE_URL + "/message/getMessages",
                                map, MessageMainActivity.this);
                        Message msg = new Message();
                        if (StringUtils.a(result)) {
                            //网络异常
                            msg.what = 0;
                        } else {
                            msg.what = -1;
                            msg.obj = com.valvivik.entity.Result.fromJson(result, List.class);
                        }
                        // Passes the outcome to pollHandler so the list is only changed on the
                        // main thread.
                        pollHandler.sendMessage(msg);
                    }
                });
                // Re-posting itself keeps the poll repeating every pollInterval until the
                // callbacks are removed.
                timerHandler.postDelayed(this, pollInterval);
            }
        };
        timerHandler.postDelayed(pollRunnable, pollInterval);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the polling chain while the activity is not visible.
        timerHandler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removing before posting keeps a single polling chain instead of stacking a second one.
        timerHandler.removeCallbacks(pollRunnable);
        timerHandler.postDelayed(pollRunnable, pollInterval);
    }

    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (isActivityGone()) return;
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    com.valvivik.entity.Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            List list = (List) result.getData();
                            // An empty poll returns early and leaves the list and adapter as they
                            // are.
                            if (list == null || list.isEmpty()) return;
                            List<CustomerServiceRecord> pushRecords = new ArrayList<>();
                            for (Object object : list) {
                                CustomerServiceRecord record = gson.fromJson(gson.toJson(object), CustomerServiceRecord.class);
                                record.save();
                                pushRecords.add(record);
                            }
                            // Only the new batch is sorted, then it is appended after the messages
                            // already shown.
                            Collections.sort(pushRecords, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareByCreateTime((CustomerServiceRecord) lhs, (CustomerServiceRecord) rhs);
                                }

                                public int compareByCreateTime(CustomerServiceRecord l, CustomerServiceRecord r) {
                                    return Long.compare(l.getCreateTime(), r.getCreateTime());
                                }
                            });
                            records.addAll(pushRecords);
                            // Rebinding a new adapter and selecting the last row keeps the newest
                            // message in view.
                            adapter = new MessageListAdapter(MessageMainActivity.this, records);
                            lvMsg.setAdapter(adapter);
                            lvMsg.setSelection(lvMsg.getCount() - 1);
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 定时器
     */
    private Handler timerHandler = new Handler();

    @Override
    public void onClick(View v) {
        // Only the send button is handled here.
        switch (v.getId()) {
            case R.id.btn_send:
                String message = editTxtMsg.getText().toString();
                // A message is sent only when StringUtils.a returns false for the entered text.
                if (!StringUtils.a(message)) {
                    sendChatMessage(message);
                }
                break;
        }
    }

    /**
     * Fetches the first page of messages in the background and passes the outcome to loadHandler.
     */
    private void fetchMessages() {
        // loadHandler hides this dialog when the result is handled.
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                map.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");

                String result = HttpUtils.request(Constants.BASE_URL + "/message/getMessages",
                        map, MessageMainActivity.this);
                Message msg = new Message();
                if (StringUtils.a(result)) {
                    //网络异常
                    msg.what = 0;
                } else {
                    msg.what = -1;
                    msg.obj = com.valvivik.entity.Result.fromJson(result, List.class);
                }
                loadHandler.sendMessage(msg);
            }
        });

    }

    private void sendChatMessage(final String text) {
        // Blocks repeat taps until sendHandler handles the reply and makes the button clickable
        // again.
        btnSend.setClickable(false);
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", text);
                map.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                String result = HttpUtils.request(Constants.BASE_URL + "/message/send",
                        map, MessageMainActivity.this);
                Message msg = new Message();
                if (StringUtils.a(result)) {
                    //网络异常
                    msg.what = 0;
                } else {
                    msg.what = -1;
                    // The data of a send reply is parsed as a single CustomerServiceRecord, not as
                    // a list.
                    msg.obj = com.valvivik.entity.Result.fromJson(result, CustomerServiceRecord.class);
                }
                sendHandler.sendMessage(msg);
            }
        });

    }


    @SuppressLint("HandlerLeak")
    Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (isActivityGone()) return;
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            CustomerServiceRecord record = (CustomerServiceRecord) result.getData();
                            record.save();
                            records.add(record);
                            // With no adapter yet, the record is still added to records and
                            // appears once an adapter is created.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            lvMsg.setSelection(lvMsg.getCount() - 1);
                            // The input is cleared only on success, so the text stays for another
                            // try after an error.
                            editTxtMsg.setText("");
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
            // Runs for every outcome except when the activity is gone, pairing with
            // setClickable(false) in sendChatMessage.
            btnSend.setClickable(true);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Announces on every pause that the messages may have changed.
        sendRefreshBroadcast();
    }

    /**
     * Sends a broadcast with the action set below and the extra "broadcast" set to 1, for
     * receivers to refresh their message views.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("broadcast", 1);
        intent.setAction("com.mimidai.refresh.msgs");
        sendBroadcast(intent);
    }

}
