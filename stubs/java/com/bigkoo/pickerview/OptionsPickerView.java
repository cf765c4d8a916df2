// Stand-in for Android-PickerView 3.x's OptionsPickerView (not served by any registry), under the
// app's ProGuard names: a dialog with up to three linked option wheels (NumberPickers) and a
// confirm button that reports the chosen indexes to OnOptionsSelectListener.a(o1, o2, o3, v).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends Dialog {

    /** onOptionsSelect: the chosen index of each level (0 for unused levels) and the confirm view. */
    public interface OnOptionsSelectListener {
        void a(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private String title = "";
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private int titleColor = Color.BLACK;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;
        /** Kept as given; NumberPicker rows have a fixed spacing. */
        private float lineSpacingMultiplier = 1.6f;
        private boolean cyclic;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Title text. */
        public Builder c(String title) {
            this.title = title;
            return this;
        }

        /** Confirm button text colour. */
        public Builder j(int color) {
            this.submitColor = color;
            return this;
        }

        /** Cancel button text colour. */
        public Builder k(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Title text colour. */
        public Builder a(int color) {
            this.titleColor = color;
            return this;
        }

        /** Colour of the selected item's text. */
        public Builder b(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder i(int size) {
            this.contentTextSize = size;
            return this;
        }

        /** Spacing between wheel rows, as a multiple of the text height. */
        public Builder a(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        /** Whether the wheels wrap around. */
        public Builder b(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** build */
        public OptionsPickerView a() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(builder.context));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.a(selected(0), selected(1), selected(2), v);
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setPadding(pad, 0, pad, pad);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                        context.getResources().getDisplayMetrics()));
                wheel.setTextColor(builder.textColorCenter);
            }
            wheel.setVisibility(View.GONE);
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel(1);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel(2);
            }
        });
        root.addView(wheelRow);
        return root;
    }

    /** setPicker, one level. */
    public void a(List<?> options1Items) {
        a(options1Items, null, null);
    }

    /** setPicker, two linked levels. */
    public void a(List<?> options1Items, List<? extends List<?>> options2Items) {
        a(options1Items, options2Items, null);
    }

    /** setPicker, three linked levels: level 2 is indexed by level 1, level 3 by levels 1 and 2. */
    public void a(List<?> options1Items, List<? extends List<?>> options2Items,
                  List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fillLevel(0);
    }

    /** show */
    public void e() {
        show();
    }

    private int selected(int level) {
        NumberPicker wheel = wheels[level];
        return wheel.getVisibility() == View.VISIBLE ? wheel.getValue() : 0;
    }

    /** Shows the items of the given level for the current selection above it, then the levels below. */
    private void fillLevel(int level) {
        List<?> items = null;
        if (level == 0) {
            items = options1Items;
        } else if (level == 1 && options2Items != null && selected(0) < options2Items.size()) {
            items = options2Items.get(selected(0));
        } else if (level == 2 && options3Items != null && selected(0) < options3Items.size()) {
            List<? extends List<?>> byLevel2 = options3Items.get(selected(0));
            if (byLevel2 != null && selected(1) < byLevel2.size()) {
                items = byLevel2.get(selected(1));
            }
        }
        NumberPicker wheel = wheels[level];
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
        } else {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                Object item = items.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item);
            }
            // Displayed values must never be shorter than the current range, so clear them first.
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(0);
            wheel.setWrapSelectorWheel(builder.cyclic);
            wheel.setVisibility(View.VISIBLE);
        }
        if (level < 2) {
            fillLevel(level + 1);
        }
    }
}
