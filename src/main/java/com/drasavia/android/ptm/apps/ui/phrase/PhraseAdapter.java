/*
 * RecyclerView adapter for PhraseBean rows that switches between a plain list and an edit mode,
 * and takes part in drag and drop through DraggableItem. setEditMode rebinds every row. In edit
 * mode each row can be swiped open to reveal a delete button and shows a delete icon and a drag
 * handle; otherwise it shows a right icon and indents the name. Item ids come from phrase ids, so
 * rows keep their identity across reorders. Taps on the delete button and on the name go through
 * one shared listener that reads the bean stored in the view's tag. The full list order is
 * reported to PhraseAdapterListener when a drag ends.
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
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.view.DrawableUtils;
import com.drasavia.android.ptm.apps.view.ViewHitTestUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.draggable.core.DragOptions;
import com.drasavia.android.ptm.base.draggable.core.DragViewState;
import com.drasavia.android.ptm.base.draggable.core.DraggableItem;

import java.util.List;

public class PhraseAdapter extends BaseListAdapter implements View.OnClickListener, DraggableItem<PhraseViewHolder>{
    private Context context;
    private final SwipeLayoutManagerComponent swipeManager;
    private boolean editMode;
    private PhraseAdapterListener listener;

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        // Rebinding all rows makes the mode change visible at once, since bindItem reads editMode
        // for every row.
        this.notifyDataSetChanged();
    }

    public PhraseAdapter(Context context, SwipeLayoutManagerComponent swipeManager, PhraseAdapterListener listener){
        this.context = context;
        this.swipeManager = swipeManager;
        this.listener = listener;
        // RecyclerView rejects changing stable ids once observers are registered, so the flag is
        // set here, before the adapter can be attached.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids hold only while phrase ids are unique within the list; the cast expects every
        // item to be a PhraseBean.
        return ((PhraseBean) items.get(position)).getPhraseId();
    }

    @Override
    public void bindItem(Object object, RecyclerView.ViewHolder holder, int position) {
        PhraseBean bean = (PhraseBean)object;
        PhraseViewHolder phraseViewHolder = (PhraseViewHolder)holder;
        phraseViewHolder.nameView.setText(bean.getPhrase());
        phraseViewHolder.divider.setVisibility(View.GONE);
        if(editMode){
            phraseViewHolder.rightIcon.setVisibility(View.GONE);
            phraseViewHolder.swipeLayout.setSwipeEnabled(true);
            phraseViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            phraseViewHolder.moveIcon.setVisibility(View.VISIBLE);
            // In edit mode the name has no left indent because the delete icon sits beside it; 4dp
            // top and bottom padding is kept in both modes.
            phraseViewHolder.nameView.setPadding(0, DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4));
        }else{
            phraseViewHolder.rightIcon.setVisibility(View.VISIBLE);
            phraseViewHolder.swipeLayout.setSwipeEnabled(false);
            phraseViewHolder.deleteIcon.setVisibility(View.GONE);
            phraseViewHolder.moveIcon.setVisibility(View.GONE);
            // Outside edit mode the name is indented 24dp on the left.
            phraseViewHolder.nameView.setPadding(DensityUtils.dpToPx(24), DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4));
        }
        // The bean is stored on both clickable views so onClick can tell which phrase was tapped;
        // it is reset on every bind because holders are recycled.
        phraseViewHolder.deleteButton.setTag(bean);
        phraseViewHolder.nameView.setTag(bean);

        // set up drag state
        final DragViewState dragState = phraseViewHolder.getDragState();
        // While a drag is active the hovered row gets e0e0e0; otherwise every row is ffffff.
        if(dragState.isActive()){
            final int bgResId;
            if(dragState.isHovered()){
                bgResId = AppResources.ColorRes.color_e0e0e0;
                // The hovered row's background drawable state is cleared before it is replaced
                // with the hover colour.
                DrawableUtils.clearState(phraseViewHolder.container.getBackground());
            }else{
                bgResId = AppResources.ColorRes.color_ffffff;
            }
            phraseViewHolder.container.setBackgroundColor(context.getResources().getColor(bgResId));
        }else{
            phraseViewHolder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.color_ffffff));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PhraseViewHolder holder = new PhraseViewHolder(View.inflate(parent.getContext(), AppResources.LayoutRes.item_phrase,null));
        holder.deleteButton.setOnClickListener(this);
        // swipeManager is told which row is open and is cleared when that row closes.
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
                // A drag distance of 0 means the row is closed, so it opens from the left edge; at
                // any other distance toggle switches it.
                if (holder.swipeLayout.getDragDistance() == 0) {
                    holder.swipeLayout.open(true, SwipeLayout.DragEdge.Left);
                } else {
                    holder.swipeLayout.toggle(true);
                }
            }
        });
        // The name and the delete button share this adapter as their listener, and onClick tells
        // them apart by view id.
        holder.nameView.setOnClickListener(PhraseAdapter.this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from these two ids are handled, and each takes its bean from the tag set in
        // bindItem.
        if(v.getId()==AppResources.IdRes.swipe_delete){
            listener.onDeleteClick(PhraseAdapter.this,(PhraseBean)v.getTag());
        }else if(v.getId()==AppResources.IdRes.tv_name){
            PhraseBean bean = (PhraseBean)v.getTag();
            // Position comes from indexOf, so it depends on PhraseBean equality and is -1 if the
            // bean is no longer in the list.
            int position = getItems().indexOf(bean);
            listener.onNameClick(PhraseAdapter.this,bean,position,editMode);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use one view type.
        return 0;
    }

    @Override
    public DragOptions getDragOptions(PhraseViewHolder holder, int position) {
        return null;
    }

    @Override
    public boolean canDropAt(PhraseViewHolder holder, int position, int x, int y) {
        final View container = holder.container;
        // Make the touch point relative to the translated container
        x -= container.getLeft() + (int)(container.getTranslationX() + 0.5f);
        y -= container.getTop() + (int)(container.getTranslationY() + 0.5f);
        // Returns true only when the adjusted point falls inside moveIcon.
        return ViewHitTestUtils.isPointInTranslatedView(holder.moveIcon, x, y);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Moving to the same position changes nothing.
        if (fromPosition == toPosition) {
            return;
        }
        // Removing and then inserting shifts the items in between; for example, [A,B,C] moved from
        // 0 to 2 gives [B,C,A].
        final PhraseBean item = (PhraseBean) items.remove(fromPosition);
        items.add(toPosition, item);
        notifyDataSetChanged();
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Every move is allowed.
        return true;
    }

    @Override
    public void onItemRemoved(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition, boolean dropped) {
        // This runs whether or not the item was dropped, so the listener always receives the full
        // current order. Here the listener is null-checked; onClick does not check it.
        if(listener!=null){
            listener.onOrderChanged(PhraseAdapter.this,getItems());
        }
        notifyDataSetChanged();
    }

    public interface PhraseAdapterListener {
        void onOrderChanged(PhraseAdapter adapter, List<PhraseBean> beanList);

        void onDeleteClick(PhraseAdapter adapter, PhraseBean bean);

        void onNameClick(PhraseAdapter adapter, PhraseBean bean, int position, boolean edit);
    }
}
