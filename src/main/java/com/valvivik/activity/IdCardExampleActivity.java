/*
 * Shows a static example-photo layout and runs the shared view setup from BaseActivity; it has no
 * other behavior.
 */
package com.valvivik.activity;

import android.os.Bundle;

import com.valvivik.R;

public class IdCardExampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_photo);
        initViews();
    }

}
