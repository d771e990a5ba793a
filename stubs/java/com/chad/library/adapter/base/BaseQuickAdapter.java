// Stand-in for BaseRecyclerViewAdapterHelper 2.x: a RecyclerView adapter over a list with one row
// layout, header and footer rows, an empty view, paged load-more and item/child click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter rows, in order: one header row (all header views in a vertical LinearLayout), the data
 * rows, one footer row, and the load-more row. While the data is empty and an empty view is set,
 * the empty view is the only row. Positions given to listeners and to getItem are data positions.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_DEFAULT = 1;
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_FAIL = 3;
    private static final int LOAD_END = 4;

    protected Context mContext;
    private final int layoutResId;
    protected List<T> mData;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadMoreEndGone;
    private int loadMoreStatus = LOAD_DEFAULT;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data item into its row. */
    protected abstract void convert(K helper, T item);

    /** Sets this adapter on the list and keeps the list (needed by setEmptyView(int)). */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Binding again to the same list returns quietly here, and binding to another list simply
        // replaces it. The library throws a RuntimeException once any list is bound.
        if (this.recyclerView == recyclerView && recyclerView.getAdapter() == this) {
            return;
        }
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows a new list (kept, not copied) and resets paging. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Paging is reset here but not switched back on, so after setEnableLoadMore(false) it
        // stays off. The library's setNewData turns load-more back on whenever a listener is set.
        loadMoreStatus = LOAD_DEFAULT;
        loadMoreEndGone = false;
        notifyDataSetChanged();
    }

    /** Replaces the contents of the current list with data. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<T>(data);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    /** Appends items to the data. */
    public void addData(Collection<? extends T> items) {
        int position = mData.size();
        mData.addAll(items);
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), items.size());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    /** Adds a view at the end of the header row; returns its index there. */
    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        return addToRow(headerLayout, header);
    }

    /** Adds a view at the end of the footer row; returns its index there. */
    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        return addToRow(footerLayout, footer);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() != 0) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    private LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int addToRow(LinearLayout row, View view) {
        int index = row.getChildCount();
        row.addView(view);
        if (index == 0) {
            notifyDataSetChanged();
        }
        return index;
    }

    /** Shown as the only row while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /** Inflates the empty view into the bound list; bindToRecyclerView must come first. */
    public void setEmptyView(@LayoutRes int layoutResId) {
        if (recyclerView == null) {
            throw new IllegalStateException("bindToRecyclerView must be called before setEmptyView(int)");
        }
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    // ---- load more ----

    /** Turns paging on: when the load-more row comes into view, listener is asked for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        int before = getLoadMoreViewCount();
        this.loadMoreListener = listener;
        this.loadMoreEnable = true;
        this.loadMoreEndGone = false;
        this.loadMoreStatus = LOAD_DEFAULT;
        if (before == 0 && getLoadMoreViewCount() == 1) {
            notifyItemInserted(loadMorePosition());
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(loadMorePosition());
        } else if (before == 0 && after == 1) {
            loadMoreStatus = LOAD_DEFAULT;
            notifyItemInserted(loadMorePosition());
        }
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return loadMoreStatus == LOAD_END && loadMoreEndGone ? 0 : 1;
    }

    /** The page arrived and more may follow. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loadMoreStatus = LOAD_DEFAULT;
        notifyItemChanged(loadMorePosition());
    }

    /** No more pages: the row tells so. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the row tells so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loadMoreStatus = LOAD_END;
        loadMoreEndGone = gone;
        if (gone) {
            notifyItemRemoved(loadMorePosition());
        } else {
            notifyItemChanged(loadMorePosition());
        }
    }

    /** The page failed: the row offers a retry on tap. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loadMoreStatus = LOAD_FAIL;
        notifyItemChanged(loadMorePosition());
    }

    private int loadMorePosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** The data position of the holder's row, or NO_POSITION. */
    int toDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position == RecyclerView.NO_POSITION) {
            return position;
        }
        position -= getHeaderLayoutCount();
        return position >= 0 && position < mData.size() ? position : RecyclerView.NO_POSITION;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // The empty view always stands alone here. The library can keep the header and footer rows
        // beside it through setHeaderAndEmpty and setHeaderFooterEmpty, which this stub lacks.
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return dataPosition - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** The view type of a data row; 0 unless a subclass has several. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Whether a view type is one of the adapter's own rows (header, footer, empty, load-more). */
    protected boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detached(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detached(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detached(emptyLayout));
                break;
            case LOADING_VIEW:
                LoadingRow row = new LoadingRow(mContext);
                row.setOnClickListener(v -> {
                    if (loadMoreStatus == LOAD_FAIL) {
                        loadMoreStatus = LOAD_DEFAULT;
                        notifyItemChanged(loadMorePosition());
                    }
                });
                holder = createBaseViewHolder(row);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * Makes the holder: an instance of the adapter's declared holder class (the K type argument of
     * a subclass) through its (View) constructor, else a plain BaseViewHolder.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> type = holderClass();
        if (type != null && type != BaseViewHolder.class) {
            try {
                if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
                    Class<?> outer = type.getEnclosingClass();
                    if (outer.isInstance(this)) {
                        Constructor<?> ctor = type.getDeclaredConstructor(outer, View.class);
                        ctor.setAccessible(true);
                        return (K) ctor.newInstance(this, view);
                    }
                } else {
                    Constructor<?> ctor = type.getDeclaredConstructor(View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(view);
                }
            } catch (ReflectiveOperationException e) {
                // A holder class without a usable (View) constructor throws here, while the
                // library logs the error and falls back to a plain BaseViewHolder.
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        Type raw = ((ParameterizedType) arg).getRawType();
                        if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                            return (Class<?>) raw;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            bindLoadingRow((LoadingRow) holder.itemView);
        } else if (!isFixedViewType(type)) {
            // Click dispatch is set on every bind here, so a listener set after rows exist reaches
            // them at their next bind. The library sets it only once, when the holder is created.
            bindClickListeners(holder);
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Sets the item (long) click dispatch on a data row; convert may still set its own. */
    protected void bindClickListeners(final K holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = toDataPosition(holder);
                // Taps on a row that no longer sits at a data position are dropped here. The
                // library passes the layout position minus the header count without any check.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int position = toDataPosition(holder);
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(this, v, position);
            });
        }
    }

    private void bindLoadingRow(LoadingRow row) {
        row.show(loadMoreStatus);
        if (loadMoreStatus == LOAD_DEFAULT && loadMoreListener != null) {
            loadMoreStatus = LOAD_LOADING;
            row.show(loadMoreStatus);
            final RequestLoadMoreListener listener = loadMoreListener;
            if (recyclerView != null) {
                recyclerView.post(listener::onLoadMoreRequested);
            } else {
                listener.onLoadMoreRequested();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position);
                }
            });
        }
    }

    /** The load-more row: a spinner and a line of text for loading, failed (tap to retry) and ended. */
    private static final class LoadingRow extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;

        LoadingRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            addView(progress);
            addView(text);
        }

        void show(int status) {
            progress.setVisibility(status == LOAD_LOADING || status == LOAD_DEFAULT ? VISIBLE : GONE);
            switch (status) {
                case LOAD_FAIL:
                    text.setText("加载失败，点击重试");
                    break;
                case LOAD_END:
                    text.setText("没有更多了");
                    break;
                default:
                    text.setText("正在加载…");
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
