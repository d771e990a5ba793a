/*
 * Renders phrase rows for a RecyclerView in two modes and lets the user reorder them by dragging.
 * In read mode a row shows an arrow and cannot be swiped; in edit mode it shows delete and move
 * icons and can be swiped open. bindPhrase stores each row's PhraseBean in the tags of the name
 * text and the delete button, and the shared onClick reads it back to tell the listener which
 * phrase was tapped. Drag reordering goes canDropAt, which lets a drag start only on the move
 * icon, then moveItem, which changes the list as the row moves, then onDragFinished, which hands
 * the final order to the listener.
 */
package com.drasavia.android.ptm.apps.ui.star;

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

public class PhraseCheckSwipeAdapter extends BaseListAdapter
        implements View.OnClickListener,DraggableItem<PhraseViewHolder> {

    /**
     * Used only to look up the row background colours in bindPhrase.
     */
    private Context mContext;
    /**
     * Receives each swipe layout that opens and is cleared whenever one closes.
     */
    private final SwipeLayoutManagerComponent mSwipeManager;
    /**
     * Receives name and delete clicks and, after each drag, the whole reordered list.
     */
    private PhraseCheckSwipeAdapter.PhraseCheckSwipeAdapterListener mListener;

    /**
     * Read at every bind to choose the row layout, and passed along with name clicks.
     */
    private boolean mEditMode;

    public PhraseCheckSwipeAdapter(Context context, SwipeLayoutManagerComponent swipeLayoutManager, PhraseCheckSwipeAdapterListener listener){
        this.mContext = context;
        this.mSwipeManager = swipeLayoutManager;
        this.mListener = listener;
        // With stable ids from getItemId, RecyclerView can match rows to their items across the
        // full notifyDataSetChanged refreshes used everywhere here.
        setHasStableIds(true);
    }

    /**
     * All rows are rebound because icon visibility, swipe and padding depend on this flag.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(Object item, RecyclerView.ViewHolder viewHolder, int position) {
        bindPhrase((PhraseBean) item,(PhraseViewHolder) viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPhraseViewHolder(viewGroup,viewType);
    }

    /**
     * Every row uses the same layout, so there is a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is the PhraseBean stored by the latest bindPhrase on that holder.
        if (v.getId() == AppResources.IdRes.swipe_delete){
            mListener.onDeleteClick(this,(PhraseBean)v.getTag());
        } else if (v.getId() == AppResources.IdRes.tv_name){
            PhraseBean bean = (PhraseBean)v.getTag();
            // indexOf matches with equals, so the index is -1 if the bean is no longer in the
            // list.
            int index = getItems().indexOf(bean);
            mListener.onNameClick(this,bean,index,mEditMode);
        }

    }

    /**
     * Phrase ids serve as the stable ids, so two phrases must not share an id.
     */
    @Override
    public long getItemId(int position) {
        //item数据的Id
        return ((PhraseBean) items.get(position)).getPhraseId();
    }

    /**
     * Each branch sets every property it changes because holders are recycled, so a row bound in
     * edit mode would otherwise keep its icons in read mode.
     */
    public void bindPhrase(PhraseBean phrase, PhraseViewHolder holder, int position) {
        holder.nameText.setText(phrase.getPhrase());

        // The divider is hidden in both modes.
        holder.dividerLine.setVisibility(View.GONE);
        if (mEditMode) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.moveIcon.setVisibility(View.VISIBLE);

            // In edit mode the name has no left padding; the read-mode branch below indents it by
            // 24dp instead.
            holder.nameText.setPadding(0, DensityUtils.dp2px(4.0F), 0, DensityUtils.dp2px(4.0F));
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.swipeLayout.setSwipeEnabled(false);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.moveIcon.setVisibility(View.GONE);

            holder.nameText.setPadding(DensityUtils.dp2px(24.0F), DensityUtils.dp2px(4.0F), 0, DensityUtils.dp2px(4.0F));
        }

        //ViewHolder是控件缓存
        holder.deleteButton.setTag(phrase);
        holder.nameText.setTag(phrase);

        /**
         * 用于拖拽的
         */
        DragViewState dragViewState = holder.getDragViewState();
        // While a drag is active the dragged row is light grey with its drawable state cleared;
        // every other row, and every row once the drag ends, is white.
        if (dragViewState.isActive()){
            int id;
            if (dragViewState.isDragging()){
                id = AppResources.ColorRes.color_e0e0e0;
                DrawableUtils.clearState(holder.container.getBackground());
            } else {
                id = AppResources.ColorRes.color_ffffff;
            }
            holder.container.setBackgroundColor(mContext.getResources().getColor(id));
        } else {
            holder.container.setBackgroundColor(mContext.getResources().getColor(AppResources.ColorRes.color_ffffff));
        }

    }

    /**
     * Listeners are attached once per holder rather than per bind, and they read the bean from the
     * view tags, so they stay correct after the holder is reused for another phrase.
     */
    public PhraseViewHolder createPhraseViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root layout params from the item layout are not
        // applied.
        final View view = View.inflate(parent.getContext(), AppResources.LayoutRes.item_phrase,null);
        final PhraseViewHolder holder = new PhraseViewHolder(view);
        holder.deleteButton.setOnClickListener(this);
        // Reports open and close events to the shared swipe manager.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                mSwipeManager.submit(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mSwipeManager.clear();
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the layout reports a drag distance of 0 it is opened explicitly toward the
                // left edge with animation; otherwise toggle flips it between open and closed.
                if (holder.swipeLayout.getDragDistance() == 0) {
                    holder.swipeLayout.open(true, SwipeLayout.DragEdge.Left );
                } else {
                    holder.swipeLayout.toggle(true);
                }
            }
        });
        holder.nameText.setOnClickListener(this);
        return holder;
    }

    /**
     * Any row may move to any position.
     */
    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        return true;
    }

    /**
     * 判断触点是否落在移动图标上
     * @param holder 条目的ViewHolder
     * @param position 条目位置
     * @param x 触点x坐标
     * @param y 触点y坐标
     * @return 触点在移动图标上时返回true
     */
    @Override
    public boolean canDropAt(PhraseViewHolder holder, int position, int x, int y) {
        // Translations are rounded by adding 0.5 and truncating: a touch at y=300 on a container
        // with top 250 and translationY 12.6 gives 300-(250+13)=37 inside the row.
        View container = holder.container;
        //触点坐标减去Item的(left/top+偏移量)，换算为相对Item的坐标
        return ViewHitTestUtils.isPointInTranslatedView(holder.moveIcon,x-(container.getLeft()+(int)(container.getTranslationX()+0.5f)),
                y-(container.getTop()+(int)(container.getTranslationY()+0.5f)));
    }

    @Override
    public DragOptions getDragOptions(PhraseViewHolder holder, int position) {
        return null;
    }

    /**
     * 从起始位置移动到目标位置
     * @param fromPosition 起始位置
     * @param toPosition 目标位置
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Equal positions leave the list and the display untouched.
        if (fromPosition == toPosition) {
            return;
        }

        // Removal comes first, so toPosition indexes the list without the item: moving 2 to 0
        // in [A,B,C] gives [C,A,B].
        PhraseBean item = (PhraseBean) items.remove(fromPosition);
        //修改数据
        items.add(toPosition, item);
        // Rebinding every row also repaints each holder's drag background.
        notifyDataSetChanged();
    }

    /**
     * Nothing is removed from the list here; the rows are only rebound.
     */
    @Override
    public void onItemRemoved(int position) {
        notifyDataSetChanged();
    }

    /**
     * The listener gets the current list whatever the positions or result, and the rows are then
     * rebound so their backgrounds follow the drag state.
     */
    @Override
    public void onDragFinished(int fromPosition, int toPosition, boolean result) {
        if (mListener != null) {
            //提交数据
            mListener.onOrderChanged(this,getItems());
        }

        notifyDataSetChanged();
    }

    /**
     * Callbacks for clicks and order changes; each gets this adapter as its first argument.
     */
    public interface PhraseCheckSwipeAdapterListener {
        /**
         * index comes from indexOf and may be -1; editMode is the flag at the time of the click.
         */
        void onNameClick(PhraseCheckSwipeAdapter adapter, PhraseBean item, int index, boolean editMode);

        public void onDeleteClick(PhraseCheckSwipeAdapter adapter, PhraseBean item);

        void onOrderChanged(PhraseCheckSwipeAdapter adapter, List<PhraseBean> items);
    }

}
