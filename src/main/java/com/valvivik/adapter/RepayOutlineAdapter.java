/*
 * Renders a repayment summary table in which each RepayOutlineInfo is one row of four text cells:
 * amount, loan money, insurance and repay money. All four cells share the background color string
 * from the info, parsed on every bind. setInfos swaps the data and redraws, and the holder's view
 * fields are filled through ButterKnife.
 */
package com.valvivik.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.RepayOutlineInfo;

import java.util.List;

public class RepayOutlineAdapter extends BaseAdapter {
    private List<RepayOutlineInfo> infos;

    public void setInfos(List<RepayOutlineInfo> infos) {
        // The list is kept by reference, and notifyDataSetChanged makes attached views rebind
        // against it.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the adapter can be shown before setInfos is called.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and binding run only for a new row; a recycled row reuses the holder from its
        // tag.
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_repay_table_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepayOutlineInfo info = infos.get(position);
        holder.tvRepayAmount.setText(info.getRepayAmount());
        // Color.parseColor throws IllegalArgumentException for an unrecognized string, so
        // getBackground must return a valid color such as "#RRGGBB".
        holder.tvRepayAmount.setBackgroundColor(Color.parseColor(info.getBackground()));
        holder.tvRepayLoanMoney.setText(info.getRepayLoanMoney());
        holder.tvRepayLoanMoney.setBackgroundColor(Color.parseColor(info.getBackground()));
        holder.tvRepayInsurance.setText(info.getInsuranceMoney());
        holder.tvRepayInsurance.setBackgroundColor(Color.parseColor(info.getBackground()));
        holder.tvRepayMoney.setText(info.getRepayMoney());
        holder.tvRepayMoney.setBackgroundColor(Color.parseColor(info.getBackground()));
        return convertView;
    }


    /**
     * Fields are package-private so the binding class in the same package can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.tv_repay_amount)
        TextView tvRepayAmount;
        @BindView(R.id.tv_repay_loan_money)
        TextView tvRepayLoanMoney;
        @BindView(R.id.tv_repay_insurance)
        TextView tvRepayInsurance;
        @BindView(R.id.tv_repay_money)
        TextView tvRepayMoney;

        ViewHolder(View view) {
            // Fills the four annotated fields from the row view; the returned Unbinder is not
            // kept.
            ButterKnife.bind(this, view);
        }
    }
}
