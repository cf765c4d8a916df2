/*
 * Shows the current user's coupon list (request type "3") as pages of 10 in a pull-to-refresh
 * list, and can return a tapped coupon to the host activity as its result. The view is built once
 * in onCreateView, and initList starts the first load. Pull gestures go to refresh or loadMore,
 * which both call loadPage. loadPage performs the HTTP request on a pool thread and sends the
 * parsed reply to handler. The handler changes the adapter and views according to the shared
 * fields isLoaded, isRefreshing, pageNum and totalCount.
 */
package com.valvivik.mycoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvivik.R;
import com.valvivik.activity.MyCouponActivity;
import com.valvivik.adapter.CouponAdapter;
import com.valvivik.entity.CouponInfo;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.view.PullToRefreshLayout;
import com.valvivik.view.PullableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeOverdueConponFragment extends Fragment {

    /**
     * Held for the fragment's lifetime, so a rebuilt view keeps its adapter, loaded rows and
     * listeners.
     */
    protected View rootView;
    protected LayoutInflater inflater;
    PullableListView listView;
    PullToRefreshLayout refreshLayout;
    ImageView defaultImg;
    TextView msgText;
    RelativeLayout noDataLayout;

    private CouponAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Stays false until a reply with data or a server error code has been handled. While false,
     * the next reply takes the first-load branch, and visibility changes do not refresh.
     */
    private boolean isLoaded = false;
    /**
     * refresh sets it and loadMore clears it. The handler uses it to decide between replacing and
     * appending, and which finish call ends the pull.
     */
    private boolean isRefreshing = false;
    /**
     * Updated from each successful reply and compared with pageNum * 10 in loadMore.
     */
    private int totalCount = 0;
    /**
     * The 1-based last requested page. It is reset by refresh, raised by loadMore and lowered by
     * finishPull after a failed load-more.
     */
    private int pageNum = 1;
    /**
     * Copied from the host activity and sent with every request. "2" also turns on coupon
     * selection by tap.
     */
    public String serviceType = "";

    /**
     * Message.what codes between the worker and handler. Their only requirement is to be distinct.
     */
    public static final int MSG_LOAD_FAIL = 291;
    public static final int MSG_LOAD_SUCCESS = 292;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, initViews and initList happen only on the first call. Later calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mycoupon_layout1, container, false);
            this.inflater = inflater;
            initViews(rootView);
            initList();
        } else {
            // The kept view is removed from its previous parent, because a view that already has a
            // parent cannot be added to a new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    public void initViews(View view) {
        listView = (PullableListView) view.findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        defaultImg = (ImageView) view.findViewById(R.id.default_img);
        msgText = (TextView) view.findViewById(R.id.coupon_data_msg);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
        // Pull-down is routed to refresh and pull-up to loadMore.
        refreshLayout.setOnRefreshListener(new MyListener());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first load, becoming visible reloads page 1 and replaces the list.
        if (isVisibleToUser && isLoaded) {
            refresh();
        }
    }

    public void initList() {
        // This cast requires a MyCouponActivity host. serviceType must be set before refresh,
        // because loadPage sends it.
        serviceType = ((MyCouponActivity)getActivity()).serviceType;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When serviceType is "2", a tap returns that coupon's name, end time, note, type
                // and id as string extras with RESULT_OK and closes the activity. In any other
                // type, taps are ignored.
                if(serviceType.equals("2")){
                    CouponInfo.DataBean.CouponListBean coupon = adapter.getCoupon(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", coupon.getName());
                    intent.putExtra("end_time", coupon.getEndTime());
                    intent.putExtra("note", coupon.getNote());
                    intent.putExtra("couponType", String.valueOf(coupon.getCouponType()));
                    intent.putExtra("couponId", String.valueOf(coupon.getId()));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();

                }
            }
        });
        // The adapter is created before the first request, because handler adds to it.
        adapter = new CouponAdapter(getActivity());
        listView.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadMore();
        }
    }

    public void refresh() {
        isRefreshing = true;
        pageNum = 1;
        loadPage(pageNum);
    }

    public void loadMore() {
        isRefreshing = false;
        // Example: totalCount 12 with pageNum 1 gives 10 < 12, so page 2 is loaded. With pageNum
        // 2, 20 >= 12, so no request is made.
        if (pageNum * 10 < totalCount) {
            pageNum++;
            loadPage(pageNum);
        } else {
            // Nothing left to load: the pull-up is ended with code 1 without a request.
            refreshLayout.loadMoreFinish(1);
        }
    }

    public void loadPage(final int page) {
        // The network call runs on the request manager's pool. The result reaches the views only
        // through handler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<>();
                // Without a current user, userId and token go out as empty strings.
                params.put("userId", Constants.CURRENT_USER != null ? (""+Constants.CURRENT_USER.getId()) : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                // Type "3" selects this fragment's coupon category.
                params.put("type","3");
                params.put("serviceType",serviceType);
                // This page size must stay equal to the 10 used in loadMore.
                params.put("pageSize", "10");
                params.put("pageNum", String.valueOf(page));
                String retData = HttpUtils.request(Constants.BASE_URL + "/user/activity/userCouponList", params, getActivity());
                // Empty replies and bodies that fromJson cannot parse count as failure.
                if (StringUtils.a(retData)) {
                    msg.what = MSG_LOAD_FAIL;
                } else {
                    // MSG_LOAD_SUCCESS is set before parsing, and the catch overwrites it when
                    // fromJson throws JsonSyntaxException.
                    msg.what = MSG_LOAD_SUCCESS;
                    try {
                        msg.obj = gson.fromJson(retData, CouponInfo.class);
                    } catch (JsonSyntaxException e) {
                        msg.what = MSG_LOAD_FAIL;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Built in a field initializer with no Looper argument, so messages are handled on the thread
     * that creates the fragment, where view changes happen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    CouponInfo couponInfo = (CouponInfo) msg.obj;
                    if (couponInfo != null) {
                        // Only code "0" counts as data. Other codes take the error branch.
                        if (couponInfo.getCode().equals("0")) {
                            CouponInfo.DataBean data = couponInfo.getData();
                            if (data != null) {
                                // Set before branching, so even the first reply gives loadMore its
                                // limit.
                                totalCount = data.getTotalCount();
                                List<CouponInfo.DataBean.CouponListBean> coupons = data.getCouponList();
                                if (!isLoaded) {
                                    //第一次请求所有liebiao数据
                                    isLoaded = true;

                                    refreshLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);

                                    // Emptiness on first load is judged by getOverdueCount, not by
                                    // the list size. The returns skip updateTabTitles and the
                                    // finish calls.
                                    if (data.getOverdueCount() == 0) {
                                        refreshLayout.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        msgText.setText("暂时没有优惠券哦～");
                                        return;
                                    } else {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);
                                        adapter.addCoupons(coupons);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                } else {
                                    // Later replies refresh the host's tab titles when the
                                    // fragment is still attached.
                                    if (getActivity() != null) {
                                        ((MyCouponActivity)getActivity()).updateTabTitles(data);
                                    }

                                    if (isRefreshing) {
                                        if (adapter != null) {
                                            // Clearing before adding makes a refresh show page 1
                                            // alone.
                                            adapter.clear();
                                            if (coupons != null) {
                                                if (coupons.size() != 0) {
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    noDataLayout.setVisibility(View.GONE);
                                                    adapter.addCoupons(coupons);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty refresh switches to the no-data layout
                                                    // without changing msgText.
                                                    refreshLayout.setVisibility(View.GONE);
                                                    noDataLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        try {
                                            // Code 0 ends the pull-down as a success. A
                                            // NullPointerException here is only logged.
                                            refreshLayout.refreshFinish(0); //刷新成功
                                        } catch (NullPointerException e) {
                                            Log.i("NullPointerException", e.getMessage());
                                        }
                                    } else {
                                        if (adapter != null) {
                                            if (coupons != null) {
                                                if (coupons.size() != 0) {
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    noDataLayout.setVisibility(View.GONE);
                                                    adapter.addCoupons(coupons);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty appended page keeps the list shown while
                                                    // earlier rows remain in the adapter.
                                                    refreshLayout.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                                                    noDataLayout.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                                                }
                                            } else {
                                                // A null list switches to the no-data layout even
                                                // when rows are still held.
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        try {
                                            refreshLayout.loadMoreFinish(0); //加载成功
                                        } catch (NullPointerException e) {
                                            Log.i("NullPointerException", e.getMessage());
                                        }
                                    }
                                }
                            }
                        } else {
                            // An error message is shown only before the first successful load;
                            // afterwards only the pull indicator is finished.
                            if (!isLoaded) {
                                isLoaded = true;
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                msgText.setText(couponInfo.getMsg());
                            } else {
                                finishPull();
                            }
                        }
                    } else {
                        // A null parsed reply before the first load shows the failure text and
                        // leaves isLoaded false, so visibility changes will not reload.
                        if (!isLoaded) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            msgText.setText("抱歉，加载数据失败！");
                        } else {
                            finishPull();
                        }
                    }
                    break;
                case MSG_LOAD_FAIL:
                    // A failed request before the first load leaves isLoaded false and shows the
                    // failure text.
                    if (!isLoaded) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        msgText.setText("抱歉，加载数据失败！");
                    } else {
                        finishPull();
                    }
                    break;
            }
        }
    };

    /**
     * Ends the current pull with code 1. A failed load-more also takes back loadMore's increment,
     * so pageNum 3 returns to 2 and the next pull-up asks for page 3 again.
     */
    private void finishPull() {
        if (isRefreshing) {
            refreshLayout.refreshFinish(1);
        } else {
            pageNum--;
            refreshLayout.loadMoreFinish(1);
        }
    }
}
