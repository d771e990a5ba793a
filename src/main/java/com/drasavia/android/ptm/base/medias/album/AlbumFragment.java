/*
 * Extends the library album grid fragment. It uses its own layout and grid spacing, shows a
 * loading indicator until the first results or an error arrive, drops placeholder entries from
 * each loaded batch, and binds each thumbnail to the selection state held by the SelectionManager
 * singleton. The fragment calls register(this, true) in onViewCreated and register(this, false) in
 * onDestroyView, and every selection callback redraws the whole grid. canSelect combines a
 * selection-count check with the host listener's own decision, and clicks are forwarded to that
 * listener along with this fragment.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.medias.MediaDataSource;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;
import com.drasavia.lib.album.AlbumAdapter;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.AlbumImageLoader;
import com.drasavia.lib.album.MediaItem;
import com.drasavia.lib.album.ThumbnailView;
import com.drasavia.lib.album.ThumbnailViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends com.drasavia.lib.album.AlbumFragment implements
        SelectionManager.SelectionListener {
    private int albumMode;
    private boolean showCamera;
    private ActivityIndicator loadingIndicator;
    /**
     * Item offsets for a grid of spanCount columns. The only constructor fixes includeEdge to
     * true.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final int verticalSpacing;
        private final boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, int verticalSpacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = true;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // First and last columns get no outer offset. The inner offsets are shared out by
                // column, using Java integer division that truncates toward zero. With spacing -8
                // and spanCount 4, column 1 gets left = -8 - (-8/4) = -6 and right = 2*-8/4 = -4.
                // Negative offsets pull neighbouring cells into each other.
                outRect.left = position % spanCount == 0 ? 0 : spacing - column * spacing / spanCount;
                outRect.right = (position % spanCount == spanCount - 1) ? 0 : (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset, while every item gets a bottom offset, so
                // each row gap equals one verticalSpacing.
                if (position < spanCount) { // top edge
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // item top
                }
            }
        }
    }
    @Override
    public com.drasavia.lib.album.AlbumDataSource getDataSource() {
        // Returns the superclass's source through getMediaConfig, so it must actually be a
        // MediaDataSource or the cast throws.
        return getMediaConfig();
    }

    /**
     * Each factory writes extra_type into the caller's bundle itself and attaches that bundle as
     * the arguments. If one bundle is reused, the last value written wins. A null bundle throws.
     */
    public static AlbumFragment newInstanceType3 (Bundle bundle){
        bundle.putInt("extra_type",3);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static AlbumFragment newInstanceType1 (Bundle bundle){
        bundle.putInt("extra_type",1);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static AlbumFragment newInstanceType2 (Bundle bundle){
        bundle.putInt("extra_type",2);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.Layout2.photo_video_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingIndicator = view.findViewById(AppResourceIds.Id.activity_indicator);
        // Requires arguments to be set, as the factories do. Missing keys default to mode 1 and no
        // camera tile.
        albumMode = getArguments().getInt("AlbumMode",1);
        showCamera = getArguments().getBoolean("isShowCamera",false);
        // A negative spacing makes GridSpacingDecoration overlap cells rather than separate them.
        int spacing = DensityUtils.dp2px(-3.0F);
        // With no item animator, the notifyDataSetChanged calls made on selection changes redraw
        // cells without change animations.
        recyclerView.setItemAnimator(null);
        // The decoration assumes a four-column grid; if the grid's span count differs, the edge
        // columns are misidentified.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, spacing,spacing));
        if (loadingIndicator != null) {
            loadingIndicator.setPlaying(true);
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        // Must stay paired with the register(this, false) call in onDestroyView, so callbacks stop
        // once the view and recyclerView are torn down.
        SelectionManager.getInstance().register(this, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SelectionManager.getInstance().register(this, false);
    }

    /**
     * Casts whatever the superclass holds; another source type throws ClassCastException.
     */
    public MediaDataSource getMediaConfig() {
        return (MediaDataSource) super.getDataSource();
    }

    @Override
    protected List<AlbumImage> loadItems(LoadType loadType, int page) {
        // An empty first fetch returns an empty list at once. Otherwise fetching repeats with the
        // same loadType and page until a batch has at least one item passing filterVisible or a
        // fetch comes back empty. Only the filtered items are returned.
        List<AlbumImage> allData = super.loadItems(loadType, page);
        List<AlbumImage> mediaItems = new ArrayList<>();
        if (allData.size() > 0) {
            mediaItems.addAll(filterVisible(allData));
            // keep loading while data comes back but none of it passes the filter
            while (allData.size() > 0 && mediaItems.size() == 0) {
                allData = super.loadItems(loadType, page);
                mediaItems.addAll(filterVisible(allData));
            }
            return mediaItems;
        }
        return mediaItems;
    }

    @Override
    protected void showItems(List<AlbumImage> allData, LoadType loadType) {
        // The indicator is hidden on every delivery, including later pages, and before the items
        // are handed to the superclass.
        if (loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        super.showItems(allData, loadType);
        // A load-more that returned nothing steps the inherited page counter back by one.
        if (loadType == LoadType.LoadMore && allData.size() == 0) {
            page--;
        }
    }

    @Override
    public void handleException(Exception e) {
        // Failures also stop the indicator, so it does not keep spinning when no items arrive.
        if (loadingIndicator != null) {
            loadingIndicator.setPlaying(false);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
        super.handleException(e);
    }

    @Override
    protected AlbumAdapter createAdapter(Activity activity,
                                         AlbumAdapter.AlbumAdapterListener listener, AlbumImageLoader imageLoader,
                                         int spanCount, int thumbnailSize) {
        // The inherited maxSize is passed as the adapter's selectionLimit, together with the mode
        // and camera flag read from the arguments.
        return new MediaAdapter(activity, listener, imageLoader, spanCount, thumbnailSize, albumMode, maxSize, showCamera);
    }

    /**
     * Binds thumbnails for the camera tile and for media items, drawing selection order numbers
     * and overlays from SelectionManager.
     */
    private static class MediaAdapter extends AlbumAdapter {

        private int selectionLimit;
        private int albumMode;
        private boolean showCamera;
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Assumes every holder created by the superclass is a ThumbnailViewHolder.
            bindItem((ThumbnailViewHolder) holder, position);
        }
        public MediaAdapter(Activity activity,
                            AlbumAdapterListener listener, AlbumImageLoader imageLoader,
                            int spanCount, int thumbnailSize, int albumMode,
                            int selectionLimit, boolean showCamera) {
            super(activity, listener, imageLoader, spanCount, thumbnailSize);
            this.albumMode = albumMode;
            this.selectionLimit = selectionLimit;
            this.showCamera = showCamera;
        }

        @Override
        public void setItems(List<AlbumImage> albumImages) {
            // the camera entry is a placeholder item at the head of the grid
            if (showCamera){
                // The caller's list is changed in place. Every real item shifts down one position,
                // so adapter position 0 becomes the camera tile.
                albumImages.add(0,new AlbumImage(-1,"", "camera"));
            }
            super.setItems(albumImages);
        }

        @Override
        public void bindItem(ThumbnailViewHolder holder, int position) {
            super.bindItem(holder, position);
            MediaItem mediaItem = getItem(position);
            if (mediaItem != null) {
                ThumbnailView itemView = (ThumbnailView) holder.itemView;
                // The camera tile hides the thumbnail and selection flag and shows a light
                // background with a centred camera icon. The cast needs ivCamera's parent to be a
                // FrameLayout.
                if ("camera".equals(mediaItem.getType())){
                    itemView.ivThumbnail.setVisibility(View.GONE);
                    itemView.flThumbnailSelectionFlag.setVisibility(View.GONE);
                    itemView.tvThumbnailSelectionFlag.setVisibility(View.GONE);
                    itemView.bgCamera.setVisibility(View.VISIBLE);
                    itemView.bgCamera.setBackgroundColor(getContext().getResources().getColor(AppResourceIds.Color2.color_f0f0f0));
                    itemView.ivCamera.setVisibility(View.VISIBLE);
                    itemView.ivCamera.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)itemView.ivCamera.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    itemView.ivCamera.setLayoutParams(layoutParams);
                }else {
                    // Recycled views may have been a camera tile, so every view this branch
                    // touches is reset explicitly.
                    itemView.ivThumbnail.setVisibility(View.VISIBLE);
                    itemView.ivCamera.setVisibility(View.GONE);
                    itemView.bgCamera.setVisibility(View.GONE);
                    TextView selectionFlag = itemView.tvThumbnailSelectionFlag;
                    FrameLayout flThumbnailSelectionFlag = itemView.flThumbnailSelectionFlag;
                    flThumbnailSelectionFlag.setVisibility(View.VISIBLE);
                    selectionFlag.setVisibility(View.VISIBLE);
                    selectionFlag.setSelected(SelectionManager.getInstance().isSelected(mediaItem.getId()));
                    // In mode 2, videos show no selection flag at all.
                    if (albumMode == 2 && "video".equals(mediaItem.getType())){
                        selectionFlag.setVisibility(View.GONE);
                        flThumbnailSelectionFlag.setVisibility(View.GONE);
                    }
                    SelectionManager selectionManager = SelectionManager.getInstance();
                    // A selection record overrides the isSelected result set just above. Its order
                    // number is shown in the flag, the item's own selected state is synced to it,
                    // and bgCamera is reused as a translucent grey overlay.
                    if (selectionManager.getSelection(mediaItem.getId()) != null) {
                        selectionFlag.setText("" + selectionManager.getSelection(mediaItem.getId()).getOrder());
                        selectionFlag.setSelected(true);
                        mediaItem.setSelected(true);
                        itemView.bgCamera.setBackgroundColor(0x557F7F7F);
                        itemView.bgCamera.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing text, state and overlay is required because holders are
                        // recycled from selected items.
                        selectionFlag.setText("");
                        selectionFlag.setSelected(false);
                        mediaItem.setSelected(false);
                        itemView.bgCamera.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    @Override
    public void onSelectionChanged(SelectionManager selectionManager) {
        if (recyclerView != null) {
            // Redraws every bound cell so each one rereads SelectionManager. The cast assumes the
            // adapter came from createAdapter.
            MediaAdapter adapter = (MediaAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(ThumbnailView view, int position, MediaItem mediaItem, AlbumAdapter adapter) {
        // Passes this fragment as an extra argument so the host listener knows where the click
        // came from.
        this.listener.onItemClick(view, position, mediaItem, adapter, this);
    }

    @Override
    public boolean canSelect(int position, MediaItem mediaItem, AlbumAdapter adapter) {
        SelectionManager selectionManager = SelectionManager.getInstance();
        // While the count is at most maxSize, or for an item that is already selected, the
        // listener decides: at maxSize its hook refuses with the limit message.
        if ((selectionManager.getCount() <= maxSize
                || selectionManager.getSelection(mediaItem.getId()) != null)
                && listener.canSelect(position, mediaItem, adapter)) {
            // Example: with maxSize 9 and a count of 10, an item that is not already selected
            // returns false without the listener being asked.
            return true;
        }
        return false;
    }

    private List<AlbumImage> filterVisible(List<AlbumImage> allData) {
        return CollectionUtils.filter(allData, new Predicate<AlbumImage>() {
            @Override
            public boolean test(AlbumImage albumImage) {
                // An item is dropped only when all three conditions hold: id -1, an empty path,
                // and type "image". An item with id -1, an empty path and type "video" is kept.
                return albumImage.getId() != -1
                        || !TextUtils.isEmpty(albumImage.getPath())
                        || !"image".equals(albumImage.getType());
            }
        });
    }
}
