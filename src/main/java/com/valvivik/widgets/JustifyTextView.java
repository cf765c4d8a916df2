/*
 * Replaces TextView text drawing with its own per-line drawing, which spreads the characters of
 * every line except the last across the full width. onDraw walks the Layout's lines and hands each
 * non-last line's substring, baseline and natural width to drawJustifiedLine, which adds equal
 * extra space after each character.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

public class JustifyTextView extends AppCompatTextView {

    private boolean justify;

    public JustifyTextView(Context context) {
        this(context,null);
    }

    public JustifyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        justify = false;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        String text = "";
        // Only a plain String is drawn; any other CharSequence, such as styled text, leaves text
        // empty and nothing is drawn, since super.onDraw is never called.
        if (getText() instanceof String){
            text = (String)getText();
        }
        if (TextUtils.isEmpty(text)){
            return;
        }
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines are relative to the text area, so the top padding is added, just as
            // x starts at the left padding.
            int lineBaseline = layout.getLineBaseline(i) + getPaddingTop();
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            if (justify && layout.getLineCount() == 1) {
                // 单行处理 需要特别考虑
                drawJustifiedLine(canvas, text.substring(start, end), lineBaseline, StaticLayout.getDesiredWidth(text,start,end,getPaint()));
            } else if (i == layout.getLineCount() - 1) {
                // 最后一行不需要两端对齐
                canvas.drawText(text.substring(start), getPaddingLeft(), lineBaseline, getPaint());
                // Drawn unspread from its start to the end of the text, then the loop stops.
                break;
            } else {
                drawJustifiedLine(canvas, text.substring(start, end), lineBaseline, StaticLayout.getDesiredWidth(text,start,end,getPaint()));
            }
        }
    }

    /**
     * 对齐绘制每行字符串
     * @param canvas
     * @param text 绘制的文字
     * @param baseline 基线
     * @param textWidth 文字宽度
     */
    private void drawJustifiedLine(Canvas canvas, String text, float baseline, float textWidth) {
        if (text.length() < 1) {
            return;
        }
        float x = getPaddingLeft();
        // A line ending in a newline closes a paragraph and is drawn unspread, like the last line.
        boolean hasNewline = text.charAt(text.length() - 1) == '\n';
        int length = text.length() - 1;
        if (hasNewline || length == 0) {
            // 换行直接就画 或者 单个文字直接画
            canvas.drawText(text, x, baseline, getPaint());
            return;
        }
        // 计算总间隙数
        float width = getMeasuredWidth() - textWidth - getPaddingLeft() - getPaddingRight();
        float unit = width / length;
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseline, getPaint());
            x += (cw + unit);
        }
    }

}
