// Stand-in for the Zego live SDK (com.zego.zegoavkit2, not available here): live events.
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {
    AuxData onAuxCallback(int dataLen);

    void onLogWillOverwrite();

    void onCaptureVideoSize(int width, int height);

    /** error 0 means logged in. */
    void onLoginChannel(String channel, int error);

    void onPublishSucc(String streamId, String channel, HashMap<String, Object> info);

    /** retCode 1 is a normal stop. */
    void onPublishStop(int retCode, String streamId, String channel);

    void onPlaySucc(String streamId, String channel);

    /** retCode 1 is a normal stop. */
    void onPlayStop(int retCode, String streamId, String channel);

    void onVideoSizeChanged(String streamId, int width, int height);

    void onPlayQualityUpdate(String streamId, ZegoAVKitCommon.PlayStreamQuality quality);

    void onPublishQualityUpdate(String streamId, ZegoAVKitCommon.StreamQuality quality);

    void onMixStreamConfigUpdate(int error, String mixStreamId, HashMap<String, Object> info);

    void onCaptureVideoFirstFrame();

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    void onRecvRemoteVideoFirstFrame(String streamId);

    void onRenderRemoteVideoFirstFrame(String streamId);

    void onRecvRemoteAudioFirstFrame(String streamId);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    void onRemoteCameraStatusUpdate(String streamId, int status);

    void onRemoteMicStatusUpdate(String streamId, int status);
}
