/*
 * Deep-link handler for the exact path "/rn/appMsg/detail"; it copies the URI's query parameters
 * into a JSON object and hands that object to the intent router's openAppMessage.
 */
package com.drasavia.ptm.deeplink;

import android.content.Context;
import android.net.Uri;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.ptm.resources.api.UriContext;
import com.drasavia.ptm.resources.api.UriHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理应用消息详情的跳转
 */
public class AppMsgDetailHandler implements UriHandler
{
    @Override
    public boolean matches(String path)
    {
        return path.equals("/rn/appMsg/detail");
    }

    @Override
    public void handle(Uri uri, UriContext uriContext)
    {
        Context context = uriContext.getContext();
        // getQueryParameterNames returns each name once, and getQueryParameter below takes the
        // first value, so a repeated name forwards only its first value. Example: "?id=3&id=4"
        // passes {"id":"3"}.
        List<String> params = new ArrayList<>(uri.getQueryParameterNames());
        try
        {
            JSONObject jsonParams = new JSONObject();
            for (int i = 0, len = params.size(); i < len; i++)
                jsonParams.put(params.get(i), uri.getQueryParameter(params.get(i)));
            // A JSONException skips opening the message entirely; only its stack trace is printed.
            AppDelegateProxy.from(context).getIntentRouter().openAppMessage(context, jsonParams);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
