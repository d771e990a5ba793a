/*
 * Entry points that load user details and session info through Glide, into the target views or as
 * futures. Results live only in Glide's memory cache. Each load is signed with a per-key version
 * number, and refresh, invalidate and clearCache raise that number so the next load misses the
 * cached entry and fetches again.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads users' details and sessions' info through Glide into the stranger target views. A load is
 * kept in Glide's memory cache until refresh/invalidate/clearCache marks it stale.
 */
public final class StrangerActions {

    /**
     * Version per cache key, "owner@token" for users and params.toString() for sessions, shared by
     * every call; an absent key counts as 0.
     */
    private static final Map<String, Integer> versions = new ConcurrentHashMap<>();

    private StrangerActions() {
    }

    public static void load(RequestManager requestManager, StrangerSource source, UserStrangerTarget target) {
        // Binding the source first lets the callback report the user this row now shows.
        target.setStranger(source);
        // Clearing first cancels a load still pending for this view's previous user, so a recycled
        // row does not receive stale details.
        requestManager.clear(target.glideTarget);
        user(requestManager, source).into(target.glideTarget);
    }

    public static void load(RequestManager requestManager, StrangerSource source, SenderStrangerTarget target) {
        requestManager.clear(target.glideTarget);
        user(requestManager, source).into(target.glideTarget);
    }

    public static void load(RequestManager requestManager, SessionStrangerParams params, SessionStrangerTarget target) {
        requestManager.clear(target.glideTarget);
        session(requestManager, params).into(target.glideTarget);
    }

    /**
     * Loads the session's info into any Glide target (the chat title bar).
     */
    public static void load(RequestManager requestManager, SessionStrangerParams params, Target<SessionStrangerInfo> target) {
        // Same clear-then-load order for a caller-supplied target.
        requestManager.clear(target);
        session(requestManager, params).into(target);
    }

    /**
     * The user's details, loaded once and cached; get() must run off the main thread.
     */
    public static FutureTarget<StrangerDetail> fetchStranger(RequestManager requestManager, StrangerSource source) {
        return user(requestManager, source).submit();
    }

    public static FutureTarget<SessionStrangerInfo> fetch(RequestManager requestManager, SessionStrangerParams params) {
        return session(requestManager, params).submit();
    }

    /**
     * The next load of the user fetches the details again.
     */
    public static void refresh(StrangerSource source) {
        bump(key(source));
    }

    public static void invalidate(StrangerSource source) {
        // Same effect as refresh: both bump the user's version.
        bump(key(source));
    }

    public static void clearCache(SessionStrangerParams params) {
        // Sessions are versioned by params.toString(), which leaves out flags.
        bump(params.toString());
    }

    /**
     * Stores the session's description (type, tags, peer) so the session list shows it.
     */
    public static void save(Context context, SessionStrangerParams params) {
        DaoFactory.getInstance(context).getMessageDao().saveSessionRecord(params.toSessionRecord());
    }

    private static RequestBuilder<StrangerDetail> user(RequestManager requestManager, StrangerSource source) {
        // With no disk cache, a stale entry lives only in memory. The version signature is part of
        // Glide's cache key: version 0, then 1 after refresh, gives a new key and a new fetch.
        return requestManager.as(StrangerDetail.class).load(source)
                .diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(version(key(source))));
    }

    private static RequestBuilder<SessionStrangerInfo> session(RequestManager requestManager, SessionStrangerParams params) {
        return requestManager.as(SessionStrangerInfo.class).load(params)
                .diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(version(params.toString())));
    }

    private static String key(StrangerSource source) {
        return source.getOwner() + "@" + source.getUserToken();
    }

    /**
     * Missing keys read as 0, so a never-bumped user loads with signature 0.
     */
    private static int version(String key) {
        Integer version = versions.get(key);
        return version == null ? 0 : version;
    }

    private static void bump(String key) {
        // Stores the current version plus one; a missing key goes from 0 to 1.
        versions.put(key, version(key) + 1);
    }
}
