/*
 * Draws a six-cell code entry box over an EditText: a filled rounded rectangle, five vertical
 * dividers, and each typed character near the centre of its cell. onTextChanged copies the text
 * and its length into fields that onDraw reads. When the length reaches six, it calls the
 * OnTextEndListener instead of redrawing. Colours come from the PassWordEditText styleable, with
 * white, grey and black as defaults.
 */
package com.valvivik.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvivik.R;

/**
 * 密码框
 * 
 * @ClassName PassWordEditText
 */
public class PassWordEditText extends EditText {

    /**
     * Number of cells; it also sets the divider count and the length that triggers the listener.
     */
    private static final int PASSWORD_LENGTH = 6;
    private static final int DEFAULT_TEXT_SIZE = 16;

    // 密码框背景颜色
    private int boxColor;
    // 分隔线颜色
    private int dividerColor;
    private int textColor;
    private int textLength;

    private int viewWidth;
    private int viewHeight;

    private Paint boxPaint;
    private Paint dividerPaint;
    private Paint textPaint;
    private String text;

    /**
     * 输入完成监听接口
     */
    public interface OnTextEndListener {
        /**
         * 输入完成回调
         * 
         * @param text 接收到的文本
         */
        void onTextEnd(String text);
    }

    // 输入完成回调
    private OnTextEndListener textEndListener;

    /**
     * 设置监听
     */
    public void setOnTextEndListener(OnTextEndListener listener) {
        textEndListener = listener;
    }

    public PassWordEditText(Context context) {
        this(context, null);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PassWordEditText);
        // Reads the first three entries of R.styleable.PassWordEditText by index: box colour,
        // divider colour, then text colour.
        boxColor = a.getColor(0, Color.WHITE);
        dividerColor = a.getColor(1, Color.GRAY);
        textColor = a.getColor(2, Color.BLACK);

        // The paints use these colours, so this call must come after the attribute reads.
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The cursor is hidden, so only the drawn cells show the input.
        setCursorVisible(false);

        boxPaint = new Paint();// 画矩形
        boxPaint.setStrokeWidth(8f);
        boxPaint.setAntiAlias(true);
        boxPaint.setColor(boxColor);
        boxPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();// 画分隔线
        dividerPaint.setStrokeWidth(4f);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);

        textPaint = new Paint();// 画字符串
        textPaint.setStrokeWidth(12f);
        textPaint.setTextSize(55f);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are read on every draw, so the cells follow any resize.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        // 画矩形框
        drawBox(canvas);
        // 画分隔线
        drawDividers(canvas);
        // 画密码
        drawText(canvas);
    }

    /**
     * 画圆角矩形框
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawBox(Canvas canvas) {
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rect, 12f, 12f, boxPaint);
    }

    private void drawDividers(Canvas canvas) {
        // 总共5条线段，将空间分割成6份
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            // Divider i sits at i / 6 of the width and is inset 12 px from top and bottom; for a
            // width of 600 they fall at 100, 200 and so on up to 500.
            canvas.drawLine(i * viewWidth / PASSWORD_LENGTH, 12,
                    i * viewWidth / PASSWORD_LENGTH, viewHeight - 12,
                    dividerPaint);
        }
    }

    /**
     * 画密码
     */
    private void drawText(Canvas canvas) {
        final float textY;
        final float cellWidth;

        textY = (viewHeight / 2);
        // Integer division happens before the float conversion, so 605 / 6 gives 100. The
        // character at index i is then drawn at x = 100 / 2 + i * 100 - 12, which is 38 for the
        // first.
        cellWidth = (viewWidth / PASSWORD_LENGTH);

        if (!TextUtils.isEmpty(text)) {
            char[] gCharArr = text.toCharArray();
            for (int i = 0; i < textLength; i++) {
                // 密码字符串水平坐标
                float textX = cellWidth / 2 + i * cellWidth - 12f;
                canvas.drawText(gCharArr[i] + "", textX, textY
                        + 12f, textPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        this.text = text.toString();
        textLength = text.toString().length();

        // On reaching six characters the listener receives the whole string and this method skips
        // invalidate; any other length redraws the cells.
        if (textLength == PASSWORD_LENGTH) {
            if (textEndListener != null) {
                textEndListener.onTextEnd(text.toString());
            }
            return;
        } else {
            invalidate();
        }
    }
}
