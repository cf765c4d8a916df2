/*
 * Shows a list of contacts, one row each with relation, name and phone, taken from the list given
 * to the constructor. The adapter keeps the list reference and does not copy it, so the count and
 * the rows follow whatever that list holds when the view asks. Rows are recycled through a tag
 * holder, so each lookup by id happens once per inflated view.
 */
package com.valvivik.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.ContaciInfo;

import java.util.List;

public class FamilyLinkmanList2Adapter extends BaseAdapter {

    private Activity activity;

    /**
     * Indexed directly by row position in getCount, getItem and getView; position N is
     * contacts.get(N).
     */
    private List<ContaciInfo.DataBean.UserContactsBean> contacts;
    private LayoutInflater inflater;

    public FamilyLinkmanList2Adapter(Activity activity, List<ContaciInfo.DataBean.UserContactsBean> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so one is inflated and its three
        // text views are cached in the tag. Otherwise the cached holder is reused and only the
        // text is replaced.
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_family_linkman2, null);
            listItemView = new ListItemView();
            listItemView.relationView = (TextView) convertView.findViewById(R.id.contact_people_relation);
            listItemView.nameView = (TextView) convertView.findViewById(R.id.contact_people_name);
            listItemView.phoneView = (TextView) convertView.findViewById(R.id.contact_people_phone);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        String phone = contacts.get(position).getPhone();
        String name = contacts.get(position).getName();
        String relation = contacts.get(position).getRelation();
        listItemView.nameView.setText(name);
        listItemView.relationView.setText(relation);
        listItemView.phoneView.setText(phone);
        return convertView;
    }

    /**
     * Holds the three text views of one inflated row so that rebinding skips findViewById.
     */
    private final class ListItemView {
        public TextView nameView;
        public TextView relationView;
        public TextView phoneView;
    }
}
