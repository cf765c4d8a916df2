/*
 * Answers refresh and load-more requests from a PullToRefreshLayout by reporting completion after
 * a fixed delay, 500 ms for refresh and 5000 ms for load-more. It does this through a Handler
 * bound to the Looper of the calling thread.
 */
package com.valvivik.view;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新事件接口
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh(final PullToRefreshLayout layout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                layout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout layout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                layout.loadMoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

}
