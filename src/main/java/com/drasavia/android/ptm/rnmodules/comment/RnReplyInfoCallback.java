/*
 * Converts the bundle returned by the comment screen, started with CommentDelegate.REQ_COMMENT,
 * into one map that resolves a React bridge promise. It reads the comment text, selected images,
 * audio, submit type, starred phrases and a permission flag. Each part is reshaped into bridge
 * types: the image and star lists become arrays of maps, and the audio becomes a nested map.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioFileBean;
import com.drasavia.android.ptm.rnmodules.medias.RNImageSelectBean;

import java.util.ArrayList;

public class RnReplyInfoCallback implements ActivityEventListener {

  private final Promise promise;

  public RnReplyInfoCallback(Promise promise) {
    this.promise = promise;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == CommentDelegate.REQ_COMMENT) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = data.getExtras();
        // commentText falls back to an empty string when missing.
        String commentText = bundle.getString("extra_comment_text", "");
        ArrayList<RNImageSelectBean> images = bundle.getParcelableArrayList("EXTRA_IMAGE_LIST");
        AudioFileBean audio = bundle.getParcelable("extra_audio");
        // Read without a default, so submitType can be null when the key is absent.
        String submitType = bundle.getString("EXTRA_SUBMIT_TYPE");
        ArrayList<PhraseBean> starList = bundle.getParcelableArrayList("extra_star_list");
        // getBoolean yields false when the flag is absent.
        boolean isShowPermission = bundle.getBoolean("extra_is_show_permission");

        // Each selected image becomes {url, width, height}; a missing list yields an empty array.
        WritableArray imageArray = Arguments.createArray();
        if (images != null) {
          for (RNImageSelectBean url : images) {
            WritableMap image = Arguments.createMap();
            image.putString("url", url.getUrl());
            image.putInt("width", url.getWidth());
            image.putInt("height", url.getHeight());

            imageArray.pushMap(image);
          }
        }

        // The audio map is always present; without audio it is empty rather than null.
        WritableMap audioMap = Arguments.createMap();
        if (audio != null) {
          audioMap.putString("fileUrl", audio.getFileUrl());
          audioMap.putInt("duration", audio.getDuration());
          audioMap.putString("soundWave", audio.getSoundWave());
        }

        WritableArray starListArray = Arguments.createArray();
        if (starList != null) {
          for (PhraseBean bean : starList) {
            WritableMap star = Arguments.createMap();
            // The phrase id is passed through putDouble, and the score is cast to int, which drops
            // any fractional part.
            star.putDouble("dataId", bean.getPhraseId());
            star.putString("name", bean.getPhrase());
            star.putInt("star", (int) bean.getScore());

            starListArray.pushMap(star);
          }
        }

        WritableMap result = Arguments.createMap();
        result.putString("submitType", submitType);
        result.putArray("imageList", imageArray);
        result.putMap("audio", audioMap);
        result.putString("commentText", commentText);
        result.putArray("starList", starListArray);
        result.putBoolean("isShowPermission", isShowPermission);
        promise.resolve(result);
      }
    }
  }

  @Override public void onNewIntent(Intent intent) {

  }
}
