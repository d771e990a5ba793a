/*
 * A Glide request listener for TranscribeOutcome resources. When a resource is ready from a source
 * other than the memory cache, and scrolling was requested, it jumps the RecyclerView to its last
 * item. Both callbacks return false, so Glide still delivers the result or failure to the target.
 */
package com.drasavia.android.ptm.im.ui.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;

public class ScrollOnImageLoadListener implements RequestListener<TranscribeOutcome> {
    private final RecyclerView recyclerView;
    /**
     * Set per request; when false the listener never scrolls.
     */
    private final boolean scrollToBottom;

    ScrollOnImageLoadListener(RecyclerView recyclerView, boolean scrollToBottom) {
        this.recyclerView = recyclerView;
        this.scrollToBottom = scrollToBottom;
    }

    @Override
    public boolean onResourceReady(TranscribeOutcome resource, Object model, Target<TranscribeOutcome> target, DataSource dataSource, boolean isFirstResource) {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Needs an attached adapter, the scroll flag set, and a data source other than
        // MEMORY_CACHE.
        if (adapter != null && scrollToBottom && dataSource != DataSource.MEMORY_CACHE) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // false leaves delivery of the resource to the target as normal.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<TranscribeOutcome> target, boolean isFirstResource) {
        // Failures do not scroll; false lets Glide handle the failure as usual.
        return false;
    }
}
