package com.cytato.rtc.manager;

import android.content.Context;

import com.garrora.mediasdk.TalMediaSdk;

/**
 * Session of the TM media SDK: who the user is and which room it is in.
 */
public enum LiveStreamRtcManager {
    LIVE_STREAM_RTC_MANAGER;

    private Context context;

    public void init(Context context, String userId) {
        this.context = context.getApplicationContext();
        TalMediaSdk.setUserId(userId);
    }

    public void bindRoom(String roomId, String userId, String appId) {
        TalMediaSdk.setConfId(roomId);
        TalMediaSdk.setUserId(userId);
        TalMediaSdk.setUserName(appId);
    }
}
