/*
 * Declares the single call, startAuth, that begins authorization and that DemoPresenterImpl
 * implements.
 */
package com.valvivik.credit.sdk;

public interface DemoPresenter {
    void startAuth();
}
