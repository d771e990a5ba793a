package com.cytato.liveui.playback.view;

import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.room.RoomView;

/**
 * The teacher-and-chat panel of a replay, as the replay screen drives it.
 */
public interface TeacherChatView {
    void init(WcrClassJoinInfo joinInfo);

    void initChatPage(RoomView roomView);

    void setOnClickChatBtnListener(ChatClickListener listener);

    void sendChatMessage(String text);

    void setImageViewNoTeacherTagVisibility(int visibility);

    void showOnlineCount(int count);

    /** True when the panel used the back press itself. */
    boolean onBackForward();
}
