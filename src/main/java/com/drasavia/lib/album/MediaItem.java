/*
 * Describes one media file by id, path, type, duration and date added, usually built through the
 * factory methods. Equality and hash use only the path, so two items for the same file match in
 * lists and sets whatever their other fields hold.
 */
package com.drasavia.lib.album;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaItem implements Serializable {
    private int id;
    private String path;
    private String type;
    /**
     * Whole seconds as given by the caller; MediaStoreSource passes a converted value.
     */
    private int duration;
    /**
     * Passed through from the MediaStore date-added column.
     */
    private int dateAdded;
    private boolean selected;

    /**
     * The factories fix the type strings "video" and "image" that MediaViewHolder and
     * MediaFragment compare against.
     */
    public static MediaItem createVideo(int id, String path, int duration) {
        MediaItem item = new MediaItem(id, path, "video");
        item.setDuration(duration);
        return item;
    }

    public static MediaItem createVideoWithDate(int id, String path, int duration, int dateAdded) {
        MediaItem item = new MediaItem(id, path, "video");
        item.setDuration(duration);
        item.setDateAdded(dateAdded);
        return item;
    }

    public static MediaItem createImage(int id, String path) {
        return new MediaItem(id, path, "image");
    }

    public static MediaItem createImageWithDate(int id, String path, int dateAdded) {
        MediaItem item = new MediaItem(id, path, "image");
        item.setDateAdded(dateAdded);
        return item;
    }

    /**
     * Type is free text here; MediaViewHolder also checks for "camera".
     */
    public MediaItem(int id, String path, String type) {
        this.id = id;
        this.path = path;
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    /**
     * Album selection state; not part of the identity.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateAdded(int dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getDateAdded() {
        return dateAdded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        // TextUtils.equals treats two null paths as equal.
        return TextUtils.equals(((MediaItem) o).path, path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also looks only at path.
        return this.path.hashCode();
    }
}
