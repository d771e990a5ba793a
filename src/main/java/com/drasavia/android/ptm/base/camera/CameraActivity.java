/*
 * Runs a full-screen capture screen that takes one photo or one short video with camera2 and then
 * lets the user review it and either accept it or take it again. When the preview TextureView's
 * surface appears, camera and microphone permissions are requested, and openCamera runs after a
 * delay. openCamera picks a lens and sizes and opens the device asynchronously, and onCameraOpened
 * then enables the controls. A tap builds a JPEG session whose image ends in onImageAvailable. A
 * press-and-hold feeds a MediaRecorder until the release stops it. Both paths end in
 * deliverResult, which switches to result mode, plays a video in a looping SurfaceView and decides
 * through the finishing flag whether onDestroy removes the captured files.
 */
package com.drasavia.android.ptm.base.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drasavia.android.components.FullScreenHelper;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.lib.album.AlbumImage;

import org.dxw.android.utils.BitmapUtils;
import org.dxw.android.utils.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;

/**
 * Implements the recorder info listener, the preview TextureView listener and CameraCallback, and
 * passes itself as the callback argument to CameraDeviceCallback, the photo and video session
 * callbacks and JpegImageListener.
 */
public class CameraActivity extends BaseActivity implements MediaRecorder.OnInfoListener, TextureView.SurfaceTextureListener, CameraCallback {
    private CameraPreviewTexture previewTexture;
    private ImageView thumbnailView;
    private CameraControlView cameraControl;
    private ImageView switchButton;
    private ImageView backArrow;
    private TextView hintView;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    /**
     * Created lazily by startImageCapture, then closed and set to null in onImageAvailable, so
     * each photo gets a fresh reader.
     */
    private ImageReader imageReader;
    protected CaptureRequest.Builder previewRequestBuilder;
    protected CameraCaptureSession captureSession;
    /**
     * Chosen in openCamera and used both as the preview buffer size and as the JPEG reader size.
     */
    private Size pictureSize;
    /**
     * Non-null once a photo or video has been delivered; back and recapture clear it, and
     * onSurfaceTextureAvailable uses it to restore result mode instead of reopening the camera.
     */
    private Intent resultIntent;

    private CameraActivity.OrientationListener orientationListener;
    private boolean useFrontCamera = false;
    /**
     * Rotation in degrees for the lens in use: the recorder's orientation hint and the photo
     * capture rotation. 90 for the back lens and 270 for the front lens in portrait, and
     * OrientationListener rewrites both.
     */
    private int backOrientation = 90;
    private int frontOrientation = 270;


    /**
     * Zero means no frame timestamp has been seen yet for the current recording; onTimestamp
     * stores the first one and measures progress from it.
     */
    private long recordStartTime = 0;
    private String videoPath;
    private MediaRecorder mediaRecorder;
    private Size videoSize;
    /**
     * Blocks a second recording start until onStopRecording has run.
     */
    private boolean canStartRecording = true;
    /**
     * Single permit that stopVideoRecording holds while it tears the device and recorder down.
     */
    private Semaphore recordLock = new Semaphore(1);

    private TextView recaptureView;
    private TextView finishView;
    /**
     * Set when the user accepts the result, so onDestroy keeps the captured file instead of
     * deleting it.
     */
    private boolean finishing;

    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private RelativeLayout surfaceParent;

    private int dataType; //数据类型 1 图片 2 视频
    private int cameraType; //拍摄类型 1 图片 2 视频  其他 图片+视频 默认为其他
    private String imagePath;
    /**
     * Rotation taken at the moment of the tap, so onImageAvailable rotates by the value from the
     * tap even if the device turns while the capture is in flight.
     */
    private int captureOrientation;

