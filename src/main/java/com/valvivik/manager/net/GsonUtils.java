/*
 * Lazily creates one shared Gson through a holder class on the first getInstance call.
 */
package com.valvivik.manager.net;

import com.google.gson.Gson;

public class GsonUtils {
    private static class InstanceFactory {
        private static final Gson instance = new Gson();
    }

    public static Gson getInstance() {
        return InstanceFactory.instance;
    }
}
