/*
 * Builds and shows a custom-laid-out dialog through chained calls, in the order constructor,
 * build, any setters, then show. build inflates the layout and hides every part. The setters fill
 * in text and listeners and record which parts were given. show has layoutButtons choose what is
 * visible and which button backgrounds apply from those records. A setter called before build
 * throws NullPointerException, because the views and dialog do not exist yet.
 */
package com.valvivik.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.R;

/**
 * 自定义alertdialog
 */

public class MyAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton, negativeButton;
    private ImageView dividerLine;
    /**
     * Captured in the constructor and used by build to size the dialog to the screen width.
     */
    private Display display;
    /**
     * Set by the matching setters and read only by layoutButtons when show runs; none is ever
     * reset, so once set they stay set for this instance.
     */
    private boolean hasTitle = false, hasMessage = false, hasPositive = false, hasNegative = false;

    public MyAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 构建dialog
     */
    public MyAlertDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
         //获取自定义布局
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        //标题
        titleView = (TextView) view.findViewById(R.id.txt_title);
        // Each part hidden here stays hidden unless layoutButtons, run by show, finds its setter
        // was called.
        titleView.setVisibility(View.GONE);
        //内容
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        //取消按钮
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        //确定按钮
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        //按钮间隔线
        dividerLine = (ImageView) view.findViewById(R.id.img_line);
        dividerLine.setVisibility(View.GONE);
        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background width is fixed to 85% of the display width,
        // e.g. 918 px on a 1080 px screen, with height wrapping its content.
        dialog.setContentView(view);

        /* 调整dialog背景大小*/
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 设置标题
     */
    public MyAlertDialog setTitle(String title) {
        hasTitle = true;
        // An empty title shows a default placeholder; null is not matched here and goes straight
        // to setText.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置弹窗内容
     */
    public MyAlertDialog setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 设置弹窗是否可点取消
     */
    public MyAlertDialog setCancelable(boolean cancel) {
        // Acts on the dialog immediately, so build must already have run.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置确定按钮文字和监听
     * @return  MyAlertDialog
     */
    public MyAlertDialog setPositiveButton(String text,
                                           final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The wrapper runs the caller's listener first and then dismisses, so every click closes
        // the dialog; a null listener throws on click before the dismiss.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置确定按钮的颜色和监听
     */
    public MyAlertDialog setPositiveButton(String text, int colorId,
                                           final View.OnClickListener listener) {
        hasPositive = true;
        // colorId goes straight to setTextColor, which takes an ARGB color value rather than a
        // resource id.
        positiveButton.setTextColor(colorId);
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮文字和监听
     */
    public MyAlertDialog setNegativeButton(String text,
                                           final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮颜色和监听
     */
    public MyAlertDialog setNegativeButton(String text, int colorId,
                                           final View.OnClickListener listener) {
        hasNegative = true;
        negativeButton.setTextColor(colorId);
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置界面
     */
    private void layoutButtons() {
        /* 没有title和message,默认设置提示title并显示*/
        if (!hasTitle && !hasMessage) {
            // The checks below cover each title/message case and each button case; e.g. with only
            // setNegativeButton called, the negative button shows alone with the single-button
            // background and no divider.
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        /*有title显示title*/
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        /*有内容显示内容*/
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        /*没有确定，也没有取消按钮，设置确定按钮显示*/
        if (!hasPositive && !hasNegative) {
            // This default button only dismisses; its text and listener are set here because no
            // setPositiveButton call supplied them.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        /*确定按钮和取消按钮都有显示的情况*/
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            // The divider appears only when both buttons are shown, between the left and right
            // backgrounds.
            dividerLine.setVisibility(View.VISIBLE);
        }
        /*只有确定按钮显示*/
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        /*只有取消按钮显示*/
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    /*展示dialog*/
    public void show() {
        // Visibility is decided at this moment, so setters called after show take effect only on
        // the next show.
        layoutButtons();
        dialog.show();
    }
}
