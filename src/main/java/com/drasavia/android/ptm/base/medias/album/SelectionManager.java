package com.drasavia.android.ptm.base.medias.album;

import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media picked in the album and its preview, shared by both screens, in the order they were
 * picked. Listeners hear of every change.
 */
public class SelectionManager {

    public interface SelectionListener {
        void onSelectionChanged(SelectionManager selectionManager);
    }

    /**
     * One picked medium and its place in the selection, counted from 1.
     */
    public static class Selection {
        private final AlbumImage image;
        private final int order;

        Selection(AlbumImage image, int order) {
            this.image = image;
            this.order = order;
        }

        public AlbumImage getImage() {
            return image;
        }

        public int getOrder() {
            return order;
        }
    }

    private static SelectionManager instance;

    private final Map<Integer, AlbumImage> selected = new LinkedHashMap<>();
    private final List<SelectionListener> listeners = new ArrayList<>();

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /**
     * Adds or removes the medium, keyed by its id, and tells the listeners.
     */
    public void select(boolean select, MediaItem item) {
        if (select) {
            selected.put(item.getId(), toImage(item));
        } else {
            selected.remove(item.getId());
        }
        notifyListeners();
    }

    public void setSelected(boolean select, MediaItem item) {
        select(select, item);
    }

    public boolean isSelected(int id) {
        return selected.containsKey(id);
    }

    /**
     * Null when the medium is not picked.
     */
    public Selection getSelection(int id) {
        int order = 1;
        for (Map.Entry<Integer, AlbumImage> entry : selected.entrySet()) {
            if (entry.getKey() == id) {
                return new Selection(entry.getValue(), order);
            }
            order++;
        }
        return null;
    }

    public int getCount() {
        return selected.size();
    }

    public int getSelectedCount() {
        return getCount();
    }

    public AlbumImage[] getSelectedItems() {
        return selected.values().toArray(new AlbumImage[0]);
    }

    public List<AlbumImage> getSelectedImages() {
        return new ArrayList<>(selected.values());
    }

    /**
     * add true registers the listener, false removes it.
     */
    public void register(SelectionListener listener, boolean add) {
        listeners.remove(listener);
        if (add) {
            listeners.add(listener);
        }
    }

    /**
     * Tells the listeners again, after another screen changed the selection.
     */
    public void reload() {
        notifyListeners();
    }

    /**
     * Forgets the selection when the album closes.
     */
    public void release() {
        selected.clear();
        notifyListeners();
    }

    private void notifyListeners() {
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(this);
        }
    }

    private static AlbumImage toImage(MediaItem item) {
        if (item instanceof AlbumImage) {
            return (AlbumImage) item;
        }
        AlbumImage image = new AlbumImage(item.getId(), item.getPath(), item.getType());
        image.setDuration(item.getDuration());
        return image;
    }
}
