/*
 * Exposes RNExoVideoPlayer to React Native under the name from getName, and creates each view with
 * this manager as its PlaybackCallback. Playback events from any view come back here and go to
 * JavaScript as bubbling events on that view's id, under the names registered in the exported
 * constants. The JS commands "start" and "stop" and the url prop drive the view. A long press on
 * an http video opens an action sheet whose save action downloads the file off the calling thread
 * and imports it, then reports the result in a toast.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.drasavia.android.components.CharUtils;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.preview.EXOVideoPlayer;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncTaskRunner;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.Map;
import java.util.concurrent.Callable;

public class RNExoVideoPlayerManager extends SimpleViewManager<RNExoVideoPlayer> implements RNExoVideoPlayer.PlaybackCallback{

    /**
     * Action id added to the sheet and matched again in onAction to recognise the save choice.
     */
    private static final int ACTION_SAVE_TO_ALBUM = 1;

    /**
     * Each command id is the string itself; receiveCommand compares by content with
     * TextUtils.equals, so the String "stop" matches this CharSequence.
     */
    private static final CharSequence CMD_STOP_VIDEO = "stop";
    private static final CharSequence CMD_START_VIDEO = "start";

    @Override
    protected RNExoVideoPlayer createViewInstance(ThemedReactContext reactContext) {
        // One manager is the callback for every view it creates, so the callback methods work only
        // from their player argument and keep no per-view state.
        return new RNExoVideoPlayer(reactContext, this);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {

        // Each entry maps a native event name to the JS prop that receives it; the names must
        // match the strings sent with receiveEvent below, so onPrepareingPlayback sends
        // "onPreparingPlayback".
        Map event0 = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRequestClosePreview"));
        Map event1 = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlaybackStarted"));
        Map event2 = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlaybackCompleted"));
        Map event3 = MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPreparingPlayback"));

        return MapBuilder.builder()
                .put("onRequestClosePreview", event0)
                .put("onPlaybackStarted", event1)
                .put("onPlaybackCompleted", event2)
                .put("onPreparingPlayback", event3)
                .build();
    }

    @Override
    public Map getCommandsMap() {
        // Key and value are both the command string, so JS dispatches by that string.
        return MapBuilder.builder().put(CMD_START_VIDEO, CMD_START_VIDEO).put(CMD_STOP_VIDEO, CMD_STOP_VIDEO).build();
    }

    @Override
    public void receiveCommand(RNExoVideoPlayer root, String commandId, ReadableArray args) {
        // Command ids other than "stop" and "start" do nothing, and args is never read.
        if (TextUtils.equals(commandId, CMD_STOP_VIDEO)) {
            root.stopPlaying();
        } else if (TextUtils.equals(commandId, CMD_START_VIDEO)){
            root.startPlaying();
        }
    }

    @ReactProp(name = "url")
    public void setVideoUrl(final RNExoVideoPlayer player, String url) {
        // A null url leaves the view's current url in place instead of clearing it.
        if (url != null) {
            player.setVideoUrl(url);
        }
    }

    @Override
    public void onRequestClosePreview(EXOVideoPlayer player) {
        // Playback is stopped before JS is told about the close request.
        player.stopPlaying();
        ((RNExoVideoPlayer)player).getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(player.getId(), "onRequestClosePreview", null);
    }

    @Override
    public boolean onVideoLongClickEvent(EXOVideoPlayer player) {
        // Only URLs that CharUtils.isHttpUrl accepts get the sheet; other URLs return false and
        // leave the long click unconsumed.
        if (CharUtils.isHttpUrl(player.getVideoUrl())) {
            ActionSheet actionSheet = new ActionSheet(((RNExoVideoPlayer)player).getReactContext().getCurrentActivity());
            actionSheet.setCancelButton(R.string.cancel);
            actionSheet.addAction(ACTION_SAVE_TO_ALBUM, R.string.save_to_album);
            actionSheet.setListener(new ActionSheet.ListenerAdapter() {
                @Override
                public void onAction(ActionSheet sheet, int action) {
                    if (action == ACTION_SAVE_TO_ALBUM) {
                        // The url is read again when the action is picked, not when the sheet
                        // opened.
                        saveToAlbum(player.getContext(), player.getVideoUrl());
                    }
                }
            });
            actionSheet.show();
            // True marks the long click as consumed.
            return true;
        }
        return false;
    }

    @Override
    public void onPlaybackCompleted(RNExoVideoPlayer player) {
        player.getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(player.getId(), "onPlaybackCompleted", null);
    }

    @Override
    public void onPlaybackStarted(RNExoVideoPlayer player) {
        player.getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(player.getId(), "onPlaybackStarted", null);
    }

    @Override
    public void onPrepareingPlayback(RNExoVideoPlayer player) {
        player.getReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(player.getId(), "onPreparingPlayback", null);
    }

    @Override
    public String getName() {
        // JavaScript refers to this component by this name.
        return "JLBRNVideoPlayer";
    }

    /**
     * Shows progress, then downloads and imports off the calling thread. The progress is hidden in
     * every outcome. An exception or a false result produces the failure toast.
     */
    private void saveToAlbum(final Context context, final String url) {

        final ProgressHelper progressHelper = new ProgressHelper(context);
        progressHelper.showProgress(context.getString(R.string.downloading), false);

        // The Callable's result or thrown exception reaches onComplete, so a download or import
        // error ends in the failure toast.
        new AsyncTaskRunner().execute(new Callable<Boolean>() {

            private Boolean doSave() throws Exception {
                return saveMedia(context, url);
            }

            @Override
            public Boolean call() throws Exception {
                return doSave();
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result, Exception e) {
                progressHelper.hideProgress();

                // Boolean.TRUE.equals treats both null and false as failure without unboxing.
                if (e != null || !Boolean.TRUE.equals(result)) {
                    new PtmToaster(context).errorToast(R.string.save_to_album_failed);
                } else {
                    new PtmToaster(context).successToast(R.string.save_to_album_ok);
                }
            }
        });
    }

    private Boolean saveMedia(Context context, String url) throws Exception {
        // A null context returns false, which onComplete turns into the failure toast.
        if (context == null) {
            return false;
        }

        // The video is downloaded to the path from MediaPathProvider and then imported with
        // MediaInserter; success means a non-null import result, while download exceptions
        // propagate to onComplete.
        String imagePath = new MediaPathProvider().getVideoPath();
        DownloadCacheImpl downloadCache = new DownloadCacheImpl(context);
        String videoPath =  new DownloadManager(downloadCache).download(url, imagePath);
        return MediaInserter.importVideo(context, videoPath) != null;
    }
}
