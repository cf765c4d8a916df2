/*
 * Static helpers show long toasts and build full-screen custom dialogs on an Activity. Each dialog
 * method returns early when the Activity is null, finishing or destroyed, then creates an
 * AlertDialog with the Dialog_Fullscreen style and shows it. It then, in most methods, sizes the
 * window to the screen's pixel width and height, swaps in an inflated layout and wires its
 * controls. Results reach callers only through the DialogSureBtListener or DialogCancelBtListener
 * passed in, since the methods return nothing. Every dialog turns off closing on outside touches,
 * so its own controls or the back key close it.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.valvivik.R;
import com.valvivik.adapter.ApplyUsageAdapter;
import com.valvivik.entity.LoanPurposeInfo;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;

import java.util.List;

/**
 * 常用对话框
 */
public class DialogUtils {

    protected static ProgressDialog progressDialog;

    /**
     * Passing this exact string as the tag to showConfirmDialog hides its close icon; the same
     * string is still forwarded to onSure when the button is pressed.
     */
    public static final String HIDE_CANCEL_FLAG="hide_cancel";

    /**
     * 显示Toast提示信息
     */
    public static void showToast(Context context,String message){
        // Both overloads use LENGTH_LONG, and a plain Context is enough here, unlike the dialog
        // methods, which need an Activity.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * strId is read as a string resource id, not as a number to print.
     */
    public static void showToast(Context context,int strId){
        Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
    }


    /**
     * Shows a title and message with dismiss-only controls: the positive button and the close icon
     * both just dismiss, and nothing is reported back to the caller. A null or empty title falls
     * back to "提示", so the title view is visible in both branches.
     */
    public static void showTitleMessageDialog(final Activity context, String message, String title) {
        // Showing a dialog on a finishing or destroyed Activity can throw a BadTokenException, so
        // the call silently does nothing instead.
        if(context ==null || context.isFinishing() || context.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.Dialog_Fullscreen).create();
        // show() comes first so the window and its decor exist; the attributes and content view
        // set afterwards apply to that live window and replace the builder's default layout with
        // the inflated one.
        dialog.show();


        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Width and height are copied from the display metrics in pixels, e.g. a 1080 by 2340
        // display gives a 1080 by 2340 window, so the inflated layout spans the whole screen.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_title_msg_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        // Outside taps do not close the dialog; only the controls wired below or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        Button button=(Button) viewDialog.findViewById(R.id.positiveButton);
        ImageView closeButton= (ImageView) viewDialog.findViewById(R.id.close_dialog_bt);
        TextView messageView= (TextView) viewDialog.findViewById(R.id.message);
        TextView titleView= (TextView) viewDialog.findViewById(R.id.title);

        // Example: title "" or null shows "提示", title "Notice" shows "Notice".
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

        }else{
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same full-screen title and message dialog as showTitleMessageDialog, but the button text is
     * configurable and pressing it reports back: the dialog is dismissed and listener.onSure then
     * receives tag unchanged. The close icon only dismisses, without any callback, and disappears
     * when tag equals HIDE_CANCEL_FLAG. Callers must pass a non-null listener because the button
     * calls it directly.
     */
    public static void showConfirmDialog(final Activity context,
                                         String content,
                                         String title,
                                         String sureText,
                                         final DialogSureBtListener listener,
                                         final Object tag) {
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen).create();
        dialog.show();


        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels;  //高度
        layoutParams.width = outMetrics.widthPixels;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_title_msg_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);
        Button button = (Button) viewDialog.findViewById(R.id.positiveButton);
        ImageView closeButton = (ImageView) viewDialog.findViewById(R.id.close_dialog_bt);
        TextView messageView = (TextView) viewDialog.findViewById(R.id.message);
        TextView titleView = (TextView) viewDialog.findViewById(R.id.title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

        } else {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        // Example: sureText null or "" shows "确定", sureText "OK" shows "OK".
        if (!TextUtils.isEmpty(sureText)) {
            button.setText(sureText);
        } else {
            button.setText("确定");
        }
        messageView.setText(content);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before onSure, so the dialog is already closing when the listener
                // runs and the listener can open another dialog.
                dialog.dismiss();
                listener.onSure(tag);
            }
        });
        // The instanceof test keeps a non-String or null tag from being cast. Example: tag
        // "hide_cancel" removes the icon with GONE so it takes no space, while tag 5 or "other"
        // keeps it.
        if(tag instanceof String && TextUtils.equals(HIDE_CANCEL_FLAG,(String)tag)){
            closeButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows a list of loan purposes; tapping a row is the selection, which dismisses the dialog
     * and passes that row's LoanPurposeInfo to listener.onSure. The close icon dismisses without a
     * callback, so the listener never hears that nothing was chosen.
     */
    public static void showLoanUsageDialog(final Activity context,
                                        String title,
                                        final DialogSureBtListener listener,
                                        final Object purposes) {
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen).create();
        dialog.show();


        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels;  //高度
        layoutParams.width = outMetrics.widthPixels;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_loan_usage_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);
        Button button = (Button) viewDialog.findViewById(R.id.positiveButton);
        ImageView closeButton = (ImageView) viewDialog.findViewById(R.id.close_dialog_bt);
        ListView usageList= (ListView) viewDialog.findViewById(R.id.apply_usage_list);
        TextView titleView = (TextView) viewDialog.findViewById(R.id.title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

        } else {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        // purposes arrives as an Object and is cast to List<LoanPurposeInfo>: a non-List value
        // throws ClassCastException here, while a List of other element types fails only when an
        // element is read as LoanPurposeInfo.
        ApplyUsageAdapter applyUsageAdapter=new ApplyUsageAdapter(context);
        applyUsageAdapter.addPurposes((List<LoanPurposeInfo>) purposes);

        usageList.setAdapter(applyUsageAdapter);
        usageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The adapter is read back from the AdapterView rather than captured, giving the
                // same instance set above; e.g. tapping the third row passes getPurpose(2).
                ApplyUsageAdapter applyUsageAdapter= (ApplyUsageAdapter) parent.getAdapter();
                LoanPurposeInfo loanPurposeInfo=applyUsageAdapter.getPurpose(position);
                listener.onSure(loanPurposeInfo);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Collects an email split over two fields and joins them as left + "@" + right. The joined
     * string goes to listener.onSure, and the dialog is dismissed, only when
     * DataVerifyUtils.isValidEmail accepts it. Unlike the other dialogs, its window is not resized
     * to the screen.
     */
    public static void showBindEmailDialog(final Activity context,final DialogSureBtListener listener) {
        if (context == null || context.isFinishing() || context.isDestroyed())
            return;
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen).create();
        dialog.show();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bindemail_layout,
                null);
        final EditText et_bindemail_left = (EditText) view.findViewById(R.id.et_bindemail_left);
        final EditText et_bindemail_right = (EditText) view.findViewById(R.id.et_bindemail_right);

        et_bindemail_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing the flag again when focus moves between the two fields has no further
                // effect, so both fields can share this logic.
                if(hasFocus)
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        et_bindemail_left.setMaxWidth(et_bindemail_left.getWidth());
        et_bindemail_left.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        //输入框获取到焦点时清除FLAG_ALT_FOCUSABLE_IM，使输入法可以弹出

        view.findViewById(R.id.tv_bindemail_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel control closes without calling the listener.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_bindemail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the confirm control does nothing at all: no validation, no
                // toast and no dismissal.
                if(listener!=null){
                    String Right = et_bindemail_right.getText().toString();
                    String Left = et_bindemail_left.getText().toString();
                    // Emptiness is tested before trimming, so a field holding only spaces passes
                    // here and is judged later by isValidEmail on the trimmed text.
                    if(TextUtils.isEmpty(Right)||TextUtils.isEmpty(Left)){
                        ToastUtils.a(context,"请输入正确的邮箱");
                        return;
                    }
                    Left =Left.trim();
                    Right=Right.trim();
                    // Any "@" typed in the right field is stripped, so entering "@D" or "D" there
                    // with L on the left both give "L@D"; an "@" in the left field is kept and
                    // left to isValidEmail.
                    Right=Right.replace("@","");
                    String EMAIL=Left+"@"+Right;
                    if(DataVerifyUtils.isValidEmail(EMAIL)){
                        listener.onSure(EMAIL);
                        dialog.dismiss();
                    }else{
                        // On rejection both fields are cleared and the dialog stays open for
                        // another try.
                        et_bindemail_left.setText("");
                        et_bindemail_right.setText("");
                        ToastUtils.a(context,"请输入正确的邮箱");
                    }

                }

            }
        });
        // The listeners above refer to views of this inflated layout, so this same view must be
        // the one installed as the window content.
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 无标题的dialog对话框
     */
    public static void showNoTitleDialog(final Activity mContext, String message, final DialogSureBtListener l, final Object tag) {
        if(mContext ==null || mContext.isFinishing() ||mContext.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
        dialog.show();

        WindowManager windowManager = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_notitle_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_content_dialog= (TextView) viewDialog.findViewById(R.id.tv_content_dialog);
        TextView tv_sure_dialog= (TextView) viewDialog.findViewById(R.id.tv_sure_dialog);

        tv_content_dialog.setText(message);
        // The single control dismisses and then, only if l is non-null, passes the clicked view
        // itself to onSure, not the tag.
        tv_sure_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(l != null ){
                    l.onSure(v);
                }
            }
        });

        // A String tag equal to "not_return" blocks the back key: KEYCODE_BACK events with repeat
        // count 0, which covers both the down and up of a single press, are consumed, so back
        // cannot cancel the dialog. With outside touches also off, the control is then the only
        // way out; any other tag, including null, leaves back working.
        if(tag instanceof String){
            String tip= (String) tag;
            if(TextUtils.equals(tip,"not_return")){
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
                            return true;
                        }
                        // Other keys, and held-down back repeats, fall through to the dialog's
                        // default handling.
                        return false;
                    }
                });
            }
        }



    }



    /**
     * 带有确认和取消按钮的通知对话框
     */
    public static void showNotifyDialog(final Activity mContext, String message, final DialogSureBtListener l, final Object tag) {
        if(mContext ==null || mContext.isFinishing() ||mContext.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
        dialog.show();

        WindowManager windowManager = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_notify_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_content_dialog= (TextView) viewDialog.findViewById(R.id.tv_content_dialog);
        TextView tv_sure_dialog= (TextView) viewDialog.findViewById(R.id.tv_sure_dialog);
        TextView tv_cancle_dialog= (TextView) viewDialog.findViewById(R.id.tv_cancle_dialog);

        tv_content_dialog.setText(message);
        // Confirm dismisses and passes the clicked view to l, which is called directly, so l must
        // be non-null.
        tv_sure_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onSure(v);
            }
        });

        // Cancel closes through cancel() rather than dismiss() and reports nothing to l; no
        // OnCancelListener is set here.
        tv_cancle_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The "not_return" tag behaves as in showNoTitleDialog; with it, the two controls are the
        // only way to close this dialog.
        if(tag instanceof String){
            String tip= (String) tag;
            if(TextUtils.equals(tip,"not_return")){
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

    }

    /**
     *  通用带有两个按钮的切换操作  点击ok后当作true处理
     */
    public static void showSwitchDialog(final Activity mContext, String message,String lftText,String rightText,
                                        final DialogSureBtListener l,final DialogCancelBtListener cl,  final Object tag) {
        if(mContext ==null || mContext.isFinishing() ||mContext.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
        dialog.show();

        WindowManager windowManager = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_switch_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_content_dialog= (TextView) viewDialog.findViewById(R.id.tv_content);
        Button btn_left= (Button) viewDialog.findViewById(R.id.btn_cancel);
        Button btn_right= (Button) viewDialog.findViewById(R.id.btn_sure);

        // The right button's text is decided in order: layout default, then a non-empty rightText,
        // then a String tag, which wins last. Example: rightText "Yes" with tag "Go" shows "Go",
        // and a null tag keeps "Yes". The left button only takes lftText.
        if(!TextUtils.isEmpty(lftText)){
            btn_left.setText(lftText);
        }
        if(!TextUtils.isEmpty(rightText)){
            btn_right.setText(rightText);
        }

        if(tag!=null&& tag instanceof String){
            btn_right.setText((String)tag);
        }

        tv_content_dialog.setText(message);
        // Left dismisses and calls cl.onCancel(null) only when cl is set, so cl is optional.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(cl!=null){
                    cl.onCancel(null);
                }

            }
        });

        // Right dismisses and always calls l.onSure(true), so l must be non-null.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onSure(true);
            }
        });


    }

    /**
     *  借款的对话框,这个对话框的特点是右边的按钮是true 左边的按钮是false
     */
    public static void showToBorrowDialog(final Activity mContext, String message, String leftText, String rightText, final DialogSureBtListener l, final Object tag) {
        if(mContext ==null || mContext.isFinishing() ||mContext.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen).create();
        dialog.show();

        mContext.getWindowManager();
        WindowManager windowManager = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_toborrow_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_content_dialog= (TextView) viewDialog.findViewById(R.id.tv_content);
        TextView tv_cancle_dialog= (TextView) viewDialog.findViewById(R.id.tv_cancle);
        TextView tv_sure_dialog= (TextView) viewDialog.findViewById(R.id.tv_sure);


        // Texts are set unconditionally, so a null leftText or rightText shows an empty control
        // rather than the layout's text.
        tv_content_dialog.setText(message);
        tv_cancle_dialog.setText(leftText);
        tv_sure_dialog.setText(rightText);
        // Both controls report through the same listener, left passing false and right passing
        // true, so a single onSure callback tells the two choices apart.
        tv_cancle_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onSure(false);
            }
        });
       tv_sure_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onSure(true);
            }
        });

    }




    /**
     * Like showConfirmDialog but without a title view. The button dismisses and passes tag to
     * listener.onSure, the close icon only dismisses, and an empty sureText falls back to "确定".
     * Here no tag value hides the close icon.
     */
    public static void showNoTitleMsgDialog(final Activity context, String message,
                                         String title,
                                         String sureText,
                                         final DialogSureBtListener listener,
                                         final Object tag) {
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen).create();
        dialog.show();


        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels;  //高度
        layoutParams.width = outMetrics.widthPixels;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_notitle_msg_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);
        Button button = (Button) viewDialog.findViewById(R.id.positiveButton);
        ImageView closeButton = (ImageView) viewDialog.findViewById(R.id.close_dialog_bt);
        TextView messageView = (TextView) viewDialog.findViewById(R.id.message);

        if (!TextUtils.isEmpty(sureText)) {
            button.setText(sureText);
        } else {
            button.setText("确定");
        }
        messageView.setText(message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSure(tag);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示银行卡信息的京东支付对话框
     */
    public static void showJdPayDialog(final Activity context,String bankName,String bankCardNum,final DialogSureBtListener listener){
        if(context==null || context.isFinishing() || context.isDestroyed()){
            return;
        }
        //实例化对话框
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen).create();
        dialog.show();


        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // 为获取屏幕宽、高
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        layoutParams.height = outMetrics.heightPixels ;  //高度
        layoutParams.width = outMetrics.widthPixels ;   //宽度
        dialog.getWindow().setAttributes(layoutParams); //设置生效

        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_jdpay_layout,
                null);
        dialog.getWindow().setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_bankcard_num= (TextView) viewDialog.findViewById(R.id.tv_bankcard_num);
        TextView tv_bankcard_name= (TextView) viewDialog.findViewById(R.id.tv_bankcard_name);
        final ImageView iv_check_change_jd= (ImageView) viewDialog.findViewById(R.id.iv_check_change_jd);
        final ImageView iv_check_this_jd= (ImageView) viewDialog.findViewById(R.id.iv_check_this_jd);

        // The two check icons act as a radio pair whose state is kept in their view tags as
        // Booleans; iv_check_this_jd starts with tag true, while iv_check_change_jd has no tag
        // until a row is tapped.
        iv_check_this_jd.setTag(true);
        // Each row tap swaps the check and uncheck images and sets both tags together, so after
        // any tap exactly one of the two tags is true.
        viewDialog.findViewById(R.id.ll_change_jd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_check_this_jd.setImageResource(R.drawable.uncheck_dialog);
                iv_check_change_jd.setImageResource(R.drawable.check_dialog);
                iv_check_this_jd.setTag(false);
                iv_check_change_jd.setTag(true);
            }
        });

        viewDialog.findViewById(R.id.ll_this_jd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_check_change_jd.setImageResource(R.drawable.uncheck_dialog);
                iv_check_this_jd.setImageResource(R.drawable.check_dialog);
                iv_check_this_jd.setTag(true);
                iv_check_change_jd.setTag(false);
            }
        });


        // bankCardNum goes through NumberUtils.maskIdCard before display, rather than being set on
        // the view as passed.
        tv_bankcard_num.setText(NumberUtils.maskIdCard(bankCardNum));
        tv_bankcard_name.setText(bankName);
        // Confirm cancels the dialog and sends iv_check_this_jd's tag to the listener: true while
        // the ll_this_jd row is selected, false after ll_change_jd was tapped. The tag is set to
        // true when the dialog is built, so it is already non-null by the time this control can be
        // pressed.
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if(iv_check_this_jd.getTag()!=null)
                    listener.onSure(iv_check_this_jd.getTag());
            }
        });

    }
}
