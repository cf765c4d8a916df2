// Part of the backend stand-in (StubServer): system messages (/message/sysMessage), the customer-service chat
// (/message/getMessages, /message/send), announcements and the unread counters (/user/checkNoAnnouncementNew),
// promotions (/user/activity/list) and the home page's time records (/member/saveUserOperatorTime). Holds the
// state of this area; the pages that show it are in WebPages.
package com.valvivik.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MessageApi {

    /** A system message or push record; state "1" until the user's message list has shown it. */
    static final class SysMessage {
        final long userId;
        final String title;
        final String content;
        final String category;
        final String type;
        final long sendTime = System.currentTimeMillis();
        String state = "1";

        SysMessage(long userId, String title, String content, String category, String type) {
            this.userId = userId;
            this.title = title;
            this.content = content;
            this.category = category;
            this.type = type;
        }

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", title);
            m.put("content", content);
            m.put("category", category);
            m.put("state", state);
            m.put("type", type);
            m.put("sendTime", sendTime);
            return m;
        }
    }

    /** One line of the customer-service chat: type "0" written by the user, "1" by the staff. */
    static final class ChatRecord {
        final long id;
        final long userId;
        final String content;
        final String type;
        final long createTime;
        /** Whether the app has received it (in the send answer or from getMessages). */
        boolean delivered;

        ChatRecord(long id, long userId, String content, String type, long createTime) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.type = type;
            this.createTime = createTime;
        }

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("userId", userId);
            m.put("content", content);
            m.put("type", type);
            m.put("createTime", createTime);
            return m;
        }
    }

    static final class Announcement {
        final int id;
        final String title;
        final String content;
        final long time = System.currentTimeMillis();

        Announcement(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    /** A promotion; its page (activityUrl) and picture are served by WebPages under the request's host. */
    static final class Promotion {
        final int id;
        final String name;
        final String content;

        Promotion(int id, String name, String content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }

        String pageUrl(Request r) {
            return r.baseUrl() + "/checkweb";
        }

        String picUrl(Request r) {
            return r.baseUrl() + "/user/activity/pic?id=" + id;
        }

        Map<String, Object> view(Request r) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("activityName", name);
            m.put("activityContent", content);
            m.put("activityPicUrl", picUrl(r));
            m.put("activityUrl", pageUrl(r));
            return m;
        }
    }

    private final Store store;
    final List<SysMessage> sysMessages = new ArrayList<>();
    final List<ChatRecord> chat = new ArrayList<>();
    final List<Announcement> announcements = new ArrayList<>();
    final List<Promotion> promotions = new ArrayList<>();
    private long nextChatId = 1;
    private long lastChatTime;

    MessageApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        // Newest first; pageNo counts pages from 0. A page once answered counts as read.
        routes.session("/message/sysMessage", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                int size = number(r.get("size"), 10);
                int pageNo = number(r.get("pageNo"), 0);
                List<SysMessage> mine = new ArrayList<>();
                for (int i = sysMessages.size() - 1; i >= 0; i--) {
                    if (sysMessages.get(i).userId == r.user.id) {
                        mine.add(sysMessages.get(i));
                    }
                }
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = pageNo * size; i < Math.min(mine.size(), (pageNo + 1) * size); i++) {
                    page.add(mine.get(i).view());
                    mine.get(i).state = "0";
                }
                return Reply.ok(page);
            }
        });
        // The chat lines the app has not received yet (the staff's replies); the app keeps the history itself.
        routes.session("/message/getMessages", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (ChatRecord record : chat) {
                    if (record.userId == r.user.id && !record.delivered) {
                        record.delivered = true;
                        list.add(record.view());
                    }
                }
                return Reply.ok(list);
            }
        });
        routes.session("/message/send", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String text = r.get("message");
                if (text.isEmpty()) {
                    return Reply.fail("消息不能为空");
                }
                ChatRecord record = addChat(r.user, text, "0");
                record.delivered = true;
                return Reply.ok(record.view());
            }
        });
        // ids: the announcements the user has opened (the part after ':' of the app's ids.txt).
        routes.session("/user/checkNoAnnouncementNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Set<String> read = new HashSet<>(Arrays.asList(r.get("ids").split(",")));
                int annCount = 0;
                for (Announcement a : announcements) {
                    if (!read.contains(String.valueOf(a.id))) {
                        annCount++;
                    }
                }
                int cusCount = 0;
                for (ChatRecord record : chat) {
                    if (record.userId == r.user.id && !record.delivered) {
                        cusCount++;
                    }
                }
                int sysCount = 0;
                for (SysMessage m : sysMessages) {
                    if (m.userId == r.user.id && "1".equals(m.state)) {
                        sysCount++;
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("annCount", annCount);
                data.put("cusCount", cusCount);
                data.put("sysCount", sysCount);
                return Reply.ok(data);
            }
        });
        // Newest first, paged by pageNum (from 1) and pageSize; open to visitors too.
        routes.anonymous("/user/activity/list", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                int pageNum = Math.max(1, number(r.get("pageNum"), 1));
                int pageSize = number(r.get("pageSize"), 10);
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = (pageNum - 1) * pageSize; i < Math.min(promotions.size(), pageNum * pageSize); i++) {
                    page.add(promotions.get(promotions.size() - 1 - i).view(r));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("totalCount", promotions.size());
                data.put("crmActivityList", page);
                return Reply.ok(data);
            }
        });
        routes.session("/member/saveUserOperatorTime", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("operatorTime", r);
                return Reply.ok(null);
            }
        });
        new WebPages(store, this).install(routes);
    }

    ChatRecord addChat(Store.User user, String content, String type) {
        // Strictly increasing times keep the app's ordering by createTime the order of writing.
        long time = Math.max(System.currentTimeMillis(), lastChatTime + 1);
        lastChatTime = time;
        ChatRecord record = new ChatRecord(nextChatId++, user.id, content, type, time);
        chat.add(record);
        return record;
    }

    Announcement announcement(int id) {
        for (Announcement a : announcements) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Promotion promotion(int id) {
        for (Promotion p : promotions) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
