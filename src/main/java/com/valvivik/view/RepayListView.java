package com.valvivik.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The repayment list of BeforeRepayFragment, which sits in a ScrollView: a ScrollListView.
 */
public class RepayListView extends ScrollListView {

    public RepayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
