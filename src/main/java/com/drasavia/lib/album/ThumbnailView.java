package com.drasavia.lib.album;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One album cell: the thumbnail, a video duration, the selection flag (its text is the selection
 * order) and the camera entry (a plain background with the camera icon).
 */
public class ThumbnailView extends FrameLayout {
    public final ImageView ivThumbnail;
    public final View bgCamera;
    public final ImageView ivCamera;
    public final TextView tvDuration;
    public final FrameLayout flThumbnailSelectionFlag;
    public final TextView tvThumbnailSelectionFlag;

    public ThumbnailView(Context context) {
        super(context);
        inflate(context, R.layout.album_thumbnail_view, this);
        ivThumbnail = findViewById(R.id.iv_thumbnail);
        bgCamera = findViewById(R.id.bg_camera);
        ivCamera = findViewById(R.id.iv_camera);
        tvDuration = findViewById(R.id.tv_duration);
        flThumbnailSelectionFlag = findViewById(R.id.fl_thumbnail_selection_flag);
        tvThumbnailSelectionFlag = findViewById(R.id.tv_thumbnail_selection_flag);
    }

    /**
     * Seconds as "mm:ss"; minutes are not split into hours, and an unknown (negative) duration
     * shows as 00:00.
     */
    public void setDuration(int duration) {
        int seconds = Math.max(0, duration);
        tvDuration.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
