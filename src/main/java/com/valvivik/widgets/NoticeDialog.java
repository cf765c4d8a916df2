/*
 * Shows a titled list dialog built from the dialog_listview layout, with rows from
 * ListViewOneLineTextAdapter and clicks going to the given item listener. The latest dialog is
 * kept in a static field so dismiss can close it from anywhere.
 */
package com.valvivik.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.adapter.ListViewOneLineTextAdapter;

public class NoticeDialog {
    /**
     * Each show overwrites this, so dismiss only reaches the most recent dialog.
     */
    private static AlertDialog dialog;
    public NoticeDialog() {
    }

    public static void show(Context context, String title, String[] strings, AdapterView.OnItemClickListener itemClickListener,MListener mListener, boolean b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_listview, null);
        TextView textView = (TextView) inflate.findViewById(R.id.textview_dialog_title);
        ListView listView = (ListView) inflate.findViewById(R.id.listview_dialog_listview);
        textView.setText(title);

        listView.setAdapter(new ListViewOneLineTextAdapter(context, strings));
        listView.setOnItemClickListener(itemClickListener);
        builder.setView(inflate);
        // The window background is set between create and show, and the view is set again with
        // zero spacing so no padding surrounds it.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_no_black_background);
        dialog.setView(inflate,0,0,0,0);
        dialog.show();
    }

    public static boolean dismiss(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.cancel();
        }
        // Returns true whether or not a dialog was showing.
        return true;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing instance, as in new
     * NoticeDialog().new MListener(text, listener).
     */
    public class MListener{
        public String text;
        public View.OnClickListener clickListener;

        public MListener() {
        }

        public MListener(String text, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }
}
