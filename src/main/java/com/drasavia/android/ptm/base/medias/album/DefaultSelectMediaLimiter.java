/*
 * Checks a picked media file before it is accepted. The file must exist and be non-empty, then it
 * is checked by type: images against a byte limit, videos against a duration limit and then a byte
 * limit. Each failure shows a toast, except an oversized video, which shows a one-button dialog.
 * Any other type is rejected without a message. The limits travel through a Parcel, written and
 * read in the same order: two longs, then an int.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.AppResourceIds.ResString;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.uibase.toast.PtmToaster;

import java.io.File;

public class DefaultSelectMediaLimiter implements Parcelable{
    private long maxImageBytes;
    private long maxVideoBytes;
    private int maxVideoDuration;

    /**
     * Must read fields in the same order writeToParcel writes them, or the values land in the
     * wrong fields.
     */
    protected DefaultSelectMediaLimiter(Parcel in) {
        maxImageBytes = in.readLong();
        maxVideoBytes = in.readLong();
        maxVideoDuration = in.readInt();
    }

    public DefaultSelectMediaLimiter() {
        // Defaults are 20 MiB (20,971,520 bytes) for images and 500 MiB for videos. The duration
        // limit is compared directly with AlbumImage.getDuration(), so it must use the same unit.
        maxImageBytes = 20 * 1024 * 1024L;//20M
        maxVideoBytes = 500 * 1024 * 1024L;//500M
        maxVideoDuration = 180;//3 minutes
    }

    public void setMaxImageBytes(long maxImageBytes) {
        this.maxImageBytes = maxImageBytes;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void setMaxVideoBytes(long maxVideoBytes) {
        this.maxVideoBytes = maxVideoBytes;
    }

    public boolean checkMedia(Activity activity, AlbumImage albumImage) {
        // A null path throws from the File constructor.
        File file = new File(albumImage.getPath());
        if (!file.exists()) {
            showError(activity, ResString.file_not_exist);
            return false;
        } else if (file.length() == 0) {
            showError(activity, ResString.file_cannot_be_empty);
            return false;
        } else if ("image".equals(albumImage.getType())) {
            return checkImage(activity, albumImage);
        } else if ("video".equals(albumImage.getType())) {
            return checkVideo(activity, albumImage);
        }
        return false;
    }

    private void showError(Activity activity, int resString) {
        new PtmToaster(activity).errorToast(resString);
    }

    private void showError(Activity activity, CharSequence message) {
        new PtmToaster(activity).errorToast(message);
    }

    private boolean checkVideo(Activity activity, AlbumImage albumImage) {
        // Duration is checked before size. The message shows whole minutes by integer division, so
        // a 90 limit displays as 1.
        if (albumImage.getDuration() > maxVideoDuration) {
            showError(activity,
                    activity.getString(ResString.video_duration_too_long, maxVideoDuration / 60));
            return false;
        } else if (new File(albumImage.getPath()).length() > maxVideoBytes) {
            SingleButtonDialog singleButtonDialog = new SingleButtonDialog(activity);
            singleButtonDialog.show();
            singleButtonDialog.setTitle(activity.getString(ResString.title_file_length_exceeds));
            singleButtonDialog.setMessage(
                    activity.getString(ResString.msg_video_length_exceeds,
                            maxVideoBytes / 1024 / 1024));
            singleButtonDialog.setConfirmText(activity.getString(ResString.i_got_it));
            return false;
        }
        return true;
    }

    private boolean checkImage(Activity activity, AlbumImage albumImage) {
        // Strictly greater is rejected, so an image of exactly maxImageBytes is accepted.
        if (new File(albumImage.getPath()).length() > maxImageBytes) {
            showError(activity, activity.getString(ResString.image_too_large));
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(maxImageBytes);
        dest.writeLong(maxVideoBytes);
        dest.writeInt(maxVideoDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires CREATOR to rebuild instances, for example when the limiter is passed in
     * a Bundle.
     */
    public static final Creator<DefaultSelectMediaLimiter> CREATOR = new Creator<DefaultSelectMediaLimiter>() {

        @Override
        public DefaultSelectMediaLimiter createFromParcel(Parcel source) {
            return new DefaultSelectMediaLimiter(source);
        }

        @Override
        public DefaultSelectMediaLimiter[] newArray(int size) {
            return new DefaultSelectMediaLimiter[size];
        }
    };
}
