/*
 * Holds the shared state and row rendering for the spinner dropdown adapters. Subclasses supply
 * the count and the position-to-item mapping, while this class inflates each row, applies the text
 * color and background selector, and keeps the selected index that subclasses use to skip the
 * current choice. The index starts at 0 until setSelectedIndex is called, and changing it changes
 * what getItem returns for every position at or after it.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivik.R;

public abstract class NiceSpinnerBaseAdapter<T> extends BaseAdapter {

    protected int textColor;
    protected int backgroundRes;
    /**
     * Index into the full item list of the current choice; subclasses read it in getItem to skip
     * that entry. Defaults to 0.
     */
    protected int selectedIndex;
    protected Context context;

    public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector) {
        this.context = context;
        this.textColor = textColor;
        this.backgroundRes = backgroundSelector;
    }

    @Override
    public long getItemId(int i) {
        // The id is the dropdown position, so it shifts when the selected index changes rather
        // than staying tied to one item.
        return i;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract T getItem(int i);



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated and given its background; a recycled row keeps its
            // background and the holder in its tag.
            convertView = View.inflate(context, R.layout.spinner_list_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
            // setBackground(Drawable) exists from API 16 on, so on older versions the row keeps
            // the layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(ContextCompat.getDrawable(context, backgroundRes));
            }
            convertView.setTag(new ViewHolder(textView));
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        TextView textView = holder.textView;

        // The row shows getItem's toString, so each item type's toString decides the label; the
        // text color is set again on every bind.
        textView.setText(getItem(position).toString());
        textView.setTextColor(textColor);

        return convertView;
    }

    protected static class ViewHolder{
        public TextView textView;
        public ViewHolder(TextView textView){
            this.textView = textView;
        }
    }


    /**
     * Unlike getItem, takes an index into the full list rather than a dropdown position.
     */
    public abstract T getItemAt(int index);


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
