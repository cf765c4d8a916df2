// Part of the backend stand-in (StubServer): path table, request-sign check, forced-update check and session check.
package com.valvivik.stub.server;

import com.valvivik.utils.SignConfigUtils;

import java.util.HashMap;
import java.util.Map;

final class Routes {

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final int ANONYMOUS = 0;
    private static final int PROTECTED = 1;
    private static final int RAW = 2;

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> kinds = new HashMap<>();
    private final Map<String, Handler> prefixHandlers = new HashMap<>();
    boolean signCheck = true;

    Routes(Store store) {
        this.store = store;
    }

    /** Signed JSON endpoint callable without a session (api.md 1.4); never answers "9". */
    void anonymous(String path, Handler handler) {
        add(path, ANONYMOUS, handler);
    }

    /** Signed JSON endpoint needing userId/token of a live session; "9" otherwise. */
    void session(String path, Handler handler) {
        add(path, PROTECTED, handler);
    }

    /** Unsigned endpoint answering bytes (images, files). */
    void raw(String path, Handler handler) {
        add(path, RAW, handler);
    }

    /** Unsigned endpoint for every path under prefix (files served by name). */
    void rawPrefix(String prefix, Handler handler) {
        prefixHandlers.put(prefix, handler);
    }

    private void add(String path, int kind, Handler handler) {
        handlers.put(path, handler);
        kinds.put(path, kind);
    }

    Reply dispatch(Request request) throws Exception {
        Handler handler = handlers.get(request.path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixHandlers.entrySet()) {
                if (request.path.startsWith(e.getKey())) {
                    synchronized (store) {
                        return e.getValue().handle(request);
                    }
                }
            }
            System.err.println("stub server: no endpoint " + request.path);
            return Reply.status(404, "no endpoint " + request.path);
        }
        int kind = kinds.get(request.path);
        synchronized (store) {
            if (kind != RAW && signCheck && !signOk(request.params)) {
                return Reply.fail("sign error");
            }
            // a forced update newer than the version a signed request carries; the update check itself answers as usual
            String version = request.get("mimidaiCode");
            if (kind != RAW && store.forceUpdate && !version.isEmpty() && !request.path.equals("/basic/checkUpdate")
                    && store.updateNewerThan(version)) {
                return Reply.forcedUpdate();
            }
            if (kind == PROTECTED) {
                Store.User user = store.userByToken(request.get("token"));
                String userId = request.get("userId");
                if (user == null || (!userId.isEmpty() && !userId.equals(String.valueOf(user.id)))) {
                    return Reply.expired();
                }
                request.user = user;
            }
            return handler.handle(request);
        }
    }

    /** The sign is SignConfigUtils.createSign over every other param, as the app computes it. */
    private static boolean signOk(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        Map<String, String> rest = new HashMap<>(params);
        rest.remove("sign");
        return sign.equalsIgnoreCase(SignConfigUtils.createSign(rest));
    }
}
