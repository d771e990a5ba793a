/*
 * Exposes RnVoicePlayerView to React Native under the component name JLBRNView, creating one view
 * per instance and routing JavaScript props to the view's setters. The url, duration and soundWave
 * props edit the bean that dataDictionary creates, so they depend on it having been applied. The
 * native onClick event is registered as a bubbling event for JavaScript.
 */
package com.drasavia.android.ptm.rnmodules.rnvoice;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RnVoicePlayerViewManager extends SimpleViewManager<RnVoicePlayerView> {
    public static final String TAG = "PlayerViewManager";
    public static final String VOICE_PLAYER_VIEW = "JLBRNView";

    @Override
    protected RnVoicePlayerView createViewInstance(ThemedReactContext reactContext) {
        // The view is built on the current activity rather than on the themed context, and the
        // themed context is kept for sending events.
        return new RnVoicePlayerView(reactContext.getCurrentActivity(), reactContext);
    }

    @ReactProp(name = "dataDictionary")
    public void setVoiceInitData(RnVoicePlayerView view, ReadableMap readableMap) {

        VoiceInfoBean voiceInfoBean = new VoiceInfoBean();
        try {
            voiceInfoBean.durationInSeconds = readableMap.getInt("durationInSeconds");
            voiceInfoBean.url = readableMap.getString("recordingFile");
            voiceInfoBean.soundWave = readableMap.getString("soundWave");
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setVoiceInfoBean(voiceInfoBean);
    }

    @ReactProp(name = "url")
    public void setVoiceUrl(RnVoicePlayerView view, String readableMap) {
        view.setVoiceInfoBeanUrl(readableMap);
    }

    @ReactProp(name = "duration")
    public void setVoiceDuration(RnVoicePlayerView view, int duration) {
        view.setVoiceInfoBeanDuration(duration);
    }

    @ReactProp(name = "soundWave")
    public void setVoiceSoundWave(RnVoicePlayerView view, String soundWave) {
        view.setVoiceInfoBeanSoundWave(soundWave);
    }

    @ReactProp(name = "stopPlay")
    public void stopPlay(RnVoicePlayerView view, Boolean stopPlay) {
        // A null value counts as false, so unboxing cannot fail.
        view.pauseIfRequested(stopPlay != null && stopPlay);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {

        // Maps the native onClick event to a bubbling handler that JavaScript receives through the
        // onmyCallback prop.
        return MapBuilder.builder()
                .put("onClick", MapBuilder.of(
                        "phasedRegistrationNames", MapBuilder.of("bubbled", "onmyCallback")))
                .build();
    }


    @Override
    public String getName() {
        return VOICE_PLAYER_VIEW;
    }
}
