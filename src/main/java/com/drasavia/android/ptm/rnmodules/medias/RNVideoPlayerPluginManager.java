/*
 * Exposes VideoPlayerView to React Native as the native view "JLBRNVideoView". Every instance it
 * creates gets the application context that was passed to this manager. The "url" prop hands the
 * video to the view. The "stopPlay" prop and the "stopVideo" command both call restartVideo, which
 * stops playback and shows the cover again. Three bubbling events are registered so the view can
 * send started, completed and failed notices to JavaScript.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RNVideoPlayerPluginManager extends SimpleViewManager<VideoPlayerView> {
    private static final String CMD_STOP_VIDEO="stopVideo";

    private final ReactApplicationContext reactApplicationContext;

    public RNVideoPlayerPluginManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "JLBRNVideoView";
    }

    @Override
    protected VideoPlayerView createViewInstance(ThemedReactContext reactContext) {
        return new VideoPlayerView(reactContext,reactApplicationContext);
    }

    @Override
    public void receiveCommand(VideoPlayerView root, String commandId, ReadableArray args) {
        // Commands arrive as the string value that getCommandsMap registers, so the match is done
        // on the name "stopVideo".
        if(TextUtils.equals(commandId,CMD_STOP_VIDEO)){
            root.restartVideo();
        }
    }

    @ReactProp(name = "url")
    public void setVideoUrl(VideoPlayerView view, String url) {
        // A null url is ignored, so clearing the prop keeps the previous video and cover.
        if(url!=null){
            view.setVideoUrl(url);
        }
    }

    @ReactProp(name = "stopPlay")
    public void stopPlayIfPlaying(VideoPlayerView root, Boolean stopPlay){
        // The boxed value is null when the prop is unset, and only true stops the video. Setting
        // it to false or null does nothing and never restarts playback.
        if(stopPlay!=null&&stopPlay){
            root.restartVideo();
        }
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each native event name maps to the JavaScript handler of the same name for the bubbling
        // phase.
        Map<String,Object> playbackStarted = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlaybackStarted"));
        Map<String,Object> playbackCompleted = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlaybackCompleted"));
        Map<String,Object> playbackFailed = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlaybackFailed"));
        return MapBuilder.builder()
                .put("onPlaybackStarted", playbackStarted)
                .put("onPlaybackCompleted",playbackCompleted)
                .put("onPlaybackFailed",playbackFailed)
                .build();
    }

    @Override
    public Map getCommandsMap() {
        // Key and value are the same string, which is why receiveCommand compares commandId
        // against the name.
        return MapBuilder.of("stopVideo", CMD_STOP_VIDEO);
    }
}
