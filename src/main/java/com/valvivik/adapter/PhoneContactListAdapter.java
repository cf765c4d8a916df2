/*
 * Shows phone contacts as rows of display name and number, read from the list passed to the
 * constructor. A new row is inflated once with its two text views cached in a tag holder, so later
 * binds of a recycled row skip the lookups. The list is held by reference and getCount reads its
 * current size each time.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.PhoneContact;

import java.util.List;


public class PhoneContactListAdapter extends BaseAdapter {
    private Context context;

    private List<PhoneContact> contacts;

    private String[] labels;

    private LayoutInflater inflater;

    /**
     * Per-row cache of the name and number views, stored as the row's tag.
     */
    private final class ListItemView {
        public TextView name;

        public TextView number;
    }

    public PhoneContactListAdapter(Context context, List<PhoneContact> contacts) {
        this.context = context;
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The contacts list must not be null, since its size is read directly.
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Lookups run only for a new row; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = inflater.inflate(R.layout.list_item_contacts_mobile, null);
            listItemView.name = (TextView) convertView.findViewById(R.id.name);
            listItemView.number = (TextView) convertView.findViewById(R.id.number);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Both fields are set on every bind because a recycled row still shows the previous
        // contact's text.
        String desplayName = this.contacts.get(position).getDesplayName();
        String phoneNum = this.contacts.get(position).getPhoneNum();
        listItemView.name.setText(desplayName);
        listItemView.number.setText(phoneNum);

        return convertView;
    }

}
