/*
 * Shows a two-button dialog that reports the user's choice through PermissionCheckListener and
 * then closes. onCreate inflates the layout, binds the four text views, wires both buttons to this
 * class and sets the default title and message. A click on cancel or ok passes false or true to
 * the listener before dismissing. show and dismiss check isShowing first, so repeated calls do
 * nothing.
 */
package com.valvivik.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvivik.R;

public class PermissionDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView okView;
    /**
     * May be null; a click then only dismisses the dialog.
     */
    private PermissionCheckListener listener;

    public PermissionDialog(Context context , PermissionCheckListener listener) {
        super(context, R.style.MyLoadDialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);

        titleView = (TextView) findViewById(R.id.permission_titel);
        messageView = (TextView) findViewById(R.id.permission_message);
        cancelView = (TextView) findViewById(R.id.cancel);
        okView = (TextView) findViewById(R.id.ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        titleView.setText(R.string.nopermission);
        messageView.setText(R.string.nopermission_tips);
    }

    /**
     * titleView is bound in onCreate, so these setters need the dialog to have been created, for
     * example by show; before that the view fields are null.
     */
    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setMessageText(String message){
        messageView.setText(message);
    }

    @Override
    public void onClick(View view) {
        // Any other view id skips the listener but still reaches dismiss below.
        switch (view.getId()){
            case R.id.cancel:
                if(listener!=null){
                    listener.onPermissionResult(false);
                }
                break;
            case R.id.ok:
                if(listener!=null){
                    listener.onPermissionResult(true);
                }
                break;
        }
        dismiss();
    }


    @Override
    public void show() {
        if(!isShowing()){
            super.show();
        }
    }


    @Override
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
    }

    public interface PermissionCheckListener {
        void onPermissionResult(boolean isgain);
    }
}
