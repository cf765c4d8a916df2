/*
 * Shows one bitmap scaled to fit the view, then lets a single finger drag it and two fingers
 * pinch-zoom it. onTouchEvent only records what the gesture asks for: it sets mode, a clamped drag
 * delta or a new scale, and calls invalidate. onDraw then picks a drawing routine by mode. That
 * routine rebuilds the matrix and writes the resulting offset and on-screen size back into the
 * fields that the next touch event clamps against. drawFitted sets minScale, which is the base for
 * the zoom limits and for the check that lets the parent take swipes; setImageBitmap returns mode
 * to MODE_INIT so the next draw refits.
 */
package com.valvivik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyImageView extends View {

    public static final int MODE_INIT = 0x1;
    public static final int MODE_ZOOM_IN = 0x2;
    public static final int MODE_ZOOM_OUT = 0x3;
    public static final int MODE_DRAG = 0x4;

    private Bitmap bitmap;

    private int viewWidth;
    private int viewHeight;

    private float pivotX;
    private float pivotY;
    /**
     * On-screen width and height of the scaled bitmap, as of the last zoom or fit draw.
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * Finger movement since the previous move event, already clamped so the image edges never move
     * inside the view edges.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Translation of the bitmap's top-left corner in view pixels; it is zero or negative on an
     * axis where the image overflows the view.
     */
    private float offsetX;
    private float offsetY;
    private float scale;
    /**
     * Ratio of the current finger spacing to the previous one in the latest pinch step; drawZoomed
     * reuses it to keep the pivot fixed.
     */
    private float zoomRatio;
    private float minScale;
    private double lastDistance;
    private Matrix matrix = new Matrix();

    /**
     * -1 marks that no drag is in progress, so the first move after touch-down gives a zero delta
     * instead of a jump.
     */
    private float lastX = -1f;
    private float lastY = -1f;
    private int mode = MODE_INIT;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.mode = MODE_INIT;
        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are updated only when the bounds changed; drawFitted and every clamp read them.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (minScale == scale) {
            // 不拦截touchEvent事件，使滑动事件传到ViewPaper
            this.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            // 拦截touchEvent事件，使滑动事件不传到ViewPaper
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (event.getActionMasked()) {

        case MotionEvent.ACTION_POINTER_DOWN:
            // The spacing is recorded only when the second finger lands, which gives the first
            // pinch step its baseline.
            if (event.getPointerCount() == 2) {
                lastDistance = getSpacing(event);
            }
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_CANCEL:

            if (event.getPointerCount() == 1) {
                float currentX = event.getX();
                float currentY = event.getY();

                if (lastX == -1 && lastY == -1) {
                    lastX = currentX;
                    lastY = currentY;
                }

                mode = MODE_DRAG;
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;

                // 限制 deltaX，使 offsetX 在有效范围内
                if (offsetX + deltaX > 0) {
                    deltaX = 0;
                } else if (viewWidth - (offsetX + deltaX) > imageWidth) {
                    deltaX = 0;
                }

                // 限制 deltaY，使 offsetY 在有效范围内
                if (offsetY + deltaY > 0) {
                    deltaY = 0;
                } else if (viewHeight - (offsetY + deltaY) > imageHeight) {
                    deltaY = 0;
                }

                invalidate();
                lastX = currentX;
                lastY = currentY;
            }

            else if (event.getPointerCount() == 2) {

                // pivotX and pivotY become the finger midpoint, which drawZoomed keeps fixed on
                // screen.
                calculateMidpoint(event);
                double distance = getSpacing(event);

                if (distance > lastDistance) {
                    mode = MODE_ZOOM_IN;
                } else {
                    mode = MODE_ZOOM_OUT;
                }

                // 大于6倍的 minScale 不能继续放大
                if ((mode == MODE_ZOOM_IN && scale < minScale * 6)

                        // 小于 0.5 倍的 minScale 不能继续缩小
                        || (mode == MODE_ZOOM_OUT && scale > minScale / 2)) {

                    zoomRatio = (float) (distance / lastDistance);
                    scale *= zoomRatio;
                    if (scale > minScale * 6) {
                        scale = minScale * 6;
                    } else if (scale < minScale / 2) {
                        scale = minScale / 2;
                    }

                    invalidate();
                    // Each step's ratio is relative to the previous move event, not to the start
                    // of the gesture, so scale compounds across events.
                    lastDistance = distance;
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                lastX = -1;
                lastY = -1;
            }
            break;

        case MotionEvent.ACTION_UP:
            lastX = -1;
            lastY = -1;
            break;

        case MotionEvent.ACTION_POINTER_UP:

            // The pointer count still includes the lifting finger, so 2 means one finger remains;
            // resetting lastX and lastY makes that finger start a fresh drag without a jump.
            if (event.getPointerCount() == 2) {
                lastX = -1;
                lastY = -1;
            }

            break;

        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mode) {

        case MODE_ZOOM_IN:
        case MODE_ZOOM_OUT:
            drawZoomed(canvas);
            break;

        case MODE_DRAG:
            drawDragged(canvas);
            break;

        case MODE_INIT:
            drawFitted(canvas);
            // 继续执行 default 分支
        default:
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
            break;
        }

    }

    private void drawZoomed(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        matrix.reset();
        matrix.postScale(scale, scale);

        float moveX = 0;
        float moveY = 0;
        float offsetedWidth = bitmap.getWidth() * scale;
        float offsetedHeight = bitmap.getHeight() * scale;

        // The narrower-than-view test uses imageWidth from the previous draw. In that case the
        // image is centred; otherwise the offset is rescaled about the pivot.
        if (imageWidth < viewWidth) {
            moveX = (viewWidth - offsetedWidth) / 2;
        } else {

            // Keeps the bitmap point under the pivot in place. For example, offsetX -100, pivotX
            // 500 and ratio 1.2 give -120 - 100 = -220, and the point that was 600 px into the
            // image is now 720 px in, still at 500.
            moveX = offsetX * zoomRatio + pivotX * (1 - zoomRatio);
            // Clamps the offset to the range from viewWidth - offsetedWidth up to 0, so no gap
            // opens at either side.
            if (moveX > 0) {
                moveX = 0;
            } else if (viewWidth - moveX > offsetedWidth) {
                moveX = viewWidth - offsetedWidth;
            }
        }

        if (imageHeight < viewHeight) {
            moveY = (viewHeight - offsetedHeight) / 2;
        } else {

            moveY = offsetY * zoomRatio + pivotY * (1 - zoomRatio);
            if (moveY > 0) {
                moveY = 0;
            } else if (viewHeight - moveY > offsetedHeight) {
                moveY = viewHeight - offsetedHeight;
            }
        }

        matrix.postTranslate(moveX, moveY);
        // Stored for the next drag clamp and the next zoom step.
        offsetX = moveX;
        offsetY = moveY;
        imageWidth = offsetedWidth;
        imageHeight = offsetedHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDragged(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();

        // The deltas were already clamped in onTouchEvent, so the new offset stays in range; scale
        // is unchanged.
        float moveX = offsetX + deltaX;
        float moveY = offsetY + deltaY;

        matrix.postScale(scale, scale);
        matrix.postTranslate(moveX, moveY);
        offsetX = moveX;
        offsetY = moveY;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawFitted(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // When the bitmap overflows, the side with the larger overflow decides the fit. For
            // view 1080x1920 and bitmap 2000x1500 the overflows are 920 against -420, so ratio is
            // 0.54, height is 810 and the top offset is (1920 - 810) / 2 = 555.
            if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {

                if (bitmapWidth - viewWidth > bitmapHeight - viewHeight) {

                    float ratio = viewWidth / (bitmapWidth * 1.0f);
                    matrix.postScale(ratio, ratio);
                    float distHeight = (viewHeight - (bitmapHeight * ratio)) / 2;
                    matrix.postTranslate(0, distHeight);
                    offsetY = distHeight;
                    minScale = ratio;
                    scale = ratio;

                } else {

                    float ratio = viewHeight / (bitmapHeight * 1.0f);
                    matrix.postScale(ratio, ratio);
                    float distWidth = (viewWidth - (bitmapWidth * ratio)) / 2;
                    matrix.postTranslate(distWidth, 0);
                    offsetX = distWidth;
                    minScale = ratio;
                    scale = ratio;
                }

                imageWidth = bitmapWidth * minScale;
                imageHeight = bitmapHeight * minScale;

            } else {
                // A bitmap that fits both ways is scaled up to the view width and centred: 540x400
                // in 1080x1920 gives ratio 2.0, size 1080x800, and offsets 0 and 560.
                float ratio = viewWidth * 1.0f / bitmap.getWidth();
                matrix.postScale(ratio, ratio);

                float distWidth = (viewWidth - bitmap.getWidth() * ratio) / 2;
                float distHeight = (viewHeight - bitmap.getHeight() * ratio) / 2;

                matrix.postTranslate(distWidth, distHeight);
                offsetX = distWidth;
                offsetY = distHeight;
                // minScale is the fitted scale; both the zoom limits and the parent-intercept
                // check in onTouchEvent compare against it.
                minScale = ratio;
                scale = ratio;

                imageWidth = bitmap.getWidth() * ratio;
                imageHeight = bitmap.getHeight() * ratio;

            }

            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    private double getSpacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; pointers 3 and 4 pixels apart give 5.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    private void calculateMidpoint(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        pivotX = (x1 + x2) / 2;
        pivotY = (y1 + y2) / 2;
    }
}
