/*
 * Selection rule shared by the album and preview screens: once the selection holds maxCount items
 * it refuses with a toast, otherwise it defers to the size and duration limiter, and deselection
 * is always allowed. As a Parcelable it travels in a Bundle to the preview activity, where it is
 * rebuilt with the same count and limiter.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.R;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.uibase.toast.PtmToaster;

public class DefaultSelectMediaHook implements SelectMediaHook, Parcelable {

    public static final Parcelable.Creator<DefaultSelectMediaHook> CREATOR = new Parcelable.Creator<DefaultSelectMediaHook>() {
        @Override
        public DefaultSelectMediaHook createFromParcel(Parcel source) {
            return new DefaultSelectMediaHook(source);
        }

        @Override
        public DefaultSelectMediaHook[] newArray(int size) {
            return new DefaultSelectMediaHook[size];
        }
    };

    private final int maxCount;

    private final DefaultSelectMediaLimiter limiter;

    public DefaultSelectMediaHook(int maxCount, DefaultSelectMediaLimiter limiter) {
        this.maxCount = maxCount;
        this.limiter = limiter;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * breaks the rebuilt hook.
     */
    protected DefaultSelectMediaHook(Parcel in) {
        this.maxCount = in.readInt();
        this.limiter = in.readParcelable(DefaultSelectMediaLimiter.class.getClassLoader());
    }

    /**
     * Example: with maxCount 9 and nine items selected, the next pick shows the limit toast and
     * returns false; with eight selected the limiter decides.
     */
    @Override
    public boolean canSelect(Activity activity, AlbumImage image, SelectionManager selection) {
        if (selection.getCount() >= maxCount) {
            new PtmToaster(activity).errorToast(
                    activity.getString(R.string.pick_image_video_limit, maxCount));
            return false;
        }
        return limiter.checkMedia(activity, image);
    }

    @Override
    public boolean canDeselect(Activity activity, AlbumImage image, SelectionManager selection) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxCount);
        dest.writeParcelable(this.limiter, flags);
    }
}
