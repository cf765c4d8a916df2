/*
 * Shows emergency contacts. Each row is a TextInputView created in code, showing the contact's
 * relation as key, name as value and phone as the extra text. setContacts replaces the list and
 * refreshes at once, and a null list yields no rows. getItem returns null and getItemId returns 0
 * for every position, so callers read contacts from their own list.
 */
package com.valvivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvivik.entity.UserContacts;
import com.valvivik.widgets.TextInputView;

import java.util.List;

/**
 * @Description: 紧急联系人列表
 */
public class ContactsListAdapter extends BaseAdapter {

    private List<UserContacts> contacts;

    public void setContacts(List<UserContacts> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Built from the parent's context rather than inflated from a layout; the view itself
            // is the whole row.
            TextInputView textInputView = new TextInputView(parent.getContext());
            convertView = textInputView;
            viewHolder = new ViewHolder();
            viewHolder.inputView = textInputView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The list is not null here because getCount reports 0 rows when it is null.
        viewHolder.inputView.setTextKey(contacts.get(position).getRelation());
        viewHolder.inputView.setTextValue(contacts.get(position).getName());
        viewHolder.inputView.setTextOther(contacts.get(position).getPhone());
        return convertView;
    }

    class ViewHolder {
        private TextInputView inputView;
    }

}
