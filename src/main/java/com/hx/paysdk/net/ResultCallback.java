package com.hx.paysdk.net;

public interface ResultCallback {

    void onSuccess(String result);

    void onFailure(String reason);

}
