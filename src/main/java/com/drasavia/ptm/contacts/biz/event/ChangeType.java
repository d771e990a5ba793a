/*
 * Kinds of contact change carried by the group and friend change events.
 */
package com.drasavia.ptm.contacts.biz.event;

/**
 * 联系人变更类型
 */
public enum ChangeType {
    Add, Update, Delete
}
