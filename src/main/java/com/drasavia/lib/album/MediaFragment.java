/*
 * Shows a paged grid of images or videos and decides what selection and item taps do. After the
 * view exists, onActivityCreated builds the adapter and starts a Reset load, and the adapter's
 * onReachEnd triggers LoadMore loads. Each load runs fetchPage through the shared taskRunner,
 * which moves the page counter and queries the MediaSource. The result goes to showItems, which
 * replaces or extends the adapter's list. Host behaviour comes from FragmentCallbacks.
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
import com.drasavia.components.async.DefaultSubscriptionCaller;
import com.drasavia.components.async.SubscriptionCaller;
import com.drasavia.components.ui.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaFragment extends BaseFragment implements MediaAdapter.SelectionListener {

    protected RecyclerView recyclerView;
    protected ImageLoader imageLoader;
    /**
     * Zero-based page index of the last load; Reset sets it to 0 and each LoadMore adds 1.
     */
    protected int page = 0;
    protected int mediaType;
    protected FragmentCallbacks callbacks;
    protected MediaSource mediaSource;
    protected SubscriptionCaller taskRunner;

    protected int spanCount = AlbumConstants.DEFAULT_SPAN_COUNT;
    protected int pickMode = AlbumConstants.PICK_MODE_INITIAL;
    /**
     * -1 means no bucket filter.
     */
    protected int bucketId = -1;
    protected int maxSize = AlbumConstants.DEFAULT_MAX_SIZE;

    public enum LoadType {
        Reset, LoadMore
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();

        // Arguments are read with defaults, so the fragment needs a non-null arguments Bundle;
        // mediaType 1 lists images, 2 videos, 3 bucket media.
        spanCount = args.getInt("extra_span_count", AlbumConstants.DEFAULT_SPAN_COUNT);
        pickMode = args.getInt("extra_pick_mode", AlbumConstants.PICK_MODE_NO_CHECK);
        maxSize = args.getInt("extra_max_size", AlbumConstants.DEFAULT_MAX_SIZE);
        bucketId = args.getInt("extra_bucket_id", -1);
        mediaType = args.getInt("extra_type", 1);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(createLayoutManager(spanCount));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // callbacks is dereferenced without a check, so setCallbacks must run before this.
        imageLoader = callbacks.createImageLoader(this);
        recyclerView.setAdapter(createAdapter(getActivity(), this, imageLoader, spanCount, pickMode));
        // The first load starts after the adapter is attached, so showItems finds it.
        runLoad(mediaType, LoadType.Reset);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops image loading and any pending load started by runLoad when the view goes away.
        if (imageLoader != null) {
            imageLoader.release();
        }

        if (taskRunner != null) {
            taskRunner.cancel();
        }
    }

    protected MediaAdapter createAdapter(Activity activity,
                                         SelectionListener selectionListener,
                                         ImageLoader imageLoader,
                                         int spanCount, int mode) {
        return new MediaAdapter(
                activity,
                selectionListener,
                imageLoader,
                spanCount, mode);
    }

    /**
     * Reset replaces the list and LoadMore appends; without an adapter the result is dropped.
     */
    protected void showItems(List<MediaItem> items, final LoadType type) {
        MediaAdapter adapter = (MediaAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (type == LoadType.LoadMore) {
            adapter.appendMoreItems(items);
        } else if (type == LoadType.Reset) {
            adapter.setItems(items);
        }
    }


    /**
     * The page moves before the query: a LoadMore after pages 0 and 1 asks for page 2, which with
     * a size of 20 is rows 40 to 59.
     */
    protected List<MediaItem> fetchPage(LoadType loadType, int mediaType) {
        if (loadType == LoadType.LoadMore) {
            page += 1;
        } else if (loadType == LoadType.Reset) {
            page = 0;
        }
        return queryMedia(this.bucketId, page, mediaType);
    }

    protected List<MediaItem> queryMedia(int bucketId, int page, int mediaType) {
        // bucketId is ignored for videos, and any type other than 1, 2 or 3 gives an empty list;
        // every query asks for 20 items.
        if (mediaType == 1) {
            return getMediaSource().listImages(bucketId, page, 20);

        } else if (mediaType == 2) {
            return getMediaSource().listVideos(page, 20);

        } else if (mediaType == 3) {
            return getMediaSource().listBucketMedia(bucketId, page, 20);
        }

        return new ArrayList<>();
    }

    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @Override
    public boolean canSelect(int position, SelectableMediaItem item, MediaAdapter adapter) {
        // The max size check comes first, so with maxSize 9 and nine items selected the host's
        // canSelect is not asked.
        return adapter.getSelectedCount() < maxSize && this.callbacks.canSelect(position, item, adapter);
    }

    @Override
    public boolean canDeselect(int position, SelectableMediaItem item, MediaAdapter adapter) {
        return this.callbacks.canDeselect(position, item, adapter);
    }

    @Override
    public void onSelectionChanged(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter) {
        if (callbacks != null) {
            callbacks.onSelectionChanged(view, position, item, adapter, this);
        }
    }

    @Override
    public void onItemClick(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter) {
        // A callback returning true handles the tap; otherwise the file opens in an external
        // viewer chosen by type.
        if (callbacks != null && callbacks.onItemClick(view, position, item, adapter, this)) {
            // custom behavior
        } else {
            // default behavior;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.fromFile(new File(item.getPath())));

            if ("image".equals(item.getType())) {
                // The URI is set again together with a MIME type derived from the item type, since
                // setData alone leaves no type.
                intent.setDataAndType(intent.getData(), "image/*");
            } else if ("video".equals(item.getType())) {
                intent.setDataAndType(intent.getData(), "video/*");
            } else {
                intent.setDataAndType(intent.getData(), "*/*");
            }

            try {
                // Starting the viewer can fail, for example with no app for the type; the error
                // goes to handleError.
                getActivity().startActivity(intent);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    @Override
    public void onReachEnd(MediaAdapter adapter) {
        // Every call asks for the next page of the same media type, even if the last page came
        // back empty.
        runLoad(mediaType, LoadType.LoadMore);
    }

    public void setCallbacks(FragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Created on the first query and kept; a null from the callbacks falls back to a
     * MediaStoreSource on the activity.
     */
    public MediaSource getMediaSource() {
        if (mediaSource == null) {
            MediaSource source = callbacks.createMediaSource(this);
            mediaSource = source == null ? new MediaStoreSource(getActivity()) : source;
        }
        return mediaSource;
    }

    private void runLoad(final int mediaType, final LoadType loadType) {
        // One runner is reused for all loads, so onDestroyView() can cancel them together.
        if (this.taskRunner == null) {
            this.taskRunner = new DefaultSubscriptionCaller();
        }

        // fetchPage runs inside the Callable, so page changes happen wherever the runner executes
        // it.
        this.taskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadItems();
            }

            public List<MediaItem> loadItems() throws Exception {
                return MediaFragment.this.fetchPage(loadType, mediaType);
            }

        }, new AsyncCallback<List<MediaItem>>() {
            @Override
            public void onComplete(List<MediaItem> result, Exception e) {
                // An error is printed and passed to handleError; the list is left as it was.
                if (e != null) {
                    e.printStackTrace();
                    MediaFragment.this.handleError(e);
                } else {
                    showItems(result, loadType);
                }
            }
        });

    }
}
