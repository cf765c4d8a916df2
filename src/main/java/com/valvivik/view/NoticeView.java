/*
 * Cycles through a list of notices stacked in one FrameLayout, showing one TextHorizontalView at a
 * time. setNoticeList builds a hidden child per string and shows the first; start then posts
 * NoticeRunnable on a main-thread Handler after noticeDuration. Each run starts the current view's
 * scroll. When that scroll finishes, the view is hidden with the exit animation, the next one is
 * shown with the enter animation, and the runnable is posted again. The running flag gates both
 * the runnable and the finish callback, so pause and stop halt the cycle, and start must be called
 * after setNoticeList for it to begin.
 */
package com.valvivik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动公告容器，依次切换显示各条公告。
 */
public class NoticeView extends FrameLayout implements
        View.OnClickListener {

    /**
     * Also the fixed gap added to noticeDuration between runs, even after setAnimationDuration
     * changes the animations themselves.
     */
    private final long defaultAnimDuration = 1000; // 切换动画时长
    private final long defaultNoticeDuration = 3000; // 停留时间
    private final int defaultTextColor = 0xFF000000; // 公告文字颜色

    /**
     * Index into textViews of the notice on screen; it wraps to 0 past the end.
     */
    private int currentIndex; // 公告位置
    private long noticeDuration = defaultNoticeDuration;
    private int textColor = defaultTextColor; // 文字颜色

    /**
     * Bound to the main looper, so posted runnables run on the UI thread, and
     * removeCallbacksAndMessages(null) clears only this view's own posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout.LayoutParams layoutParams;
    private TextPaint textPaint; // 测量尺寸
    private float textSize;

    private AnimationSet enterAnimation, exitAnimation;
    private List<TextHorizontalView> textViews;
    /**
     * Checked by start and stop to avoid double posting, and by the runnable and its finish
     * callback to end the cycle.
     */
    private boolean running;
    private NoticeRunnable scrollRunnable;
    private OnItemClickListener itemClickListener;

    /**
     * 公告条目点击事件
     */
    public interface OnItemClickListener {

        /**
         * 公告条目点击事件
         * 
         * @param textView
         *            被点击的公告控件
         * @param position
         *            公告位置，从0开始
         */
        public void onItemClick(TextView textView, int position);
    }

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overrides defaultTextColor, so new notices are drawn in grey.
        textColor = Color.parseColor("#666666");
        initExitAnimation();
        initEnterAnimation();
        textPaint = new TextPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With an EXACTLY spec, resolveSize returns the spec size anyway. Otherwise the height is
        // one text line when textSize is positive, else 0, and is then capped by any AT_MOST
        // limit.
        if (mode != MeasureSpec.EXACTLY) {
            int lineCount = 1;
            if (textSize > 0) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                final int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                height = textHeight * lineCount;
            }
        }

        height = resolveSize(height, heightMeasureSpec);
        // Width prefers 300 px, replaced by an exact spec or capped by an at-most one.
        int width = 300;
        width = resolveSize(width, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化入场动画
     */
    private void initEnterAnimation() {
        enterAnimation = new AnimationSet(false);
        // Slides in from one parent height below to its resting place while fading in; X stays at
        // 0.
        TranslateAnimation translateIn = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);

        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.addAnimation(translateIn);
        enterAnimation.addAnimation(alphaIn);
        enterAnimation.setDuration(defaultAnimDuration);
    }

    /**
     * 初始化出场动画
     */
    private void initExitAnimation() {
        exitAnimation = new AnimationSet(false);
        // Mirrors the enter motion: the view moves from its own position to one parent height
        // above while fading out.
        TranslateAnimation translateOut = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -1);

        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0.0f);

        exitAnimation.addAnimation(translateOut);
        exitAnimation.addAnimation(alphaOut);
        exitAnimation.setDuration(defaultAnimDuration);
    }

    /**
     * 设置公告内容数据
     */
    public void setNoticeList(List<String> noticeList) {

        // Drops any pending run and resets both animations before the old children are removed.
        if (handler != null && scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.removeCallbacksAndMessages(null); // 移除所有的消息
            if (enterAnimation != null)
                enterAnimation.reset();
            if (exitAnimation != null)
                exitAnimation.reset();
        }

        removeAllViews();
        clearAnimation();

        // A null or empty list leaves the view with no children and returns before stop, so
        // running keeps its value.
        if (noticeList == null || noticeList.size() == 0)
            return;

        // Stopping also discards scrollRunnable, so the next start builds a fresh one.
        stop();

        if (textViews == null)
            textViews = new ArrayList<TextHorizontalView>();
        textViews.clear();

        TextHorizontalView view = null;
        for (int i = 0; i < noticeList.size(); i++) {
            view = createTextView(noticeList.get(i));
            textViews.add(view);
            addView(view);
        }

        // Every child was added as GONE; only the first is made visible here, and nothing moves
        // until start is called.
        currentIndex = 0;
        TextView firstView = textViews.get(currentIndex);
        firstView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reports the notice currently showing, together with its index in the list.
        if (itemClickListener != null) {
            if (textViews != null && textViews.size() > 0) {
                itemClickListener.onItemClick(textViews.get(currentIndex),
                        currentIndex);
            }
        }
    }

    /**
     * 设置公告条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Registers this view as its own click listener, so onClick can turn a tap into the
        // current item.
        this.setOnClickListener(this);
        this.itemClickListener = listener;
    }

    /**
     * 设置公告停留时间
     */
    public void setNoticeDuration(long duration) {
        // Non-positive values are ignored and the previous duration stays.
        if (duration > 0)
            this.noticeDuration = duration;
    }

    /**
     * 设置动画时长
     */
    public void setAnimationDuration(long duration) {
        if (duration > 0) {
            if (enterAnimation != null)
                enterAnimation.setDuration(duration);
            if (exitAnimation != null)
                exitAnimation.setDuration(duration);
        }
    }

    /**
     * 设置进入动画
     */
    public void setEnterAnimation(AnimationSet animation) {
        // Passing null turns the enter animation off, since the runnable checks for null before
        // using it.
        this.enterAnimation = animation;
    }

    /**
     * 设置退出动画
     */
    public void setExitAnimation(AnimationSet animation) {
        this.exitAnimation = animation;
    }

    /**
     * 开始滚动
     */
    public void start() {
        clearAnimation(); // 清除当前动画
        invalidate(); // 刷新

        // A second start while running only clears the animation and redraws.
        if (isRunning())
            return;

        if (scrollRunnable == null) {
            scrollRunnable = new NoticeRunnable();
        } else {
            // 清除开启播放前的当前消息队列
            handler.removeCallbacks(scrollRunnable);
            handler.removeCallbacksAndMessages(null);
        }

        // The first notice stays still for noticeDuration before its scroll begins.
        handler.postDelayed(scrollRunnable, noticeDuration);
        running = true;
    }

    /**
     * Performs one step for the current notice; it never reposts itself directly, that is done by
     * the scroll-finish callback it installs.
     */
    class NoticeRunnable implements Runnable {
        @Override
        public void run() {
            // Guards against a list that was replaced while a run was pending.
            if (textViews == null || currentIndex >= textViews.size())
                return;

            final TextHorizontalView horizontalView = textViews.get(currentIndex);
            // With a single notice, a run that arrives while it is still scrolling does nothing,
            // so the scroll is not restarted midway.
            if (textViews.size() == 1) {
                if (horizontalView.isScrolling())
                    return;
            }

            if (!running)
                return;

            horizontalView.startScroll();
            horizontalView
                    .setOnTextScrollFinishListener(new TextHorizontalView.OnTextScrollFinishListener() {
                        @Override
                        public void onScrollFinish() {

                            // Checked again because pause or stop may have happened during the
                            // scroll.
                            if (!running)
                                return;

                            if (textViews.size() > 1) {
                                horizontalView.setVisibility(View.GONE);

                                if (exitAnimation != null)
                                    horizontalView.startAnimation(exitAnimation);

                                // Example: with three notices, index 2 becomes 3 and wraps to 0.
                                currentIndex++;
                                if (currentIndex >= textViews.size())
                                    currentIndex = 0;

                                TextView firstView = textViews
                                        .get(currentIndex);
                                firstView.setVisibility(View.VISIBLE);

                                if (enterAnimation != null)
                                    firstView.startAnimation(enterAnimation);

                                // The next run waits noticeDuration plus defaultAnimDuration, 3000
                                // + 1000 ms by default, covering the enter animation and then the
                                // pause.
                                handler.postDelayed(scrollRunnable,
                                        noticeDuration + defaultAnimDuration);

                                // Installs a listener with empty callbacks, skipped if
                                // setEnterAnimation was given null.
                                if (enterAnimation != null)
                                enterAnimation
                                        .setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(
                                                    Animation animation) {
                                            }
                                        });
                            } else {
                                // With a single notice nothing is posted again, so it scrolls once
                                // per start; the view is only made visible again.
                                if (horizontalView.getVisibility() == View.GONE)
                                    horizontalView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    };

    /**
     * 停止滚动， 如需继续可调用start
     */
    public void stop() {
        clearAnimation(); // 清除当前动画
        invalidate(); // 刷新

        // After pause, running is already false, so stop returns here and scrollRunnable stays in
        // place.
        if (!isRunning())
            return;

        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
            handler.removeCallbacksAndMessages(null);
            scrollRunnable = null;
        }
        running = false;
    }

    public void pause() {
        // Unlike stop, pause keeps scrollRunnable and leaves other queued messages; a later start
        // clears the queue and reposts the same runnable.
        if (scrollRunnable != null)
            handler.removeCallbacks(scrollRunnable);
        running = false;
    }

    /**
     * @return 正在运行返回true， 暂停或停止返回false
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 创建单条公告控件
     */
    private TextHorizontalView createTextView(String noticeText) {
        // One LayoutParams instance, centred vertically, is shared by every notice child.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }

        TextHorizontalView textView = new TextHorizontalView(getContext());
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine();
        textView.setTextColor(textColor);
        textView.setVisibility(View.GONE);
        textView.setTextContent(noticeText);// 滚动控件中的字符串

        // textSize is in sp; at 0 the TextHorizontalView keeps its own default size.
        if (textSize > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return textView;
    }

}
