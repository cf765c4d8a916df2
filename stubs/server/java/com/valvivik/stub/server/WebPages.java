// Part of the backend stand-in (StubServer): the pages the app's web screens load, as plain HTML built from the
// stand-in's state. Each carries the JavaScript calls its screen answers: the mall (valvivik.postMessage), the shop
// (mall.login), the announcements (applyActive.saveAllIds / saveClickId, showClicked), the agreements
// (webview.cancel); plus the promotion page, its picture and the landing page that shares point to.
package com.valvivik.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class WebPages {

    /** Agreement and notice pages opened in DialogContractActivity (Constants' relative addresses). */
    private static final Map<String, String> AGREEMENTS = new LinkedHashMap<>();

    static {
        AGREEMENTS.put("/webview/borrowNotice", "借款须知");
        AGREEMENTS.put("/webview/repayNotice", "还款须知");
        AGREEMENTS.put("/webview/aboutUs", "关于我们");
        AGREEMENTS.put("/webview/privacyProtocol", "隐私协议");
        AGREEMENTS.put("/webview/mallServiceProtocol", "商城服务协议");
        AGREEMENTS.put("/webview/bindCardProtocol", "绑卡协议");
    }

    private final Store store;
    private final MessageApi messages;

    WebPages(Store store, MessageApi messages) {
        this.store = store;
        this.messages = messages;
    }

    void install(Routes routes) {
        routes.raw("/mall/sale", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                StringBuilder body = new StringBuilder("<h1>商城</h1>");
                body.append(link("valvivik.postMessage(2,'商城','" + r.baseUrl() + "/mall/shop')", "进入商城"));
                body.append(link("valvivik.postMessage(3,'公告','')", "最新公告"));
                for (MessageApi.Promotion p : messages.promotions) {
                    body.append("<div>").append(esc(p.name));
                    body.append(link("valvivik.postMessage(1,'" + js(p.name) + "','" + p.pageUrl(r) + "?activityId=" + p.id
                            + "')", "查看活动"));
                    body.append(link("valvivik.postMessage(5,'" + js(p.name) + "','" + p.picUrl(r) + "')", "查看图片"));
                    body.append("</div>");
                }
                return page("商城", "", body.toString());
            }
        });
        routes.raw("/mall/shop", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = store.userByToken(r.get("token"));
                String body = "<h1>商城</h1>" + (user == null
                        ? link("mall.login()", "登录后购物")
                        : "<p>欢迎 " + esc(user.phone) + "</p>");
                return page("商城", "", body);
            }
        });
        routes.raw("/webview/list", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                StringBuilder ids = new StringBuilder();
                StringBuilder body = new StringBuilder("<h1>公告</h1><ul>");
                for (int i = messages.announcements.size() - 1; i >= 0; i--) {
                    MessageApi.Announcement a = messages.announcements.get(i);
                    ids.append(ids.length() == 0 ? "" : ",").append(a.id);
                    body.append("<li onclick=\"openItem('").append(a.id).append("')\"><span id=\"dot-").append(a.id)
                            .append("\">&#9679;</span> ").append(esc(a.title)).append("<p id=\"text-").append(a.id)
                            .append("\" style=\"display:none\">").append(esc(a.content)).append("</p></li>");
                }
                body.append("</ul>");
                String script = "function showClicked(ids){ids.split(',').forEach(function(id){"
                        + "var d=document.getElementById('dot-'+id);if(d)d.style.display='none';});}\n"
                        + "function openItem(id){document.getElementById('text-'+id).style.display='block';"
                        + "applyActive.saveClickId(id);showClicked(id);}\n"
                        + "window.onload=function(){applyActive.saveAllIds('" + ids + "');};";
                return page("公告", script, body.toString());
            }
        });
        routes.raw("/checkweb", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                MessageApi.Promotion p = null;
                try {
                    p = messages.promotion(Integer.parseInt(r.get("activityId")));
                } catch (NumberFormatException ignored) {
                    // no such promotion
                }
                if (p == null) {
                    return Reply.status(404, "no activity " + r.get("activityId"));
                }
                return page(p.name, "", "<h1>" + esc(p.name) + "</h1><img src=\"" + p.picUrl(r) + "\"><p>"
                        + esc(p.content) + "</p>");
            }
        });
        routes.raw("/user/activity/pic", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws IOException {
                int id;
                try {
                    id = Integer.parseInt(r.get("id"));
                } catch (NumberFormatException e) {
                    id = 0;
                }
                if (messages.promotion(id) == null) {
                    return Reply.status(404, "no picture " + r.get("id"));
                }
                return Reply.bytes("image/png", picture(id));
            }
        });
        routes.raw("/user/activity/share", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return page("活动分享", "", "<h1>活动分享</h1><p>下载应用参加活动</p>");
            }
        });
        for (final Map.Entry<String, String> agreement : AGREEMENTS.entrySet()) {
            routes.raw(agreement.getKey(), new Routes.Handler() {
                @Override
                public Reply handle(Request r) {
                    return page(agreement.getValue(), "", "<h1>" + esc(agreement.getValue()) + "</h1>"
                            + link("webview.cancel()", "关闭"));
                }
            });
        }
    }

    private static Reply page(String title, String script, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + (script.isEmpty() ? "" : "<script>" + script + "</script>") + "</head><body>" + body
                + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String link(String call, String text) {
        return "<p><a href=\"javascript:void(0)\" onclick=\"" + call + "\">" + esc(text) + "</a></p>";
    }

    /** A square whose colour follows the promotion's id. */
    private static byte[] picture(int id) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.6f, 0.9f));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** For text inside a single-quoted JavaScript string in an attribute. */
    private static String js(String s) {
        return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
    }
}
