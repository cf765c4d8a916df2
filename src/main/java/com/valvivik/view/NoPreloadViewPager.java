/*
 * A ViewPager whose swipe paging is switched off. pagingEnabled is false and nothing in the class
 * sets it true, so both touch methods return false and leave touches to child views.
 */
package com.valvivik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoPreloadViewPager extends ViewPager{  
	
    private boolean pagingEnabled = false;  
      
    public NoPreloadViewPager(Context context, AttributeSet attrs) {  
      super(context, attrs);  
    }  
  
    public NoPreloadViewPager(Context context) {  
      super(context);  
    }  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
      if (pagingEnabled) {  
        return super.onInterceptTouchEvent(ev);  
      } else {  
        return false;  
      }  
       
    }  
  
    // 设置预加载页面数量  
    @Override  
    public void setOffscreenPageLimit(int limt) {  
      super.setOffscreenPageLimit(limt);  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
      if (pagingEnabled) {  
        return super.onTouchEvent(ev);  
      } else {  
        // Returning false declines the event, so the pager does not scroll under the finger.
        return false;  
      }  
    }  
	

}
