/*
 * Shows the current user's coupon list (request type "2") as pages of 10 in a pull-to-refresh
 * list, and can hand a tapped coupon back to the host activity as its result. onCreateView builds
 * the view once, and initList then sends the first request through refresh. Pull-down calls
 * refresh, pull-up calls loadMore, and both call loadPage, which runs the HTTP call on a pool
 * thread and posts the parsed reply to handler. The handler updates the adapter and the views on
 * its own thread. Shared fields pageNum, isRefreshing, totalCount and isLoaded tell it whether the
 * reply replaces the list, extends it or is the first load.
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
import com.google.gson.JsonParseException;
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

public class AlreadyUsedConponFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so the adapter, the loaded pages and the listeners survive
     * when the fragment's view is destroyed and rebuilt.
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
     * False until the handler has handled a first reply that succeeded or carried a server error
     * code. While it is false, replies take the first-load branch, and setUserVisibleHint does not
     * refresh.
     */
    private boolean isLoaded = false;
    /**
     * Set by refresh and cleared by loadMore. The handler reads it when the reply arrives to
     * choose between clear-and-replace and append, and between refreshFinish and loadMoreFinish.
     */
    private boolean isRefreshing = false;
    /**
     * Taken from every successful reply. loadMore compares it with pageNum * 10 to decide whether
     * another page exists.
     */
    private int totalCount = 0;
    /**
     * The 1-based number of the last page requested. refresh resets it to 1, loadMore raises it
     * before requesting, and finishFailedLoad lowers it again.
     */
    private int pageNum = 1;
    /**
     * Copied from the host activity in initList and sent with each request. The value "2" also
     * enables picking a coupon by tapping it.
     */
    public String serviceType = "";

    /**
     * Used only as Message.what codes between loadPage and handler. They only need to differ from
     * each other.
     */
    public static final int MSG_LOAD_FAIL = 291;
    public static final int MSG_LOAD_SUCCESS = 292;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the view and runs initViews and initList once. Later calls reuse
        // the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mycoupon_layout1, container, false);
            this.inflater = inflater;
            initViews(rootView);
            initList();
        } else {
            // A view can have only one parent, so the kept view is detached from its old container
            // before it is returned for reattachment.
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
        // MyListener maps the layout's pull-down to refresh and its pull-up to loadMore.
        refreshLayout.setOnRefreshListener(new MyListener());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initList() {
        // The host must be a MyCouponActivity, or this cast throws. serviceType is read before
        // refresh because the worker thread sends it.
        serviceType = ((MyCouponActivity)getActivity()).serviceType;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in service type "2" does a tap return the coupon at that position to the
                // caller: five string extras go into a RESULT_OK intent and the activity finishes.
                // In other types, taps do nothing.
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
        // The adapter must exist before refresh, because the handler adds rows to it.
        adapter = new CouponAdapter(getActivity());
        listView.setAdapter(adapter);
        // This first request is answered in the handler's !isLoaded branch.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible after the first load, it reloads page 1, replacing
        // the list.
        if (isVisibleToUser && isLoaded) {
            refresh();
        }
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
        // Example: with totalCount 25, pageNum 2 gives 20 < 25, so page 3 is requested. pageNum 3
        // gives 30 >= 25, so no request is made.
        if (pageNum * 10 < totalCount) {
            pageNum++;
            loadPage(pageNum);
        } else {
            // With no further page, the pull-up ends with result code 1 and no network call.
            refreshLayout.loadMoreFinish(1);
        }
    }

    public void loadPage(final int page) {
        // The request runs off the calling thread. Its only output is the Message sent to handler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<>();
                // userId and token are sent as empty strings when no user is set.
                params.put("userId", Constants.CURRENT_USER != null ? (""+Constants.CURRENT_USER.getId()) : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                // Type "2" selects this fragment's coupon category.
                params.put("type","2");
                params.put("serviceType",serviceType);
                // The page size here must match the literal 10 in loadMore, or the has-more check
                // will be wrong.
                params.put("pageSize", "10");
                params.put("pageNum", String.valueOf(page));
                String retData = HttpUtils.request(Constants.BASE_URL + "/user/activity/userCouponList", params, getActivity());
                // An empty reply is reported as MSG_LOAD_FAIL. A non-empty reply that is not valid
                // JSON is reported the same way.
                if (StringUtils.a(retData)) {
                    msg.what = MSG_LOAD_FAIL;
                } else {
                    try {
                        msg.obj = gson.fromJson(retData, CouponInfo.class);
                        msg.what = MSG_LOAD_SUCCESS;
                    } catch (JsonParseException e) {
                        msg.what = MSG_LOAD_FAIL;
                    }
                }
                // Passes the result, success or failure, to handler's thread. The worker touches
                // no views.
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Created in a field initializer without a Looper, so it runs handleMessage on the thread that
     * constructs the fragment, where the views are changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    CouponInfo couponInfo = (CouponInfo) msg.obj;
                    if (couponInfo != null) {
                        // Only code "0" takes the data path. Any other code goes to the error
                        // branch below.
                        if (couponInfo.getCode().equals("0")) {
                            CouponInfo.DataBean data = couponInfo.getData();
                            if (data != null) {
                                // totalCount is updated before the branch, so the first load also
                                // sets the limit loadMore uses.
                                totalCount = data.getTotalCount();
                                List<CouponInfo.DataBean.CouponListBean> coupons = data.getCouponList();
                                if (!isLoaded) {
                                    //第一次请求所有liebiao数据
                                    isLoaded = true;

                                    refreshLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);

                                    // The empty check uses the server's getIsUseCount, not the
                                    // size of the list. Both returns skip updateTabTitles and the
                                    // refresh/load-more finish calls.
                                    if (data.getIsUseCount() == 0) {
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
                                    // After the first load, each successful reply updates the
                                    // host's tab titles. The null check covers a fragment that is
                                    // no longer attached.
                                    if (getActivity() != null) {
                                        ((MyCouponActivity)getActivity()).updateTabTitles(data);
                                    }

                                    if (isRefreshing) {
                                        if (adapter != null) {
                                            // Clearing first makes a refresh replace the list with
                                            // page 1 instead of adding to it.
                                            adapter.clear();
                                            if (coupons != null) {
                                                if (coupons.size() != 0) {
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    noDataLayout.setVisibility(View.GONE);
                                                    adapter.addCoupons(coupons);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // An empty refresh shows the no-data layout but
                                                    // leaves msgText as it was.
                                                    refreshLayout.setVisibility(View.GONE);
                                                    noDataLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        try {
                                            // Result code 0 ends the pull-down indicator as a
                                            // success. A NullPointerException from the layout is
                                            // logged and ignored.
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
                                                } else if (adapter.getCount() == 0) {
                                                    // An empty later page switches to the no-data view
                                                    // only when no earlier rows are held in the adapter.
                                                    refreshLayout.setVisibility(View.GONE);
                                                    noDataLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                // A null coupon list hides the list even when
                                                // earlier pages are in the adapter.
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
                            // A server error message is shown only before the first load. Later
                            // errors leave the current list as it is and end the refresh indicator.
                            if (!isLoaded) {
                                isLoaded = true;
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                msgText.setText(couponInfo.getMsg());
                            } else {
                                finishFailedLoad();
                            }
                        }
                    } else {
                        // A null parsed object before the first load shows the failure text.
                        // isLoaded stays false, so setUserVisibleHint will not retry.
                        if (!isLoaded) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            msgText.setText("抱歉，加载数据失败！");
                        } else {
                            finishFailedLoad();
                        }
                    }
                    break;
                case MSG_LOAD_FAIL:
                    // Transport or parse failure before the first load shows the failure text and
                    // leaves isLoaded false.
                    if (!isLoaded) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        msgText.setText("抱歉，加载数据失败！");
                    } else {
                        finishFailedLoad();
                    }
                    break;
            }
        }
    };

    /**
     * Ends whichever pull is in progress with result code 1. For load-more it also undoes
     * loadMore's increment. Example: pageNum went from 2 to 3, the reply failed, pageNum returns
     * to 2, and the next pull-up requests page 3 again.
     */
    private void finishFailedLoad() {
        if (isRefreshing) {
            refreshLayout.refreshFinish(1);
        } else {
            pageNum--;
            refreshLayout.loadMoreFinish(1);
        }
    }
}
