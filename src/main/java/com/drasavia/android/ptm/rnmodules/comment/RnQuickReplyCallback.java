/*
 * Resolves a React bridge promise with the reply text from the screen started under
 * QuickReplyDelegate.REQ_QUICK_REPLY, as {comment: text}, then unregisters itself from the React
 * context after the first activity result it sees.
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

public class RnQuickReplyCallback implements ActivityEventListener {

  private final Promise promise;
  private final ReactContext context;

  public RnQuickReplyCallback(Promise promise, ReactContext context) {
    this.promise = promise;
    this.context = context;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == QuickReplyDelegate.REQ_QUICK_REPLY) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = data.getExtras();
        // Absent text becomes an empty string, so comment is never null in the result.
        String comment = bundle.getString(QuickReplyDelegate.EXTRA_DATA, "");

        WritableMap result = Arguments.createMap();
        result.putString("comment", comment);
        promise.resolve(result);
      }
    }

    // Unregisters even for other request codes or a cancelled result.
    this.context.removeActivityEventListener(this);
  }

  @Override public void onNewIntent(Intent intent) {

  }
}
