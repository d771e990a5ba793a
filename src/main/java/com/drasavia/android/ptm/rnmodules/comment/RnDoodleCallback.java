/*
 * Waits for one activity result on behalf of a React bridge promise and turns a returned list of
 * DoodleParams into a map JavaScript can read. The promise receives {list: [{url, width, height},
 * ...]}. The listener unregisters itself from the React context after the first result it sees.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.drasavia.android.ptm.base.doodle.DoodleParams;

import java.util.ArrayList;

public class RnDoodleCallback implements ActivityEventListener {

  private final Promise promise;
  private final ReactContext context;

  public RnDoodleCallback(Promise promise, ReactContext context) {
    this.promise = promise;
    this.context = context;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Only request code 8300 with RESULT_OK resolves the promise; any other result goes straight
    // to unregistering.
    if (requestCode == 8300) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = data.getExtras();
        ArrayList<DoodleParams> images = bundle.getParcelableArrayList("extra_image_list");

        WritableArray imageArray = Arguments.createArray();
        // A missing list still resolves, with an empty array.
        if (images != null) {
          for (DoodleParams params : images) {
            WritableMap image = Arguments.createMap();

            image.putString("url", params.url);
            image.putInt("width", params.width);
            image.putInt("height", params.height);
            imageArray.pushMap(image);
          }
        }

        WritableMap result = Arguments.createMap();
        result.putArray("list", imageArray);
        promise.resolve(result);
      }
    }

    // Runs for every result, matched or not, so this listener handles at most one.
    this.context.removeActivityEventListener(this);
  }

  @Override public void onNewIntent(Intent intent) {

  }
}
