package com.drasavia.ptm.contacts.biz.event;

/**
 * 群信息变更事件
 */
public class GroupChangedEvent {
}
