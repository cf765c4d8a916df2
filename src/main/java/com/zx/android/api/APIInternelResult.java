package com.zx.android.api;

import java.io.Serializable;

/**
 * A plug-in's answer to one command, carried in the result broadcast.
 * 
 * @see ResultCode
 */
public class APIInternelResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	/**
	 * for ResultCode.HAS_NEW_VERSION: the path of the updated SDK file
	 */
	private Object data;

	public APIInternelResult(final int code, final String message, final Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
