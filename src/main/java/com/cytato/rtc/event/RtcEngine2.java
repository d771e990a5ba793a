package com.cytato.rtc.event;

import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Common surface over the RTC backends. RtcManager hands out an AgoraRtcEngine, ZegoStreamManager
 * or LiveStreamRtcEngine through this type, so callers must stay within these methods to keep the
 * backends interchangeable. destroy drives engine switching. RtcManager.switchEngine
 * destroys the old engine through it and builds the next engine only when destroySuccess is
 * called. An implementation that never calls
 * destroySuccess leaves the switch pending, and no new engine or EngineInitCallback follows.
 * Listeners set through setEventListener and addVolumeListener have matching remove methods, which
 * should be called before the engine is dropped.
 */
public interface RtcEngine2 {
    /**
     * 移除所有事件监听
     */
    void clearEventListeners();

    /**
     * 设置视频质量
     *
     * @param profile
     */
    void setVideoProfile(int profile);

    /**
     * 设置远端的视图画面大小
     *
     * @param width
     * @param height
     */
    void setVideoSize(int width, int height);

    /**
     * 直接设置视图
     *
     * @param textureView
     * @param renderMode
     */
    void setLocalView(TextureView textureView, int renderMode);

    /**
     * 设置布局容器和布局模式
     * {RENDER_MODE_HIDDEN}
     * {RENDER_MODE_FIT}
     *
     * @param container
     * @param renderMode
     */
    void setLocalContainer(FrameLayout container, int renderMode);

    /**
     * 监听销毁时候的回调
     *
     * @param listener
     */
    void destroy(DestroyCallback listener);

    /**
     * 设置监听核心事件回调
     *
     * @param listener
     */
    void setEventListener(RtcEventListener listener);

    /**
     * 添加音量监听
     *
     * @param listener
     */
    void addVolumeListener(NetworkQualityListener listener);

    /**
     * 订阅（无画面拉流）
     *
     * @param streamId
     */
    void subscribe(String streamId);

    /**
     * 设置远端的视频TextureView
     *
     * @param userId
     * @param textureView
     * @param render
     */
    void startRemoteView(String userId, TextureView textureView, int render);

    /**
     * 设置TextureView   提供一些视频流
     *
     * @param userId
     * @param textureView
     * @param render
     * @param urls
     */
    void startRemoteViewWithKeys(String userId, TextureView textureView, int render, String[] urls);

    /**
     * 设置FrameLayout
     *
     * @param userId
     * @param frameLayout
     * @param render
     */
    void startRemoteContainer(String userId, FrameLayout frameLayout, int render);

    /**
     * 设置FrameLayout容器
     *
     * @param userId
     * @param frameLayout
     * @param render
     * @param urls
     */
    void startRemoteContainerWithKeys(String userId, FrameLayout frameLayout, int render, String[] urls);

    /**
     * 开始服务器录制（混流）
     *
     * @param url
     * @param streamId
     */
    void startRecord(String url, String streamId);

    /**
     * 加入房间
     *
     * @param channel
     * @param userId
     * @param userName
     */
    void joinChannel(String channel, String userId, String userName);

    /**
     * 关闭远端视频
     *
     * @param userId
     * @param mute
     */
    void muteRemoteVideo(String userId, boolean mute);

    /**
     * 开启/关闭本地音频
     *
     * @param enabled
     */
    void enableLocalAudio(boolean enabled);

    /**
     * 移除所有音量监听
     */
    void clearVolumeListeners();

    /**
     * 移除所有关联的监听事件
     *
     * @param listener
     */
    void removeEventListener(RtcEventListener listener);

    /**
     * 移除音量监听
     *
     * @param listener
     */
    void removeVolumeListener(NetworkQualityListener listener);

    /**
     * 取消订阅
     *
     * @param userId
     */
    void unsubscribe(String userId);

    /**
     * 远端静音
     *
     * @param userId
     * @param mute
     */
    void muteRemoteAudio(String userId, boolean mute);

    /**
     * 本地视频镜像
     *
     * @param enabled
     * @return
     */
    boolean enableMirror(boolean enabled);

    /**
     * 恢复默认的采集和编码配置
     */
    void resetVideoSize();

    /**
     * 开始推流
     */
    void startPublish(String streamId);

    /**
     * 视频流静音
     *
     * @param mute
     */
    void muteLocalVideo(boolean mute);

    /**
     * 停止预览
     */
    void stopPreview();

    /**
     * 关闭/打开所有远端视频
     *
     * @param mute
     */
    void muteAllRemoteVideo(boolean mute);

    /**
     * 停止服务器录制（混流）
     */
    void stopRecord();

    /**
     * 验证是否是订阅
     *
     * @param userId
     * @return
     */
    boolean isSubscribed(String userId);

    /**
     * 静音/取消静音所有远端音频
     *
     * @param mute
     */
    void muteAllRemoteAudio(boolean mute);

    /**
     * 停止推流
     */
    void stopPublish();

    /**
     * 视频是否可见
     *
     * @return
     */
    boolean isInitialized();

    /**
     * 引擎暂停
     */
    void pause();

    /**
     * 引擎继续
     */
    void resume();

    /**
     * 获取引擎SDK版本
     *
     * @return
     */
    String getSdkVersion();

    /**
     * 离开房间
     */
    void leaveChannel();
}
