package com.cytato.rtc.event;

import com.cytato.rtc.model.EngineCallback;

/**
 * RTC engine core callback
 */
public interface RtcEventListener {

    /**
     * 录制（混流）开始成功
     */
    void onRecordStarted();

    /**
     * 录制（混流）结果：11 表示停止成功，12 表示开始或停止失败
     *
     * @param code 结果码
     */
    void onRecordStatus(int code);

    /**
     * 视频源分辨率变化时会回调
     *
     * @param width the video stream's width(pixel)
     * @param height the video stream's height(pixel)
     */
    void onVideoSize(int width, int height);

    /**
     * 拉流失败
     *
     * @param retryCount 重试次数
     * @param errorCode 错误码
     * @param streamId 流id
     */
    void onPlayError(int retryCount, int errorCode, String streamId);

    /**
     * SDK 错误
     *
     * @param code 错误码
     * @param message 错误描述
     */
    void onEngineError(int code, String message);

    /**
     * 加入频道成功
     *
     * @param channel 频道
     */
    void onJoinChannelSuccess(String channel);

    /**
     * 本地推流统计
     *
     * @param uid 推流的用户或流id
     * @param stats 统计数据{@link EngineCallback}
     */
    void onLocalStats(String uid, EngineCallback stats);

    /**
     * 推流失败
     *
     * @param retryCount 重试次数
     * @param errorCode 错误码
     * @param streamId 流id
     */
    void onPublishError(int retryCount, int errorCode, String streamId);

    /**
     * 加入频道失败
     *
     * @param channel 频道
     */
    void onJoinChannelFailed(String channel);

    /**
     * 远端拉流统计
     *
     * @param uid 远端用户或流id
     * @param stats 统计数据{@link EngineCallback}
     */
    void onRemoteStats(String uid, EngineCallback stats);

    /**
     * 网络质量
     *
     * @param type 0 为推流，1 为拉流
     * @param quality 质量等级
     * @param streamId 用户或流id
     */
    void onNetworkQuality(int type, int quality, String streamId);

    /**
     * 拉流成功
     *
     * @param streamId 流id（声网为用户id）
     */
    void onPlaySuccess(String streamId);

    /**
     * 拉流停止
     *
     * @param streamId 流id
     */
    void onPlayStopped(String streamId);

    /**
     * 推流成功
     *
     * @param streamId 流id
     */
    void onPublishSuccess(String streamId);

    /**
     * 推流停止
     *
     * @param streamId 流id
     */
    void onPublishStopped(String streamId);
}
