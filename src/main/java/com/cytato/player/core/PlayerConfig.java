package com.cytato.player.core;

import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.cytato.player.listener.LivePlayerListener;

import java.util.List;

/**
 * What a live player is built with: the lines, the view it draws on, its listener and the user
 * who pulls.
 */
public class PlayerConfig {
    final List<StreamSource> sources;
    final SurfaceView surfaceView;
    final LivePlayerListener listener;
    private final String userId;
    private final String userType;
    private final boolean signEnabled;

    private PlayerConfig(Builder builder) {
        sources = builder.sources;
        surfaceView = builder.surfaceView;
        listener = builder.listener;
        userId = builder.userId;
        userType = builder.userType;
        signEnabled = builder.signEnabled;
    }

    /**
     * A player that starts playing the first line at once.
     */
    public LivePlayer createPlayer() {
        return new LivePlayer(this);
    }

    /**
     * The URL pulled for a line: with signing on, the pull names the user (uid, utype) for the
     * server to check.
     */
    String playUrl(StreamSource source) {
        if (!signEnabled || TextUtils.isEmpty(userId)) {
            return source.getUrl();
        }
        return Uri.parse(source.getUrl()).buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("utype", userType == null ? "" : userType)
                .build().toString();
    }

    public static class Builder {
        private final List<StreamSource> sources;
        private final SurfaceView surfaceView;
        private final LivePlayerListener listener;
        private String userId;
        private String userType;
        private boolean signEnabled;

        public Builder(List<StreamSource> sources, SurfaceView surfaceView, LivePlayerListener listener) {
            this.sources = sources;
            this.surfaceView = surfaceView;
            this.listener = listener;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserType(String userType) {
            this.userType = userType;
            return this;
        }

        /**
         * The device player picks its decoder itself (hardware where it has one), so this choice
         * is taken and has nothing to set.
         */
        public Builder setHardwareDecode(boolean hardwareDecode) {
            return this;
        }

        public Builder setSignEnabled(boolean signEnabled) {
            this.signEnabled = signEnabled;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
