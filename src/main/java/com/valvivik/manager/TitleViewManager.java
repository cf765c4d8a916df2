/*
 * Keeps one shared set of references to the back button, title and right-hand text of the screen
 * last bound, and sets their text and click handling. bindViews looks the three views up by id;
 * the Activity version also attaches a detach listener that clears each reference once its view
 * leaves the window. setup binds an Activity, then applies title, right text and back listener,
 * and each setter does nothing while its view reference is null.
 */
package com.valvivik.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.R;

/**
 * Function: 标题布局管理类
 */
public class TitleViewManager {
    private TextView rightTextView;
    private TextView titleView;
    private Button backButton;

    /** Drops the references to a screen's title views once they leave its window. */
    private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The listener removes itself, and only a field still holding this exact view is
            // cleared, so views bound from a newer screen stay in place.
            v.removeOnAttachStateChangeListener(this);
            if(backButton == v){
                backButton = null;
            }
            if(titleView == v){
                titleView = null;
            }
            if(rightTextView == v){
                rightTextView = null;
            }
        }
    };

    /**
     * Removing before adding keeps one registration per view when the same screen is bound again.
     */
    private void releaseOnDetach(View view){
        if(view != null){
            view.removeOnAttachStateChangeListener(detachListener);
            view.addOnAttachStateChangeListener(detachListener);
        }
    }

    private TitleViewManager(){}

    public static TitleViewManager getInstance(){
        return Holder.instance;
    }

    private static class Holder{
        private static final TitleViewManager instance = new TitleViewManager();
    }

    /**
     * An id that is not found leaves that field null; a view of the wrong type throws, the
     * exception is printed, fields assigned earlier in this call keep their new views and later
     * ones keep their old views.
     */
    public void bindViews(Activity activity){
        try{
            backButton = (Button) activity.findViewById(R.id.btn_back_title);
            titleView = (TextView) activity.findViewById(R.id.tv_content_title);
            rightTextView = (TextView) activity.findViewById(R.id.tv_content_right);
            releaseOnDetach(backButton);
            releaseOnDetach(titleView);
            releaseOnDetach(rightTextView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers no detach listener, so these references stay until another bind replaces them.
     */
    public void bindViews(View view){
        try{
            backButton = (Button) view.findViewById(R.id.btn_back_title);
            titleView = (TextView) view.findViewById(R.id.tv_content_title);
            rightTextView = (TextView) view.findViewById(R.id.tv_content_right);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setup(Activity activity, String titleContent, String rightTitleContent,
                      View.OnClickListener backClickListener){
        bindViews(activity);
        setTitle(titleContent);
        setRightText(rightTitleContent);
        setBackClickListener(backClickListener);
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setBackClickListener(View.OnClickListener onClickListener){
        if(backButton != null){
            backButton.setOnClickListener(onClickListener);
        }
    }

    public void setRightText(String rightText){
        if(rightTextView != null){
            // Null or empty text leaves the view as it was, including hidden.
            if(TextUtils.isEmpty(rightText)){
                return;
            }

            if(rightTextView.getVisibility() != View.VISIBLE){
                rightTextView.setVisibility(View.VISIBLE);
            }

            rightTextView.setText(rightText);
        }
    }
}
