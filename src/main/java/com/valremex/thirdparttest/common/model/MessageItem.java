/*
 * Holds one notice as read from a reply's message list, with its time kept as text.
 */
package com.valremex.thirdparttest.common.model;

/**
 * One system notice.
 */
public class MessageItem {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
