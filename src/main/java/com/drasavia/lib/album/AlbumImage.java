package com.drasavia.lib.album;

/**
 * A {@link MediaItem} of the album screens, built by the factories below ("image" or "video").
 */
public class AlbumImage extends MediaItem {

    public AlbumImage(int id, String path, String type) {
        super(id, path, type);
    }

    /**
     * When the item was added, in seconds.
     */
    public int getTimestamp() {
        return getDateAdded();
    }

    public static AlbumImage createImage(int id, String path) {
        return new AlbumImage(id, path, "image");
    }

    /**
     * The duration is in seconds.
     */
    public static AlbumImage createVideo(int id, String path, int duration) {
        AlbumImage item = new AlbumImage(id, path, "video");
        item.setDuration(duration);
        return item;
    }

    public static AlbumImage create(int id, String path) {
        return createImage(id, path);
    }

    public static AlbumImage create(int id, String path, int duration) {
        return createVideo(id, path, duration);
    }

    public static AlbumImage ofImage(int id, String path) {
        return createImage(id, path);
    }

    public static AlbumImage ofVideo(int id, String path, int duration) {
        return createVideo(id, path, duration);
    }
}
