/*
 * Notice-settings variant of session params; its constructor takes flags before userToken and
 * passes them to the parent in the parent's order.
 */
package com.drasavia.ptm.contacts.biz.strangers;

/**
 * 会话的通知设置：所有者、会话Key、会话类型、会话标签和对方用户Token
 */
public class StrangerNoticeParams extends SessionStrangerParams {

    public StrangerNoticeParams(String owner, String sessionKey, int type, long flags, String userToken) {
        super(owner, sessionKey, type, userToken, flags);
    }
}
