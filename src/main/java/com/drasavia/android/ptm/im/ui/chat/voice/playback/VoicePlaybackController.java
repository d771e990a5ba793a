/*
 * Drives voice-message playback through the shared ActivityPauseHelper: toggling the current
 * message, cancelling, seeking and starting new playback. A local file or cached download plays at
 * once. Otherwise the audio is downloaded in the background, and startPlayback reruns with the
 * local path if the message is still pending. The message's state is updated and its adapter item
 * refreshed at each step.
 */
package com.drasavia.android.ptm.im.ui.chat.voice.playback;

import android.content.Context;

import com.drasavia.android.components.ActivityPauseHelper;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.SubscriptionCaller;
import com.drasavia.uibase.toast.PtmToaster;

import java.io.File;
import java.util.concurrent.Callable;

public class VoicePlaybackController {
    private final Context context;
    private final SubscriptionCaller taskExecutor;
    private final DownloadManager downloader;
    private final VoiceAdapter adapter;
    private ActivityPauseHelper playerManager;
    private VoicePlayer player;

    public VoicePlaybackController(Context context, SubscriptionCaller taskExecutor, VoiceAdapter adapter) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.adapter = adapter;
        this.downloader = new DownloadManager(new DownloadCacheImpl(context));
    }

    private static class PlaybackHolder {
        /**
         * Both fields are static, so every controller shares them. Pending is set on each play
         * request, and current is set only once a file has been handed to the player.
         */
        static VoiceMessage pendingMessage;
        static VoiceMessage currentMessage;
    }

    public void play(VoiceMessage message) {
        startPlayback(message, message.getPath());
    }

    public void cancel(VoiceMessage message) {
        // Clears and stops only when the message is the pending or current one; cancelling any
        // other message leaves playback alone.
        if (message.isSameAs(PlaybackHolder.pendingMessage) || message.isSameAs(PlaybackHolder.currentMessage)) {

            PlaybackHolder.pendingMessage = null;
            PlaybackHolder.currentMessage = null;

            if (playerManager != null) {
                playerManager.stop();
            }
        }
    }

    public void seekTo(int progress) {

        // Does nothing until a file has been handed to a VoicePlayer.
        if (player != null) {
            player.seekAndPlay(progress);
        }
    }

    public void stopPlayback() {
        ActivityPauseHelper.getInstance(context).pause(true);
    }

    private void showToast(int messageId) {
        PtmToaster toaster = new PtmToaster(this.context);
        toaster.errorToast(messageId);
    }

    private Context getContext() {
        return context;
    }

    private void startPlayback(final VoiceMessage message, final String path) {
        if (playerManager == null) {
            playerManager = ActivityPauseHelper.getInstance(context);
        }

        // 同一条消息: 恢复或暂停播放
        if (message.isSameAs(PlaybackHolder.currentMessage)) {
            // For the current message, state 2 resumes and state 3 pauses, and any other state
            // falls through and restarts playback. With no current message, isSameAs(null) is
            // false, so this branch is skipped.
            if (message.getState() == 2) {
                playerManager.resume(true);
                return;
            } else if (message.getState() == 3) {
                playerManager.pause(true);
                return;
            }
        }

        // Set before the stop and any download, so a finished download can tell whether a newer
        // request has replaced this one.
        PlaybackHolder.pendingMessage = message;

        playerManager.stop();

        try {
            File voiceCache;
            // Remote paths go through the download cache, which may return null when nothing is
            // cached. Any other path is treated as a local file, which is never null here.
            if (path.startsWith("http:") || path.startsWith("https:")) {
                voiceCache = downloader.getCachedFile(path);
            } else {
                voiceCache = new File(path);
            }

            if (voiceCache != null) {
                player = new VoicePlayer(message, adapter, getContext());
                playerManager.play(voiceCache.getAbsolutePath(), player);
                PlaybackHolder.currentMessage = message;
                return;
            }

            if (!org.dxw.android.net.NetworkUtils.isNetworkAvailable(getContext())) {
                showToast(ImResources.ImStrings.network_not_available);
                message.setState(0);
                return;
            }

            // State 4 is set just below before a download starts, so a repeated request while it
            // runs returns here instead of starting a second download.
            if (message.getState() == 4) {
                return;
            }

            message.setState(4);
            adapter.notifyItemChanged(adapter.indexOf(message));

            taskExecutor.execute(new Callable() {

                @Override
                public Object call() throws Exception {
                    return downloadAudio();
                }

                public String downloadAudio() throws Exception {
                    MediaPathProvider filePathBuilder = new MediaPathProvider();
                    return downloader.download(path, filePathBuilder.getAudioPath());
                }
            }, new AsyncCallback<String>() {

                @Override
                public void onComplete(String filePath, Exception e) {
                    if (e != null) {
                        message.setState(0);
                        adapter.notifyItemChanged(adapter.indexOf(message));
                        showToast(ImResources.ImStrings.fetch_audio_failed);
                    } else {
                        // If a newer request replaced this one meanwhile, the download is not
                        // played and the message drops back to state 0. Otherwise the recursive
                        // call gets a local path and plays it directly.
                        if (message.isSameAs(PlaybackHolder.pendingMessage)) {
                            startPlayback(message, filePath);
                        } else {
                            message.setState(0);
                            adapter.notifyItemChanged(adapter.indexOf(message));
                        }
                    }
                }
            });

        } catch (ActivityPauseHelper.PlayerException e) {
            e.printStackTrace();
            message.setState(0);
            adapter.notifyItemChanged(adapter.indexOf(message));
            showToast(ImResources.ImStrings.fetch_audio_failed);
        }
    }


}
