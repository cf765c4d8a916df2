/*
 * Shows each element of an untyped list as text in a single-TextView row, recycling rows through a
 * tag holder. The list is kept by reference from the constructor.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;

    public MyAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the element at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated only when no recycled view is offered. Otherwise convertView
            // is returned as is after its text is replaced.
            view = inflater.inflate(R.layout.item, null);

            holder.textView = (TextView) view.findViewById(R.id.tv_text);
            view.setTag(holder); //view缓存holder
        } else {
            //取出缓存
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns any element into text through String.valueOf, so a null element shows
        // as "null" and an Integer 7 shows as "7".
        holder.textView.setText(items.get(position) + "");
        return view;
    }

    static class ViewHolder {
        //子条目中的控件
        TextView textView;
    }
}
