package com.cytato.rtc.event;

import com.cytato.rtc.model.EngineCallback;

/**
 * RTC engine core callback
 */
public interface RtcEventListener {

    /**
     * 首次加入房间成功
     */
    void onJoinSuccess();

    /**
     * 事件监听会回调发生错误的事件
     *
     * @param error 错误码
     */
    void onError(int error);

    /**
     * 视频源分辨率变化时会回调
     *
     * @param width the video stream's width(pixel)
     * @param height the video stream's height(pixel)
     */
    void onVideoSize(int width, int height);

    /**
     * 远端离入会时机数回调该接口
     *
     * @param uid附带入会
     *            用户唯一标示符，回调数据之一
     * @param reason
     * @param data
     */
    void onUserOffline(int uid, int reason, String data);

    /**
     * 入会事件回调接口
     *
     * @param uid用户的标记唯一身份
     * @param data
     */
    void onUserJoined(int uid, String data);

    /**
     * @param state 退出的状态
     */
    void onLeaveChannel(String state);

    /**
     * 远端SDK接受信令回调函数
     *
     * @param uid远端发送过来的唯一用户uid
     * @param engineCallback通过升级后的回调{@link EngineCallback}
     */
    void onMessage(String uid, EngineCallback engineCallback);

    /**
     * 远端音频状态回调
     *
     * @param uid用户识别码
     * @param status状态
     * @param message消息
     */
    void onAudioStatus(int uid, int status, String message);

    /**
     * 用户是否被静音回调
     *
     * @param uid用户uid
     */
    void onUserMuted(String uid);

    /**
     * 光群组ID回调
     *
     * @param uid
     * @param engineCallback
     */
    void onRequest(String uid, EngineCallback engineCallback);

    /**
     * 远端的视频状态
     *
     * @param uid 远端的uid
     * @param status远端的状态
     * @param streamID用户deviceId
     */
    void onStreamStatus(int uid, int status, String streamID);

    /**
     * 接收者或者服务端请求下麦的回调
     *
     * @param msg
     */
    void onCloseStream(String msg);

    /**
     * 发布者连接
     *
     * @param userId
     */
    void onRemoteJoin(String userId);

    /**
     * 发布者离开
     *
     * @param userId
     */
    void onRemoteLeave(String userId);

    /**
     * @param userId
     */
    void onRemoteError(String userId);
}
