/*
 * Gives React Native one promise-based call that turns a millisecond timestamp string into
 * relative date text without the time of day. The text is wrapped in a JSON string under the key
 * "data". JavaScript finds the module by the name getName returns.
 */
package com.drasavia.android.ptm.rnmodules;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Date;

import javax.annotation.Nonnull;

import org.json.JSONObject;

import com.drasavia.components.async.AsyncCaller;
import com.drasavia.android.ptm.base.TaskRunner;
import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

public class JLBRNSubscriptionMessageModule extends ReactContextBaseJavaModule {
    private Context mContext;

    public JLBRNSubscriptionMessageModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        if (mCaller == null) {
            mCaller = new TaskRunner();
        }
    }

    private Promise mPickerPromise;

    private AsyncCaller mCaller = null;

    @ReactMethod
    public void timeIntervalToDate(String createTime, Promise promise) {
        try {
            RelativeDateFormatter formatter = RelativeDateFormatter.withoutTime(getReactApplicationContext());
            // Long.valueOf throws on a null or non-numeric string. The catch below turns that, and
            // any formatter failure, into a rejection, so the promise is always settled. For
            // example, "0" formats the epoch start.
            String text = MessageConverter.formatRelative(formatter, new Date(Long.valueOf(createTime)));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", text);
            // Resolves with a string such as {"data":"..."}, so the JavaScript side must parse it
            // again.
            promise.resolve(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("TimeFormatter error", e);
        }
    }

    @Override
    public String getName() {
        // Must match the module name JavaScript looks up through NativeModules.
        return "JLBRNSubscriptionMessageModule";
    }
}
