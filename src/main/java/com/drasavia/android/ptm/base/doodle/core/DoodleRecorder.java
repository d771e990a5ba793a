package com.drasavia.android.ptm.base.doodle.core;

import com.drasavia.android.ptm.base.doodle.event.SyncDoodleEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The history of one page: the items drawn, in order, and the items undone that can be redone. A
 * new item drops the redo steps. Every change is posted as a {@link SyncDoodleEvent}.
 */
public class DoodleRecorder {

    private final List<DoodleItem> items = new ArrayList<>();
    private final List<DoodleItem> undone = new ArrayList<>();
    private Runnable changeListener;

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    public void add(DoodleItem item) {
        items.add(item);
        undone.clear();
        changed();
    }

    public void undo() {
        if (!items.isEmpty()) {
            undone.add(items.remove(items.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            items.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    public void clear() {
        items.clear();
        undone.clear();
        changed();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return undone.size();
    }

    public List<DoodleItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Repaints the page after an item changed in place (a sticker moved).
     */
    public void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
        EventBus.getDefault().post(new SyncDoodleEvent(items.size(), undone.size()));
    }
}
