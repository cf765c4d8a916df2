package com.valvivik.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.MessageAndPushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */
public class SysMessageListAdapter extends BaseAdapter {

    /**
     * The list is shared with the caller and never null-checked, so passing null fails on the
     * first getCount.
     */
    List<MessageAndPushInfo> messages;
    /**
     * SimpleDateFormat is not thread-safe; it is used only from getView on the UI thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private LayoutInflater inflater;
    private Activity activity;

    public SysMessageListAdapter(Activity activity, List<MessageAndPushInfo> messages) {
        this.activity = activity;
        this.messages = messages;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row caches its views in a ListItemView stored as the tag of the row view.
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sys_msg_item_list, null);
            listItemView = new ListItemView();
            listItemView.myLayout = (LinearLayout) convertView.findViewById(R.id.lly_my);
            listItemView.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.contentView = (TextView) convertView.findViewById(R.id.tv_msg);
            listItemView.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            listItemView.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            listItemView.unreadIcon = (ImageView) convertView.findViewById(R.id.is_no_read);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        final MessageAndPushInfo messageInfo = messages.get(position);
        String title = messageInfo.getTitle();
        final String category = messageInfo.getCategory();
        // A missing title is shown as "无" so the row never displays "null".
        if (title == null) {
            title = "无";
        }
        listItemView.titleView.setText("标题：" + title);
        listItemView.contentView.setText(messageInfo.getContent());
        // State "1" marks an unread message; any other state hides the dot. A null state throws
        // here.
        if (messageInfo.getState().equals("1")) {
            listItemView.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            listItemView.unreadIcon.setVisibility(View.GONE);
        }

        // An empty or missing type leaves the type label blank, "message" shows as SMS, and any
        // other value shows as push.
        String type = "";
        if (!TextUtils.isEmpty(messageInfo.getType())) {
            if (messageInfo.getType().equals("message")) {
                type = "短信";
            } else {
                type = "推送";
            }
        }

        listItemView.typeView.setText(type);
        // getSendTime is read as epoch milliseconds and printed as local time, e.g. 0 prints as
        // 1970-01-01 in the device zone.
        listItemView.timeView.setText(dateFormat.format(new Date(messageInfo.getSendTime())));
        // A final copy is needed so the listener can reach this row's views.
        final ListItemView item = listItemView;
        listItemView.myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only hides the unread dot on screen; nothing here updates the message
                // state, so a later redraw can show the dot again.
                item.unreadIcon.setVisibility(View.GONE);
                // Returns early when the category is empty, before switching on it.
                if (StringUtils.a(category)) return;
                switch (category) {
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    case "4":
                        break;
                    case "5":
                        break;
                    case "6":
                        break;
                    case "7":
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    private final class ListItemView {
        LinearLayout myLayout;
        TextView titleView;
        TextView contentView;
        TextView typeView;
        TextView timeView;
        ImageView unreadIcon;
    }
}
