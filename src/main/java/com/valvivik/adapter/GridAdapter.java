/*
 * Backs a grid of picked bitmaps followed by one trailing "add" cell. addBitmap and removeBitmap
 * change the internal list and refresh the grid at once, so the cell count is always the bitmap
 * count plus one. Each cell is a square sized from the screen width, and the add cell is hidden
 * once five bitmaps are held.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvivik.R;
import com.valvivik.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> bitmaps;
	private LayoutInflater inflater; // 视图容器

	public GridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmaps = new ArrayList<Bitmap>();
	}

	public void addBitmap(Bitmap bitmap){
		bitmaps.add(bitmap);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes by index, so later bitmaps shift down one position; an index outside 0..size-1
	 * throws from the list.
	 */
	public void removeBitmap(int position){
		bitmaps.remove(position);
		this.notifyDataSetChanged();
	}

	// one extra cell for the "add" button
	public int getCount() {
		return (bitmaps.size() + 1);
	}

	public Object getItem(int arg0) {
		return getBitmap(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	
	public Bitmap getBitmap(int position){
		return bitmaps.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_upload_img_item, null);
			// Cells are squares: the screen width minus dip2px(context, 81) is truncated to int
			// and then divided by 3 with integer division. If the screen is 1080 px and dip2px
			// returns 243, each side is 837 / 3 = 279.
			int size = (int)(Util.getScreenWidth(context) - Util.dip2px(context,81)) / 3;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position equal to the bitmap count is the trailing add cell. With five bitmaps that
		// position is 5 and the cell is set GONE. Visibility is set on every branch because a
		// recycled view may arrive hidden.
		if (position == bitmaps.size()) {
			holder.imageView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position == 5) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setImageBitmap(bitmaps.get(position));
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView imageView;
	}

}
