/*
 * Lists payment channels with an icon, name and check mark, and keeps one choice among them.
 * Tapping a row sets the check flag on that channel's PayChanneInfo, clears it on all others, then
 * redraws, so the choice lives in the data objects rather than in the views. getSelectedChannel
 * reads the first checked entry back from those same objects, and the count is zero until
 * setPayChannels supplies a list.
 */
package com.valvivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.PayChanneInfo;

import java.util.List;

public class PayChannelAdapter extends BaseAdapter {
    private List<PayChanneInfo> payChannels;

    public void setPayChannels(List<PayChanneInfo> payChannels) {
        // The list is kept by reference, so the tap handler's flag changes show up in the caller's
        // list too.
        this.payChannels = payChannels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the adapter can be attached before data arrives.
        return payChannels == null ? 0 : payChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return payChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_pay_channel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PayChanneInfo channelInfo = payChannels.get(position);
        holder.name.setText(channelInfo.getName());
        holder.icon.setImageResource(channelInfo.getIcon());
        // Both branches set an image because a recycled row may still show another channel's mark.
        if(channelInfo.getCheck()){
            holder.checkButton.setImageResource(R.drawable.dialog_pay_sel);
        }else{
            holder.checkButton.setImageResource(R.drawable.dialog_pay_unsel);
        }
        // A new listener is set on every bind so it captures this row's position, replacing any
        // listener left from an earlier bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One pass sets this row's flag and clears every other one: tapping position 2 of
                // 3 leaves flags false, false, true.
                for(int i = 0; i< payChannels.size() ;i++){
                    if(i == position){
                        payChannels.get(i).setCheck(true);
                    }else{
                        payChannels.get(i).setCheck(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    public PayChanneInfo getSelectedChannel() {
        PayChanneInfo payChanneInfo = null;
        // Returns the first checked channel, or null when none is checked.
        for(int i = 0; i< payChannels.size() ;i++){
            if(payChannels.get(i).getCheck()){
                payChanneInfo = payChannels.get(i);
                break;
            }
        }
        return payChanneInfo;
    }

    class ViewHolder {
        private View layout;
        private ImageView icon;
        private TextView name;
        private ImageButton checkButton;

        public ViewHolder(View baseView) {
            this.layout = baseView.findViewById(R.id.item_pay_layout);
            this.icon = (ImageView) baseView.findViewById(R.id.iv_icon_pay_channel);
            this.name = (TextView) baseView.findViewById(R.id.tv_name_pay_channel);
            this.checkButton = (ImageButton) baseView.findViewById(R.id.ib_check_pay_channel);
        }
    }
}
