/*
 * Gives list views a contact's name, avatar url and sort key.
 */
package com.drasavia.ptm.contacts.biz;

/**
 * 列表中显示的联系人：名称、头像和排序键
 */
public interface ContactInfo {
    String getName();

    String getAvatarUrl();

    String getSortKey();
}
