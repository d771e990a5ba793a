/*
 * Declares the two sides the small-class presenter talks through: the callbacks a screen receives
 * for room, class, tool and network events, and the one call used to send an online test answer.
 */
package com.cytato.liveui.smallclass;

import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.msgchannel.model.StreamMessage;

public interface SmallClassContract {

    /**
     * SmallClassPresenter casts its implementation to SmallClassActivity and uses it as a Context,
     * so other implementations fail at construction.
     */
    interface SmallClassView {

        void onRefreshSucceeded();

        void onRefreshFailed();

        void onInitResult(boolean success);

        void onForceExit();

        void onDiceCommand(String cmd, int number);

        void onResponderCommand(String cmd, String winUserId, String winUserName);

        void onTimerCommand(String cmd, String cause, String state, int seconds);

        void onClassStarted(long time);

        void onClassEnded(long time);

        void onOnlineTestCommand(int questionId, String cmd, String url, String args);

        void onUserHandUp(String userId, boolean isHandUp);

        void onStreamServiceSwitching();

        void onStreamServiceSwitched();

        void onPublishNetworkQuality(int quality);

        void onGroupUpdated(SmallClassGroup group, boolean isReport);
    }

    interface MessageSender {
        /**
         * SmallClassPresenter passes the result on as the data of an online test report.
         */
        void sendOnlineTestResult(int questionId, String result, StreamMessage.Callback callback);
    }
}
