/*
 * A fragment that lists activities from the server ten per page in a pull-to-refresh list.
 * Requests run on a shared thread pool, and the response, parsed into an ActivityList, is posted
 * to a main-thread Handler that builds or updates the adapter. pageNum, loadMode and totalCount
 * are shared by the request, the handler and the refresh listener: loadMode 0 replaces the list
 * with page one, 1 appends the next page. A reload starts whenever the fragment becomes visible,
 * and on resume until the first data message arrives.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.ActivityAdapter;
import com.valvivik.entity.ActivityList;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.view.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyActiveFragmentNew extends LazyLoadFragment {
    private String titleText;
    private String subtitleText;
    private View rootView;
    /**
     * Total reported by the server; onLoadMore uses it to decide whether another page exists.
     */
    private int totalCount;
    private TextView emptyView;
    private ListView listView;
    private Gson gson = new Gson();
    private int pageNum = 1;
    private boolean adapterCreated = false;
    public static final int MSG_EMPTY_RESPONSE = 291;
    public static final int MSG_DATA_LOADED = 292;
    public static final int STATE_LOADING = 2;
    private ActivityAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * Cleared on the first MSG_DATA_LOADED, even one with a failure code, so onResume stops
     * reloading after that.
     */
    private boolean needsRefresh = true;
    private int loadMode = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops the result when isActivityGone() reports true.
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    ActivityList activityList = (ActivityList) msg.obj;
                    needsRefresh = false;
                    if (activityList != null) {
                        // Code "0" marks success; any other code shows the server's message as a
                        // toast.
                        if ("0".equals(activityList.getCode())) {
                            try {
                                totalCount = activityList.getData().getTotalCount();
                                List<ActivityList.DataBean.CrmActivityListBean> crmActivityList = activityList.getData().getCrmActivityList();
                                if (totalCount == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                                // The first successful result creates the adapter and sets it on
                                // the list, and later results reuse it. This first path calls
                                // neither refreshFinish nor loadMoreFinish.
                                if (!adapterCreated) {
                                    adapterCreated = true;
                                    adapter = new ActivityAdapter(getActivity());
                                    adapter.addActivities(crmActivityList);
                                    listView.setAdapter(adapter);
                                } else {
                                    // Replace mode clears the adapter, scrolls to the top and ends
                                    // the pull-down refresh; append mode adds the page and ends
                                    // the load-more.
                                    if (loadMode == 0) {
                                        pageNum = 1;
                                        adapter.clear();
                                        adapter.addActivities(crmActivityList);
                                        adapter.notifyDataSetChanged();
                                        listView.setSelection(0);
                                        refreshLayout.refreshFinish(0);
                                    } else {
                                        adapter.addActivities(crmActivityList);
                                        adapter.notifyDataSetChanged();
                                        refreshLayout.loadMoreFinish(0);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            String msgText = activityList.getMsg();
                            showToast(msgText);
                        }
                    }
                    break;
                case MSG_EMPTY_RESPONSE:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the root element's layout params.
        rootView = inflater.inflate(R.layout.activity_active_apply_tab_new, null);
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the list is reloaded from page one in replace
        // mode.
        if (isVisibleToUser) {
            dispatchVisibility();
        }
    }

    public void dispatchVisibility() {
        loadMode = 0;
        pageNum = 1;
        requestActivityList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            dispatchVisibility();
        }
    }

    private void requestActivityList() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<String, String>();
                // pageNum is read when the task runs on the pool thread, not when it is submitted.
                params.put("pageNum", "" + pageNum);
                params.put("pageSize", "10");
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String response = HttpUtils.request(Constants.BASE_URL + "/user/activity/list", params, getActivity());
                // Branches on StringUtils.a(response): the true branch posts MSG_EMPTY_RESPONSE,
                // which shows the network error toast; otherwise the body is parsed with Gson and
                // posted as MSG_DATA_LOADED.
                if (StringUtils.a(response)) {
                    message.what = MSG_EMPTY_RESPONSE;
                } else {
                    message.what = MSG_DATA_LOADED;
                    message.obj = gson.fromJson(response, ActivityList.class);
                }
                handler.sendMessage(message);
            }
        });
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        emptyView = (TextView) rootView.findViewById(R.id.textview_data_null);
        refreshLayout.setOnRefreshListener(new MyListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_apply_tab_new;
    }

    @Override
    protected void lazyLoad() {

    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            loadMode = 0;
            pageNum = 1;
            requestActivityList();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // With 10 per page, another page exists while pageNum * 10 < totalCount: for 25 items,
            // pages 1 (10 < 25) and 2 (20 < 25) load the next page, while page 3 (30 is not below
            // 25) ends load-more with code 1 and sends no request.
            if (pageNum * 10 < totalCount) {
                loadMode = 1;
                pageNum++;
                requestActivityList();
            } else {
                pullToRefreshLayout.loadMoreFinish(1);
            }
        }
    }
}
