/*
 * Shows the rows of a key/value table, each row a map whose entry fills the key and value text
 * views of one item. Rows come from the constructor or from setRows, which also refreshes. With no
 * rows yet, the count is zero.
 */
package com.valvivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;

import java.util.List;
import java.util.Map;

public class LoanTableInfoAdapter extends BaseAdapter {

    private List<Map<String, String>> rows;

    public LoanTableInfoAdapter(List<Map<String, String>> rows) {
        this.rows = rows;
    }

    public LoanTableInfoAdapter() {

    }

    public void setRows(List<Map<String, String>> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The no-argument constructor leaves rows null, and this check keeps the list empty until
        // setRows supplies data.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_loan_table_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = rows.get(position);
        // Each entry overwrites the same two views, so the row shows the last entry the map's
        // iteration yields. A one-entry map such as {"Term": "12 months"} shows exactly that pair.
        for (Map.Entry<String, String> entry : row.entrySet()) {
            viewHolder.tvTableKey.setText(entry.getKey());
            viewHolder.tvTableValue.setText(entry.getValue());
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_table_key)
        TextView tvTableKey;
        @BindView(R.id.tv_table_value)
        TextView tvTableValue;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
