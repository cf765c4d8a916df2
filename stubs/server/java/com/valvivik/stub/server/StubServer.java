// Stand-in for the app's backend (Constants.BASE_URL): an HTTP server on 127.0.0.1 answering the app's form
// requests with {code, msg, data} JSON from one in-memory Store. Endpoints live in one small class per area
// (BasicApi, UserApi, AttestApi ...); tests start it in-process, the README starts it through main().
package com.valvivik.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    private final Store store = new Store();
    private final Routes routes = new Routes(store);
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        System.setProperty("java.awt.headless", "true");
        new BasicApi(store).install(routes);
        new UserApi(store).install(routes);
        new AttestApi(store).install(routes);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns this server. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for Constants.BASE_URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            reply = routes.dispatch(request);
        } catch (Throwable e) {
            e.printStackTrace();
            reply = Reply.status(500, "server error: " + e);
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- operator configuration (seed content) ----

    /** A user registered earlier with this phone and password (hashed as the app sends it). */
    public void addUser(String phone, String password) {
        synchronized (store) {
            store.addUser(phone, com.valvivik.Digests.hashPassword(password, phone, 2));
        }
    }

    /** A launch/banner/popup advert of the given type ("1" splash, "2" apply header, "3" repay, "11" home ...); returns its id. */
    public int addAdvert(String type, String adPicUrl, String url) {
        synchronized (store) {
            return store.addAdvert(type, adPicUrl, url);
        }
    }

    /** A notice line shown in the apply header's scrolling bar (advert type 2). */
    public void addArticle(String text) {
        synchronized (store) {
            store.articles.add(text);
        }
    }

    /** Value of /basic/jumpPageSwitch ("1" opens the apply tab for logged-out users). */
    public void setJumpPageSwitch(String value) {
        synchronized (store) {
            store.jumpPageSwitch = value;
        }
    }

    /** The latest app version: clients sending a lower mimidaiCode get it from /basic/checkUpdate. */
    public void setUpdate(int versionCode, String content, boolean force, File apk) {
        synchronized (store) {
            store.latestVersionCode = versionCode;
            store.updateContent = content;
            store.forceUpdate = force;
            store.apkFile = apk;
        }
    }

    /** Customer-service phone and mall order page returned by /user/myAccount. */
    public void setServiceInfo(String customerMobile, String myOrderUrl) {
        synchronized (store) {
            store.customerMobile = customerMobile;
            store.myOrderUrl = myOrderUrl;
        }
    }

    /** An unpaid repayment of a registered user, due at dueDateMs; returns its id. */
    public long addBill(String phone, double amount, long dueDateMs) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user " + phone);
            }
            return store.addBill(user, amount, dueDateMs);
        }
    }

    /** Request-sign checking is on by default. */
    public void setSignCheck(boolean on) {
        synchronized (store) {
            routes.signCheck = on;
        }
    }

    // ---- readers for tests (what a user would read from the SMS or the screen) ----

    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The code drawn in the last /basic/code image. */
    public String lastCaptchaCode() {
        synchronized (store) {
            return store.lastCaptcha;
        }
    }

    /** The user as the app receives it (id, phone, token, password hash, states), or null. */
    public Map<String, Object> user(String phone) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            return user == null ? null : user.view();
        }
    }

    /** Fire-and-forget records: "device", "operateLog", "pushChannel", "advertClick". */
    public List<Map<String, String>> logs(String kind) {
        synchronized (store) {
            return store.logs(kind);
        }
    }

    public int advertClicks(int advertId) {
        synchronized (store) {
            Store.Advert advert = store.advert(advertId);
            return advert == null ? 0 : advert.clicks;
        }
    }

    /** Starts the server on the port given as first argument (default: a free one) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer stub = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                stub.stop();
            }
        });
        System.out.println(stub.url());
        Thread.currentThread().join();
    }
}
