/*
 * Event naming the session key of a subscription account that changed.
 */
package com.drasavia.ptm.contacts.biz.event;

/**
 * 订阅号变更事件
 */
public class SubscriberChangedEvent {
    public final String sessionKey;

    public SubscriberChangedEvent(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
