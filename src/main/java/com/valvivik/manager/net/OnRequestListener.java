/*
 * Receives a request's raw response string or a failure message.
 */
package com.valvivik.manager.net;

public interface OnRequestListener {

    void onSuccess(String response);

    void onFailure(String message);

}
