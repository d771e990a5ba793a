/*
 * Wraps MediaItems for the adapter as copies carrying a selection flag, read through getSelected
 * and changed through setSelected; wrapAll copies a whole list in order.
 */
package com.drasavia.lib.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectableMediaItem extends MediaItem implements Serializable {
    public boolean selected;

    public static List<SelectableMediaItem> wrapAll(List<MediaItem> items) {
        List<SelectableMediaItem> wrapped = new ArrayList<>(items.size());
        for (MediaItem item : items) {
            wrapped.add(new SelectableMediaItem(item));
        }
        return wrapped;
    }

    /**
     * Copies id, path, type and duration; dateAdded stays 0 and the copy starts unselected.
     */
    public SelectableMediaItem(MediaItem item) {
        super(item.getId(), item.getPath(), item.getType());
        this.setDuration(item.getDuration());
        this.selected = false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
