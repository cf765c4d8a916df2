/*
 * Shows the user's coupons in three tabs: unused, used and expired. onCreate binds views, then
 * initViews18 reads the serviceType extra, wires the return button and starts loadCoupons.
 * loadCoupons posts one request on RequestManager's thread pool and hands the outcome to the
 * handler as a MSG_EMPTY or MSG_LOADED message. On the UI thread the handler builds a
 * BaseViewPagerAdapter from count-bearing titles or zero-count defaults and attaches it to the
 * pager and tab bar. The adapter and the activity share the pagerInfos array: the adapter's
 * constructor writes it and its getters read it.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvivik.R;
import com.valvivik.entity.CouponInfo;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.mycoupon.AlreadyUsedConponFragment;
import com.valvivik.mycoupon.BeOverdueConponFragment;
import com.valvivik.mycoupon.NoUsedConponFragment;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity {
    @BindView(R.id.button_ruturn)
    Button buttonRuturn;
    @BindView(R.id.tab_nav)
    TabLayout tabNav;
    @BindView(R.id.base_viewPager)
    ViewPager baseViewPager;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.use_data_layout)
    LinearLayout useDataLayout;
    @BindView(R.id.coupon_data_msg)
    TextView couponDataMsg;
   /**
    * The "1" default is always overwritten by initViews18 before loadCoupons runs, so it is never
    * what gets posted. getStringExtra yields null when the extra is absent.
    */
   public String serviceType="1";
    /**
     * Used on the worker thread in loadCoupons to turn the response body into a CouponInfo.
     */
    private Gson gson10 = new Gson();
    /**
     * Codes from the worker to the handler. MSG_EMPTY means the reply failed the StringUtils.a
     * check or could not be parsed. MSG_LOADED means msg.obj carries the parsed CouponInfo.
     */
    public static final int MSG_EMPTY = 291;
    public static final int MSG_LOADED = 292;
    /**
     * Replaced by a fresh adapter each time a MSG_LOADED message builds the pager.
     */
    BaseViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        unbinder = ButterKnife.bind(this);
        initViews18();
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews18() {
        serviceType= this.getIntent().getStringExtra("serviceType");
        buttonRuturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadCoupons();
    }
    /**
     * Assigned by BaseViewPagerAdapter's constructor, not here. getItem, getCount and getPageTitle
     * all index into it, so it is set before the adapter reaches the pager.
     */
    PagerInfo[] pagerInfos;

    /**
     * Titles carry the counts from the reply; for example, an unUseCount of 3 gives "未使用(3)". The
     * order unused, used, expired is fixed, and updateTabTitles relies on it. Arguments are null,
     * so each fragment starts with no Bundle.
     */
    protected PagerInfo[] buildPagerInfos(CouponInfo.DataBean dataBean){
        return new PagerInfo[] {
                new PagerInfo("未使用(" + dataBean.getUnUseCount() + ")", NoUsedConponFragment.class, null),
                new PagerInfo("使用记录(" +dataBean.getIsUseCount()+")", AlreadyUsedConponFragment.class, null),
                new PagerInfo("已过期(" + dataBean.getOverdueCount()+")", BeOverdueConponFragment.class, null),
        };
    }

    /**
     * The same three pages with every count shown as 0. The handler uses these when the reply's
     * code is not "0" or nothing was parsed.
     */
    protected PagerInfo[] defaultPagerInfos(){
        return new PagerInfo[] {
                new PagerInfo("未使用(0)", NoUsedConponFragment.class, null),
                new PagerInfo("使用记录(0)", AlreadyUsedConponFragment.class, null),
                new PagerInfo("已过期(0)", BeOverdueConponFragment.class, null),
        };
    }

    /**
     * Rewrites the titles in place without rebuilding the pager. Tabs 0, 1 and 2 must already
     * exist, because getTabAt returns null past the tab count and setText would then throw.
     */
    public void updateTabTitles(CouponInfo.DataBean dataBean){
        TabLayout.Tab tab = tabNav.getTabAt(0);
        tab.setText("未使用(" + dataBean.getUnUseCount() + ")");
        tab = tabNav.getTabAt(1);
        tab.setText("使用记录(" + dataBean.getIsUseCount() + ")");
        tab = tabNav.getTabAt(2);
        tab.setText("已过期(" + dataBean.getOverdueCount() + ")");
    }

    /**
     * Keeps no page list of its own and reads the activity's pagerInfos. Constructing another
     * adapter therefore changes what an existing one reports.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] pagerInfos) {
            super(fm);
            MyCouponActivity.this.pagerInfos = pagerInfos;
        }

        /**
         * Remembers the fragment the pager last made primary, so getCurrentFragment returns the
         * page on screen. It is null before the first call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

             if (object instanceof Fragment) {
                this.currentFragment = (Fragment) object;
            }
        }

        public Fragment getCurrentFragment(){
            return  currentFragment;
        }

        /**
         * Creates a new fragment from the stored class name and arguments. FragmentPagerAdapter
         * calls this only when it holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            PagerInfo info = MyCouponActivity.this.pagerInfos[position];
            return  Fragment.instantiate(getApplicationContext(), info.fragmentClass.getName(), info.arguments);
        }

        @Override
        public int getCount() {
            return MyCouponActivity.this.pagerInfos.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyCouponActivity.this.pagerInfos[position].title;
        }

        // always rebuild pages when the adapter's data changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public static class PagerInfo {
        private String title;
        private Class<?> fragmentClass;
        private Bundle arguments;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public PagerInfo(String title, Class<?> fragmentClass, Bundle arguments) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }
    /**
     * Shows the loading dialog on the UI thread. The handler hides it for both message kinds.
     */
    private void loadCoupons() {
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> postParams = new HashMap<String, String>();
                // When no user is set, userId and token are sent as empty strings rather than left
                // out.
                postParams.put("userId", (Constants.CURRENT_USER != null) ? Constants.CURRENT_USER.getId() + "" : "");
                postParams.put("token", (Constants.CURRENT_USER != null) ? Constants.CURRENT_USER.getToken() : "");
                postParams.put("type", "1");

                postParams.put("serviceType", serviceType);
                postParams.put("pageSize", "10");//列表分页大小
                postParams.put("pageNum", "1");//页码
                String result = HttpUtils.request(Constants.BASE_URL + "/user/activity/userCouponList", postParams, MyCouponActivity.this);
                // The result of StringUtils.a and the parse pick the code. For MSG_LOADED the JSON
                // is parsed here, off the UI thread, and the CouponInfo travels in msg.obj.
                if (StringUtils.a(result)) {
                    msg.what = MSG_EMPTY;
                } else {
                    try {
                        msg.obj = gson10.fromJson(result, CouponInfo.class);
                        msg.what = MSG_LOADED;
                    } catch (JsonParseException e) {
                        msg.what = MSG_EMPTY;
                    }
                }
                // The handler was created on the UI thread, so this moves handling back there,
                // where views may be changed.
                handler.sendMessage(msg);
            }
        });
    }



    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Messages are dropped whenever isActivityGone() returns true, and only the false
            // case reaches the switch.
            if (MyCouponActivity.this.isActivityGone()) return;
            switch (msg.what) {
                case MSG_EMPTY:
                    hideLoadingDialog();
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case MSG_LOADED:
                    CouponInfo couponInfo = (CouponInfo) msg.obj;

                    hideLoadingDialog();
                    // Every MSG_LOADED shows the data layout and hides the empty-state layout
                    // before the reply's content is checked.
                    useDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);

                    if (couponInfo != null) {
                        // Code "0" with data gives count titles, and code "0" with null data
                        // leaves the pager as it was. Any other code gives zero-count tabs, as
                        // does a null reply below.
                        if (couponInfo.getCode().equals("0")) {
                            CouponInfo.DataBean dataBean = couponInfo.getData();
                            if (dataBean != null) {
                                MyCouponActivity.this.pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), buildPagerInfos(dataBean));
                                baseViewPager.setAdapter(pagerAdapter);
                                // Builds one tab per page from getPageTitle of the adapter just
                                // set.
                                tabNav.setupWithViewPager(baseViewPager);
                                baseViewPager.setCurrentItem(0, true);
                            }
                        } else {
                            MyCouponActivity.this.pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), defaultPagerInfos());
                            baseViewPager.setAdapter(pagerAdapter);
                            tabNav.setupWithViewPager(baseViewPager);
                            baseViewPager.setCurrentItem(0, true);
                        }
                    } else {
                        MyCouponActivity.this.pagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), defaultPagerInfos());
                        baseViewPager.setAdapter(pagerAdapter);
                        tabNav.setupWithViewPager(baseViewPager);

                        baseViewPager.setCurrentItem(0, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
