package com.valvivik.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One line of NoticeView. startScroll moves text that is wider than the view to the left until its
 * end is shown, then returns to the start and reports onScrollFinish; text that fits finishes at
 * once (on the next message, so a listener set right after startScroll still hears it).
 */
public class TextHorizontalView extends TextView {

    /** Pixels moved per step. */
    private static final int STEP = 2;
    /** Milliseconds between steps. */
    private static final long STEP_DELAY = 16;

    private boolean scrolling;
    private OnTextScrollFinishListener onTextScrollFinishListener;

    public interface OnTextScrollFinishListener {
        void onScrollFinish();
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            int overflow = (int) getPaint().measureText(getText().toString())
                    - (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
            if (getScrollX() < overflow) {
                scrollBy(Math.min(STEP, overflow - getScrollX()), 0);
                postDelayed(this, STEP_DELAY);
            } else {
                scrolling = false;
                scrollTo(0, 0);
                if (onTextScrollFinishListener != null) {
                    onTextScrollFinishListener.onScrollFinish();
                }
            }
        }
    };

    public TextHorizontalView(Context context) {
        super(context);
    }

    public void setTextContent(String text) {
        setText(text);
    }

    public void startScroll() {
        scrolling = true;
        post(scrollStep);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setOnTextScrollFinishListener(OnTextScrollFinishListener listener) {
        this.onTextScrollFinishListener = listener;
    }
}
