/*
 * Shows a set of local images as swipeable full-screen pages with a "current/total" counter. The
 * intent supplies "imgPathList" and the starting index "selPosition"; setupViewPager reads them,
 * sets the counter and adapter and jumps to the start page, and setPageChangeListener then keeps
 * the counter in step with swipes. Each page is a PhotoFragment built on demand from its path.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;

import java.util.ArrayList;

public class PictureViewActivity extends BaseActivity {

    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Starts empty and is replaced by the intent's list; the adapter and the counter both read
     * this field.
     */
    ArrayList<String> imgPathList = new ArrayList<>();
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        unbinder=ButterKnife.bind(this);
        initViews();
        setupViewPager();
        setPageChangeListener();
    }

    public void setupViewPager() {
        Intent intent = getIntent();
        if (intent != null) {
            currentPosition = intent.getIntExtra("selPosition", 0);//当前图片
            imgPathList = intent.getStringArrayListExtra("imgPathList");//图片列表
        }

        // Positions are 0-based but shown 1-based: selPosition 2 in a list of 5 gives "3/5".
        tvNum.setText((currentPosition + 1) + "/" + imgPathList.size());
        PictureSlidePagerAdapter adapter = new PictureSlidePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Must follow setAdapter, since the pager has no pages to move to before then.
        viewpager.setCurrentItem(currentPosition);

    }

    public void setPageChangeListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection updates the counter; the scroll callbacks are left empty.
                tvNum.setText((position + 1) + "/" + imgPathList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The state adapter keeps fragments only for pages near the current one, saving and destroying
     * the others, so a long list does not hold every image at once.
     */
    private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {

        public PictureSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built whenever the pager needs the page at position.
            return PhotoFragment.newInstance(imgPathList.get(position));
        }

        @Override
        public int getCount() {
            return imgPathList.size();
        }
    }
}
