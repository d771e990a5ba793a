/*
 * Shows a grid of media items loaded page by page from a data source, and forwards selection,
 * click and preview events to a SelectMediaHandler. Settings come from the arguments bundle in
 * onViewCreated. In onActivityCreated the handler supplies the image loader, the adapter is
 * attached and the first page is loaded. Each load runs through one shared AsyncTaskRunner: it
 * advances or resets the page counter, queries the source and hands the list to the adapter as a
 * replacement or an append. setListener must be called before onActivityCreated, since that method
 * and getDataSource use the handler without a null check.
 */
package com.drasavia.lib.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.components.async.AsyncTaskRunner;
import com.drasavia.components.ui.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AlbumFragment extends BaseFragment implements AlbumAdapter.AlbumAdapterListener {

    protected SelectMediaHandler listener;
    /**
     * 1 queries images in the bucket, 2 queries all media ignoring the bucket and 3 queries videos
     * in the bucket; any other value yields an empty list.
     */
    protected int type;
    protected AlbumDataSource dataSource;
    protected RecyclerView recyclerView;
    protected AlbumImageLoader imageLoader;
    protected AsyncCaller taskController;
    /**
     * Zero-based page index shared by every load: Reset sets it to 0 and LoadMore adds 1 before
     * querying.
     */
    protected int page = 0;


    protected int spanCount = AlbumDefaults.DEFAULT_SPAN_COUNT;
    protected int pickMode = AlbumDefaults.INITIAL_PICK_MODE;
    protected int bucketId = -1;
    protected int maxSize = AlbumDefaults.DEFAULT_MAX_SIZE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set; a fragment created without them fails on the first getInt.
        Bundle args = getArguments();
        spanCount = args.getInt("extra_span_count", AlbumDefaults.DEFAULT_SPAN_COUNT);
        pickMode = args.getInt("extra_pick_mode", AlbumDefaults.DEFAULT_PICK_MODE);
        maxSize = args.getInt("extra_max_size", AlbumDefaults.DEFAULT_MAX_SIZE);
        bucketId = args.getInt("extra_bucket_id", -1);
        type = args.getInt("extra_type", 1);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(createLayoutManager(spanCount));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = listener.createImageLoader(this);
        recyclerView.setAdapter(createAdapter(getActivity(), this, imageLoader, spanCount, pickMode));
        // Loads page 0 only after the adapter is attached, since showItems drops results while
        // there is no adapter.
        runLoad(type, LoadType.Reset);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageLoader != null) {
            imageLoader.release();
        }
        if (taskController != null) {
            taskController.cancel();
        }
    }

    protected AlbumAdapter createAdapter(Activity activity, AlbumAdapter.AlbumAdapterListener listener, AlbumImageLoader imageLoader, int spanCount, int pickMode) {
        return new AlbumAdapter(activity, listener, imageLoader, spanCount, pickMode);
    }

    protected void showItems(List<AlbumImage> items, LoadType type) {
        AlbumAdapter adapter = (AlbumAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (type == LoadType.LoadMore) {
            adapter.appendItems(items);
        } else if (type == LoadType.Reset) {
            adapter.setItems(items);
        }
    }

    protected List<AlbumImage> loadItems(LoadType loadType, int type) {
        if (loadType == LoadType.LoadMore) {
            // The page advances before the query, so after Reset the next LoadMore asks for page
            // 1, and a query that throws still leaves the counter advanced.
            page = page + 1;
        } else if (loadType == LoadType.Reset) {
            page = 0;
        }
        // Each page request asks the source for 20 items.
        return queryItems(bucketId, page, type);
    }

    protected List<AlbumImage> queryItems(int bucketId, int page, int type) {
        if (type == 1) {
            return getDataSource().queryImages(bucketId, page, 20);
        } else if (type == 2) {
            return getDataSource().queryAll(page, 20);
        } else if (type == 3) {
            return getDataSource().queryVideos(bucketId, page, 20);
        } else {
            return new ArrayList<>();
        }
    }

    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @Override
    public boolean canSelect(int position, MediaItem item, AlbumAdapter adapter) {
        // Checks the limit first: with maxSize 9 and 9 items already selected this returns false
        // without asking the handler.
        return adapter.getSelectedCount() < maxSize && listener.canSelect(position, item, adapter);
    }

    @Override
    public boolean canDeselect(int position, MediaItem item, AlbumAdapter adapter) {
        return listener.canDeselect(position, item, adapter);
    }

    @Override
    public void onItemClick(ThumbnailView sender, int position, MediaItem item,AlbumAdapter adapter) {
        if (listener != null) {
            listener.onItemClick(sender, position, item, adapter, this);
        }
    }

    @Override
    public void onItemPreview(ThumbnailView sender, int position, MediaItem item,AlbumAdapter adapter) {
        if (listener != null) {
            // A true result means the handler dealt with the preview; otherwise the item opens in
            // an external viewer with a MIME type chosen from its type string.
            if (listener.onItemPreview(sender, position, item, adapter, this)) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(item.getPath()));
        if ("image".equals(item.getType())) {
            intent.setDataAndType(uri, "image/*");
        } else if ("video".equals(item.getType())) {
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        // startActivity throws ActivityNotFoundException when no app can view the data; that
        // exception is passed to handleException.
        try {
            getActivity().startActivity(intent);
        } catch (Exception x) {
            handleException(x);
        }
    }


    @Override
    public void onSelectionChanged(ThumbnailView sender, int position, MediaItem item, AlbumAdapter adapter) {
        if (listener != null) {
            listener.onItemSelectChanged(sender, position, item, adapter, this);
        }
    }

    @Override
    public void onLoadMore(AlbumAdapter adapter) {
        // Uses the type read from the arguments, so later pages continue the same query.
        runLoad(type, LoadType.LoadMore);
    }

    public void setListener(SelectMediaHandler listener) {
        this.listener = listener;
    }

    public enum LoadType {
        Reset,
        LoadMore
    }


    public AlbumDataSource getDataSource() {
        if (dataSource == null) {
            // Created once, on the first query, from inside the load task; a null from the handler
            // falls back to DefaultAlbumDataSource.
            AlbumDataSource source = listener.createDataSource(this);
            dataSource = (source == null) ? new DefaultAlbumDataSource(getActivity()) : source;
        }
        return dataSource;
    }


    private void runLoad(final int type, final LoadType loadType) {
        // Captures the type and the load kind; the page counter it moves is the fragment's field,
        // read and written when the task runs.
        final Callable<List<AlbumImage>> task = new Callable<List<AlbumImage>>() {
            @Override
            public List<AlbumImage> call() throws Exception {
                return load();
            }

            public List<AlbumImage> load() throws Exception {
                return loadItems(loadType, type);
            }
        };
        final AsyncCallback<List<AlbumImage>> callback = new AsyncCallback<List<AlbumImage>>() {
            @Override
            public void onResult(List<AlbumImage> items, Exception error) {
                // On error the items are ignored and the adapter keeps what it already showed.
                if (error != null) {
                    error.printStackTrace();
                    handleException(error);
                } else {
                    showItems(items, loadType);
                }
            }
        };

        // One runner is created lazily and reused for every load, and it is the one onDestroyView
        // cancels.
        if (taskController == null) {
            taskController = new AsyncTaskRunner();
        }
        taskController.execute(task, callback);
    }
}
