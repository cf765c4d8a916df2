/*
 * Shows one trimmed line of text per string, taken either from a list kept by reference or from an
 * array copied into a new list. Each getView inflates a fresh row, so convertView is not reused
 * and the holder field only ever points at the last row built.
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
import java.util.List;

public class ListViewOneLineTextAdapter extends BaseAdapter {

	LayoutInflater inflater = null;

	ViewHolder holder = null;
	List<String> items = null;

	public ListViewOneLineTextAdapter(Context context, List<String> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * A null array gives an empty list, so getCount returns 0 instead of failing.
	 */
	public ListViewOneLineTextAdapter(Context context, String[] items) {
		inflater = LayoutInflater.from(context);
		this.items = new ArrayList<String>();
		if(items!=null){
			for(int i=0;i<items.length;i++){
				this.items.add(items[i]);
			}
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_item_one_line_text, null);
		holder = new ViewHolder();
		holder.textView = (TextView) v.findViewById(R.id.textView_one_line);
		v.setTag(holder);
		// trim drops leading and trailing whitespace, so "  abc " shows as "abc".
		holder.textView.setText(items.get(position).toString().trim());
		return v;
	}

	class ViewHolder {
		TextView textView;
	}
}
