/*
 * Draws an ImageView's content clipped to a circle over a slightly larger white disc, which gives
 * the picture a thin white rim. The clip path is cached on the first onDraw, and the canvas is
 * saved before clipping and restored after the image is drawn.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**圆形的ImageView*/
public class CircleImageView extends ImageView{
    Paint paint;
    Path circlePath;
    public PaintFlagsDrawFilter drawFilter;
    public CircleImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context) {
        super(context);
        initPaint();
    }

    public void initPaint() {
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes are reduced by 3 pixels; a 100x100 view gives centre 48.5, clip radius 48.5
        // and a white disc of radius 50.
        float MaxHeight = getMeasuredHeight() - 3;
        float MaxWidth = getMeasuredWidth() - 3;
        // Built only on the first draw, so it keeps the size measured at that time.
        if (circlePath == null) {
            circlePath = new Path();
            circlePath.addCircle(MaxWidth / 2f, MaxHeight / 2f, (float) Math.min(MaxWidth/2, MaxHeight/2.0), Path.Direction.CCW);
            circlePath.close();
        }
        canvas.drawCircle(MaxWidth / 2f, MaxHeight / 2f, Math.min(MaxWidth/2f, MaxHeight/2f) + 1.5f, paint);
        // Restoring to this count drops the clip and draw filter, so later drawing is not clipped.
        int count = canvas.getSaveCount();
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        // The circle is intersected with any clip the parent had set.
        canvas.clipPath(circlePath);
        canvas.setDrawFilter(drawFilter);
        // Fills the circle with white first so transparent parts of the image show white.
        canvas.drawColor(Color.WHITE);
        super.onDraw(canvas);

        canvas.restoreToCount(count);
    }
}
