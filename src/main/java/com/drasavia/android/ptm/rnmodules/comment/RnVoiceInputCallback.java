/*
 * Receives the outcome of the voice input screen started under
 * RnVoiceInputDelegate.REQ_VOICE_INPUT and resolves a React bridge promise with {submitType,
 * audio: {fileUrl, duration, soundWave}}. It reads the keys that
 * RnVoiceInputDelegate.finishWithResult writes, so both sides must change together. The listener
 * removes itself from the React context after the first activity result of any request code.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioFileBean;

public class RnVoiceInputCallback implements ActivityEventListener {

  private final Promise promise;
  private final ReactContext context;

  public RnVoiceInputCallback(Promise promise, ReactContext context) {
    this.promise = promise;
    this.context = context;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == RnVoiceInputDelegate.REQ_VOICE_INPUT) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = data.getExtras();
        AudioFileBean audio = bundle.getParcelable(RnVoiceInputDelegate.EXTRA_AUDIO_DATA);
        // Holds confirm or cancel as set by the delegate. A cancel tap also arrives with
        // RESULT_OK, so callers tell the two cases apart only by this field.
        String submitType = bundle.getString(RnVoiceInputDelegate.EXTRA_SUBMIT_TYPE);

        // Stays empty when the delegate returns no audio.
        WritableMap audioMap = Arguments.createMap();
        if (audio != null) {
          audioMap.putString("fileUrl", audio.getFileUrl());
          audioMap.putInt("duration", audio.getDuration());
          audioMap.putString("soundWave", audio.getSoundWave());
        }

        WritableMap result = Arguments.createMap();
        result.putString("submitType", submitType);
        result.putMap("audio", audioMap);

        promise.resolve(result);
      }
    }

    this.context.removeActivityEventListener(this);
  }

  @Override public void onNewIntent(Intent intent) {

  }
}
