/*
 * Fills a MediaItemView for one SelectableMediaItem: thumbnail, a video badge with duration, and a
 * check mark shown according to the pick mode. The item is stored as a tag on both the view and
 * the check view so tap handlers can find it.
 */
package com.drasavia.lib.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MediaViewHolder extends RecyclerView.ViewHolder {

    MediaItemView itemView;

    public MediaViewHolder(View itemView) {
        super(itemView);
        this.itemView = (MediaItemView) itemView;
    }

    public void bind(SelectableMediaItem item, ImageLoader imageLoader, int mode) {
        itemView.setTag(item);

        // Items of type "camera" get no thumbnail load.
        if (imageLoader != null && !"camera".equals(item.getType())) {
            imageLoader.load(item, itemView.thumbnailView);
        }

        if ("video".equals(item.getType())) {
            itemView.videoIndicator.setVisibility(View.VISIBLE);
            itemView.durationText.setText(formatDuration(item.getDuration()));

        } else {
            itemView.videoIndicator.setVisibility(View.GONE);
        }


        // Only PICK_MODE_NO_CHECK hides the check mark; any other mode shows it.
        if (mode == AlbumConstants.PICK_MODE_CHECK) {
            itemView.checkView.setVisibility(View.VISIBLE);
        } else if (mode == AlbumConstants.PICK_MODE_NO_CHECK) {
            itemView.checkView.setVisibility(View.GONE);
        } else {
            itemView.checkView.setVisibility(View.VISIBLE);
        }
        itemView.checkView.setSelected(item.getSelected());
        itemView.checkView.setTag(item);
    }

    /**
     * Takes whole seconds: 125 gives "02:05" and 3725 gives "62:05", as minutes are not wrapped
     * into hours; zero or less gives "00:00".
     */
    protected String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        int minutes = duration / 60;
        int seconds = duration % 60;

        return (minutes >= 10 ? String.valueOf(minutes) : ("0" + String.valueOf(minutes)))
                + ":"
                + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));

    }
}
