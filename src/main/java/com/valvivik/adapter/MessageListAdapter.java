/*
 * Shows a customer service conversation, one message per row, placing the time and content in
 * either the lly_my group or the lly group depending on the record type. Each row layout holds
 * both groups, and binding shows one and hides the other. The list from the constructor is read by
 * position, and the creation time is formatted per row. Rows are recycled through a tag holder.
 */
package com.valvivik.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.CustomerServiceRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Activity activity;

    List<CustomerServiceRecord> records;
    private LayoutInflater inflater;
    /**
     * One formatter is shared by all rows. SimpleDateFormat is not thread-safe, and here it is
     * used only inside getView.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MessageListAdapter(Activity activity, List<CustomerServiceRecord> records) {
        this.activity = activity;
        this.records = records;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_item_list, null);
            listItemView = new ListItemView();
            listItemView.myTimeView = (TextView) convertView.findViewById(R.id.tv_time_my);
            listItemView.myMsgView = (TextView) convertView.findViewById(R.id.tv_msg_my);
            listItemView.msgView = (TextView) convertView.findViewById(R.id.tv_msg);
            listItemView.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            listItemView.myLayout = (LinearLayout) convertView.findViewById(R.id.lly_my);
            listItemView.otherLayout = (LinearLayout) convertView.findViewById(R.id.lly);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        CustomerServiceRecord record = records.get(position);
        String createTime = dateFormat.format(new Date(record.getCreateTime().longValue()));
        String content = record.getContent();
        // Type "0" selects the lly_my group and any other type selects the lly group. Both
        // visibilities are set each time because a recycled row may have shown the other group.
        // The texts of the hidden group are left as they were.
        if (record.getType().equals("0")) {
            listItemView.myLayout.setVisibility(View.VISIBLE);
            listItemView.otherLayout.setVisibility(View.GONE);
            listItemView.myTimeView.setText(createTime);
            listItemView.myMsgView.setText(content);
        } else {
            listItemView.myLayout.setVisibility(View.GONE);
            listItemView.otherLayout.setVisibility(View.VISIBLE);
            listItemView.timeView.setText(createTime);
            listItemView.msgView.setText(content);
        }
        return convertView;
    }

    private final class ListItemView {
        public LinearLayout myLayout;
        public LinearLayout otherLayout;
        public TextView myTimeView;
        public TextView myMsgView;
        public TextView timeView;
        public TextView msgView;
    }
}
