/*
 * Hosts the repayment tab: a ViewPager with a single BeforeRepayFragment page titled "应还款", plus a
 * roll-over link. One fragment instance is shared by the adapter, the roll-over click handler,
 * which reads its repay id, and onActivityResult, which forwards results to it.
 */
package com.valvivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.manager.BuriedPointManager;

public class RepayTabHostActivity extends BaseActivity {
    ViewPager viewPager;

    ViewPagerAdapter pagerAdapter;

    public TextView rollOverRepayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_tabhost);
        initViews();

        viewPager = (ViewPager) findViewById(R.id.pager);
        rollOverRepayView = (TextView) findViewById(R.id.tv_roll_over_repay);
        rollOverRepayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 埋点
                BuriedPointManager.getInstance().recordPoint("27");
                // Opens RollOverDetailsActivity with the repay id the fragment holds at click
                // time, passed as "repay_id_extension".
                Intent intent = new Intent(currentActivity, RollOverDetailsActivity.class);
                intent.putExtra("repay_id_extension",beforeRepayFragment.getRepayId());
                startActivity(intent);
            }
        });
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The check runs after the pager is set up and is the last statement, so its early return
        // skips nothing.
        if (redirectIfNotLoggedIn())
            return;
    }
    /**
     * Created when the activity is constructed, before onCreate, and replaced by the page the pager
     * actually holds, so the adapter and the click listener both reach one instance.
     */
    BeforeRepayFragment beforeRepayFragment = new BeforeRepayFragment();
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                beforeRepayFragment = (BeforeRepayFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    return beforeRepayFragment;
            }
            // Never reached while getCount returns 1, because the pager then asks only for index
            // 0.
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "应还款";
            }
            return "";
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 3 are forwarded to the fragment; all others
        // stop at the base class.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 3:
              beforeRepayFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
