/*
 * Subclasses the plug-in library's proxy service without adding any behavior.
 */
package com.zx.android.api;

import com.ugg.uc.DLProxyService;

public class ZXSDKService extends DLProxyService {
}
