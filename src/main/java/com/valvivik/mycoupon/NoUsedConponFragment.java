/*
 * Shows one page-by-page list of the current user's coupons in a pull-to-refresh list, and shows a
 * no-data panel with a message instead when there are none or a load fails. onCreateView inflates
 * the layout once and setupListView starts the first refresh; pull gestures go through MyListener
 * to refresh or loadMore, and both of those call loadPage. loadPage fetches 10 items on
 * RequestManager's thread pool, parses them with Gson and posts the outcome to handler, which
 * fills the adapter and switches panels. pageNum, refreshing, totalCount and loaded are shared
 * state: refresh and loadMore set them before a request, and handler and finishFailedLoad read
 * them when the reply arrives.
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

public class NoUsedConponFragment extends Fragment{

    /**
     * Holds the coupons shown in couponListView; created in setupListView, so it is null until the
     * first onCreateView.
     */
    private CouponAdapter adapter;
    PullableListView couponListView;
    PullToRefreshLayout refreshLayout;
    ImageView defaultImage;
    TextView couponMsgText;
    RelativeLayout noDataLayout;
    protected View rootView;
    protected LayoutInflater inflater;
    private Gson gson = new Gson();
    /**
     * Set true by handler when the first parsed reply arrives, whether its code is "0" or not; a
     * failed request or null parse leaves it false, so the next reply is again treated as the
     * first.
     */
    private boolean loaded = false;
    /**
     * True while the pending request came from refresh, false for loadMore; handler uses it to
     * replace or append rows, and finishFailedLoad uses it to choose which finish call to make.
     */
    private boolean refreshing = false;
    /**
     * Total item count from the latest successful reply; loadMore compares it with pageNum * 10 to
     * decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * One-based number of the page most recently requested; refresh resets it to 1, loadMore
     * increments it, and finishFailedLoad steps it back.
     */
    private int pageNum = 1;
    /**
     * Copied from the host MyCouponActivity in setupListView; it is sent with every request, and
     * the value "2" turns item clicks into coupon selection.
     */
    public String serviceType="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so it is detached from its old parent
        // before being returned; Android rejects adding a view that still has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on the first call, so views are bound, the adapter is created and the
            // first refresh starts only once per fragment instance.
            rootView = inflater.inflate(R.layout.fragment_mycoupon_layout1, container, false);
            this.inflater = inflater;
            initViews(rootView);
            setupListView();
        }

        return rootView;
    }

    public void initViews(View rootView) {
        couponListView = (PullableListView) rootView.findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        defaultImage = (ImageView) rootView.findViewById(R.id.default_img);
        couponMsgText = (TextView) rootView.findViewById(R.id.coupon_data_msg);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.no_data_layout);
        // Pull-down and pull-up gestures are routed to refresh and loadMore through MyListener.
        refreshLayout.setOnRefreshListener(new MyListener());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only refreshes after the first reply has been handled; before that the load started in
        // setupListView is still pending and the views may not exist yet.
        if(isVisibleToUser&&loaded){
            refresh();
        }
    }
    public void setupListView(){
        // Requires the host activity to be MyCouponActivity; serviceType is read once here, so
        // later changes in the activity are not seen.
        serviceType = ((MyCouponActivity) getActivity()).serviceType;
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in mode "2" does a tap return the chosen coupon to the caller; in any other
                // mode taps do nothing.
                if(serviceType.equals("2")){
                    CouponInfo.DataBean.CouponListBean couponListBean = adapter.getCoupon(position);
                    Intent backIntent = new Intent();
                    backIntent.putExtra("name", couponListBean.getName());
                    backIntent.putExtra("end_time", couponListBean.getEndTime());
                    backIntent.putExtra("note", couponListBean.getNote());
                    backIntent.putExtra("couponType", String.valueOf(couponListBean.getCouponType()));
                    backIntent.putExtra("couponId", String.valueOf(couponListBean.getId()));
                    // The coupon type and id are sent as strings, and the activity is finished so
                    // the caller receives RESULT_OK with these extras.
                    getActivity().setResult(Activity.RESULT_OK,backIntent);
                    getActivity().finish();
                }

            }
        });
        adapter = new CouponAdapter(getActivity());
        couponListView.setAdapter(adapter);
        // Starts the first load; handler treats its reply as the first one because loaded is still
        // false.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refresh(){
        // Marks the reply as a replacement, so handler clears the adapter instead of appending to
        // it.
        refreshing = true;
        pageNum = 1;
        loadPage(pageNum);
    }
    public void loadMore(){
        refreshing = false;
        // With page size 10 and totalCount 25, pages 2 and 3 are fetched (10 < 25, 20 < 25); at
        // page 3, 30 < 25 fails and the pull is closed without a request.
        if (pageNum * 10 < totalCount) {
            pageNum += 1;
            loadPage(pageNum);
        }else{
            refreshLayout.loadMoreFinish(1);
        }
    }
    private void finishFailedLoad() {
        if (refreshing) {
            refreshLayout.refreshFinish(1);
        } else {
            // Undoes the increment made in loadMore, so the next pull asks again for the same
            // page.
            pageNum -= 1;
            refreshLayout.loadMoreFinish(1);
        }
    }
    public void loadPage(final int page){
        // The network call runs on the shared thread pool instead of the UI thread, and the result
        // returns only through handler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();
                // When no user is signed in, userId and token are sent as empty strings rather
                // than skipping the request.
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("type", "1");
                params.put("serviceType", serviceType);
                params.put("pageSize", "10");
                params.put("pageNum", String.valueOf(page));
                // page is captured as a final parameter, so later changes to pageNum do not affect
                // a request already in flight.
                String strResult = HttpUtils.request(Constants.BASE_URL + "/user/activity/userCouponList", params, getActivity());
                // The reply is parsed only when StringUtils.a(strResult) is false; otherwise the
                // load counts as failed.
                if (!StringUtils.a(strResult)) {
                    try {
                        msg.obj = gson.fromJson(strResult, CouponInfo.class);
                        msg.what = MSG_LOAD_SUCCEEDED;
                    } catch (JsonSyntaxException e) {
                        msg.what = MSG_LOAD_FAILED;
                    }
                } else {
                    msg.what = MSG_LOAD_FAILED;
                }
                // Both outcomes go through handler, which was created with the looper of the
                // thread that built the fragment, so view updates run on that thread.
                handler.sendMessage(msg);
            }
        });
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
    /**
     * Two distinct message codes that separate a failed request or parse from a parsed reply.
     */
    public static final int MSG_LOAD_FAILED = 0x123;
    public static final int MSG_LOAD_SUCCEEDED = 0x124;

    /**
     * A parsed reply whose code is "0" updates the list. A null reply or another code is treated
     * as a failure, and so is MSG_LOAD_FAILED.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCEEDED:
                    CouponInfo couponInfo = (CouponInfo) msg.obj;
                    // Gson can return null, for example for an empty body, so null is handled the
                    // same way as a failed load.
                    if (couponInfo != null) {
                        if (couponInfo.getCode().equals("0")) {
                            CouponInfo.DataBean dataBean = couponInfo.getData();
                            if(dataBean!=null){
                                totalCount = dataBean.getTotalCount();
                                List<CouponInfo.DataBean.CouponListBean> serials = dataBean.getCouponList();
                                // The first reply decides between the list and the empty panel,
                                // then returns early, so the refresh and load-more handling below
                                // applies only to later replies.
                                if(!loaded){//第一次加载
                                    loaded = true;
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    // Emptiness on first load is judged by the reply's
                                    // unused-coupon count, not by the size of the returned list.
                                    if(dataBean.getUnUseCount()==0){
                                        refreshLayout.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        couponMsgText.setText("暂时没有优惠券哦～");
                                    }else{
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);
                                        adapter.addCoupons(serials);
                                        adapter.notifyDataSetChanged();
                                    }
                                    return;
                                }
                                // getActivity() can be null if the reply arrives after the
                                // fragment has been detached, so the tab titles are updated only
                                // while it is attached.
                                if (getActivity() != null) {
                                    ((MyCouponActivity)getActivity()).updateTabTitles(dataBean);
                                }
                                //下拉刷新时
                                if(refreshing){
                                    // A refresh replaces the list: the old rows are cleared first,
                                    // and a null or empty page then shows the no-data panel.
                                    if (adapter != null) {
                                        adapter.clear();
                                        if (serials != null) {
                                            if (serials.size() != 0) {
                                                refreshLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.GONE);
                                                adapter.addCoupons(serials);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            refreshLayout.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    try {
                                        refreshLayout.refreshFinish(0);
                                    } catch (NullPointerException e) {
                                        Log.i("NullPointerException", e.getMessage());
                                    }
                                }else{
                                    //加载更多的
                                    if (adapter != null) {
                                        if (serials != null) {
                                            if (serials.size() != 0) {
                                                refreshLayout.setVisibility(View.VISIBLE);
                                                noDataLayout.setVisibility(View.GONE);
                                                adapter.addCoupons(serials);
                                                adapter.notifyDataSetChanged();
                                            } else if (adapter.getCount() == 0) {
                                                refreshLayout.setVisibility(View.GONE);
                                                noDataLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            refreshLayout.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    try {
                                        refreshLayout.loadMoreFinish(0);
                                    } catch (NullPointerException e) {
                                        Log.i("NullPointerException", e.getMessage());
                                    }
                                }
                            }
                        } else {
                            // A first reply with a non-"0" code shows the server's own message and
                            // sets loaded, so later gestures go through finishFailedLoad.
                            if(!loaded){
                                loaded = true;
                                refreshLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                couponMsgText.setText(couponInfo.getMsg());
                            } else {
                                finishFailedLoad();
                            }
                        }
                    } else {
                        // Unlike the server-error case, a null parse on first load leaves loaded
                        // false.
                        if(!loaded){
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            couponMsgText.setText("抱歉，加载数据失败！");
                        } else {
                            finishFailedLoad();
                        }
                    }
                    break;
                case MSG_LOAD_FAILED:
                    // On first load the failure message is shown; after that the pending refresh
                    // or load-more is closed with status 1.
                    if(!loaded){
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        couponMsgText.setText("抱歉，加载数据失败！");
                    } else {
                        finishFailedLoad();
                    }
                default:
                    break;
            }
        }
    };
}
