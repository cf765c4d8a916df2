/*
 * Lists insurance outline rows, each with a key, a value, an optional discount, an optional
 * buy-card button and a background color taken from the row data. Rows arrive through setInfos,
 * which swaps in the new list and refreshes; until then the count is zero. Views are bound through
 * the ButterKnife holder and recycled via the tag. Tapping the buy-card button records a point and
 * opens VipCreditActivity with the card type as an extra.
 */
package com.valvivik.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.activity.VipCreditActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.InsuranceOutlineInfo;
import com.valvivik.manager.BuriedPointManager;

import java.util.List;

public class InsuranceOutlineAdapter extends BaseAdapter {

    private List<InsuranceOutlineInfo> infos;

    public void setInfos(List<InsuranceOutlineInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setInfos is first called, is treated as empty.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_loan_table_insurance_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InsuranceOutlineInfo info = infos.get(position);
        viewHolder.tvTableKey.setText(info.getKey());
        viewHolder.tvTableValue.setText(info.getValue());
        if (info.isShowBuyCard()) {
            viewHolder.tvBuycard.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind. This way a recycled row opens the card
            // type of its current info, captured through the final local, and not that of the row
            // it showed before.
            viewHolder.tvBuycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyApplication.getContext(), VipCreditActivity.class);
                    // The activity is started through the application context rather than an
                    // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String cardType = info.getCardType();
                    // When the info carries no card type, one is derived from the key: a key equal
                    // to "半年卡" gives "2", and any other key gives "3".
                    if (cardType == null) {
                        if (TextUtils.equals(info.getKey(), "半年卡")) {
                            cardType = "2";
                        } else {
                            cardType = "3";
                        }
                    }
                    BuriedPointManager.getInstance().recordPoint("20");
                    intent.putExtra("check_card_type", cardType);
                    MyApplication.getContext().startActivity(intent);
                }
            });
        } else {
            viewHolder.tvBuycard.setVisibility(View.GONE);
        }
        // The background string goes to Color.parseColor, which throws IllegalArgumentException
        // for text that is neither a '#' hex value nor one of its known color names.
        viewHolder.llTable.setBackgroundColor(Color.parseColor(info.getBackground()));

        String discount = info.getDiscount();
        // Visibility is set on both branches so a recycled row never keeps a discount left over
        // from another row. Empty and null both count as no discount.
        if (TextUtils.isEmpty(discount)) {
            viewHolder.tvTableDiscount.setVisibility(View.GONE);
        } else {
            viewHolder.tvTableDiscount.setVisibility(View.VISIBLE);
            viewHolder.tvTableDiscount.setText(discount);
        }
        return convertView;
    }

    /**
     * ButterKnife.bind finds the matching ViewBinding class for this holder and fills the
     * annotated fields from the inflated row.
     */
    static class ViewHolder {
        @BindView(R.id.tv_table_key)
        TextView tvTableKey;
        @BindView(R.id.tv_table_value)
        TextView tvTableValue;
        @BindView(R.id.tv_table_discount)
        TextView tvTableDiscount;
        @BindView(R.id.tv_item_insurance_buycard)
        TextView tvBuycard;
        @BindView(R.id.ll_item_table)
        LinearLayout llTable;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
