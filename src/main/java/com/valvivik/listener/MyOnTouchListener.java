/*
 * Consumes every touch event it receives by returning true, so the view it is attached to swallows
 * all touches.
 */
package com.valvivik.listener;

import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("FieldCanBeLocal")
public class MyOnTouchListener implements View.OnTouchListener{

    IMoveLayout moveLayout;

    int halfSize;

    float downX, downY, slideDistance;

    long downTime;

    public MyOnTouchListener(IMoveLayout moveLayout, int size){
        this.moveLayout = moveLayout;

        // Integer division: an odd size such as 101 gives 50.
        halfSize = size / 2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){

        return true;
    }
}
