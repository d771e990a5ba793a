/*
 * Starts media pickers for a host activity, collects their results and hands them to a
 * PickerListener. Each launch method stores the listener and request first, then asks for storage
 * permissions, and opens the album screen only if every permission is granted. The host must pass
 * its activity results to handleActivityResult. That method lets the ActivityResultRouter try
 * first, then sends each request code to its handler. Handlers either give results straight to the
 * listener or run them through a copy-then-filter chain on the AsyncCaller while a progress dialog
 * shows.
 */
package com.drasavia.android.ptm.base.medias.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.drasavia.android.components.ProcessingContext;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.base.medias.album.AlbumOptions;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.lib.album.AlbumDefaults;
import com.drasavia.uibase.toast.MessageToaster;
import org.dxw.android.CaptureResult;
import org.dxw.android.capture.ActivityResultRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaPickerDelegate implements ActivityResultRouter.ResultListener {

    /**
     * Runs the processor chain in processInBackground; its AsyncCallback hands the result or
     * exception back to this class.
     */
    private final AsyncCaller executor;

    private final PickerConfig pickerConfig;
    private PickerListener listener;
    private final Activity activity;
    private final ActivityResultRouter resultRouter;
    private final PermissionRequester permissionRequester;

    // Configurable parameters passed from the launch methods.
    private AlbumRequest config;
    /**
     * Set only by launchAlbumForRange; handleFilteredResult reads it.
     */
    private CropState cropState;

    public MediaPickerDelegate(Activity activity, PickerConfig pickerConfig, AsyncCaller executor, PermissionRequester permissionRequester) {
        this.activity = activity;
        this.pickerConfig = pickerConfig;
        this.executor = executor;
        this.permissionRequester = permissionRequester;
        // The router gets this object as its listener, so capture results reach onCaptured and
        // capture output paths come from getOutputPath.
        resultRouter = new ActivityResultRouter(activity, this);
    }

    public MediaPickerDelegate(Activity activity, AsyncCaller executor, PermissionRequester permissionRequester) {
        this(activity, PickerConfig.forActivity(activity), executor, permissionRequester);
    }

    /**
     * The listener and request are stored before the permission request because the album result
     * comes back later, through handleActivityResult.
     */
    public void launchAlbum(final AlbumRequest request, PickerListener listener) {
        this.listener = listener;
        this.config = request;

        String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestAlbumPermissions(permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(String[] permissions, int[] grantResults, boolean allGranted) {
                if (allGranted) {
                    AlbumDefaults defaults = AlbumOptions.newPicker()
                            .setMaxCount(request.maxCount)
                            .setMode(request.maxCount == 1 ? AlbumDefaults.MODE_SINGLE : AlbumDefaults.MODE_MULTIPLE)
                            .build();

                    AlbumActivity.launch(9000, activity, defaults,
                            2, false, true);
                } else {
                    showPermissionDenied(permissions, grantResults, AppResourceIds.ResString.read_or_write_not_available);
                }
            }
        });
    }

    /**
     * Same flow as launchAlbum, except that true is passed as the fifth launch argument.
     */
    public void launchAlbumMultiSelect(final AlbumRequest request, PickerListener listener) {
        this.listener = listener;
        this.config = request;

        String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestAlbumPermissions(permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(String[] permissions, int[] grantResults, boolean allGranted) {
                if (allGranted) {
                    AlbumDefaults defaults = AlbumOptions.newPicker()
                            .setMaxCount(request.maxCount)
                            .setMode(request.maxCount == 1 ? AlbumDefaults.MODE_SINGLE : AlbumDefaults.MODE_MULTIPLE)
                            .build();

                    AlbumActivity.launch(9000, activity, defaults,
                            2, true, true);
                } else {
                    showPermissionDenied(permissions, grantResults, AppResourceIds.ResString.read_or_write_not_available);
                }
            }
        });
    }

    public void launchAlbumForRange(final RangeRequest request, PickerListener listener) {
        this.config = request.config;
        this.cropState = request.cropState;
        this.listener = listener;

        String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestAlbumPermissions(permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(String[] permissions, int[] grantResults, boolean allGranted) {
                if (allGranted) {
                    // The cap is the smaller of the two limits: a request maxCount of 9 with a
                    // crop maxCount of 4 gives 4.
                    AlbumDefaults defaults = AlbumOptions.newRangePicker()
                            .setMaxCount(Math.min(request.config.maxCount, request.cropState.maxCount))
                            .build();

                    AlbumActivity.launch(9002, activity, defaults,
                            1, false, false);
                    AlbumActivity.setMaxPickCount(180);
                } else {
                    showPermissionDenied(permissions, grantResults, AppResourceIds.ResString.read_or_write_not_available);
                }
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCaptured(CaptureResult captureResult) {
        handleCameraCapture(captureResult);
    }

    /**
     * Each call returns a new photo path, so every capture gets its own output file.
     */
    @Override
    public String getOutputPath() {
        return pickerConfig.pathProvider.getPhotoPath();
    }

    /**
     * Returns false when the result is not RESULT_OK or no launch method has set a listener, so
     * the host can handle the result itself. The router gets the first chance; after that, any
     * request code not in the switch also returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) return false;
        if(listener == null) return false;

        if(resultRouter != null && resultRouter.handleResult(requestCode, resultCode, data)) {
            return true;
        }

        // 9000 and 9002 are the request codes used by the album launchers above.
        switch (requestCode) {
            case 9001:
                handleFilteredResult(data);
                return true;
            case 9002:
                handleAlbumResult(data);
                return true;
            case 9000:
                handleCroppedResult(data);
                return true;
            case 9003:
                // When no image picker is configured, the code is still reported as handled, but
                // the listener is not called.
                if (pickerConfig.imagePicker != null) {
                    PickResult result = PickResult.createImage(pickerConfig.imagePicker.pick(data));
                    listener.onMediaPicked(new ArrayList<>(Collections.singletonList(result)));
                }
                return true;
            case 9004:
                if (pickerConfig.audioPicker != null) {
                    PickResult result = PickResult.createAudio(pickerConfig.audioPicker.pick(data));
                    listener.onAudioPicked(new ArrayList<>(Collections.singletonList(result)));
                }
                return true;
        }

        return false;
    }

    protected void handleAlbumResult(Intent data) {
        // All picked results go to background processing; no crop step is offered here.
        ArrayList<PickResult> results = AlbumActivity.getPickResults(data);
        boolean allowCompressing = AlbumActivity.isAllowCompressing(data);
        processInBackground(results, allowCompressing);
    }

    protected void handleFilteredResult(Intent data) {
        ArrayList<PickResult> results = AlbumActivity.getPickResults(data);
        // Only the first result is validated and delivered, so the result must contain at least
        // one item.
        PickResult result = results.get(0);
        // With no configured validator, a duration checker is used with the configured maximum
        // duration and no format check.
        MediaValidator videoValidator = pickerConfig.videoValidator == null ? new VideoDurationChecker(activity, pickerConfig.maxDuration, null) : pickerConfig.videoValidator;
        // If validation fails, nothing reaches the listener.
        if (videoValidator.validate(result.getPath())) {
            // The whole list goes to the listener unchanged when cropping is off or no cropper
            // exists; otherwise only the first result goes to processResult.
            if (!cropState.enabled || pickerConfig.cropper == null) {
                listener.onMediaPicked(results);
            } else {
                processResult(result);
            }
        }
    }

    protected void handleCroppedResult(Intent data) {
        final ArrayList<PickResult> results = AlbumActivity.getPickResults(data);
        boolean allowCompressing = AlbumActivity.isAllowCompressing(data);
        CropParams cropParams = config.cropParams;
        // Cropping starts only when crop parameters exist and exactly one item was picked, and the
        // crop writes to a new photo path. Zero items or several items skip cropping and go to
        // background processing.
        if (cropParams != null && results.size() == 1) {
            PickResult curResult = results.get(0);
            resultRouter.prepareCrop(cropParams.widthRatio, cropParams.heightRatio, pickerConfig.pathProvider.getPhotoPath());
            resultRouter.crop(Uri.fromFile(new File(curResult.getPath())));
        } else {
            processInBackground(results, allowCompressing);
        }
    }

    protected void handleCameraCapture(CaptureResult captureResult) {
        // A capture that arrives before any launch method has set a listener is dropped.
        if(listener != null) {
            PickResult result = PickResult.createImage(captureResult.getPath());
            listener.onMediaPicked(new ArrayList<>(Collections.singletonList(result)));
        }
    }

    protected void processResult(PickResult result) {
        // Without a cropper, the single result reaches the listener as a one-item list.
        if (pickerConfig.cropper == null) {
            listener.onMediaPicked(new ArrayList<>(Collections.singletonList(result)));
        } else {
            pickerConfig.cropper.crop(activity, result.getPath(), new ImageCropper.CropCallback() {
            });
        }
    }

    private void processInBackground(final ArrayList<PickResult> results, boolean allowCompressing) {
        ProcessingContext processingContext = new ProcessingContext();
        MediaFilter mediaFilter = pickerConfig.mediaFilter;
        ActivityResultRouter.CropOptions cropOptions = config.cropOptions;
        // The order matters: each processor's output list is the next one's input, so files are
        // copied before the filter step sees them.
        final List<MediaProcessor> processors = Arrays.asList(
                new FileCopyProcessor(processingContext, pickerConfig.pathProvider),
                new FilterProcessor(allowCompressing, mediaFilter, cropOptions)
        );

        final ProgressHelper progressHelper = new ProgressHelper(activity);
        progressHelper.showProgress(activity.getString(AppResourceIds.ResString.processing_medias), false);

        executor.execute(new Callable<List<PickResult>>() {
            @Override
            public List<PickResult> call() throws Exception {
                return runProcessors();
            }

            public List<PickResult> runProcessors() throws Exception {
                // For two picked items, the list passes through the copy step, then the filter
                // step, and the filter step's output is what the listener receives.
                List<PickResult> things = results;
                for(MediaProcessor p : processors) {
                    things = p.process(things);
                }
                return things;
            }
        }, new AsyncCallback<List<PickResult>>() {
            @Override
            public void onComplete(List<PickResult> result, Exception e) {
                // The progress dialog is hidden before both branches, so it closes on failure as
                // well. On failure only the exception message is toasted and the listener is not
                // called.
                progressHelper.hideProgress();
                if (e != null) {
                    new MessageToaster(activity).toast(e.getMessage());
                } else {
                    assert result != null;
                    listener.onMediaPicked(result);
                }
            }
        });
    }

    private void showPermissionDenied(String[] permissions, int[] grantResults, int resId) {
        // Names the first denied permission, or the first requested one if none is marked denied.
        // For [READ, WRITE] with results [GRANTED, DENIED], WRITE is shown. The permissions array
        // must not be empty.
        String permission = permissions[0];
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permission = permissions[i];
                break;
            }
        }

        String msg = activity.getString(resId);
        PermissionError err = new PermissionError(msg, permission);
        new MessageToaster(activity).toast(err.getMessage());
    }
}
