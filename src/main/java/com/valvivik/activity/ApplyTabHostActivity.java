/*
 * Hosts a three-page pager (loan, promotions, progress) under a row of tab TextViews, plus a
 * header advert image and a scrolling notice bar filled from the /basic/advertNew request. Tab
 * clicks, launch extras and login results all end in pager.setCurrentItem, either directly or
 * through switchTab. The pager's page-change callback then repaints the tabs and stores the new
 * index in pagerPosition and currentPage. Adverts come from two sources: a pop-up built from this
 * activity's intent extras, and the header image from the server response. Both report clicks
 * through reportAdvertClick and open AdvertingUirActivity, while the back key and the return
 * button both restart MainActivity and finish.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.NoticeAdvert;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.AdvertManager;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.view.LazyViewPager;
import com.valvivik.view.NoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请额度和查看进度软件入口
 */
public class ApplyTabHostActivity extends BaseActivity {

    @BindView(R.id.apply_loap_tv)
    TextView applyLoapTv;
    @BindView(R.id.apply_progress_tv)
    TextView applyProgressTv;
    @BindView(R.id.pager)
    LazyViewPager pager;
    private List<Fragment> fragments = new ArrayList<>();
    ViewPagerAdapter pagerAdapter;
    /**
     * Index of the page the pager last reported; switchTab compares against it to skip a no-op
     * switch, and updateTabStyle reads it as the old tab before onPageSelected overwrites it.
     */
    int pagerPosition = 0;
    private List<TextView> tabViews = new ArrayList<>();
    private int loginFlagResult = 0;
    private String imei = "";
    private int launchFrag;
    /**
     * Written by tab clicks and by onPageSelected and exposed through the getter and setter;
     * setting it does not move the pager.
     */
    private int currentPage = 0;
    private static String TAG = "ApplyTabHostActivity";
    /**
     * True from onPause until the next onResume.
     */
    public boolean paused = false;
    private ImageView advertImageView, advertImage;
    @BindView(R.id.ll_notice)
    LinearLayout mLlNotice;
    @BindView(R.id.nv_advert)
    NoticeView mNoticeView;
    /**
     * Notice lines from the last successful response; onResume restarts the ticker only once this
     * is non-null.
     */
    private List<String> articles;
    private String advertUrl, advertPicUrl;
    /**
     * Header advert id from the response; stays 0 until one arrives and is sent as text when the
     * header image is tapped.
     */
    private int advertId;
    /**
     * Intent extra keys read by showLoanAdvert to build the pop-up advert.
     */
    public static final String loanAdUrlExtra = "loanAdUrl";
    public static final String loanAdPicUrlExtra = "loanAdPicUrl";
    public static final String advertIdExtra = "advertId";
    private SharedPreferanceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_tabhost);
        // Binding must come first because initPager and initAdvertView read the bound pager and
        // tab views.
        unbinder = ButterKnife.bind(this);
        SharedPreferanceUtils.init(this);
        preferences = new SharedPreferanceUtils(this);
        initPager();
        // Runs after initPager so the pager already has its adapter when a launch extra asks for
        // page 2, and so advertImage is set before any advert response reaches handleAdvertData.
        initAdvertView();
        //加载头部的广告
        loadAdvert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the ticker stopped in onPause, but only when the notice bar is shown and
        // articles have been loaded.
        if (mLlNotice.getVisibility() == View.VISIBLE && !mNoticeView.isRunning() && articles != null) {
            mNoticeView.start();
        }
        paused = false;
        // onNewIntent does not call setIntent, so these extras always come from the launching
        // intent, on every resume.
        int userloginflag = getIntent().getIntExtra("userloginflag", 0);
        launchFrag = getIntent().getIntExtra("lg_frag", 0);
        // A value of 1 asks for index 2, the progress page.
        if ((userloginflag == 1)) {
            switchTab(2);
        }
        // launchFrag 5 opens the promotions page; if both extras are set, the switch to tab 1 is
        // issued last.
        if (launchFrag == 5) {
            switchTab(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (mLlNotice.getVisibility() == View.VISIBLE && mNoticeView.isRunning()) {
            mNoticeView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tab views and fragments are added in the same order, so index 0 is the loan tab, index 1
     * the activities (promotions) tab and index 2 the progress tab; updateTabStyle relies on the
     * two lists matching.
     */
    private void initPager() {
        tabViews.add(applyLoapTv);
        tabViews.add((TextView) findViewById(R.id.apply_activity_tv));
        tabViews.add(applyProgressTv);
        fragments.add(new ApplyLoanFragment());
        fragments.add(new ApplyActiveFragmentNew());
        fragments.add(new ApplyProgressFragment());
        pager.setOffscreenPageLimit(0);//预加载0个页面
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Order matters: updateTabStyle reads pagerPosition as the previous page, so it must run
        // before pagerPosition is overwritten. Example: moving from 0 to 2 repaints tab 0 as plain
        // and tab 2 as selected, then stores 2.
        pager.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateTabStyle(position);
                pagerPosition = position;
            }
        });
    }

    private void loadAdvert() {
        // The pop-up advert is queued on the application handler instead of being shown inline, so
        // it runs after onCreate returns; the network request below starts meanwhile.
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoanAdvert();
            }
        });
        Map<String, String> pMap = new HashMap<>();
        // Fixed values for this screen's advert slot; a logged-out user sends an empty userId and
        // token rather than leaving the keys out.
        pMap.put("type", "2");
        pMap.put("branch", "1");
        pMap.put("platform", "android");
        if (Constants.CURRENT_USER != null) {
            pMap.put("userId", Constants.CURRENT_USER.getId() + "");
        } else {
            pMap.put("userId", "");
        }
        if (Constants.CURRENT_USER != null) {
            pMap.put("token", Constants.CURRENT_USER.getToken());
        } else {
            pMap.put("token", "");
        }
        RequestManager.getInstance().request(this, "/basic/advertNew", pMap, new OnRequestParseListener<NoticeAdvert>() {
            @Override
            public void onParsed(NoticeAdvert parsed) {
                handleAdvertData(parsed);
            }

            @Override
            public void onFailure(String result) {
                // A failed request only shows the message; the header image and notice bar keep
                // their current visibility.
                showToast(result);
            }
        });
    }

    private void showLoanAdvert() {
        final String adUrl = getIntent().getStringExtra(loanAdUrlExtra);
        final String picUrl = getIntent().getStringExtra(loanAdPicUrlExtra);
        final String advertId = getIntent().getStringExtra(advertIdExtra);
        // Only the picture URL is required; adUrl and advertId are passed on as they are and may
        // be null.
        if (TextUtils.isEmpty(picUrl)) return;
        AdvertManager.getInstance().showAdvert(currentActivity, picUrl, adUrl, new DialogSureBtListener() {
            @Override
            public void onSure(Object source) {
                BuriedPointManager.getInstance().recordPoint("11");
                reportAdvertClick(advertId);
                Intent intent = new Intent(currentActivity, AdvertingUirActivity.class);
                intent.putExtra("applyProgress", "approgress");
                intent.putExtra("adPicUrl", adUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * 处理获取的头部的广告和公告
     */
    private void handleAdvertData(NoticeAdvert advert) {
        // String.valueOf lets the comparison work whatever type getCode returns; any code other
        // than "0" leaves every view untouched.
        if ("0".equals(String.valueOf(advert.getCode()))) {
            NoticeAdvert.DataBean data = advert.getData();
            // A success with no data hides both the notice bar and the header image.
            if (data == null) {
                mLlNotice.setVisibility(View.GONE);
                advertImage.setVisibility(View.GONE);
                return;
            }
            //广告
            if (data.getAdvert() != null) {
                advertId = data.getAdvert().getId();
                advertImage.setVisibility(View.VISIBLE);
                advertPicUrl = data.getAdvert().getAdPicUrl();
                advertUrl = data.getAdvert().getUrl();
                // Glide starts only while the activity is not finishing, and it caches the image
                // in memory and on disk.
                if (this != null && !isFinishing()) {
                    Glide.with(ApplyTabHostActivity.this).load(advertPicUrl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(advertImage);
                }
            } else {
                advertImage.setVisibility(View.GONE);
            }

            //公告
            articles = data.getArticle();
            // An empty or missing list hides the bar; otherwise the ticker gets the list and
            // starts before the bar is shown, which is the state onPause checks for.
            if (articles == null || articles.size() <= 0) {
                mLlNotice.setVisibility(View.GONE);
            } else {
                mNoticeView.setNoticeList(articles);
                mNoticeView.start();
                mLlNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends an advert click counter.
     */
    private void reportAdvertClick(final String advertId) {
        // The device id is read on the calling thread into the imei field, and the worker below
        // reads that field.
        Map<String, String> map = SystemUtils.getDeviceInfo(this);
        if (map != null) {
            this.imei = map.get("imei");
        }
        // The counter request runs on RequestManager's pool so the HTTP call stays off the calling
        // thread; its outcome is not handled here.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> parames = new HashMap<>();
                parames.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                parames.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                // A missing user or device id is sent as an empty string, so every key is always
                // present.
                parames.put("imei", imei == null ? "" : imei);
                parames.put("advertId", advertId);
                parames.put("platform", "android");
                String url = Constants.BASE_URL + "/basic/advert/counter";
                HttpUtils.request(url, parames, ApplyTabHostActivity.this);
            }
        });
    }

    private void initAdvertView() {
        advertImage = (ImageView) findViewById(R.id.iv_advertising);
        Intent intent = getIntent();
        // Only the value "apply_progress" selects page 2; any other value keeps the default page
        // 0.
        String apply_select_page = intent.getStringExtra("apply_select_page");
        // This jump goes straight to the pager, so unlike switchTab it opens the progress page
        // without a login check.
        if (TextUtils.equals(apply_select_page, "apply_progress")) {
            pager.setCurrentItem(2);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @OnClick({R.id.apply_activity_tv, R.id.apply_loap_tv, R.id.apply_progress_tv,
            R.id.iv_advertising, R.id.button_ruturn, R.id.nv_advert})
    public void onClick(View view) {
        // Each tab click sets currentPage even when switchTab then refuses the move; for example,
        // tapping progress while logged out leaves currentPage at 2 and the pager where it was.
        switch (view.getId()) {
            case R.id.apply_loap_tv:
                currentPage = 0;
                switchTab(0);
                break;
            case R.id.apply_activity_tv:
                // The activity tab maps to index 1, the promotions page.
                currentPage = 1;
                switchTab(1);
                break;
            case R.id.apply_progress_tv:
                currentPage = 2;
                switchTab(2);
                break;
            case R.id.iv_advertising:
                // advertUrl is set only by a response that carries an advert; until then a tap
                // disables the image instead.
                if (!TextUtils.isEmpty(advertUrl)) {
                    BuriedPointManager.getInstance().recordPoint("13");
                    //点击广告 发送反馈
                    ApplyTabHostActivity.this.reportAdvertClick(advertId + "");
                    Intent intent = new Intent(this, AdvertingUirActivity.class);
                    intent.putExtra("adPicUrl", advertUrl);
                    intent.putExtra("app_tab", "applyLoad");
                    startActivity(intent);
                } else {
                    advertImage.setEnabled(false);//若无连接，按钮禁止点击
                }
                break;
            // The return button and the back key both start MainActivity and finish this screen
            // instead of popping back.
            case R.id.button_ruturn:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.nv_advert:
                // Tapping the notice ticker records event "12" and opens the announcements screen.
                BuriedPointManager.getInstance().recordPoint("12");
                startActivity(new Intent(this, LatestAnmentActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Switches pages and ignores a request for the page already shown; page 2 needs a logged-in
     * user. Example: switchTab(2) with CURRENT_USER null starts LoginActivity with a fade and
     * leaves the pager on its current page.
     */
    public void switchTab(int which) {
        if (which == pagerPosition) {
            return;
        }
        if (which == 2) {
            if (Constants.CURRENT_USER == null) {
                startActivity(new Intent(ApplyTabHostActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                pager.setCurrentItem(which);
            }
        } else {
            pager.setCurrentItem(which);
        }
    }

    /**
     * Repaints only when the page changed: the old tab at pagerPosition gets a white background
     * and the new one gets the selected drawable. Both indices must lie within the three entries
     * of tabViews.
     */
    public void updateTabStyle(int position) {
        if (pagerPosition != position) {//切换两个tab的背景和字体颜色
            tabViews.get(pagerPosition).setBackgroundColor(0xFFFFFFFF);
            tabViews.get(pagerPosition).setTextColor(Color.parseColor("#ffdb3c22"));
            tabViews.get(position).setBackgroundResource(R.drawable.apply_tab_bgcolor);
            tabViews.get(position).setTextColor(Color.parseColor("#db3c22"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When login returns RESULT_OK with userloginflag 1, the pager moves to page 2 directly,
        // without going through switchTab.
        if (resultCode == RESULT_OK) {
            loginFlagResult = data.getIntExtra("userloginflag", 0);
            if (loginFlagResult == 1) {
                pager.setCurrentItem(2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null checks cover a new intent that arrives while the bindings are absent; onResume
        // restarts the stopped ticker.
        if (mLlNotice != null && mNoticeView != null && mLlNotice.getVisibility() == View.VISIBLE && mNoticeView
                .isRunning()) {
            mNoticeView.stop();
        }
        // Unlike initAdvertView, any value other than "apply_progress" resets the pager to page 0.
        String apply_select_page = intent.getStringExtra("apply_select_page");
        if (TextUtils.equals(apply_select_page, "apply_progress")) {
            pager.setCurrentItem(2);
        } else {
            pager.setCurrentItem(0);
        }
    }

    /**
     * The list entries act only as templates that supply class names; the pager receives fresh
     * instances.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        private Fragment primaryFragment;

        /**
         * Records whichever fragment the pager treats as primary; getPrimaryFragment returns null
         * until the first call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                primaryFragment = (Fragment) object;
            }
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        private List<Fragment> fragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new instance of the template's class with null arguments, so no state set
            // on the objects in fragments reaches the pager.
            Fragment fragment = android.support.v4.app.Fragment.instantiate(getApplicationContext(),
                    fragments.get(position).getClass().getName(), null);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every item as stale, so notifyDataSetChanged makes the pager
            // drop and re-create all pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because the tabs are the separate TextViews, not pager titles.
            return "";
        }
    }

}
