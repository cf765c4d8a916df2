/*
 * Callback through which DemoPresenterImpl reports each authorization outcome as text.
 */
package com.valvivik.credit.sdk;

public interface DemoView {
	 void showAuthResult(String msg);
}
