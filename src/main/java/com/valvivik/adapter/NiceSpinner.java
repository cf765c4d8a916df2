package com.valvivik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down chooser shown as a text: it displays the selected item, and a click opens a list of
 * the other items (a NiceSpinnerAdapter, which leaves out the selected one) below it. Picking a
 * row selects that item, reports it to the OnItemSelectedListener with its index in the item list,
 * shows it and closes the list. setItems selects the first item.
 */
public class NiceSpinner extends TextView {

    private int selectedIndex;
    private NiceSpinnerBaseAdapter adapter;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at or past the selected item stand for the item after it.
                if (position >= selectedIndex) {
                    position++;
                }
                selectedIndex = position;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
                adapter.setSelectedIndex(position);
                setText(adapter.getItemAt(position).toString());
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public <T> void setItems(List<T> items) {
        adapter = new NiceSpinnerAdapter<T>(getContext(), items, getCurrentTextColor(), android.R.drawable.list_selector_background);
        selectedIndex = 0;
        listView.setAdapter(adapter);
        setText(adapter.getItemAt(selectedIndex).toString());
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public boolean performClick() {
        if (adapter != null && !popupWindow.isShowing()) {
            popupWindow.setWidth(getWidth());
            popupWindow.showAsDropDown(this);
        }
        return super.performClick();
    }
}
