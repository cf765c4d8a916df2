package com.valvivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One step icon of ProcessProgressBarView and AttestationStepView; setItemSrc switches the icon,
 * e.g. to R.drawable.alreadywan once the step is passed.
 */
public class ItemStepView extends ImageView {

    public ItemStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSrc(int resId) {
        setImageResource(resId);
    }
}
