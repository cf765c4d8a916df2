package com.valvivik.manager.push;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A push message's custom content, carried to MainActivity in an intent.
 */
public class PushEntity implements Serializable {

    private HashMap data;

    public HashMap getData() {
        return data;
    }

    public void setData(HashMap data) {
        this.data = data;
    }
}
