package com.drasavia.ptm.contacts.ui.group.members;

/**
 * The @ target picker of the chats that are not voice chats; it picks a member the same way.
 */
public class AtAllGroupMemberAction extends GroupAtMemberAction {
}
