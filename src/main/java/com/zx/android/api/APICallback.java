package com.zx.android.api;

public class APICallback {
	/**
	 * 
	 * @param code
	 *            ResultCode
	 * @param message
	 *            result message
	 */
	public void bind_Callback(final int code, final String message) {
	}

	public void submitBind_Callback(final int code, final String message) {
	}
}
