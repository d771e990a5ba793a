/*
 * Runs the camera screen end to end: grants the camera and storage permissions, installs
 * TestMediaStore, registers one back-facing camera, and starts CameraActivity in photo mode. The
 * shadows in @Config make a still capture draw into its target surfaces and the image reader
 * return JPEG images, so a tap produces a real file. The test then checks the activity's result,
 * the saved photo, and the copy MediaInserter keeps in the album and registers in the media store.
 */
package com.drasavia.android.ptm.base.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraSensor.class, CameraSensor.Device.class, JpegImageReader.class})
public class CameraCaptureTest {

    @Test
    public void aTappedPhotoIsSavedAndGoesBackToTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore store = TestMediaStore.install();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Two 4:3 output sizes, 1280x960 and 640x480, are the only sizes the screen can pick from.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1280, 960)).addOutputSize(new Size(640, 480)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);

        // A photo-only camera, as the album opens it; its preview surface comes up.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("extra_camera_type", 1)).setup().get();
        TextureView preview = camera.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        // The test attaches the texture to the view and calls the listener itself with a 1080x1920
        // surface.
        camera.onSurfaceTextureAvailable(texture, 1080, 1920);
        // Moves the main looper's clock ahead 600 ms, running anything posted until then. That
        // includes the session callbacks CameraSensor.Device sends to the calling looper when no
        // handler is given.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View control = camera.findViewById(R.id.iv_camera_control);
        // The capture control turning visible is the sign that the preview is running.
        assertTrue(ImTestSupport.waitFor(() -> control.getVisibility() == View.VISIBLE, 10));

        // Setting lastClickTime to a minute before time zero keeps any earlier click, from this
        // test or another, from counting against this tap.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -60_000L);
        long now = SystemClock.uptimeMillis();
        // Raw touch events rather than performClick: a down and an up at the same point, 100 ms
        // apart, form a short press.
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        View finish = camera.findViewById(R.id.tv_finish_capture);
        assertTrue(ImTestSupport.waitFor(() -> finish.getVisibility() == View.VISIBLE, 10));

        finish.performClick();
        // Lets the work posted by the finish click run before the activity's result is read.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // Expects the same type, 1, that started the screen in photo mode.
        assertEquals(1, result.getIntExtra("data_type", -1));
        // The "data" extra is a Uri whose path is the saved photo, so its length can be read
        // straight from the file system.
        File photo = new File(((Uri) result.getParcelableExtra("data")).getPath());
        assertTrue(photo.length() > 0);
        // Kept as a photo of the device's album too.
        String albumCopy = MediaInserter.getAlbumPath(photo.getName());
        assertTrue(new File(albumCopy).length() > 0);
        // Exactly one row of the images table has the album copy's path as _data, so the copy was
        // registered once.
        assertEquals(1, store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, albumCopy));
    }
}
