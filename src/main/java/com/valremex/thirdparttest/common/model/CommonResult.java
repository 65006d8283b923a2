package com.valremex.thirdparttest.common.model;

import java.util.List;

/**
 * Body of the CommonApi replies; each call fills only its own field.
 */
public class CommonResult {
    private UserInfo userInfo;
    private List<MessageItem> messageList;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<MessageItem> getMessageList() {
        return messageList;
    }
}
