/*
 * Lists loan purposes as single text rows, each showing the purpose's value. addPurposes appends
 * entries and skips a null list. It does not notify, so the caller refreshes the view. Rows are
 * reused via a ViewHolder in the view's tag, and adapter_refund_reason_layout is inflated only
 * when no view is recycled.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.LoanPurposeInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplyUsageAdapter extends BaseAdapter {
    private List<LoanPurposeInfo> purposes;
    private Context context;

    public ApplyUsageAdapter(Context context){
        this.context = context;
        purposes = new ArrayList<LoanPurposeInfo>();
    }
    public void addPurposes(List<LoanPurposeInfo> ps){
    	if(ps!=null){
    		purposes.addAll(ps);
    	}
    }
    @Override
    public int getCount() {
        return purposes.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getPurpose, which throws IndexOutOfBoundsException for a position outside
        // 0..getCount()-1.
        return getPurpose(position);
    }

    public LoanPurposeInfo getPurpose(int position) {
        return purposes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_refund_reason_layout, null);
            holder = new ViewHolder();
            holder.reasonText = (TextView) view.findViewById(R.id.refundcard_reason_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        LoanPurposeInfo info = purposes.get(position);

        holder.reasonText.setText(info.getValue());

        return view;
    }

    public class ViewHolder{
        TextView reasonText;
    }
}
