/*
 * Shows the device's photo folders as a list over a dimmed, full-screen background. display
 * attaches the window, tells the callback, and loads the folders from MediaStoreSource through the
 * AsyncCaller. The result fills a new BucketAdapter, headed by an all-photos row. Tapping a row
 * marks it and reports the bucket, and hide detaches the window and reports the dismissal.
 * restoreStateWithBucket must come before the load finishes for its folder to be marked.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.lib.album.Bucket;
import com.drasavia.lib.album.MediaStoreSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The list of photo folders laid over the album. The first row stands for all photos (id -1).
 */
public class AlbumBucketWindow extends FrameLayout {

    public interface BucketWindowCallback {
        void onBucketSelected(Bucket bucket, AlbumBucketWindow window);

        void onWindowShown(AlbumBucketWindow window);

        void onWindowDismissed(AlbumBucketWindow window);
    }

    /**
     * Runs the folder query off the UI thread and hands the list back through an AsyncCallback.
     */
    private final AsyncCaller caller;
    private final RecyclerView listView;
    private BucketWindowCallback callback;
    private Bucket currentBucket;
    /**
     * Null until the first load completes, and replaced by each display.
     */
    private BucketAdapter adapter;

    public AlbumBucketWindow(Activity activity, AsyncCaller caller) {
        super(activity);
        this.caller = caller;
        // Half-transparent black (alpha 0x80) dims the album behind the list.
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        listView = new RecyclerView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // WRAP_CONTENT leaves the area below the list free for the taps that close the window.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside the list closes the window.
        setOnClickListener(v -> hide());
        RecyclerItemClickHelper.attach(listView).setOnItemClickListener((recyclerView, position, view) -> {
            // Only a row with a bucket, and only with a callback set, changes the selection; the
            // window is not hidden here.
            Bucket bucket = adapter.getBucket(position);
            if (bucket != null && callback != null) {
                adapter.setSelectedPosition(position);
                callback.onBucketSelected(bucket, this);
            }
        });
    }

    public void setCallback(BucketWindowCallback callback) {
        this.callback = callback;
    }

    /**
     * The folder to mark as chosen once the list is loaded.
     */
    public void restoreStateWithBucket(Bucket bucket) {
        this.currentBucket = bucket;
    }

    /**
     * Adds the window over the container and loads the folders in the background.
     */
    public void display(FrameLayout container) {
        // MATCH_PARENT both ways, so the dimmed background covers the whole container.
        container.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onWindowShown(this);
        }
        final MediaStoreSource source = new MediaStoreSource(getContext());
        caller.execute(new Callable<List<Bucket>>() {
            @Override
            public List<Bucket> call() {
                // Copied into a mutable list so the all-photos row can be inserted at the front.
                List<Bucket> buckets = new ArrayList<>(source.loadBuckets());
                int total = 0;
                for (Bucket bucket : buckets) {
                    total += bucket.getCount();
                }
                // The all-photos row takes the first folder's cover and the sum of all counts; for
                // example, folders of 12 and 30 give a row of 42, and no folders give an empty
                // cover and 0.
                String cover = buckets.isEmpty() ? "" : buckets.get(0).getPath();
                buckets.add(0, new Bucket(-1, getContext().getString(R.string.album_title_all_photos), cover, total));
                return buckets;
            }
        }, new AsyncCallback<List<Bucket>>() {
            @Override
            public void onComplete(List<Bucket> buckets, Exception error) {
                // The result is dropped if loading failed or the window was hidden, and so
                // detached, in the meantime.
                if (error != null || getParent() == null) {
                    return;
                }
                adapter = new BucketAdapter(getContext(), buckets);
                listView.setAdapter(adapter);
                if (currentBucket != null) {
                    // Marks the folder given to restoreStateWithBucket; a later call to it only
                    // takes effect on the next load.
                    adapter.selectBucket(currentBucket);
                }
            }
        });
    }

    public void hide() {
        // Acts only while attached, so a repeated hide does nothing and onWindowDismissed fires
        // once per display.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (callback != null) {
                callback.onWindowDismissed(this);
            }
        }
    }
}
