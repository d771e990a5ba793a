/*
 * Shows the video at the fragment's path in an EXOVideoPlayer and can resume at a position passed
 * through the arguments bundle. newArguments writes that bundle, and initViews reads it back.
 * initViews then gives the player its URL, registers this fragment as the player's callback and
 * starts from the saved position. Close and long-press requests from the player go to the
 * PreviewFragment notifications. The player is paused in onPause and stopped when the view is
 * destroyed or the page is no longer visible to the user.
 */
package com.drasavia.android.ptm.base.preview;

import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.base.AppResourceIds;

public class ExoVideoPreviewFragment extends PreviewFragment implements PreviewListener {

    private EXOVideoPlayer player;
    private int continuePosition;
    private boolean continuePlayback;

    /**
     * Adds the resume position and the continue flag to the path-only arguments; these keys must
     * match the ones read in initViews.
     */
    public static Bundle newArguments(String path, int position, boolean continuePlayback) {
        Bundle bundle = VideoPreviewFragment.createArguments(path);
        bundle.putInt("extra_continue_playback_progress", position);
        bundle.putBoolean("extra_continue_playback", continuePlayback);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return AppResourceIds.Layout2.fragment_video_preview_v2;
    }

    @Override
    protected void initViews(View root) {
        Bundle arguments = getArguments();
        // Without arguments an empty bundle reads back as position 0 and false, so
        // resumeFromPosition does nothing.
        if(arguments == null) {
            arguments = new Bundle();
        }

        continuePosition = arguments.getInt("extra_continue_playback_progress");
        continuePlayback = arguments.getBoolean("extra_continue_playback");

        player = (EXOVideoPlayer) root.findViewById(AppResourceIds.Id.exo_video_player);
        player.setVideoUrl(getPath());
        player.setCallback(this);
        resumeFromPosition();
    }

    @Override
    public void onRequestClosePreview(EXOVideoPlayer player) {
        notifyDismiss();
    }

    @Override
    public boolean onVideoLongClickEvent(EXOVideoPlayer player) {
        return notifyLongPress();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(player != null) {
            player.pausePlaying();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(player != null) {
            player.stopPlaying();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisibleToUser) {
            if(player != null) {
                player.stopPlaying();
            }
        }
    }

    private void resumeFromPosition() {
        // startPlaying is called here only for a positive position; with 0 the player is left as
        // setVideoUrl configured it.
        if(continuePosition > 0) {
            EXOVideoPlayer player = this.player;
            if(player != null) {
                player.startPlaying(continuePlayback, continuePosition);
            }
        }
    }
}
