package com.cytato.liveui.smallclass;

import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.msgchannel.model.StreamMessage;

/**
 * The screen side implements SmallClassView to receive room events; the presenter implements
 * MessageSender.
 */
public interface SmallClassContract {

    interface SmallClassView {

        void onJoinSuccess();

        void onJoinFailed();

        void onInitResult(boolean success);

        void onClassStart();

        void onStudentStatus(String user, int status);

        void onChatMessage(String uid,String url, String nickname);

        void onAnswerSubmitted(String answer, String msgId, String nickname, int userId);

        void onTimerStart(long second);

        void onTimerStop(long second);

        void onNotice(int isEnd, String type, String result, String opInfo);

        void onPermissionChanged(String permission, boolean isGranted);

        void onChatEnabled();

        void onChatDisabled();

        void onHandUpCount(int count);

        void onGroupUpdated(SmallClassGroup group, boolean isReport);
    }

    interface MessageSender {
        /**
         * SmallClassPresenter passes the second argument on as the data of an online test report.
         */
        void sendMessage(int targetId, String type, StreamMessage.Callback callback);
    }
}
