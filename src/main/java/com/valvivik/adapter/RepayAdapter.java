/*
 * Lists repayment due dates, each with a state icon, and styles each row by the entry's state
 * string. The exact string "0" gets one text color and the clock_check image, while any other
 * value gets the other color and clock_uncheck. The list comes from the constructor and is held by
 * reference.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.RepayDataInfo;

import java.util.ArrayList;
import java.util.List;

public class RepayAdapter extends BaseAdapter {

    public Context context;
    /**
     * The constructor replaces this empty default with its argument, so the list passed in must
     * not be null.
     */
    public List<RepayDataInfo.RepayListBean> repayList = new ArrayList<RepayDataInfo.RepayListBean>();

    @Override
    public int getCount() {
        return repayList.size();
    }

    @Override
    public Object getItem(int i) {
        return getRepay(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView promiseDateText;
        ImageView stateImage;
    }

    public RepayAdapter(Context context, List<RepayDataInfo.RepayListBean> list) {
        this.context = context;
        this.repayList = list;
    }


    public RepayDataInfo.RepayListBean getRepay(int i) {
        return this.repayList.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
            // A new row caches both views in the tag; a recycled row reuses that holder.
            if (null == view) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_repay_layout, null);
                holder.promiseDateText = (TextView) view.findViewById(R.id.repay_time);
                holder.stateImage = (ImageView) view.findViewById(R.id.repay_state_img);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
        // The fixed label prefix is joined to the raw promise date string as returned by the
        // entry.
        holder.promiseDateText.setText("到期还款日："+ repayList.get(i).getPromiseDate());
        // equals is called on getState(), so a null state throws; only the exact string "0" takes
        // the first branch.
        if(repayList.get(i).getState().equals("0")) {
            // Each branch sets both color and image, since a recycled row keeps what an earlier
            // bind set.
            holder.promiseDateText.setTextColor(Color.parseColor("#0495FF"));
            holder.stateImage.setImageResource(R.drawable.repay_clock_check);
        } else {
            holder.promiseDateText.setTextColor(Color.parseColor("#999999"));
            holder.stateImage.setImageResource(R.drawable.repay_clock_uncheck);
        }
        return view;
    }
}
