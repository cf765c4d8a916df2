package com.zx.android.api.data;

/**
 * An unchecked error for failures that should not happen, such as a JSON write (see JSONUtils.put).
 */
public class InternalError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InternalError(final String message) {
		super(message);
	}
}
