/*
 * Shows refund reasons as text rows, one per ReasonListBean, labeled with each bean's value. The
 * list starts empty and only grows through addReasons. getItem and getReason return the bean
 * itself, so a caller can read the chosen reason's other fields.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.RefundCardInfo;

import java.util.ArrayList;
import java.util.List;

public class RefundReasonAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: created empty in the constructor, so getCount works before any reasons are
     * added.
     */
    private List<RefundCardInfo.DataBean.ReasonListBean> reasons;


    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int i) {
        // Same bean as getReason, typed as Object.
        return getReason(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView reasonText;
    }

    public RefundReasonAdapter(Context context) {
        this.context = context;
        this.reasons = new ArrayList<RefundCardInfo.DataBean.ReasonListBean>();
    }

    /**
     * Appends instead of replacing and ignores null; it does not call notifyDataSetChanged, so an
     * attached list redraws only when the caller triggers it.
     */
    public void addReasons(List<RefundCardInfo.DataBean.ReasonListBean> list) {
        if (list != null) {
            this.reasons.addAll(list);
        }
    }

    public RefundCardInfo.DataBean.ReasonListBean getReason(int i) {
        return this.reasons.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row caches its text view in the tag; a recycled row reuses that holder.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_refund_reason_layout, null);
            holder.reasonText = (TextView) view.findViewById(R.id.refundcard_reason_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RefundCardInfo.DataBean.ReasonListBean reason = this.reasons.get(i);
        holder.reasonText.setText(reason.getValue());

        return view;
    }
}
