/*
 * Checks a video file before it is accepted. If a format validator is present it runs first, then
 * the duration is checked against a limit in seconds. Every failure shows an error toast and
 * returns false.
 */
package com.drasavia.android.ptm.base.medias.picker;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.uibase.toast.ErrorToaster;

public class VideoDurationChecker implements MediaValidator {
    public Context context;
    public int maxDurationSeconds;
    public FormatValidator validator;

    public VideoDurationChecker(Context context, int maxDurationSeconds, FormatValidator validator) {
        this.context = context;
        this.maxDurationSeconds = maxDurationSeconds;
        this.validator = validator;
    }

    public VideoDurationChecker(Context context) {
        // Defaults to a 300-second limit with the default format validator.
        this(context, 300, new DefaultFormatValidator());
    }

    @Override
    public boolean validate(String path) {
        if (validator != null && !validator.validate(path)) {
            showError(AppResourceIds.ResString.video_not_of_mp4_format);
            return false;
        }

        try {
            // A limit of zero or less turns off the duration check. Any failure while reading the
            // duration counts as invalid and gets its own error message.
            if (maxDurationSeconds > 0 && isDurationTooLong(path)) {
                showError(AppResourceIds.ResString.video_duration_too_long);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(AppResourceIds.ResString.extract_video_duration_failed);
            return false;
        }
        return true;
    }

    public void showError(int res) {
        new ErrorToaster(context).errorToast(res);
    }

    public boolean isDurationTooLong(String path) throws Exception {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // If the duration entry is missing, parseInt gets null and throws. Like any other
            // failure here, this becomes the generic exception below.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Milliseconds are rounded up to whole seconds: 300001 ms gives 301, which exceeds a
            // 300-second limit, while 300000 ms gives exactly 300 and passes.
            int seconds = (int) Math.ceil(duration / 1000F);
            return seconds > maxDurationSeconds;
        } catch (Exception ex) {
            throw new Exception("Could not retrieve video duration");
        } finally {
            // The retriever is released on both success and failure.
            if (retriever != null) {
                retriever.release();
            }
        }
    }
}
