/*
 * Binds LiveClassItem rows and keeps them up to date. bindItem fills each holder and spaces the
 * rows. When the last row is bound, it asks the LoadMoreListener whether more exist and, if so,
 * asks it to load them. View holders call back through ItemUpdater.scheduleItemUpdate, which
 * queues the item on a RefreshHandler created on first use. A second later the handler finds the
 * item's current position and redraws just that row.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.base.DensityUtils;

import java.lang.ref.WeakReference;

public class LiveClassAdapter extends BaseListAdapter<LiveClassItem, LiveClassViewHolder> implements LiveClassViewHolder.ItemUpdater {

    /**
     * Supplied by the owning list. Only bindItem calls it, on the last row, and hasMore is checked
     * before loadMore.
     */
    interface LoadMoreListener {
        boolean hasMore(LiveClassAdapter adapter);

        void loadMore(LiveClassAdapter adapter);
    }

    private final LoadMoreListener loadMoreListener;
    private RefreshHandler refreshHandler;

    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), AppResources.LayoutRes.item_live_class, null);
        return new LiveClassViewHolder(itemView, this);
    }

    LiveClassAdapter(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void bindItem(LiveClassItem item, LiveClassViewHolder holder, int position) {
        holder.bind(item);
        // setPadding takes pixels
        int padding = DensityUtils.dp(12.0F);
        // With p = dp(12), inner edges get p/2, so two neighbouring rows add up to p and match the
        // outer edges of the first and last rows. For example, p = 36 gives 18 + 18 between rows.
        int topPadding = position == 0 ? padding : padding / 2;
        int bottomPadding = position == getItemCount() - 1 ? padding : padding / 2;
        holder.itemView.setPadding(padding, topPadding, padding, bottomPadding);

        if (position == getItemCount() - 1 && loadMoreListener.hasMore(this)) {
            loadMoreListener.loadMore(this);
        }
    }

    @Override
    public void scheduleItemUpdate(LiveClassItem item) {
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler(this);
        }
        refreshHandler.scheduleUpdate(item);
    }

    static class RefreshHandler extends Handler {

        /**
         * Weak, so a message still queued does not keep the adapter reachable after the list is
         * gone.
         */
        final WeakReference<LiveClassAdapter> adapterRef;

        RefreshHandler(LiveClassAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        void scheduleUpdate(LiveClassItem item) {
            Message message = obtainMessage();
            message.what = 1;
            message.obj = item;
            // The delay is one second. Each call queues its own message, so repeated requests for
            // the same item redraw it repeatedly.
            sendMessageDelayed(message, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveClassAdapter adapter = adapterRef.get();
            if (adapter == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            // The position is looked up when the message arrives because rows may have moved
            // during the delay. A result of -1 means the item is no longer listed, so nothing is
            // redrawn.
            int index = adapter.indexOf2(((LiveClassItem) msg.obj));
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }
    }
}
