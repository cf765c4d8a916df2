package com.valvivik.entity;

/**
 * A system message or push. state "1" unread; type "message" is an SMS.
 */
public class MessageAndPushInfo {
    private String title;
    private String category;
    private String content;
    private String state;
    private String type;
    private Long sendTime;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public Long getSendTime() {
        return sendTime;
    }
}
