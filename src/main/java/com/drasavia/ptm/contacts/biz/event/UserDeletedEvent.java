/*
 * Event naming the user token of a friend who was deleted.
 */
package com.drasavia.ptm.contacts.biz.event;

/**
 * 删除好友事件
 */
public class UserDeletedEvent {
    public final String userToken;

    public UserDeletedEvent(String userToken) {
        this.userToken = userToken;
    }
}
