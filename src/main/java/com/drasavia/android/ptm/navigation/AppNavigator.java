/*
 * Implements IntentRouter by turning each request into an explicit Intent for one of three React
 * Native host activities and starting it from the given context. Path, text and file requests
 * share openRnApp, which passes an empty appId and a JSON parameter built by toSessionJson. URI
 * requests pass the URI string under rn_route_uri. Session requests first mark the session read
 * through ImEngine and then open a fixed appId through openWeb. Group, object and comment requests
 * put their values straight into extras.
 */
package com.drasavia.android.ptm.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.rnmodules.RNCommentEditActivity;
import com.drasavia.android.ptm.rnmodules.RNRootActivity;
import com.drasavia.android.ptm.rnmodules.RNSubscriptionMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNavigator implements IntentRouter {

    @Override
    public void openPath(Context context, String path) {
        // The path is wrapped as {"classSessionKey": path}, so path, text and file requests all
        // arrive in the same JSON shape.
        openRnApp(context, "", toSessionJson(path));
    }
    @Override
    public void shareText(Context context, String text) {
        openRnApp(context, "", toSessionJson(text));
    }
    @Override
    public void forwardText(Context context, String text) {
        openRnApp(context, "", toSessionJson(text));
    }
    @Override
    public void previewFile(Context context, String path) {
        openRnApp(context, "", toSessionJson(path));
    }
    @Override
    public void openGroup(Context context, long subscriptionMessageId, String title) {
        Intent in = new Intent(context, RNSubscriptionMessageActivity.class);
        in.putExtra("subscriptionMessageId", subscriptionMessageId);
        in.putExtra("title", title);
        context.startActivity(in);
    }

    /**
     * The extras are keyed appId and parameter; openWeb uses the same keys with an empty
     * parameter.
     */
    public void openRnApp(Context context, String appId, String parameter) {
        Intent intent = new Intent(context, RNRootActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("parameter", parameter);
        context.startActivity(intent);
    }

    @Override
    public void openWeb(Context context, String appId) {
        Intent intent = new Intent(context, RNRootActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("parameter", "");
        context.startActivity(intent);
    }
    @Override
    public void openUri(Context context, Uri uri) {
        Intent intent = new Intent(context, RNRootActivity.class);
        // Only rn_route_uri is set, so no appId or parameter extra is present. uri must not be
        // null, because toString is called on it.
        intent.putExtra("rn_route_uri", uri.toString());
        context.startActivity(intent);
    }
    @Override
    public void shareUri(Context context, Uri uri) {
        Intent intent = new Intent(context, RNRootActivity.class);
        intent.putExtra("rn_route_uri", uri.toString());
        context.startActivity(intent);
    }

    @Override
    public void openSession(Context context, SessionDescription session) {
        // The session is marked read before the screen opens. The three session methods differ
        // only in the appId they pass to openWeb.
        ImEngine.getInstance(context).markSessionRead(session);
        openWeb(context, "0002");
    }
    @Override
    public void forwardSession(Context context, SessionDescription session) {
        ImEngine.getInstance(context).markSessionRead(session);
        openWeb(context, "0004");
    }
    @Override
    public void shareSession(Context context, SessionDescription session) {
        ImEngine.getInstance(context).markSessionRead(session);
        openWeb(context, "0003");
    }

    @Override
    public void openObject(Context context, Object object) {
        Intent intent = new Intent(context, RNRootActivity.class);
        // Only the parameter extra is sent, taken from object.toString(), so a null object would
        // throw here.
        intent.putExtra("parameter", object.toString());
        context.startActivity(intent);
    }
    @Override
    public void openMiniApp(Context context, String commentData) {
        Intent in = new Intent(context, RNCommentEditActivity.class);
        in.putExtra("commentData", commentData);
        context.startActivity(in);
    }
    /**
     * Returns the JSON text, or an empty string if building the object fails, so callers always
     * get a non-null parameter.
     */
    private String toSessionJson(String sessionKey) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("classSessionKey", sessionKey);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
