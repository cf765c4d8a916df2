/*
 * Lists the integer result codes passed to APICallback and turns a code into a readable name for
 * logs.
 */
package com.zx.android.api;

import java.io.Serializable;

public class ResultCode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero means success, and every failure code is negative.
	 */
	public static final int SUCCESSED = 0;
	public static final int USER_CANCELED = -2;
	public static final int INTERNEL_ERROR = -5;

	public static final int INVALID_USER = -6;
	public static final int INVALID_APP = -7;
	public static final int NETWORK_ERROR = -10;
	public static final int NOTFOUNDSESSION = -13;
	public static final int HAS_NEW_VERSION = -12;

	/**
	 * A code without a case, such as HAS_NEW_VERSION, keeps the default text, so -12 yields
	 * "Unkown code:-12".
	 */
	public static String getCodeText(final int code) {
		String str = "Unkown code:" + code;

		switch (code) {
		case SUCCESSED:
			str = "SUCCESSED";
			break;
		case USER_CANCELED:
			str = "USER_CANCELED";
			break;
		case INTERNEL_ERROR:
			str = "INTERNEL_ERROR";
			break;
		case INVALID_USER:
			str = "INVALID_USER";
			break;
		case INVALID_APP:
			str = "INVALID_APP";
			break;
		case NETWORK_ERROR:
			str = "NETWORK_ERROR";
			break;
		case NOTFOUNDSESSION:
			str = "NOTFOUNDSESSION";
			break;
		}

		return str;
	}
}
