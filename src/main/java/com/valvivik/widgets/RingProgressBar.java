/*
 * Draws a ring as two arcs meeting at a moving point: one clockwise from the top over progress
 * degrees, the other covering the rest. start runs a loop on a pool thread that raises progress
 * from 1 to 360, then starts again with the stroke widths swapped, posting a redraw at each step;
 * stop sets a flag that ends the loop. Fields shared with that thread are volatile because it
 * writes them while onDraw reads them on the UI thread.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvivik.manager.net.RequestManager;

/**
 * 自定义View 显示一个彩环
 * start(); 有持续动画
 * stop();  结束动画
 */

public class RingProgressBar extends View {
    private int viewHeight;
    private int viewWidth;
    /**
     * One sweep is 360 steps of duration/360 ms; integer division makes that 5 ms, so a sweep
     * lasts about 1800 ms.
     */
    private int duration = 2000;//圆圈出现的/缩短时间
    private Paint paint;//画笔
    private RectF rect;//矩形
    private int strokeWidth = 10;//圆弧的宽度
    private volatile Boolean stopped;//停止画图的标志
    private int primaryColor = Color.RED;
    private int secondaryColor = Color.RED;
    private volatile int progress = 0;//执行的角度,距正上方开始顺时针经过的路程
    private Paint.Style style = Paint.Style.STROKE;//设置空心
    private volatile Boolean alternating = true;//画交替圆弧的标志


    private void initPaint() {
        paint = new Paint();
        paint.setColor(primaryColor);
        paint.setAntiAlias(true);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The rect is the largest centred square in the view, inset by strokeWidth on every side
        // so the stroke stays inside. Example 200x100: rect (60, 10, 140, 90), an 80-pixel square.
        if (viewHeight > viewWidth) {
            //宽度小，上下补一些宽度
            rect = new RectF(strokeWidth,
                    viewHeight / 2 - viewWidth / 2 + strokeWidth, //pading
                    viewWidth - strokeWidth,
                    viewHeight / 2 + viewWidth / 2 - strokeWidth);//-padding
        } else if (viewWidth > viewHeight) {
            //高度小，左右补一些宽度
            rect = new RectF(viewWidth / 2 - viewHeight / 2 + strokeWidth,
                    strokeWidth,
                    viewWidth / 2 + viewHeight / 2 - strokeWidth,
                    viewHeight - strokeWidth);
        } else {
            rect = new RectF(strokeWidth,
                    strokeWidth,
                    viewWidth - strokeWidth,
                    viewHeight - strokeWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //先画大圆
        paint.setColor(primaryColor);

        // In the alternating phase the remaining arc is thin (3) and the swept arc full width;
        // otherwise the remaining arc is full width and the swept arc 5.
        if (alternating) {
            paint.setStrokeWidth(3);
        } else {
            paint.setStrokeWidth(strokeWidth);
        }
        // Angle 270 is the top of the ring; at 360 the remaining arc is empty and skipped. With
        // STROKE style useCenter is false, so no wedge is filled.
        if (progress < 360) {
            canvas.drawArc(rect, 270 + progress, 360 - progress, style == Paint.Style.FILL, paint);
        }

        //再画小圆
        if (alternating) {
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStrokeWidth(5);
        }
        paint.setColor(secondaryColor);
        canvas.drawArc(rect, 270, progress, style == Paint.Style.FILL, paint);
    }

    public RingProgressBar(Context context) {
        this(context, null);
        initPaint();
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public void start() {
        stopped = false;
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Boolean up_b = true; //递增递减的标志
                //按照持续时间和360的比例更新进度
                int time = duration / 360;
                // Ends only through the stopped flag, checked before each step, so stop takes
                // effect within about one step; an interrupt is printed and the loop goes on.
                while (true) {
                    // Local counter shadowing the field; the field changes only through
                    // updateProgress.
                    int progress = 0;
                    do {
                        if (stopped) {
                            return;
                        }
                        try
                        {
                            Thread.sleep(time);

                        } catch (InterruptedException e)
                        {

                            e.printStackTrace();
                        }
                        progress = progress + 1;
                        updateProgress(progress, up_b);
                    } while (progress < 360);
                    // Swaps the phase after each full sweep of 360 steps.
                    up_b = !up_b;
                }

            }
        });
    }

    public void stop() {
        stopped = true;
    }

    private void updateProgress(int progres, Boolean up_b) {
        if (up_b) {
            //圆环逐渐消失
            this.alternating = true;
        } else {
            //圆环逐渐出现
            this.alternating = false;
        }
        this.progress = progres;
        // postInvalidate is used because this runs on the pool thread, not the UI thread.
        postInvalidate();
    }

}
