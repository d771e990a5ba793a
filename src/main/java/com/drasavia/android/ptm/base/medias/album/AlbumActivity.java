/*
 * Runs the album picker screen. It reads mode, camera, single-return, size and pick-type options
 * from the launching intent, checks storage permissions, then fills a two-page ViewPager whose
 * fragments get their loader, data source and selection callbacks from this activity. Thumbnail
 * taps and checks update the shared SelectionManager and the footer count, or open a preview or
 * the camera under request codes 2, 3 and 100. Every finishing path goes through
 * finishWithResults, which returns a PickResult list under "extra_result" plus a compressing flag.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.BaseActivityWithTitleBar;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.camera.CameraActivity;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.medias.MediaDataSource;
import com.drasavia.android.ptm.base.preview.AlbumPreviewActivity;
import com.drasavia.android.ptm.base.preview.selection.BucketPreviewSelector;
import com.drasavia.android.ptm.base.preview.selection.FolderPreviewSelector;
import com.drasavia.android.ptm.base.preview.selection.SingleVideoPreviewSelector;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.lib.album.AlbumAdapter;
import com.drasavia.lib.album.AlbumDataSource;
import com.drasavia.lib.album.AlbumDefaults;
import com.drasavia.lib.album.AlbumFragment;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.AlbumImageLoader;
import com.drasavia.lib.album.Bucket;
import com.drasavia.lib.album.MediaItem;
import com.drasavia.lib.album.SelectMediaHandler;
import com.drasavia.lib.album.ThumbnailView;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.toast.PtmToaster;

import com.drasavia.android.ptm.base.medias.picker.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册页
 */
