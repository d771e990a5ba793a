package com.drasavia.ptm.contacts.biz.event;

/**
 * 好友申请变更事件
 */
public class FriendApplyEvent {
}
