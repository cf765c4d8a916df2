/*
 * Lists loan applications, one row each with the application time, the amount in yuan and a status
 * label colored by state. The list reference from the constructor is read directly by position.
 * Rows are recycled through a tag holder, and every bind rewrites the status text and color so a
 * recycled row never shows another application's state.
 */
package com.valvivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.LoanApply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoanApplyListAdapter extends BaseAdapter {

    private Context context;
    private List<LoanApply> applies;
    private LayoutInflater inflater;
    /**
     * SimpleDateFormat is not thread-safe; this single instance is used only from getView, which
     * runs on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LoanApplyListAdapter(Activity activity, List<LoanApply> applies) {
        this.context = activity;
        this.applies = applies;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_mine_application_history_records_listview_item, null);
            listItemView = new ListItemView();
            listItemView.timeView = (TextView) convertView.findViewById(R.id.textView_application_history_records_time);
            listItemView.moneyView = (TextView) convertView.findViewById(R.id.textView_application_history_records_money);
            listItemView.statusView = (TextView) convertView.findViewById(R.id.textView_application_history_records_status);
            listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.history_info);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        LoanApply apply = applies.get(position);
        // The time is in milliseconds since the epoch and is rendered in the device's default time
        // zone. A value of 0 becomes "1970-01-01 00:00:00" only where that zone is UTC.
        String applyTime = dateFormat.format(new Date(apply.getApplyTime().longValue()));
        // intValue drops any fractional part, so an amount of 1500.75 is shown as "1500元".
        int amount = apply.getAmount().intValue();
        String state = apply.getState();
        // State strings are compared with "x".equals(state), so a null state falls to the last
        // branch instead of throwing. States "1", "4" and "5" each get their own label and share
        // one color. "11" and every other value, null included, get the same label and a second
        // color.
        if ("1".equals(state)) {
            listItemView.statusView.setText("用户取消");
            listItemView.statusView.setTextColor(Color.parseColor("#ffdb3c22"));
        } else if ("4".equals(state)) {
            listItemView.statusView.setText("审核拒绝");
            listItemView.statusView.setTextColor(Color.parseColor("#ffdb3c22"));
        } else if ("5".equals(state)) {
            listItemView.statusView.setText("审核取消");
            listItemView.statusView.setTextColor(Color.parseColor("#ffdb3c22"));
        } else if ("11".equals(state)) {
            listItemView.statusView.setText("申请成功");
            listItemView.statusView.setTextColor(Color.parseColor("#ff2af9b5"));
        } else {
            listItemView.statusView.setText("申请成功");
            listItemView.statusView.setTextColor(Color.parseColor("#ff2af9b5"));
        }
        listItemView.timeView.setText(applyTime);
        listItemView.moneyView.setText(amount + "元");
        return convertView;
    }

    private final class ListItemView {
        public RelativeLayout layout;
        public TextView timeView;
        public TextView moneyView;
        public TextView statusView;
    }
}
