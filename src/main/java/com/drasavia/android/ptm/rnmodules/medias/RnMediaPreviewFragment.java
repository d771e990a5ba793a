/*
 * Shows a swipeable pager of images and videos read from its arguments, opening at a given index
 * and optionally resuming a video at a given progress. It listens to every page: image taps,
 * dismiss and back close the host activity, and a long press on remote media offers a
 * save-to-album action that downloads the file and adds it to the device's media library. Playback
 * callbacks record the latest player and whether it is playing. finishWithPlaybackState reads them
 * to return the current index, position and playing state as an activity result when the arguments
 * asked for continued playback.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaDirProvider;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.preview.ExoVideoPreviewFragment;
import com.drasavia.android.ptm.base.preview.ImagePreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewFragment;
import com.drasavia.android.ptm.base.preview.VideoPlayer;
import com.drasavia.android.ptm.base.preview.VideoPreviewFragment;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.toast.JlbToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RnMediaPreviewFragment extends BaseFragment implements PreviewFragment.PreviewFragmentListener, VideoPreviewFragment.PlaybackListener {

    private ViewPager viewPager;
    /**
     * Last player reported by onPlaybackStarted; while it is null, finishWithPlaybackState returns
     * the start progress instead.
     */
    private VideoPlayer videoPlayer;
    /**
     * Set only by the playback callbacks, not from the extra_is_playing argument, so it starts
     * false each time the screen opens.
     */
    private boolean playing;

    public static Bundle createArguments(final List<RNMedia> medias, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_medias", new ArrayList<>(medias));
        args.putInt("extra_index", index);
        return args;
    }

    /**
     * Always sets the continue flag to true, which makes leaving the screen return a result
     * instead of just closing; e.g. (list, 3, 12000, true) opens page 3 and resumes its video at
     * 12000.
     */
    public static Bundle createArguments(final List<RNMedia> medias, int index, int startProgress, boolean playing) {
        Bundle args = createArguments(medias, index);
        args.putInt("extra_progress", startProgress);
        args.putBoolean("extra_continue_video_playback", true);
        args.putBoolean("extra_is_playing", playing);
        return args;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        // A missing bundle was replaced by an empty one, so index and progress default to 0, the
        // flags to false, and the null list ends setup before the pager is touched.
        ArrayList<RNMedia> medias = args.getParcelableArrayList("extra_medias");
        int startIndex = args.getInt("extra_index");
        int startProgress = args.getInt("extra_progress");
        boolean continuePlayback = args.getBoolean("extra_continue_video_playback");
        boolean playing = args.getBoolean("extra_is_playing");
        if (medias == null) {
            return;
        }

        viewPager = rootView.findViewById(R.id.view_pager);
        // The start video resumes only when both flags are set; arguments built with playing false
        // still return a result on exit, but that video starts without continuing.
        MediaPagerAdapter adapter = new MediaPagerAdapter(getChildFragmentManager(), medias, this, this, startIndex, startProgress, continuePlayback && playing);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_media_preview;
    }

    @Override
    public void onTap(PreviewFragment fragment) {
        // Only image pages close on tap; taps on video pages do nothing here.
        if (fragment instanceof ImagePreviewFragment) {
            finishActivity();
        }
    }

    @Override
    public boolean onLongPress(PreviewFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            return false;
        }

        final String path = args.getString("extra_path");
        if (path == null) {
            return false;
        }

        // Local paths are not offered for saving, and returning false leaves the long press
        // unconsumed.
        if (!path.startsWith("http")) {
            return false;
        }

        // 2 = video, 1 = image
        final int mediaType = fragment instanceof ExoVideoPreviewFragment ? 2 : 1;

        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.setCancelButton(R.string.cancel);
        actionSheet.addAction(1, R.string.save_to_album);
        actionSheet.setListener(new ActionSheet.ListenerAdapter() {
            @Override
            public void onAction(ActionSheet sheet, int action) {
                // Action id 1 matches the id registered for the save entry above.
                if (action == 1) {
                    saveMedia(getContext(), mediaType, path);
                }
            }
        });
        actionSheet.show();
        return true;
    }

    @Override
    public void onDismiss(PreviewFragment fragment) {
        finishWithPlaybackState();
    }

    @Override
    public boolean interceptBackPress() {
        // Returning true consumes the back press, so the playback state is delivered through
        // finishWithPlaybackState.
        finishWithPlaybackState();
        return true;
    }

    @Override
    public void onPlaybackStarted(VideoPreviewFragment fragment, VideoPlayer player) {
        videoPlayer = player;
        playing = true;
    }

    @Override
    public void onPlaybackStopped(VideoPreviewFragment fragment, VideoPlayer player) {
        playing = false;
    }

    @Override
    public void onPlaybackCompleted(VideoPreviewFragment fragment, VideoPlayer player) {
        playing = false;
    }

    private void saveMedia(final Context context, final int mediaType, final String path) {
        // showProgress is paired with hideProgress in the callback, which runs on both success and
        // failure, so the indicator is cleared either way.
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Any exception from the download or the import arrives as e in onComplete and
                // produces the failure toast.
                downloadAndSave(context, mediaType, path);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                if (e != null) {
                    new JlbToaster(getContext()).errorToast(R.string.save_to_album_failed);
                } else {
                    new JlbToaster(getContext()).successToast(R.string.save_to_album_ok);
                }
                hideProgress();
            }
        });
    }

    private void downloadAndSave(Context context, int mediaType, String path) throws Exception {
        MediaDirProvider provider = new MediaPathProvider();
        String dir = mediaType == 2 ? provider.getVideoDir() : provider.getImageDir();

        DownloadCacheImpl downloadCache = new DownloadCacheImpl(context);
        DownloadManager downloader = new DownloadManager(downloadCache);
        // The file is downloaded into the media directory for its type before it is imported, and
        // the import's return value is only logged.
        String destPath = downloader.download(path, dir);

        Log.i("dev", "save media into " + (mediaType == 2 ? MediaInserter.importVideo(context, destPath)
                : MediaInserter.importImage(context, destPath)));
    }

    private void finishWithPlaybackState() {
        Bundle args = getArguments();
        if (args == null) {
            finishActivity();
            return;
        }

        int startProgress = args.getInt("extra_progress");
        boolean continuePlayback = args.getBoolean("extra_continue_video_playback");
        if (continuePlayback) {
            int index = viewPager.getCurrentItem();
            // With no player reported, the start progress comes back unchanged; e.g. 12000 stays
            // 12000 if the user only looked at images.
            int progress = videoPlayer != null ? videoPlayer.getCurrentPosition() : startProgress;

            Intent intent = new Intent();
            // Result extras use the same keys as the arguments, but hold the page shown at exit
            // rather than the start page.
            intent.putExtra("extra_index", index);
            intent.putExtra("extra_progress", progress);
            intent.putExtra("extra_is_playing", playing);
            finishWithResult(Activity.RESULT_OK, intent);
        } else {
            finishActivity();
        }
    }
}
