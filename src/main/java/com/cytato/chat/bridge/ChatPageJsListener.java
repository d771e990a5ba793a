package com.cytato.chat.bridge;

/**
 * What the chat page tells the app.
 */
public interface ChatPageJsListener {
    /** 1 while in the chat room. */
    void loginStateChanged(int state);

    void noticeNotify(String notice);

    void unspeakState(boolean forbidden);

    void onClickPicture(String path);

    void onReSendPic(String path, int width, int height);

    void onDoubleclickpic(String path, String thumbPath, int width, int height);

    void onReceiveMessage(String message);
}
