package com.drasavia.android.ptm.im.ui.session;

/**
 * 聊天会话列表项各种功能监听处理
 *
 */
public interface SessionListView extends SessionItemListener {

}
