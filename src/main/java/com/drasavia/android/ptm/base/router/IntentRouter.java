/*
 * Declares the page-opening operations an implementation must supply, then maps each convenience
 * name onto one of them by argument type. The default methods add no logic of their own and pass
 * their arguments through unchanged.
 */
package com.drasavia.android.ptm.base.router;

import android.content.Context;
import android.net.Uri;

import com.drasavia.android.ptm.base.im.SessionDescription;

import org.json.JSONObject;

/**
 * Opens the React Native pages of the app. The default methods are the names callers use, each
 * handed to the page with the same arguments.
 */
public interface IntentRouter {

    void openPath(Context context, String path);

    void shareText(Context context, String text);

    void forwardText(Context context, String text);

    void previewFile(Context context, String path);

    void openGroup(Context context, long subscriptionMessageId, String title);

    void openWeb(Context context, String appId);

    void openUri(Context context, Uri uri);

    void shareUri(Context context, Uri uri);

    void openSession(Context context, SessionDescription session);

    void forwardSession(Context context, SessionDescription session);

    void shareSession(Context context, SessionDescription session);

    void openObject(Context context, Object object);

    void openMiniApp(Context context, String commentData);

    default void openApp(Context context, String appId) {
        openWeb(context, appId);
    }

    default void openTemplatedNotice(Context context, Uri uri) {
        shareUri(context, uri);
    }

    /**
     * Both JSON methods reach openObject, so an implementation receives a JSONObject there as an
     * Object and must tell it apart from other objects by type.
     */
    default void openAppMessage(Context context, JSONObject params) {
        openObject(context, params);
    }

    default void forward(Context context, JSONObject forwardParam) {
        openObject(context, forwardParam);
    }

    /**
     * The eight String-key methods take turns over openPath, shareText, forwardText and
     * previewFile in that order, so each of those four serves two names.
     */
    default void openOpus(Context context, String classSessionKey) {
        openPath(context, classSessionKey);
    }

    default void openAppearance(Context context, String classSessionKey) {
        shareText(context, classSessionKey);
    }

    default void openHomeWork(Context context, String classSessionKey) {
        forwardText(context, classSessionKey);
    }

    default void openSignIn(Context context, String classSessionKey) {
        previewFile(context, classSessionKey);
    }

    default void openChat(Context context, String classSessionKey) {
        openPath(context, classSessionKey);
    }

    /**
     * Overloads openSession(Context, SessionDescription) by parameter type; a bare null second
     * argument is ambiguous between the two and needs a cast.
     */
    default void openSession(Context context, String classSessionKey) {
        shareText(context, classSessionKey);
    }

    default void openUserProfile(Context context, String classSessionKey) {
        forwardText(context, classSessionKey);
    }

    default void openGroup(Context context, String classSessionKey) {
        previewFile(context, classSessionKey);
    }

    /**
     * The three SessionDescription methods go to openSession, forwardSession and shareSession, one
     * each.
     */
    default void openVideo(Context context, SessionDescription session) {
        openSession(context, session);
    }

    default void openFile(Context context, SessionDescription session) {
        forwardSession(context, session);
    }

    default void openLocation(Context context, SessionDescription session) {
        shareSession(context, session);
    }
}