public class AlbumActivity extends BaseActivityWithTitleBar implements SelectMediaHandler,
        AlbumBucketWindow.BucketWindowCallback, AlbumFooter.ConfirmCallback, AlbumHeader.Callback {

    private boolean showCamera;

    /**
     * Static, so a value set through setMaxPickCount applies to every later instance;
     * createSelectMediaHook hands it to the limiter as the maximum video duration.
     */
    private static int maxPickCount = 180;

    private AlbumHeader header;

    private AlbumFooter footer;

    private ViewPager viewPager;

    private AlbumTitle title;

    /**
     * Request code for the storage prompt in onLayoutInflated; onRequestPermissionsResult loads
     * media only when this code comes back with both grants.
     */
    private static final int REQUEST_PERMISSION = 8215;

    /**
     * Read from "AlbumMode"; mode 1 sends every tapped item to the folder preview, while mode 2
     * treats images and videos differently in onItemClick and can fix the title to videos.
     */
    private int albumMode;

    /**
     * Upper bound of the selection, taken from "extra_max_size"; shown as the denominator in the
     * footer and given to the select hook as its count limit.
     */
    private int maxSelectSize;

    private int pickType;

    /**
     * Shared instance that the preview screens also work on; released in onDestroy and reloaded
     * after a preview returns without confirming.
     */
    private SelectionManager selectionManager;

    /**
     * Starts the picker for a result; the defaults bundle supplies extra_max_size and
     * extra_pick_type, and the three flags are read back in onLayoutInflated under the same keys.
     */
    public static void launch(int requestCode, Activity activity, AlbumDefaults defaults, int albumMode, boolean showCamera,
                              boolean singleModeReturn) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtras(defaults.toBundle());
        intent.putExtra("AlbumMode", albumMode);
        intent.putExtra("isShowCamera", showCamera);
        intent.putExtra("isSingleModeReturn", singleModeReturn);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Returns the list that finishWithResults stored, or null when the intent carries no such
     * extra.
     */
    public static ArrayList<PickResult> getPickResults(Intent data) {
        return data.getParcelableArrayListExtra("extra_result");
    }

    /**
     * True unless the picker returned with the origin-photo option on; the true default also
     * covers intents that lack the flag.
     */
    public static boolean isAllowCompressing(Intent data) {
        return data.getBooleanExtra("extra_allow_compressing", true);
    }

    public static void setMaxPickCount(int maxPickCount) {
        AlbumActivity.maxPickCount = maxPickCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void onLayoutInflated(View content) {
        super.onLayoutInflated(content);
        Bundle bundle = getIntent().getExtras();
        // Every option and the bundle passed to the pager fragments come from the extras, so
        // without them the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }

        albumMode = getIntent().getIntExtra("AlbumMode", 0);
        showCamera = getIntent().getBooleanExtra("isShowCamera", false);
        singleModeReturn = getIntent().getBooleanExtra("isSingleModeReturn", false);
        maxSelectSize = bundle.getInt("extra_max_size", AlbumDefaults.DEFAULT_MAX_SIZE);
        pickType = bundle.getInt("extra_pick_type");
        // albumMode and pickType, which onTitleBarShown reads, are assigned before this refresh.
        getTitleBar().applyConfig();
        selectionManager = SelectionManager.getInstance();
        selectedPositions.clear();

        header = content.findViewById(R.id.album_header);
        header.setCallback(this);
        footer = content.findViewById(R.id.album_footer);
        footer.setCallback(this);
        viewPager = content.findViewById(R.id.view_pager);
        // Swipes move the header tab here. Tab clicks move the pager the other way, in
        // onAlbumClick and onVideoClick.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                header.selectTab(position);
            }
        });
        // Photo-only picking has no image and video tabs to switch between, so the header is
        // hidden.
        if (pickType == AlbumDefaults.PICK_TYPE_PHOTO) {
            header.setVisibility(View.GONE);
        }

        // Below API 23 storage access is granted at install and media loads straight away; from 23
        // on both permissions must be held, otherwise loading waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean re = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean rw = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (re && rw) {
                loadAllMedia();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }
        } else {
            loadAllMedia();
        }
    }

    /**
     * Id -1 is also the bucket the window starts from when no bucket has been picked.
     */
    private void loadAllMedia() {
        loadBucket(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared selection obtained with getInstance in onLayoutInflated.
        selectionManager.release();
    }


    /**
     * Rebuilds the title-bar content on each call but creates the AlbumTitle only once, so a
     * bucket name set earlier survives. A click opens or closes the bucket window according to the
     * title's selected state, which onWindowShown and onWindowDismissed keep current.
     */
    @Override
    public void onTitleBarShown(ViewGroup content, IOSLikeTitleBar title) {
        content.removeAllViews();
        if (this.title == null) {
            this.title = new AlbumTitle(content.getContext());
            this.title.setText(R.string.album_title_all_photos);
        }
        title.addView(content, this.title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    hideBucketWindow();
                } else {
                    showBucketWindow();
                }
            }
        });
        // In mode 2 with video picking the title is fixed to all videos, with its arrow and
        // background removed and clicks turned off, so no bucket window can open.
        if (albumMode == 2 && pickType == AlbumDefaults.PICK_TYPE_VIDEO) {
            this.title.setText(R.string.album_title_all_video);
            this.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.title.setClickable(false);
            this.title.setBackground(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grants are required at indices 0 and 1, matching the order of the request; any
        // other outcome closes the picker.
        if (requestCode == REQUEST_PERMISSION
                && grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            loadAllMedia();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 comes from the preview screens; OK means the user confirmed there, so the
        // picker finishes with the shared selection and the origin flag the preview returned.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                boolean allowOrigin = data.getBooleanExtra("extra_allow_origin", false);
                finishWithSelection(allowOrigin);
            } else {
                // RESULT_PREVIEW carries the origin-photo flag back to the footer. The shared
                // selection is reloaded after every non-OK return.
                if (resultCode == AlbumPreviewActivity.RESULT_PREVIEW && data != null) {
                    boolean allowOrigin = data.getBooleanExtra("extra_allow_origin", false);
                    footer.setAllowOriginPhoto(allowOrigin);
                }
                SelectionManager.getInstance().reload();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("data");
                int dataType = data.getIntExtra("data_type", -1);
                if (dataType != -1) {
                    PickResult pickResult = dataType == 2 ? PickResult.createVideo(uri.getPath()) : PickResult.createImage(uri.getPath());
                    finishWithResults(Collections.singletonList(pickResult), true);
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Here a missing data_type reads as 0 and yields an image result; only an explicit
                // -1 skips finishing.
                int dataType = data.getIntExtra("data_type", 0);
                Uri uri = data.getParcelableExtra("data");
                if (dataType != -1) {
                    PickResult pickResult = dataType == 2 ? PickResult.createVideo(uri.getPath()) : PickResult.createImage(uri.getPath());
                    finishWithResults(Collections.singletonList(pickResult), true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A preview screen can change the shared selection, so the footer count is refreshed each
        // time this screen comes back.
        footer.refreshSelectCountTextView(selectionManager.getCount(), maxSelectSize);
    }

    @Override
    public AlbumImageLoader createImageLoader(AlbumFragment fragment) {
        return new ImageLoader(this);
    }

    @Override
    public AlbumDataSource createDataSource(AlbumFragment fragment) {
        return new MediaDataSource(this);
    }

    @Override
    public void onItemSelectChanged(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter, AlbumFragment fragment) {
        // Copies the item into an AlbumImage, adding the duration for videos, because the shared
        // selection stores AlbumImage objects.
        AlbumImage image = new AlbumImage(item.getId(), item.getPath(), item.getType());
        if ("video".equals(image.getType())) {
            image.setDuration(item.getDuration());
        }
        selectionManager.select(item.isSelected(), image);

        footer.refreshSelectCountTextView(selectionManager.getCount(), maxSelectSize);

        // Example: with positions [3, 7] recorded, unchecking 3 leaves [7], so only position 7 is
        // redrawn by the loop below.
        if (item.isSelected()) {
            selectedPositions.add(Integer.valueOf(position));
        } else {
            selectedPositions.remove(Integer.valueOf(position));
        }
        // redraw every item that is still selected
        for (Integer selectedPosition : selectedPositions) {
            adapter.notifyItemChanged(selectedPosition.intValue());
        }
    }

    /**
     * Adapter positions checked on this screen, in check order; remove drops the first matching
     * entry.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    /**
     * Every path returns true, including the fast-click guard and taps that match no branch. The
     * branches run in order: camera tile, single-pick return, mode 1 folder preview, then the mode
     * 2 rules, so mode 1 never reaches the video checks.
     */
    @Override
    public boolean onItemClick(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter, AlbumFragment fragment) {

        if (ClickUtils.isFastClick()) {
            return true;
        }
        if ("camera".equals(item.getType())) {
            // The camera tile opens only when nothing is selected; with any selection a toast is
            // shown instead.
            if (selectionManager.getSelectedItems().length == 0) {
                openCamera();
            } else if (selectionManager.getSelectedItems().length > 0) {
                PtmToaster ptmToaster = new PtmToaster(this);
                ptmToaster.errorToast(R.string.not_select_camera);
            }
            return true;
        }

        // single pick mode returns the tapped item right away
        if (singleModeReturn && maxSelectSize == 1 && selectionManager.getCount() == 0 && footer != null) {
            selectionManager.select(true, item);
            finishWithSelection(footer.allowOriginPhoto());
            return true;
        }

        // The hook is built lazily and reused here, in canSelect and in canDeselect, and the
        // preview screens receive it as a Parcelable so they apply the same limits.
        if (selectMediaHook == null) {
            selectMediaHook = createSelectMediaHook();
        }

        if (albumMode == 1) {
            // -1 is passed when no bucket has been picked yet.
            int bucketId = currentBucket != null ? currentBucket.getBucketId() : -1;
            Bundle bundle = new Bundle();
            bundle.putInt("extra_bucket_id", bucketId);
            bundle.putInt("extra_anchor_data_id", item.getId());
            bundle.putParcelable("extra_select_media_hook", selectMediaHook);
            AlbumPreviewActivity.start(2, this, FolderPreviewSelector.class,
                    footer.allowOriginPhoto(), bundle);
            return true;
        }

        // In mode 2 a video cannot join a selection that already has items; with nothing selected
        // it opens alone in the single-video preview, with true passed as the origin option.
        if (albumMode == 2 && "video".equals(item.getType()) && selectionManager.getCount() > 0) {
            PtmToaster ptmToaster = new PtmToaster(this);
            String str = getResources().getString(R.string.pick_image_video_error);
            ptmToaster.errorToast(str);
            return true;
        }

        if (albumMode == 2 && "video".equals(item.getType()) && selectionManager.getSelectedItems().length == 0) {
            AlbumImage image = new AlbumImage(item.getId(), item.getPath(), item.getType());
            if ("video".equals(item.getType())) {
                image.setDuration(item.getDuration());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_video", image);
            bundle.putParcelable("extra_select_media_hook", selectMediaHook);
            AlbumPreviewActivity.start(2, this, SingleVideoPreviewSelector.class,
                    true, bundle);
            return true;
        }

        if (albumMode == 2 && "image".equals(item.getType())) {
            int bucketId = currentBucket != null ? currentBucket.getBucketId() : -1;
            Bundle bundle = new Bundle();
            bundle.putInt("extra_bucket_id", bucketId);
            bundle.putInt("extra_anchor_data_id", item.getId());
            bundle.putParcelable("extra_select_media_hook", selectMediaHook);
            AlbumPreviewActivity.start(2, this, BucketPreviewSelector.class,
                    footer.allowOriginPhoto(), bundle);
            return true;
        }

        return true;
    }


    private SelectMediaHook selectMediaHook;

    /**
     * Delegates to the hook, which refuses once the selection is full or when the limiter rejects
     * the file.
     */
    @Override
    public boolean canSelect(int position, MediaItem item, AlbumAdapter adapter) {
        if (selectMediaHook == null) {
            selectMediaHook = createSelectMediaHook();
        }
        return selectMediaHook.canSelect(this, (AlbumImage) item, SelectionManager.getInstance());
    }

    @Override
    public boolean canDeselect(int position, MediaItem item, AlbumAdapter adapter) {
        if (selectMediaHook == null) {
            selectMediaHook = createSelectMediaHook();
        }
        return selectMediaHook.canDeselect(this, (AlbumImage) item, SelectionManager.getInstance());
    }

    /**
     * Page 0 is the album tab and page 1 the video tab, the same indices the page listener passes
     * to header.selectTab.
     */
    @Override
    public void onAlbumClick(AlbumHeader header) {
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onVideoClick(AlbumHeader header) {
        viewPager.setCurrentItem(1, true);
    }


    @Override
    public void onCaptureClick(AlbumHeader header) {
        // Request 3 is handled in onActivityResult like the camera-tile capture.
        CameraActivity.startCamera(3, this);
    }

    @Override
    public void onConfirm(AlbumFooter footer, boolean originPhoto) {
        finishWithSelection(originPhoto);
    }

    /**
     * Set by showBucketWindow and cleared in onWindowDismissed, so pressing back first closes an
     * open window before leaving the screen.
     */
    private AlbumBucketWindow bucketWindow;

    /**
     * Last bucket picked in the window; while it is null, previews and the window use id -1.
     */
    private Bucket currentBucket;

    @Override
    public void onBackPressed() {
        if (bucketWindow != null) {
            hideBucketWindow();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title changes at once, but the reload is posted 300 ms after hide and reads
     * currentBucket when it runs, so two picks within that gap both load the newer bucket.
     */
    @Override
    public void onBucketSelected(Bucket bucket, AlbumBucketWindow window) {
        currentBucket = bucket;
        title.setText(bucket.getName());
        window.hide();
        window.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBucket(currentBucket.getBucketId());
            }
        }, 300);
    }

    /**
     * Asks for storage, camera and microphone together. On grant the camera opens under request
     * 100 with type 1 for photo picking, type 2 for video picking, or no type otherwise; a refusal
     * only shows a toast.
     */
    private void openCamera() {

        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}
                , new PermissionRequester.Callback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults,
                                                   boolean isPermissionGranted) {
                if (isPermissionGranted) {
                    if (pickType == AlbumDefaults.PICK_TYPE_PHOTO) {
                        CameraActivity.startCameraOfType(100, AlbumActivity.this,
                                1);
                    } else if (pickType == AlbumDefaults.PICK_TYPE_VIDEO) {
                        CameraActivity.startCameraOfType(100, AlbumActivity.this,
                                2);
                    } else {
                        CameraActivity.startCamera(100, AlbumActivity.this);
                    }
                } else {
                    PtmToaster toaster = new PtmToaster(AlbumActivity.this);
                    toaster.errorToast(R.string.camera_permission_not_granted);
                }
            }
        });
    }

    @Override
    public void onWindowShown(AlbumBucketWindow window) {
        title.setSelected(true);
    }

    @Override
    public void onWindowDismissed(AlbumBucketWindow window) {
        bucketWindow = null;
        title.setSelected(false);
    }

    /**
     * Byte limits come from preferences, with defaults of 20 × 1048576 bytes (20 MiB) per image
     * and 500 × 1048576 bytes (500 MiB) per video.
     */
    private SelectMediaHook createSelectMediaHook() {
        final PreferenceHelper sPreferenceHelper = PreferenceHelper.getInstance(this);
        long maxImageLength = sPreferenceHelper.getLong("key_max_image_length", 20 * 1048576);
        long maxVideoLengthApps = sPreferenceHelper.getLong("key_max_video_length_apps", 500 * 1048576);

        DefaultSelectMediaLimiter limiter = new DefaultSelectMediaLimiter();
        limiter.setMaxVideoDuration(maxPickCount);
        limiter.setMaxImageBytes(maxImageLength);
        limiter.setMaxVideoBytes(maxVideoLengthApps);
        return new DefaultSelectMediaHook(maxSelectSize, limiter);
    }

    private void hideBucketWindow() {
        if (bucketWindow != null) {
            bucketWindow.hide();
        }
    }

    private void showBucketWindow() {
        // A window is built only when none is open, so repeated title clicks do not stack windows;
        // it highlights the current bucket or falls back to id -1.
        if (bucketWindow == null) {
            bucketWindow = new AlbumBucketWindow(this, getAsyncCaller());
            if (currentBucket != null) {
                bucketWindow.restoreStateWithBucket(currentBucket);
            } else {
                bucketWindow.restoreStateWithBucket(new Bucket(-1, "", "", 0));
            }
            bucketWindow.setCallback(this);
            bucketWindow.display((FrameLayout) findViewById(R.id.container));
        }
    }


    private boolean singleModeReturn;


    /**
     * Replaces the pager adapter, giving the fragments the intent extras plus the bucket id, mode
     * and camera flag.
     */
    private void loadBucket(int bucketId) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("extra_bucket_id", bucketId);
        bundle.putInt("AlbumMode", albumMode);
        bundle.putBoolean("isShowCamera", showCamera);
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager(), bundle, this);
        // The page is saved before setAdapter and restored after it, so changing bucket keeps the
        // user on the same tab.
        int currentItem = viewPager.getCurrentItem();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
    }


    /**
     * Keeps only selected items whose path is still a regular file, so a photo deleted while the
     * picker was open is left out, then maps the rest to PickResult.
     */
    private void finishWithSelection(boolean allowOrigin) {
        List<AlbumImage> selection = selectionManager.getSelectedImages();
        List<AlbumImage> actualResult = CollectionUtils.filter(selection, new Predicate<AlbumImage>() {
            @Override
            public boolean test(AlbumImage albumImage) {
                return new File(albumImage.getPath()).isFile();
            }
        });

        List<PickResult> results = CollectionUtils.map(actualResult, new Mapper() {
            @Override
            public Object map(Object o) {
                return toPickResult((AlbumImage) o);
            }

            public PickResult toPickResult(AlbumImage albumImage) {
                return PickResult.fromMedia(albumImage);
            }
        });

        finishWithResults(results, allowOrigin);
    }

    private void finishWithResults(List<PickResult> results, boolean allowOrigin) {
        Intent data = new Intent();
        data.putExtra("extra_result", new ArrayList<>(results));
        // The result stores the inverse of the origin flag: origin on means compressing off.
        data.putExtra("extra_allow_compressing", !allowOrigin);
        setResult(RESULT_OK, data);
        finish();
    }
}
