package com.valvivik.slide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that turns its own pages on a timer through its Handler, and can pass drags at the
 * first or last page to the parent.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * In milliseconds: 4 * 1000 gives 4 s between automatic page changes.
	 */
	public static final int DEFAULT_INTERVAL = 4 * 1000;

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	/**
	 * 边缘滑动模式：不改变‘触摸事件冲突’处理
	 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/**
	 * 边缘滑动模式：边缘时，切换到另一端
	 */
	public static final int SLIDE_BORDER_MODE_SELF = 1;
	/**
	 * 边缘滑动模式：边缘时，不拦截事件，传递给Parent处理
	 */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	/**
	 * scroll message
	 */
	public static final int SCROLL_MESSAGE = 0;

	/**
	 * interval between two scroll action
	 */
	private long interval = DEFAULT_INTERVAL;

	/**
	 * scroll direction
	 */
	private int direction = DIRECTION_RIGHT;

	/**
	 * whether automatic cycle when arrived at the end <br/>
	 * 到达结尾动画（末尾滑到开头，或者开头滑到末尾）
	 */
	private boolean cycle = true;

	/**
	 * whether stop auto scroll when touching, default is true
	 */
	private boolean stopScrollWhenTouch = true;

	/**
	 * how to process when sliding at the border <br/>
	 * 边界滑动模式
	 */
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

	/**
	 * whether animating when auto scroll at the borders
	 */
	private boolean borderAnimation = true;

	private Handler handler;

	/**
	 * 是否处于自动滑动阶段
	 */
	private boolean autoScrolling = false;

	private boolean pausedByTouch = false;

	private float lastTouchX = 0;

	private float downTouchX = 0;

	/**
	 * Stays null if the reflective swap in replaceScroller fails.
	 */
	private CustomDurationScroller scroller = null;

	public AutoScrollViewPager(Context paramContext) {
		super(paramContext);
		init();
	}

	public AutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	private void init() {
		handler = new MyHandler();
		replaceScroller();
	}

	/**
	 * start auto scroll, first scroll delay time is {@link #getInterval()}
	 */
	public void startAutoScroll() {
		autoScrolling = true;
		scheduleScroll(interval);
	}

	/**
	 * start auto scroll, first scroll delay time is scrollInterval
	 */
	public void startAutoScroll(int scrollInterval) {
		autoScrolling = true;
		scheduleScroll((long) scrollInterval);
	}

	/**
	 * stop auto scroll<br/>
	 * Warning:Once stop,{@link #startAutoScroll()} must be invoked again.
	 */
	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeMessages(SCROLL_MESSAGE);
	}

	/**
	 * set the factor by which the duration of sliding animation will change
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setScrollDurationFactor(scrollFactor);
	}

	/**
	 * schedule scroll action after delay time
	 * 
	 * @param delayTime
	 */
	private void scheduleScroll(long delayTime) {
		// Clears any pending message first, so only one scroll is ever queued however often start
		// is called.
		handler.removeMessages(SCROLL_MESSAGE);
		handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, delayTime);
	}

	/**
	 * Each scroll message turns one page and queues the next one. The loop runs until
	 * stopAutoScroll removes the pending message.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCROLL_MESSAGE) {
				scrollToNext();
				scheduleScroll(interval);
			}
		}
	}

	/**
	 * replace current scroller with time adjustable scroller
	 */
	private void replaceScroller() {
		try {
			// Puts CustomDurationScroller in place of ViewPager's private mScroller, using
			// ViewPager's own sInterpolator so only the duration changes. On any exception the
			// stock scroller is kept.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * scroll to next page <br/>
	 * differences between this and {@link #setCurrentItem(int)} is this has cycle effect when scroll to the borders
	 */
	public void scrollToNext() {
		PagerAdapter pagerAdapter = getAdapter();
		int curPos = getCurrentItem();

		if (pagerAdapter != null) {
			int count = pagerAdapter.getCount();
			if (count <= 1) {
				return; // cannot scroll for only 1 page or no page
			}

			// Any direction other than DIRECTION_LEFT moves right.
			int nextPos = direction == DIRECTION_LEFT ? curPos - 1 : curPos + 1;

			// Example: with count 5, moving right from 4 gives 5 == count, so the pager jumps to
			// 0. With cycle off it stays on 4.
			if (nextPos < 0) {
				// arrived at the head
				if (cycle) {
					setCurrentItem(count - 1, borderAnimation);
				}
			} else if (nextPos == count) {
				// arrived at the tail
				if (cycle) {
					setCurrentItem(0, borderAnimation);
				}
			} else {
				setCurrentItem(nextPos, true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// if stop scroll when touch, pause when down and resume when up
		if (stopScrollWhenTouch) {
			// Only a running scroll is paused. The matching UP restarts it with a full interval
			// before the next page.
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) && autoScrolling) {
				pausedByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && pausedByTouch) {
				pausedByTouch = false;
				startAutoScroll();
			}
		}

		// 滑动到两端
		if (slideBorderMode == SLIDE_BORDER_MODE_SELF || slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
			lastTouchX = ev.getX();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downTouchX = lastTouchX;
			}
			int curPosition = getCurrentItem();
			PagerAdapter pagerAdapter = getAdapter();
			int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();

			// Edge drag: on the first page with the finger moving right, or on the last page with
			// it moving left, measured against the DOWN position.
			if ((curPosition == 0 && downTouchX <= lastTouchX) || (curPosition == count - 1 && downTouchX >= lastTouchX)) {
				// In TO_PARENT mode the parent is allowed to intercept, so an outer scroller can
				// take the drag.
				if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					// 事件传递到Parent
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					// 自身切换到另一端
					if (count > 1 && downTouchX != lastTouchX) {
						// Mirrors the position. For example, with count 5, 0 goes to 4 and 4 goes
						// to 0.
						int pos = count - curPosition - 1;
						setCurrentItem(pos, borderAnimation);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.onTouchEvent(ev);
			}
		}

		// 滑动非两端
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		// Takes effect from the next scheduled scroll. A message already queued keeps its old
		// delay.
		this.interval = interval;
	}

	public int getDirection() {
		// Any stored value other than DIRECTION_LEFT reads back as DIRECTION_RIGHT.
		return (direction == DIRECTION_LEFT ? AutoScrollViewPager.DIRECTION_LEFT : AutoScrollViewPager.DIRECTION_RIGHT);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isStopScrollWhenTouch() {
		return stopScrollWhenTouch;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public int getSlideBorderMode() {
		return slideBorderMode;
	}
	
	/**
	 * 边缘滑动模式
	 * 0：不改变‘触摸事件冲突’处理
	 * 1：边缘时，切换到另一端
	 * 2：边缘时，不拦截事件，传递给Parent处理
	 * @param slideBorderMode
	 */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public boolean isBorderAnimation() {
		return borderAnimation;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}
}
