/*
 * Adapter for a reorderable, swipe-to-delete list of phrases whose look depends on an edit-mode
 * flag. In edit mode each row shows delete and move icons and can swipe; otherwise those are
 * hidden and the name gets wider side padding. Row clicks come back through one shared
 * OnClickListener that reads the PhraseBean stored as the view's tag during binding and forwards
 * it to PhraseActionListener. Dragging goes through the DraggableItem methods: canDropAt limits
 * drops to the move icon, moveItem reorders the backing list, and onDragFinished reports the new
 * full order to the listener.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.components.SwipeLayoutManagerComponent;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.view.DrawableUtils;
import com.drasavia.android.ptm.apps.view.ViewHitTestUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.draggable.core.DragOptions;
import com.drasavia.android.ptm.base.draggable.core.DragViewState;
import com.drasavia.android.ptm.base.draggable.core.DraggableItem;

import java.util.List;

public class PhraseSwipeAdapter extends BaseListAdapter implements View.OnClickListener, DraggableItem<PhraseViewHolder> {
    /**
     * Receives each row's SwipeLayout when it opens and is cleared when one closes.
     */
    private final SwipeLayoutManagerComponent swipeManager;
    private Context context;
    private PhraseActionListener actionListener;
    private boolean editMode;

    public PhraseSwipeAdapter(Context context, SwipeLayoutManagerComponent swipeManager, PhraseActionListener listener) {
        this.context = context;
        this.swipeManager = swipeManager;
        this.actionListener = listener;
        // Stable ids come from getItemId, so phrase ids must be unique within the list.
        setHasStableIds(true);
    }

    /**
     * 设置编辑与可拖动
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        // Every row is rebound because edit mode changes icons, padding and swipe for all of them.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.swipe_delete) {
            actionListener.onDeleteClick(this, (PhraseBean) v.getTag());
        } else if (v.getId() == R.id.tv_name) {
            PhraseBean phraseBean = (PhraseBean) v.getTag();
            // indexOf relies on PhraseBean equality and yields -1 if the tagged bean is no longer
            // in the list; that value is passed on unchanged.
            int index = (getItems().indexOf(phraseBean));
            actionListener.onNameClick(this, phraseBean, index, editMode);
        }
    }

    @Override
    public long getItemId(int position) {
        return ((PhraseBean) items.get(position)).getPhraseId();
    }

    public void bindItem(PhraseBean dataItem, PhraseViewHolder holder, int position) {
        //绑定数据
        holder.nameView.setText(dataItem.getMeaning());
        holder.rightIcon.setVisibility(View.GONE);
        if (editMode) {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.moveIcon.setVisibility(View.VISIBLE);
            //设置向左紧靠编辑按钮
            holder.nameView.setPadding(0, DensityUtils.dpToPx(4.0f), 0, DensityUtils.dpToPx(4.0f));
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.moveIcon.setVisibility(View.GONE);
            //非编辑状态两侧填充24dp
            holder.nameView.setPadding(DensityUtils.dpToPx(24.0f), DensityUtils.dpToPx(4.0f), DensityUtils.dpToPx(24.0f), DensityUtils.dpToPx(4.0f));
        }
        // onClick reads these tags, so they are reset on every bind because holders are reused for
        // other items.
        holder.deleteButton.setTag(dataItem);
        holder.nameView.setTag(dataItem);

        //绑定拖动
        final DragViewState dragState = holder.getDragState();

        // The background is white unless the row is highlighted during a drag. A highlighted row gets the darker
        // grey after its drawable state is cleared.
        if (dragState.isActive()) {
            int bgColorId = R.color.color_ffffff;

            if (dragState.isHighlighted()) {
                bgColorId = R.color.color_e0e0e0;
                DrawableUtils.clearState(holder.container.getBackground());
            }
            holder.container.setBackgroundColor(context.getResources().getColor(bgColorId));
        } else {
            // Rows outside an active drag are always reset to white, so a recycled holder carries
            // no highlight.
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
    }

    public PhraseViewHolder createItemHolder(ViewGroup parent, int itemType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_phrase, null);
        final PhraseViewHolder holder = new PhraseViewHolder(itemView);
        holder.deleteButton.setOnClickListener(this);
        // Added once per holder; it reports whichever layout opened or closed to the shared
        // swipeManager.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {
                swipeManager.submit(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipeManager.clear();
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag distance of 0 means the row is fully closed, so it opens from the left
                // edge; otherwise it is toggled.
                if (holder.swipeLayout.getDragDistance() == 0) {
                    holder.swipeLayout.open(true, SwipeLayout.DragEdge.Left);
                } else {
                    holder.swipeLayout.toggle(true);
                }
            }
        });
        holder.nameView.setOnClickListener(this);
        return holder;
    }

    public boolean canDropAt(PhraseViewHolder holder, int position, int x, int y) {
        View moveIcon = holder.moveIcon;
        View container = holder.container;
        // Adds the container's translation, rounded with +0.5f before the int cast, to its layout
        // position; for example left 10 and translationX 3.6 give 10 + (int) 4.1 = 14.
        int moveIconLeft = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        int moveIconTop = container.getTop() + (int) (container.getTranslationY() + 0.5f);

        // x and y become container-relative coordinates, so only a point over the move icon allows
        // the drop.
        return ViewHitTestUtils.isPointInTranslatedView(moveIcon, x - moveIconLeft, y - moveIconTop);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing then inserting gives the final index directly; for [A, B, C] moving 0 to 2
        // yields [B, C] and then [B, C, A].
        PhraseBean item = (PhraseBean) items.remove(fromPosition);
        items.add(toPosition, item);
        // A full refresh is used rather than a move notification, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onDragFinished(int from, int to, boolean selfMove) {
        if (actionListener != null) {
            // The listener gets the adapter's own list after all moves; from, to and selfMove are
            // not used.
            actionListener.onOrderChanged(this, getItems());
        }

        notifyDataSetChanged();
    }

    public DragOptions getDragOptions(PhraseViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Any move is accepted here; where a drop may land is limited only by canDropAt.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every item is bound as a PhraseBean with a PhraseViewHolder.
        return 0;
    }

    @Override
    public void bindItem(Object item, RecyclerView.ViewHolder holder, int position) {
        // The casts fail if an item is not a PhraseBean or the holder was not made by
        // createItemHolder.
        bindItem((PhraseBean) item, (PhraseViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public interface PhraseActionListener {
        void onOrderChanged(PhraseSwipeAdapter adapter, List<PhraseBean> phraseBeans);

        void onNameClick(PhraseSwipeAdapter adapter, PhraseBean data, int position, boolean editMode);

        void onDeleteClick(PhraseSwipeAdapter adapter, PhraseBean data);
    }
}
