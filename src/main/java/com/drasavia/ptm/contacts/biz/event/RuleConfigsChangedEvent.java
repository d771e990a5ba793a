/*
 * Event posted when rule configs finish syncing, stamped with a time value.
 */
package com.drasavia.ptm.contacts.biz.event;

/**
 * 规则配置同步完成事件
 */
public class RuleConfigsChangedEvent {
    public final long timestamp;

    public RuleConfigsChangedEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}
