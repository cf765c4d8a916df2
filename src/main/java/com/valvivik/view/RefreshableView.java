package com.valvivik.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one scrolling child (the list of the layout) under a head line added here. Pulling the
 * child down while it is at its top, past the head height, and letting go reports onRefresh; the
 * head stays out until finishRefreshing. The head also shows when this view last finished a
 * refresh, kept in the default preferences under the id given with the listener, so screens with
 * different ids keep their own times.
 */
public class RefreshableView extends FrameLayout {

    private static final int STATUS_PULL_TO_REFRESH = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;

    private static final String UPDATED_AT = "updated_at";

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private PullToRefreshListener listener;
    private int id = -1;
    private int state = STATUS_PULL_TO_REFRESH;
    private final SharedPreferences preferences;
    private final TextView headView;
    private View contentView;
    /** Pull distance of the child, 0 or more. */
    private float pullY;
    private float lastY;
    /** Whether the current touch pulled the child, so its release must not reach the child. */
    private boolean pulled;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headView.setPadding(0, padding, 0, padding);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setState(STATUS_PULL_TO_REFRESH);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own child comes after the head added in the constructor.
        contentView = getChildAt(1);
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
        this.id = id;
        setState(state);
    }

    public void finishRefreshing() {
        preferences.edit().putLong(UPDATED_AT + id, System.currentTimeMillis()).apply();
        pullY = 0;
        moveViews();
        setState(STATUS_PULL_TO_REFRESH);
    }

    private void setState(int state) {
        this.state = state;
        String text;
        if (state == STATUS_RELEASE_TO_REFRESH) {
            text = "释放立即刷新";
        } else if (state == STATUS_REFRESHING) {
            text = "正在刷新...";
        } else {
            text = "下拉可以刷新";
        }
        long updatedAt = preferences.getLong(UPDATED_AT + id, -1);
        headView.setText(text + "\n" + (updatedAt == -1 ? "暂未更新过"
                : "上次更新于" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(updatedAt))));
    }

    private void moveViews() {
        contentView.setTranslationY(pullY);
        headView.setTranslationY(pullY - headView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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
                if (state == STATUS_REFRESHING) {
                    break;
                }
                if (pullY > 0 || (dy > 0 && !contentView.canScrollVertically(-1))) {
                    pullY = Math.max(0, pullY + dy);
                    int newState = pullY >= headView.getHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                    if (newState != state) {
                        setState(newState);
                    }
                    pulled = true;
                    moveViews();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATUS_RELEASE_TO_REFRESH) {
                    setState(STATUS_REFRESHING);
                    pullY = headView.getHeight();
                    moveViews();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (state == STATUS_PULL_TO_REFRESH && pullY != 0) {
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
