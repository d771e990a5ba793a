/*
 * Routes a chat message to wherever its embedded forwardParam object points, by handing that
 * object to the app's intent router. Content that is not JSON, or that lacks a forwardParam
 * object, raises JSONException. The exception is printed and passed to the app's exception
 * handler.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardParamAction implements MessageAction {

    private final Context context;

    public ForwardParamAction(Context context) {
        this.context = context;
    }

    @Override
    public void handle(ChatMessage2 message) {
        try {
            JSONObject contentJson = new JSONObject(message.getContent());
            JSONObject forwardParam = contentJson.getJSONObject("forwardParam");
            if (forwardParam != null) {
                AppDelegateProxy.from(context).getIntentRouter().forward(context, forwardParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppDelegateProxy.from(context).getExceptionHandler().handleException(e);
        }
    }
}
