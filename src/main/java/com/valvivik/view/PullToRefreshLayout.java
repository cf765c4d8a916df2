package com.valvivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one scrolling child (the list of the layout) between a head line above it and a foot line
 * below it, both added here. Pulling the child down while it is at its top, past the head height,
 * and letting go reports onRefresh; pulling it up while it is at its bottom, past the foot height,
 * reports onLoadMore. The head or foot stays out until the listener calls refreshFinish or
 * loadMoreFinish with SUCCEED or FAIL; that result is shown for a moment, then it hides.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** How long a finish result stays shown. */
    private static final long FINISH_SHOW_TIME = 1000;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener onRefreshListener;
    private int state;
    private final TextView headView;
    private final TextView footView;
    private View contentView;
    /** Pull distance of the child: positive when pulled down, negative when pulled up. */
    private float pullY;
    private float lastY;
    /** Whether the current touch pulled the child, so its release must not reach the child. */
    private boolean pulled;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = addStateView(ALIGN_PARENT_TOP);
        footView = addStateView(ALIGN_PARENT_BOTTOM);
        setState(INIT);
    }

    private TextView addStateView(int verb) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        addView(view, params);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own child comes after the head and foot added in the constructor.
        contentView = getChildAt(2);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    public void loadMoreFinish(int refreshResult) {
        footView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullY = 0;
                moveViews();
                setState(INIT);
            }
        }, FINISH_SHOW_TIME);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
        }
    }

    private void moveViews() {
        contentView.setTranslationY(pullY);
        headView.setTranslationY(pullY - headView.getHeight());
        footView.setTranslationY(pullY + footView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        moveViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The child follows half the finger's move, which makes the pull feel resisted.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                if (pullY > 0 || (pullY == 0 && dy > 0 && !contentView.canScrollVertically(-1))) {
                    pullY = Math.max(0, pullY + dy);
                    setState(pullY >= headView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (pullY < 0 || (pullY == 0 && dy < 0 && !contentView.canScrollVertically(1))) {
                    pullY = Math.min(0, pullY + dy);
                    setState(-pullY >= footView.getHeight() ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                pulled = true;
                moveViews();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    pullY = headView.getHeight();
                    moveViews();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    setState(LOADING);
                    pullY = -footView.getHeight();
                    moveViews();
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore(this);
                    }
                } else if (state == INIT && pullY != 0) {
                    pullY = 0;
                    moveViews();
                }
                if (pulled) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
