// Part of the backend stand-in (StubServer): /basic/* (SMS token, captcha image, adverts, jump switch, update
// check) and the APK download that the update answer points to.
package com.valvivik.stub.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

final class BasicApi {

    private final Store store;

    BasicApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        routes.anonymous("/basic/getSmsToken", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return Reply.ok(store.newSmsToken());
            }
        });
        routes.raw("/basic/code", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws IOException {
                return Reply.bytes("image/png", drawCode(store.newCaptcha(r.get("uuid"))));
            }
        });
        routes.anonymous("/basic/advertNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String type = r.get("type");
                Store.Advert advert = store.advertOfType(type);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("advert", advert == null ? null : advert.view());
                if ("2".equals(type)) {
                    data.put("article", store.articles);
                }
                return Reply.ok(data);
            }
        });
        routes.anonymous("/basic/advert/counter", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("advertClick", r);
                try {
                    Store.Advert advert = store.advert(Integer.parseInt(r.get("advertId")));
                    if (advert != null) {
                        advert.clicks++;
                    }
                } catch (NumberFormatException ignored) {
                    // an advert id the app had as null
                }
                return Reply.ok(null);
            }
        });
        routes.anonymous("/basic/jumpPageSwitch", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("jumpPageSwitch", store.jumpPageSwitch);
                return Reply.ok(data);
            }
        });
        routes.anonymous("/basic/checkUpdate", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (!store.updateNewerThan(r.get("mimidaiCode"))) {
                    return Reply.fail("当前已是最新版本");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("force_update", String.valueOf(store.forceUpdate));
                data.put("download_url", r.baseUrl() + "/download/" + store.apkFile.getName());
                data.put("update_content", store.updateContent);
                return Reply.ok(data);
            }
        });
        routes.rawPrefix("/download/", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws IOException {
                if (store.apkFile == null || !r.path.equals("/download/" + store.apkFile.getName())) {
                    return Reply.status(404, "no file " + r.path);
                }
                return Reply.bytes("application/vnd.android.package-archive", Files.readAllBytes(store.apkFile.toPath()));
            }
        });
    }

    /** Segments a..g of each digit, as bits 0..6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** The code's digits drawn as seven-segment figures over noise lines (no fonts needed on a headless JVM). */
    static byte[] drawCode(String code) throws IOException {
        int w = 24, h = 32, pad = 8;
        BufferedImage image = new BufferedImage(pad * 2 + code.length() * (w + 8), h + pad * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(236, 240, 244));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        Random random = new Random();
        g.setStroke(new BasicStroke(1));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(image.getWidth()), random.nextInt(image.getHeight()),
                    random.nextInt(image.getWidth()), random.nextInt(image.getHeight()));
        }
        g.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = pad + i * (w + 8);
            int y = pad + random.nextInt(5) - 2;
            int m = y + h / 2;
            g.setColor(new Color(random.nextInt(90), random.nextInt(90), 60 + random.nextInt(100)));
            int[][] lines = {
                    {x, y, x + w, y}, {x + w, y, x + w, m}, {x + w, m, x + w, y + h}, {x, y + h, x + w, y + h},
                    {x, m, x, y + h}, {x, y, x, m}, {x, m, x + w, m}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.drawLine(lines[s][0], lines[s][1], lines[s][2], lines[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
