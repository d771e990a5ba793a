/*
 * Declares both sides of the playback screen. The presenter receives the launch bundle and intent
 * through init, and gives up its data through release. It drives the view through the PlaybackView
 * callbacks for room info, prepare hints, player start, play lines, network changes, online count
 * and exit prompts.
 */
package com.cytato.liveui.playback;

import android.content.Intent;
import android.os.Bundle;

import com.cytato.commonutils.network.netstatelistener.PublicEnum;
import com.cytato.commonutils.network.netstatelistener.StateControlWrapper;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.room.RoomView;

import java.util.List;

public interface PlaybackContract {
    interface PlaybackView {

        void initView(WcrClassJoinInfo joinInfo);

        void onOnlineCountChanged(int onlineCount);

        void showPrepareHint(String error);

        void startPlayer(boolean isPrepared, String address);

        /**
         * 展示流量提示
         */
        void showDataNetTip();

        void onNetStateChanged(StateControlWrapper stateWrapper, PublicEnum.NetState connect);

        void setVideoPlayLines(List<String> lines);

        void initTeacherChat(final RoomView roomView);

        public void finishPage();

        public void onForceExit();

        public void showExpiredTip();


    }


    interface Presenter {

        /**
         * Called once after the view exists, with the saved state and the launching intent.
         */
        void init(Bundle savedInstanceState, Intent intent);

        /**
         * 一些数据的释放，需要在activity release 之前调用
         */
        public void release();
    }
}
