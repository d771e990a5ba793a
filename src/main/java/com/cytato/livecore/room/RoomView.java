/*
 * Defines what a live room view offers: view-model lookup, loading indicator, event listeners, a
 * single RoomCallback, release, and access to the session. RoomCallback receives connection,
 * error, message, command and join-info events. EmptyRoomCallback implements all of them as
 * no-ops, so callers override only what they need. RoomViewBuilder gathers the context, join info
 * and display flags, and build() passes the builder to LiveRoomImpl.
 */
package com.cytato.livecore.room;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.listener.LiveEventListener;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.viewmodel.BaseViewModel2;

public interface RoomView {
    <T extends BaseViewModel2> T getViewModel(Class<T> clazz);
    void showLoading();
    void addListener(LiveEventListener listener);

    void setCallback(RoomCallback callback);

    void hideLoading();

    void removeListener(LiveEventListener listener);

    void release();

    RoomSessionInfo getRoom();

    interface RoomCallback{
        void onConnected();
        void onErrorCode(int code);
        void onError(int code, String errorMsg);
        void onMessage(String type, String data);
        void onCommand(String cmd, String message);
        void onJoinInfo(WcrClassJoinInfo joinInfo);
    }
    /**
     * Every method is empty, so a subclass can override just the events it handles.
     */
    class EmptyRoomCallback implements RoomCallback {

        @Override
        public void onConnected() {

        }

        @Override
        public void onErrorCode(int code) {

        }

        @Override
        public void onError(int code, String errorMsg) {

        }

        @Override
        public void onMessage(String type, String data) {

        }

        @Override
        public void onCommand(String cmd, String message) {

        }

        @Override
        public void onJoinInfo(WcrClassJoinInfo wcrClassJoinInfo) {

        }
    }

    class RoomViewBuilder {
        protected Context context;
        protected Fragment fragment;
        protected WcrClassJoinInfo joinInfo;
        protected boolean showTitle;
        /**
         * Back button, menu and tools are shown unless a setter turns them off. showTitle,
         * keepAlive and showLoading start false, and this builder has no setters for them.
         */
        protected boolean showBack = true;
        protected boolean showMenu = true;
        protected boolean showTools = true;
        protected boolean keepAlive;
        protected boolean showLoading = false;

        /**
         * Setting a context clears any fragment set earlier.
         */
        public RoomViewBuilder setContext(Context context) {
            this.context = context;
            fragment = null;
            return this;
        }

        public RoomViewBuilder setJoinInfo(WcrClassJoinInfo joinInfo) {
            this.joinInfo = joinInfo;
            return this;
        }

        public RoomViewBuilder hideMenu() {
            this.showMenu = false;
            return this;
        }

        public RoomViewBuilder hideTools() {
            this.showTools = false;
            return this;
        }

        /**
         * Each call creates a new LiveRoomImpl from the builder's current field values.
         */
        public RoomView build() {
            return new LiveRoomImpl(this);
        }

    }
}
