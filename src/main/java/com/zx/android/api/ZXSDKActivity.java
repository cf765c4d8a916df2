/*
 * Subclasses the plug-in library's proxy activity and adds no behavior beyond its onCreate.
 */
package com.zx.android.api;

import android.os.Bundle;

import com.ugg.uc.DLProxyActivity;

public class ZXSDKActivity extends DLProxyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
