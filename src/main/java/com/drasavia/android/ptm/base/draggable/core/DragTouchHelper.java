/*
 * Lets rows be dragged to new positions. wrapAdapter must be called and the returned wrapper set
 * on the list before attachRecyclerView, because the touch listener and the callback reach the
 * adapter through wrapper.item(), which casts it to DraggableItem. Long press is off, so drags
 * start only from startListener on touch down. ItemTouchHelper then calls onSelectedChanged, which
 * records the dragged row and its start position, onMove for each step and clearView at the end.
 * The fields dragged, from and to are shared by these callbacks, and bindState copies the drag
 * state into every row it binds.
 */
package com.drasavia.android.ptm.base.draggable.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Reorders the rows of a {@link DraggableItem} adapter by dragging: a drag starts when a row is
 * touched where the adapter's canDropAt allows, each step asks canMove and calls moveItem, and the
 * end calls onDragFinished. The adapter is wrapped ({@link #wrapAdapter}) so that every row is
 * bound with its {@link DragViewState}.
 */
public class DragTouchHelper {

    private RecyclerView recyclerView;
    private WrapperAdapter wrapper;
    private ItemTouchHelper touchHelper;
    /**
     * The row being dragged, or null when no drag is on.
     */
    private RecyclerView.ViewHolder dragged;
    /**
     * The dragged row's position when the drag began.
     */
    private int from = RecyclerView.NO_POSITION;
    /**
     * The last target position accepted by onMove; equal to from until a move is accepted.
     */
    private int to = RecyclerView.NO_POSITION;

    private final RecyclerView.OnItemTouchListener startListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Acts only on touch down and only when no drag is on.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && dragged == null) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                // NO_POSITION covers both no row under the finger and a row whose adapter position
                // is not known at the moment.
                int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                // The touch point is given in the row's own coordinates: a touch at x = 50 on a
                // row whose left edge is 16 passes 34.
                if (position != RecyclerView.NO_POSITION && wrapper.item().canDropAt(holder, position,
                        (int) (e.getX() - child.getLeft()), (int) (e.getY() - child.getTop()))) {
                    touchHelper.startDrag(holder);
                }
            }
            // Never intercepts, so the list keeps handling the touch; after startDrag
            // ItemTouchHelper takes the gesture over.
            return false;
        }
    };

    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {
        wrapper = new WrapperAdapter(adapter);
        return wrapper;
    }

    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        return wrapAdapter(adapter);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A new callback and helper on each attach; release detaches them.
        touchHelper = new ItemTouchHelper(new Callback());
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(startListener);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        attachRecyclerView(recyclerView);
    }

    /**
     * Ends a drag in progress as if the finger was lifted off the list.
     */
    public void cancelDrag() {
        if (dragged != null && recyclerView != null) {
            long now = SystemClock.uptimeMillis();
            // A cancel event ends the helper's selection, which leads to clearView and
            // onDragFinished.
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            recyclerView.dispatchTouchEvent(cancel);
            // Events from obtain must be recycled once sent.
            cancel.recycle();
        }
    }

    public void pause() {
        cancelDrag();
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(startListener);
            touchHelper.attachToRecyclerView(null);
            recyclerView = null;
        }
    }

    private class Callback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            // With long press off, a drag starts only through startListener.
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
            // Only vertical drags; no swipe directions, so rows are not swiped away.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = holder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The range comes from the dragged row at its start position, so it stays the one that
            // held when the drag began; a null result sets no range.
            DragOptions options = wrapper.item().getDragOptions(dragged, from);
            // && binds before ||, so a target outside the range, for example 6 when the range is 2
            // to 5, is refused, and canMove can refuse any target.
            if (options != null && (toPosition < options.start || toPosition > options.end)
                    || !wrapper.item().canMove(fromPosition, toPosition)) {
                return false;
            }
            wrapper.item().moveItem(fromPosition, toPosition);
            // Only accepted moves update to, so a refused step leaves the last accepted position.
            to = toPosition;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            wrapper.item().onItemRemoved(holder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                dragged = holder;
                // from and to start equal, so a drag with no accepted move reports no change.
                from = to = holder.getAdapterPosition();
                // Rebinds the rows on screen so they show that a drag began.
                setState();
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
            super.clearView(rv, holder);
            // clearView runs for any row the helper lets go; only the dragged row ends the drag.
            if (holder == dragged) {
                dragged = null;
                setState();
                // dragged is cleared and the rows rebound first, so the adapter sees no drag in
                // progress; the last argument compares start and end only, so dragging away and
                // back reports false.
                wrapper.item().onDragFinished(from, to, from != to);
            }
        }

        private void setState() {
            // Covers only rows on screen; rows bound later get the state through onBindViewHolder.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                wrapper.bindState(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            }
        }
    }

    /**
     * Shows the wrapped adapter's rows, binding each with its drag state.
     */
    class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter inner;
        /**
         * Forwards each change of the inner adapter so the list, which watches only the wrapper,
         * sees it.
         */
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int count) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        WrapperAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            // Mirrors the inner adapter's stable ids before any observer is registered on the
            // wrapper.
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        DraggableItem<RecyclerView.ViewHolder> item() {
            // The cast to DraggableItem fails at run time when the inner adapter does not
            // implement it.
            return (DraggableItem<RecyclerView.ViewHolder>) inner;
        }

        /**
         * Stops forwarding and drops the inner adapter; getItemCount then returns 0.
         */
        RecyclerView.Adapter release() {
            RecyclerView.Adapter adapter = inner;
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
                inner = null;
            }
            return adapter;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // The state is set before the inner adapter binds, so its binding can read it.
            bindState(holder);
            inner.onBindViewHolder(holder, position, payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindState(holder);
            inner.onBindViewHolder(holder, position);
        }

        private void bindState(RecyclerView.ViewHolder holder) {
            // active tells every row that a drag is on; dragging marks only the row being dragged.
            if (holder instanceof DraggableViewHolder) {
                ((DraggableViewHolder) holder).getDragState().active = dragged != null;
                ((DraggableViewHolder) holder).getDragState().dragging = holder == dragged;
            }
        }

        @Override
        public int getItemCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }
    }
}
