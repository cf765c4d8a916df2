/*
 * Shows a list of banks, with each row giving the bank's name and id as text. The list is passed
 * to the constructor and kept by reference. Changes the caller makes to it appear once the caller
 * notifies the adapter, and a null list makes getCount throw. Rows are reused through a
 * ListItemView holder stored in the row's tag.
 */
package com.valvivik.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.Bank;

import java.util.List;

/**
 * @Description: 银行卡列表展示界面
 */
public class BankListAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied, so this adapter does not own it.
     */
    List<Bank> banks;  // 银行卡的集合
    private Activity activity;
    private LayoutInflater inflater;

    public BankListAdapter(Activity activity, List<Bank> banks) {
        super();
        this.activity = activity;
        this.banks = banks;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 将银行卡填入
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_bank, null);
            listItemView = new ListItemView();
            listItemView.logo = (ImageView) convertView.findViewById(R.id.imageView_logo);
            listItemView.name = (TextView) convertView.findViewById(R.id.textView_name);
            listItemView.bankId = (TextView) convertView.findViewById(R.id.bank_id);
            convertView.setTag(listItemView);
        } else
            listItemView = (ListItemView) convertView.getTag();
        Bank b = banks.get(position);
        listItemView.name.setText(b.getName());
        // Concatenating with an empty string turns the id into text, so setText receives a
        // CharSequence rather than a number.
        listItemView.bankId.setText(b.getId() + "");
        return convertView;
    }

    private final class ListItemView {
        ImageView logo;
        TextView name;
        TextView bankId;
    }

}
