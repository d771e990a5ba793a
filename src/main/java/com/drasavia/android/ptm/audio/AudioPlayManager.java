/*
 * Starts and stops playback of list audio items, downloading remote files first when they are not
 * cached. play hands an item to playInternal, which records it as pending and stops whatever the
 * shared ActivityTracker is playing. It then either plays a local or cached file through a new
 * AudioPlaybackController, or starts an async download whose callback re-enters playInternal with
 * the downloaded path. The pending and playing items live in static fields, so every instance of
 * this manager shares them. Status changes reach the list through the adapter callback.
 */
package com.drasavia.android.ptm.audio;

import android.content.Context;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.uibase.toast.PtmToaster;

import org.dxw.android.net.NetworkUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class AudioPlayManager {

    private AudioPlaybackController playbackController;
    /**
     * Obtained lazily in playInternal, so it stays null until the first play call and stopPlaying
     * leaves the tracker alone before then.
     */
    private ActivityTracker focusHelper;
    private final AsyncCaller taskRunner;
    private final AudioAdapterCallback adapterCallback;
    private final Context context;
    private final DownloadManager downloader;

    public AudioPlayManager(Context context, AsyncCaller caller, AudioAdapterCallback adapterCallback) {
        this.context = context;
        this.taskRunner = caller;
        this.adapterCallback = adapterCallback;
        this.downloader = new DownloadManager(new DownloadCacheImpl(context));
    }

    public AudioAdapterCallback getAdapterCallback() {
        return adapterCallback;
    }

    public void play(AudioItem localAudio) {
        playInternal(localAudio, localAudio.getPath());
    }

    public void stopPlaying(AudioItem audio) {
        // Matches either the item still waiting on a download or the one already handed to the
        // tracker. Clearing pendingAudio makes a download that finishes later reset its item
        // instead of playing it.
        if (audio.isSameAudio(AudioHolder.pendingAudio) || audio.isSameAudio(AudioHolder.playingAudio)) {
            AudioHolder.pendingAudio = null;
            AudioHolder.playingAudio = null;
            if (focusHelper != null) {
                focusHelper.stop();
            }
        }
    }

    public void seekTo(int progress) {
        // Null until the first file reaches the tracker. Each play replaces it, so seeks go to the
        // controller of the latest item.
        if (playbackController != null) {
            playbackController.seek(progress);
        }
    }

    public void releaseFocus() {
        // Goes through ActivityTracker.getInstance, so it works even before focusHelper has been
        // set.
        ActivityTracker.getInstance(context).setPlaying(false);
    }

    /**
     * Static, so every manager instance sees the same pending and playing item.
     */
    private static class AudioHolder {
        static AudioItem pendingAudio;
        static AudioItem playingAudio;
    }

    private void playInternal(AudioItem item, String audioPath) {
        if (focusHelper == null) {
            focusHelper = ActivityTracker.getInstance(context);
        }
        // When play is repeated on the item already handed to the tracker, status 2 calls
        // setPlaying(true) and status 3 calls setPaused(true), and both return without reloading
        // the file. Any other status falls through to a full restart.
        if (item.isSameAudio(AudioHolder.playingAudio)) {
            if (item.getStatus() == 2) {
                focusHelper.setPlaying(true);
                return;
            }
            if (item.getStatus() == 3) {
                focusHelper.setPaused(true);
                return;
            }
        }
        // Recorded before any download, so the download callback can tell whether this item is
        // still the latest request.
        AudioHolder.pendingAudio = item;
        focusHelper.stop();
        try {
            File cacheFile;
            // Only http: and https: paths go through the download cache, where a null result means
            // the file is not cached yet. Any other path is used as a local File, which is never
            // null, so it plays at once.
            if (audioPath.startsWith("http:") || audioPath.startsWith("https:")) {
                cacheFile = downloader.getCachedFile(audioPath);
            }
            else {
                cacheFile = new File(audioPath);
            }
            if (cacheFile != null) {
                playbackController = new AudioPlaybackController(item, adapterCallback, getContext());
                focusHelper.play(cacheFile.getAbsolutePath(), playbackController);
                // Set only after the tracker accepted the file, so if play throws, the previous
                // value stays in place.
                AudioHolder.playingAudio = item;
            }
            else {
                // With no network the item is reset to status 0 and a toast is shown. No row
                // refresh is requested on this path.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showError(AppResourceIds.ResString.network_not_available);
                    item.setStatus(0);
                    return;
                }
                // Status 4 is set just below, before the download starts. A second play while it
                // is still set returns without starting a second download.
                if (item.getStatus() == 4) {
                    return;
                }
                item.setStatus(4);
                adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(item));
                taskRunner.execute(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return downloadAudio();
                    }

                    public String downloadAudio() throws Exception {
                        MediaPathProvider mediaHelper = new MediaPathProvider();
                        // Runs on the AsyncCaller, downloads into the folder given by
                        // MediaPathProvider, and returns the path of the saved file.
                        return downloader.download(audioPath, mediaHelper.getAudioPath());
                    }
                }, new AsyncCallback<String>() {
                    @Override
                    public void onResult(String filePath, Exception e) {
                        if (e != null) {
                            item.setStatus(0);
                            adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(item));
                            showError(AppResourceIds.ResString.fetch_audio_failed);
                            return;
                        }
                        // If another item was requested in the meantime, the downloaded one is
                        // reset to status 0 instead of played. Otherwise playInternal runs again
                        // with the local path, which takes the file branch.
                        if (item.isSameAudio(AudioHolder.pendingAudio)) {
                            playInternal(item, filePath);
                        }
                        else {
                            item.setStatus(0);
                            adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(item));
                        }
                    }
                });
            }
        }
        catch (ActivityTracker.TrackerException e) {
            // When the tracker rejects playback, the item is reset to status 0, its row is
            // refreshed and the fetch-failed toast is shown.
            e.printStackTrace();
            item.setStatus(0);
            adapterCallback.notifyItemChanged(adapterCallback.positionForAudio(item));
            showError(AppResourceIds.ResString.fetch_audio_failed);
        }
    }

    private void showError(int message) {
        new PtmToaster(context).errorToast(message);
    }

    private Context getContext() {
        return context;
    }
}
