/*
 * Shows a list of return-card reasons, each row with the reason text and a selected or unselected
 * icon chosen by the item's check flag. The adapter only displays the check state and handles no
 * taps, so any code that changes a flag must call setReasonList again or otherwise refresh the
 * list.
 */
package com.valvivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.ReturnCardReasonInfo;

import java.util.List;

public class ReturnCardReasonAdapter extends BaseAdapter {
    /**
     * Null until setReasonList is called. getCount reports zero then, so getItem and getView are
     * not reached without data.
     */
    private List<ReturnCardReasonInfo.DataBean.ReasonListBean> reasonList;

    /**
     * Keeps the caller's list as given, not a copy, and redraws. Passing null empties the list.
     */
    public void setReasonList(List<ReturnCardReasonInfo.DataBean.ReasonListBean> reasonList) {
        this.reasonList = reasonList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasonList == null ? 0 : reasonList.size();
    }

    @Override
    public Object getItem(int position) {
        return reasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row creates a holder, which is stored in the view tag. Recycled
        // rows reuse it and skip the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_reason_card,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReturnCardReasonInfo.DataBean.ReasonListBean currentItem = reasonList.get(position);
        holder.contentText.setText(currentItem.getValue());
        if (currentItem.getCheck()) {
            holder.checkIcon.setImageResource(R.drawable.dialog_pay_sel);
        } else {
            holder.checkIcon.setImageResource(R.drawable.dialog_pay_unsel);
        }
        return convertView;
    }

    class ViewHolder {
        private final TextView contentText;
        private final ImageView checkIcon;

        public ViewHolder(View view) {
            contentText = (TextView) view.findViewById(R.id.tv_content_reason);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check_reason);
        }
    }
}