    /**
     * Passes no type extra, so onLayoutInflated reads cameraType as -1 and the mixed
     * photo-and-video mode is used; the result arrives as a "data" Uri plus a "data_type" of 1 or
     * 2.
     */
    public static void startCamera(int requestCode, Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The type goes into the "extra_camera_type" extra, which onLayoutInflated hands to the
     * control view and uses to pick the hint text (1 photo, 2 video).
     */
    public static void startCameraOfType(int requestCode, Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("extra_camera_type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.makeStatusBarTransparent(this);
        FullScreenHelper.setFullScreen(this);
        // Orientation tracking runs only when the sensor can report it; otherwise backOrientation
        // and frontOrientation keep their portrait defaults.
        orientationListener = new CameraActivity.OrientationListener(this);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is released first; unless the user pressed finish, the captured photo or video
        // is deleted so a cancelled session leaves no files.
        super.onDestroy();
        stopPlayback();
        if (orientationListener != null) orientationListener.disable();
        if (!finishing) deleteTempFiles();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the looping review video when the screen comes back from the background; onStop
        // pauses it.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // deliverResult may already have set RESULT_OK; clearing resultIntent and setting
        // RESULT_CANCELED here makes backing out return nothing.
        resultIntent = null;
        setResult(RESULT_CANCELED, null);
        finishActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onLayoutInflated(View rootView) {
        super.onLayoutInflated(rootView);

        // -1 when the extra is absent, which falls into the mixed mode in the hint choices below.
        cameraType = getIntent().getIntExtra("extra_camera_type", -1);

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraControl = rootView.findViewById(R.id.iv_camera_control);
        cameraControl.setCallback(new CameraControlView.ControlCallback() {
            @Override
            public void onTap(CameraControlView cameraControlView) {
                startImageCapture();
            }

            @Override
            public void onStartRecording(CameraControlView cameraControlView) {
                // The flag is cleared on start and set again only in onStopRecording, so repeated
                // start callbacks cannot open a second recorder.
                if (canStartRecording) {
                    startVideoRecording(cameraControlView);
                    canStartRecording = false;
                }
            }

            @Override
            public void onStopRecording(CameraControlView cameraControlView) {
                stopVideoRecording(cameraControlView);
                canStartRecording = true;
            }
        });
        // 在openCamera之前隐藏本控件，避免用户在界面绘制完成前调用拍摄
        cameraControl.setVisibility(View.INVISIBLE);
        cameraControl.setType(cameraType);

        switchButton = rootView.findViewById(R.id.iv_camera_switch);
        // The switch and back buttons stay hidden until onCameraOpened shows them.
        switchButton.setVisibility(View.INVISIBLE);
        switchButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // After a 300 ms delay, flips the lens and reopens; openCamera closes the current
                // device first. Focus areas are enabled only for the back lens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        useFrontCamera = !useFrontCamera;
                        openCamera();
                        previewTexture.setSupportFocusArea(!useFrontCamera);
                    }
                }, 300);
            }
        });
        backArrow = rootView.findViewById(R.id.iv_back_arrow);
        backArrow.setVisibility(View.INVISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hintView = rootView.findViewById(R.id.tv_camera_control_hint);
        hintView.setVisibility(View.INVISIBLE);
        //设置提示文字
        if (cameraType == 1) {
            hintView.setText(R.string.camera_control_image_hint);
        } else if (cameraType == 2) {
            hintView.setText(R.string.camera_control_video_hint);
        }

        recaptureView = rootView.findViewById(R.id.tv_re_capture);
        recaptureView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Clears the result, restores the capture controls and reopens the camera before
                // releasing the player and deleting the previous capture's files.
                resultIntent = null;
                setResult(RESULT_CANCELED, null);
                setResultMode(false);
                openCamera();
                stopPlayback();
                deleteTempFiles();
            }
        });
        finishView = rootView.findViewById(R.id.tv_finish_capture);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finishing so onDestroy keeps the file; dataType, stored by
                // deliverResult, selects which media import runs, and the RESULT_OK intent was
                // already set there.
                finishing = true;
                if (dataType == 1) {
                    MediaInserter.importImage(CameraActivity.this, imagePath);
                }
                if (dataType == 2) {
                    MediaInserter.addVideo(CameraActivity.this, videoPath);
                }
                finishActivity();
            }
        });

        previewTexture = rootView.findViewById(R.id.texture_view);
        // The preview texture reports surface events back here and receives this activity as its
        // camera caller; focus areas start enabled because the back lens is the default.
        previewTexture.setSurfaceTextureListener(this);
        previewTexture.setCameraCaller(this);
        previewTexture.setFocusAreaIndicatorView(rootView.findViewById(R.id.iv_focus));
        previewTexture.setSupportFocusArea(!useFrontCamera);
        thumbnailView = rootView.findViewById(R.id.iv_thumbnail);
        surfaceView = rootView.findViewById(R.id.sv_surface);
        surfaceParent = rootView.findViewById(R.id.v_surface_parent);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        // This SurfaceView is the video playback target in result mode; SurfaceCallback starts
        // playback once its surface exists.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    /**
     * Sources are set before the output format, and the encoders and sizes after it, which is the
     * order MediaRecorder requires before prepare. The 15000 ms limit triggers onInfo. With the
     * back lens in portrait the orientation hint is 90.
     */
    private MediaRecorder createRecorder(String filePath) {
        MediaRecorder mr = new MediaRecorder();
        int rotation = useFrontCamera ? frontOrientation : backOrientation;
        mr.setOrientationHint(rotation);
        mr.setAudioSource(MediaRecorder.AudioSource.MIC);
        mr.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mr.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mr.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mr.setAudioSamplingRate(16000);
        mr.setVideoFrameRate(30);
        mr.setVideoEncodingBitRate(4800000);
        mr.setMaxDuration(15000);
        mr.setOnInfoListener(this);
        mr.setOutputFile(filePath);
        return mr;
    }

    /**
     * Returns when no device is open or a recorder already exists. The recorder is started before
     * a new session is built from the preview surface (sized to videoSize) and the recorder
     * surface. The file path goes on the control view's tag for stopVideoRecording. On failure the
     * recorder is released and nulled so a later press can start again.
     */
    private void startVideoRecording(final CameraControlView cameraControlView) {
        if (cameraDevice == null || mediaRecorder != null) return;
        String videoFilePath = new MediaPathProvider().getVideoPath();
        mediaRecorder = createRecorder(videoFilePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Reset so that the first frame timestamp after this start becomes the recording's
            // zero point in onTimestamp.
            recordStartTime = 0;
            cameraDevice.createCaptureSession(Arrays.asList(getVideoPreviewSurface(), mediaRecorder.getSurface()),
                    new VideoSessionCallback(this, mediaRecorder, previewTexture.getZoomRect()), null);
            cameraControlView.setTag(R.id.tag_video_file_path, videoFilePath);
            videoPath = videoFilePath;
            switchButton.setVisibility(View.INVISIBLE);
            backArrow.setVisibility(View.INVISIBLE);
        } catch (IOException | CameraAccessException e) {
            e.printStackTrace();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            handleException(e);
            AppDelegateProxy.from(this).getAccountInfo().reportError(e);
        }
    }

    /**
     * Closes the device before stopping the recorder, waits 500 ms and delivers the tagged file as
     * type 2. The finally block resets the recorder, device, session and UI even on failure, so a
     * new capture needs openCamera, for example through recapture.
     */
    private void stopVideoRecording(CameraControlView cameraControlView) {
        if (mediaRecorder == null) return;
        try {
            recordLock.acquire();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            Thread.sleep(500);
            String filePath = (String) cameraControlView.getTag(R.id.tag_video_file_path);
            deliverResult(Uri.fromFile(new File(filePath)), 2);
        } catch (Exception e) {
            e.printStackTrace();
            AppDelegateProxy.from(this).getAccountInfo().reportError(e);
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
            cameraDevice = null;
            recordStartTime = 0;
            captureSession = null;
            recordLock.release();
            previewTexture.setVideoRecording(false);
            cameraControl.setVideoRecording(false);
            hintView.setText(R.string.camera_control_hint);
        }
    }

    /**
     * Builds a JPEG ImageReader holding at most one image at pictureSize and a session whose only
     * output is that reader; PhotoSessionCallback gets the reader, the lens rotation and the
     * current zoom rectangle.
     */
    private void startImageCapture() {
        if (cameraDevice == null) return;
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(),
                    ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(new JpegImageListener(this), null);
        }
        try {
            captureOrientation = useFrontCamera ? frontOrientation : backOrientation;
            cameraDevice.createCaptureSession(Collections.singletonList(imageReader.getSurface()),
                    new PhotoSessionCallback(this, imageReader, useFrontCamera ? frontOrientation : backOrientation,
                            previewTexture.getZoomRect()), null);
        } catch (CameraAccessException e) {
            handleException(e);
        }
    }

    /**
     * Needs camera permission; otherwise it shows a toast and returns. Any open device is closed
     * before the lens is chosen. If the requested facing has no camera, the other facing is used
     * and useFrontCamera is flipped: asking for the front lens on a back-only device switches the
     * flag to false.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            errorToast(R.string.camera_permission_not_granted);
            return;
        }
        thumbnailView.setVisibility(View.INVISIBLE);
        recordLock.release();
        try {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            String[] cameraIds = cameraManager.getCameraIdList();
            String cameraId = chooseCameraId(useFrontCamera, cameraIds);
            if (cameraId == null) {
                useFrontCamera = !useFrontCamera;
                cameraId = chooseCameraId(useFrontCamera, cameraIds);
            }
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                throw new RuntimeException("Cannot get available preview/video sizes");
            }
            // videoSize comes from the recorder's output sizes; pictureSize is fitted to the
            // preview view's dimensions and to videoSize from the SurfaceTexture output sizes.
            videoSize = CameraHelper.chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            pictureSize = CameraHelper.choosePreviewSize(map.getOutputSizes(SurfaceTexture.class),
                    previewTexture.getWidth(), previewTexture.getHeight(), videoSize);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                previewTexture.configureTransform(pictureSize);
            } else {
                previewTexture.configureTransform(pictureSize);
            }
            // Opening is asynchronous; with a null handler the callbacks arrive on the calling
            // thread's looper, and onCameraOpened receives the device.
            cameraManager.openCamera(cameraId, new CameraDeviceCallback(this), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            errorToast(R.string.camera_permission_not_granted);
        }
    }

    /**
     * Matches each id's LENS_FACING against the requested facing; openCamera treats a null result
     * as no camera of that facing.
     */
    private String chooseCameraId(final boolean facingFront, String[] cameraIds) {
        final LensFacingFilter filter = new LensFacingFilter(cameraManager,
                facingFront ? CameraCharacteristics.LENS_FACING_FRONT
                        : CameraCharacteristics.LENS_FACING_BACK);
        return CollectionUtils.findMatch(Arrays.asList(cameraIds), filter);
    }

    /**
     * Records the type for the finish button, switches to result mode and sets RESULT_OK with the
     * file Uri and type. For a video without a player, the surface is shown, and
     * SurfaceCallback.surfaceCreated then starts playback.
     */
    private void deliverResult(Uri path, int type) {
        dataType = type;
        setResultMode(true);
        Intent intent = new Intent();
        intent.putExtra("data", path);
        intent.putExtra("data_type", type);
        setResult(RESULT_OK, intent);
        resultIntent = intent;
        if (type == 2 && mediaPlayer == null) {
            surfaceParent.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true hides every capture control and shows recapture and finish; false hides the playback
     * surface, restores the controls, resets the control view's touch state and picks the hint by
     * cameraType.
     */
    private void setResultMode(boolean inResultMode) {
        previewTexture.setSupportFocusArea(!inResultMode);
        if (inResultMode) {
            recaptureView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.VISIBLE);
            cameraControl.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.INVISIBLE);
            backArrow.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.INVISIBLE);
        } else {
            recaptureView.setVisibility(View.INVISIBLE);
            finishView.setVisibility(View.INVISIBLE);
            surfaceParent.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.INVISIBLE);
            cameraControl.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            cameraControl.setTouchDownTimestamp(0);
            cameraControl.setVideoRecording(false);
            if (cameraType == 1) {
                hintView.setText(R.string.camera_control_image_hint);
            } else if (cameraType == 2) {
                hintView.setText(R.string.camera_control_video_hint);
            } else {
                hintView.setText(R.string.camera_control_hint);
            }
        }
    }

    /**
     * Used when the preview surface reappears while a result is held. data_type defaults to 1, so
     * a missing type is shown as an image, and -1 fills the album entry's ids.
     */
    private void showResultThumbnail() {
        if (resultIntent == null) return;
        thumbnailView.setVisibility(View.VISIBLE);
        Uri data = resultIntent.getParcelableExtra("data");
        int type = resultIntent.getIntExtra("data_type", 1);
        AlbumImage albumImage;
        if (type == 2) {
            albumImage = AlbumImage.createVideo(-1, data.getPath(), -1);
        } else {
            albumImage = AlbumImage.createImage(-1, data.getPath());
        }
        new ImageLoader(this).display(albumImage, thumbnailView);
    }

    /**
     * Leaves full-screen mode, then posts finish 1 ms later on the main looper.
     */
    private void finishActivity() {
        FullScreenHelper.setFullScreen(this, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1);
    }


    @Override
    public void onCameraOpened(CameraDevice camera) {
        cameraDevice = camera;
        cameraControl.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        previewTexture.initFromCamera(cameraManager, cameraDevice);
    }

    @Override
    public void onSessionConfigured(CameraCaptureSession session) {
        captureSession = session;
        // The session and the request builder arrive separately, so each is forwarded alone with
        // null for the other.
        previewTexture.setCaptureSession(captureSession, null);
    }

    @Override
    public void onRequestBuilt(CaptureRequest.Builder builder) {
        previewRequestBuilder = builder;
        previewTexture.setCaptureSession(null, previewRequestBuilder);
    }

    @Override
    public void onError(Exception error) {
        handleException(error);
    }

    @Override
    public Surface getPreviewSurface() {
        // Sizes the buffer to pictureSize before wrapping it; each call creates a new Surface.
        SurfaceTexture texture = previewTexture.getSurfaceTexture();
        texture.setDefaultBufferSize(pictureSize.getWidth(), pictureSize.getHeight());
        return new Surface(texture);
    }

    @Override
    public Surface getVideoPreviewSurface() {
        // Same as getPreviewSurface but sized to videoSize so the preview matches the recorder
        // output.
        SurfaceTexture texture = previewTexture.getSurfaceTexture();
        texture.setDefaultBufferSize(videoSize.getWidth(), videoSize.getHeight());
        return new Surface(texture);
    }

    @Override
    public void onTimestamp(long timestamp) {
        // The first timestamp switches the UI into recording state. Progress is measured against
        // 15000, the recorder's limit in ms. The hint shows floor(duration/1000)+1, so 0 shows 1
        // and 2500 shows 3.
        if (recordStartTime == 0) {
            recordStartTime = timestamp;
            cameraControl.setVideoRecording(true);
            previewTexture.setVideoRecording(true);
        }
        int duration = (int) (timestamp - recordStartTime);
        cameraControl.setVideoRecordingProgress(duration, 15000);
        hintView.setText(getString(R.string.fmt_video_recording_duration,
                ((int) Math.floor(duration / 1000f)) + 1));
    }

    @Override
    public void onImageAvailable(Image image, int flags) {
        // Converts the image and mirrors front-lens frames with a -1 x-scale. It saves the bitmap,
        // then closes the image and device. A non-zero flags value saves a second copy rotated by
        // the normalized tap rotation, deletes the first file and delivers the copy; otherwise the
        // first file is delivered.
        if (image == null) return;

        Bitmap bitmap = CameraHelper.imageToBitmap(image);
        if (bitmap == null) {
            image.close();
            return;
        }
        Bitmap result;
        if (useFrontCamera) {
            // front camera images are mirrored horizontally
            Matrix matrixMirrorY = new Matrix();
            matrixMirrorY.postScale(-1, 1);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixMirrorY, true);
            bitmap.recycle();
        } else {
            result = bitmap;
        }

        try {
            if (result != null) {
                String filePath = new MediaPathProvider().getPhotoPath();
                BitmapUtils.saveBitmap(result, filePath);
                imagePath = filePath;
                image.close();
                if (cameraDevice != null) {
                    cameraDevice.close();
                }

                if (flags != 0) {
                    int rotation = ImageUtils.normalizeRotation(captureOrientation, useFrontCamera);
                    Bitmap rotated = ImageUtils.rotateBitmap(rotation, result);
                    String rotatedFilePath = new MediaPathProvider().getPhotoPath();
                    BitmapUtils.saveBitmap(rotated, rotatedFilePath);
                    FileUtils.deleteFile(filePath);
                    imagePath = rotatedFilePath;
                    deliverResult(Uri.fromFile(new File(rotatedFilePath)), 1);
                    if (rotated != null) {
                        rotated.recycle();
                    }
                } else {
                    deliverResult(Uri.fromFile(new File(filePath)), 1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppDelegateProxy.from(this).getAccountInfo().reportError(e);
        } finally {
            // Runs on every path: the bitmap is recycled and the device and reader are dropped, so
            // the next photo needs a reopened camera and a new reader.
            if (result != null) result.recycle();
            image.close();
            cameraDevice = null;
            if (imageReader != null) {
                imageReader.close();
            }
            imageReader = null;
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (resultIntent != null) {
            showResultThumbnail();
            setResultMode(true);
            return;
        }
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean permissionGranted) {
                if (permissionGranted) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openCamera();
                        }
                    }, 500);
                } else {
                    handleException(new Exception("Permissions not granted"));
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        System.out.println("width= " + width + " height= " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // When the recorder hits its 15000 ms limit, the control's progress is drawn full.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            cameraControl.setVideoRecordingProgress(15000, 15000);
        }
    }

    /**
     * A null Uri throws. Any earlier player is stopped and released before a new looping player
     * renders into surfaceView, starts in onPrepared and re-lays out the view when the video size
     * is known.
     */
    private void startPlayback(Uri videoPath) {
        if (videoPath == null) {
            throw new RuntimeException("Cannot begin playback: video path is empty");
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), videoPath, null);
            mediaPlayer.setLooping(true);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    adjustPreviewLayout();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the playback view from the screen, the player's dimensions and the recorded videoSize.
     * Landscape video with videoSize 1280x720 on a 1080x2340 screen: height 1080*0.5625=607 and
     * top margin (2340-607)/2=866, so it sits centred.
     */
    private void adjustPreviewLayout() {
        int mobileWidth = mediaPlayer.getVideoWidth();
        int mobileHeight = mediaPlayer.getVideoHeight();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        float providerRatio;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            providerRatio = (float) width / (float) height;
        } else {
            providerRatio = (float) height / (float) width;
        }

        RelativeLayout.LayoutParams params;
        if (mobileWidth > mobileHeight) {
            float heightRate = (float) videoSize.getHeight() / (float) videoSize.getWidth();
            int mobileScaleHeight = (int) ((float) (width) * heightRate);
            int blackHeight = (height - width * mobileScaleHeight / width) / 2;
            params = new RelativeLayout.LayoutParams(width, mobileScaleHeight);
            params.setMargins(0, blackHeight, 0, 0);
        } else {
            // Portrait screen with portrait video: a width/height ratio within 0.3 of the screen's
            // ratio fills the screen width. A videoSize ratio of 1.7 or more (for example
            // 1280/720≈1.78) fills the full height. A 4:3 size gets height 1.333*1080=1440 and top
            // margin (2340-1440)/2=450.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int mobileScaleWidth;
                if (Math.abs((float) mobileWidth / (float) height - providerRatio) < 0.3) {
                    mobileScaleWidth = width;
                } else {
                    mobileScaleWidth = (int) ((float) mobileWidth / providerRatio);
                }
                float videoRatio = (float) videoSize.getWidth() / (float) videoSize.getHeight();
                if (videoRatio >= 1.7) {
                    params = new RelativeLayout.LayoutParams(mobileScaleWidth, height);
                } else {
                    float heightRate = videoRatio * (float) width;
                    if (mobileScaleWidth < width) mobileScaleWidth = width;
                    params = new RelativeLayout.LayoutParams(mobileScaleWidth, (int) (heightRate));
                    int blackHeight = (int) (height - heightRate) / 2;
                    params.setMargins(0, blackHeight, 0, 0);
                }
            } else {
                // In landscape, providerRatio is height/width, so the view width becomes
                // height*height/width at full height.
                int mobileScaleHeight = (int) ((float) height * providerRatio);
                params = new RelativeLayout.LayoutParams(mobileScaleHeight, height);
            }
        }
        surfaceView.setLayoutParams(params);
    }

    /**
     * Stops only a playing player, but always releases and clears it, so calling this twice is
     * harmless.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 删除缓存文件
     */
    private void deleteTempFiles() {
        // Only existing files are deleted, and their path is then blanked; the empty-string checks
        // skip paths already cleared.
        if (imagePath != null && !imagePath.equals("")) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
                imagePath = "";
            }
        }
        if (videoPath != null && !videoPath.equals("")) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
                videoPath = "";
            }
        }
    }

    /**
     * Starts playback only for a held result whose Uri ends in ".mp4", so photo results never
     * start the player, and it releases the player when the surface goes away.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (resultIntent != null) {
                Uri data = resultIntent.getParcelableExtra("data");
                if (data.toString().endsWith(".mp4")) {
                    startPlayback(data);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopPlayback();
        }
    }

    /**
     * Maps sensor degrees to rotations. 81–99 gives 180 for both lenses and 261–279 gives 0.
     * 171–189 keeps the current values. Below 10 or above 350 restores the portrait pair 90/270.
     * Other angles leave the values as they were, so 95 sets 180 and a later 120 keeps it.
     */
    private final class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;
            if (orientation <= 350 && orientation >= 10) {
                if (orientation > 80 && orientation < 100) {
                    backOrientation = 180;
                    frontOrientation = 180;
                } else if (orientation > 170 && orientation < 190) {
                    // upside down: keep the current orientation
                } else if (orientation > 260 && orientation < 280) {
                    backOrientation = 0;
                    frontOrientation = 0;
                }
            } else {
                backOrientation = 90;
                frontOrientation = 270;
            }
        }
    }


}
