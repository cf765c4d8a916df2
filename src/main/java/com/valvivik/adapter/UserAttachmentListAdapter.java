/*
 * Lists a user's attachments with a title and a review-status label, and opens the picture screen
 * for an attachment when its row is tapped. The adapter keeps the list passed to the constructor
 * and the hosting activity. That activity receives the picture screen's result through its own
 * result callback, with request code 1.
 */
package com.valvivik.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.activity.TakeAccesssoryPicActivity;
import com.valvivik.entity.UserAttachment;

import java.util.List;

/**
 * 用户附件列表的界面
 */
public class UserAttachmentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private List<UserAttachment> attachments;

    public UserAttachmentListAdapter(Activity activity, List<UserAttachment> attachments) {
        this.activity = activity;
        // The list must be non-null, because getCount reads its size without a check. The adapter
        // shows the caller's list itself, not a copy.
        this.attachments = attachments;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return attachments.size();
    }

    public Object getItem(int position) {
        return attachments.get(position);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListItemView listItemView;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Its looked-up child views
            // are kept in a ListItemView stored as the view's tag.
            convertView = inflater.inflate(R.layout.list_item_attachment, null);
            listItemView = new ListItemView();
            listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mine_house_capital);
            listItemView.titleView = (TextView) convertView.findViewById(R.id.textView_title);
            listItemView.statusView = (TextView) convertView.findViewById(R.id.TextView_status);
            listItemView.attachmentIcon = (ImageView) convertView.findViewById(R.id.view_user_attachment);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        String title = attachments.get(position).getTitle();
        String status = attachments.get(position).getState();
        listItemView.titleView.setText(title);
        // Status "1" shows the not-passed label and "2" the passed label. Any other value, null
        // included, shows the not-reviewed label.
        if ("1".equals(status)) {
            listItemView.statusView.setText("未通过");
        } else if ("2".equals(status)) {
            listItemView.statusView.setText("已通过");
        } else {
            listItemView.statusView.setText("未审核");
        }
        // The listener is set again on each bind, so a recycled row opens the attachment at its
        // current position rather than the one it first showed.
        listItemView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAttachment attachment = attachments.get(position);
                // The whole attachment and its id are both sent as extras, under the keys
                // "userAttachment" and "userAttachmentId".
                Intent intent = new Intent(activity, TakeAccesssoryPicActivity.class);
                intent.putExtra("userAttachment", attachment);
                intent.putExtra("userAttachmentId", attachment.getId());
                activity.startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so getView does not search the layout again for recycled rows.
     */
    private final class ListItemView {
        public RelativeLayout layout;
        public TextView titleView;
        public TextView statusView;
        public ImageView attachmentIcon;
    }
}
