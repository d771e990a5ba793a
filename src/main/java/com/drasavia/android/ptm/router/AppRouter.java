/*
 * Turns the chat module's navigation requests into activity launches, each started through the
 * given context. The four key-based calls wrap the class session key as JSON and open
 * RNRootActivity with an empty appId. The session calls first register and join the session on the
 * shared ChatManager, then open RNRootActivity with a page code. Subscription messages open
 * RNSubscriptionMessageActivity instead.
 */
package com.drasavia.android.ptm.router;

import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.ChatNavigator;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.dispatch.ChatManager;
import com.drasavia.android.ptm.rnmodules.RNRootActivity;
import com.drasavia.android.ptm.rnmodules.RNSubscriptionMessageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRouter implements ChatNavigator {
    @Override
    public void openUrl(Context context, String classSessionKey) {
        // For example, key "k1" becomes {"classSessionKey":"k1"}. The four key-based openers have
        // identical bodies, so each lands on the same root screen with the same parameter.
        String params = buildSessionKeyJson(classSessionKey);
        openRnRoot(context, "", params);
        //跳转页面
    }

    @Override
    public void openGroup(Context context, String classSessionKey) {
        String params = buildSessionKeyJson(classSessionKey);
        openRnRoot(context, "", params);
    }

    @Override
    public void openProfile(Context context, String classSessionKey) {
        String params = buildSessionKeyJson(classSessionKey);
        openRnRoot(context, "", params);
    }

    @Override
    public void openFile(Context context, String classSessionKey) {
        String params = buildSessionKeyJson(classSessionKey);
        openRnRoot(context, "", params);
    }

    @Override
    public void openChatById(Context context, long id, String title) {
        Intent intent = new Intent(context, RNSubscriptionMessageActivity.class);
        intent.putExtra("subscriptionMessageId", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Puts page under the appId extra and params under the parameter extra. openImage does the
     * same with an empty parameter, and openObject sets only the parameter.
     */
    public void openRnRoot(Context context, String page, String params) {
        Intent intent = new Intent(context, RNRootActivity.class);
        intent.putExtra("appId", page);
        intent.putExtra("parameter", params);
        context.startActivity(intent);
    }
    @Override
    public void openImage(Context context, String page) {
        Intent intent = new Intent(context, RNRootActivity.class);
        intent.putExtra("appId", page);
        intent.putExtra("parameter", "");
        context.startActivity(intent);
    }

    @Override
    public void openSession(Context context, SessionDescription sessionDescription) {
        // sessionDescription must be non-null. The session is set on the ChatManager before it is
        // joined by its sessionId and peerId, and the page code is then passed as appId. The edit
        // and detail variants below repeat these steps and differ only in their page code.
        ChatManager.getInstance(context).setSession(sessionDescription);
        ChatManager.getInstance(context).joinSession(sessionDescription.sessionId, sessionDescription.peerId);
        openImage(context, "0002");
    }

    @Override
    public void openSessionEdit(Context context, SessionDescription sessionDescription) {
        ChatManager.getInstance(context).setSession(sessionDescription);
        ChatManager.getInstance(context).joinSession(sessionDescription.sessionId, sessionDescription.peerId);
        openImage(context, "0004");
    }

    @Override
    public void openSessionDetail(Context context, SessionDescription sessionDescription) {
        ChatManager.getInstance(context).setSession(sessionDescription);
        ChatManager.getInstance(context).joinSession(sessionDescription.sessionId, sessionDescription.peerId);
        openImage(context, "0003");
    }

    @Override
    public void openObject(Context context, Object object) {
        Intent intent = new Intent(context, RNRootActivity.class);
        // No appId extra is set here, and a null object throws on toString before any launch.
        intent.putExtra("parameter", object.toString());
        context.startActivity(intent);
    }

    private String buildSessionKeyJson(String classSessionKey) {
        try {
            JSONObject json = new JSONObject();
            json.put("classSessionKey", classSessionKey);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
