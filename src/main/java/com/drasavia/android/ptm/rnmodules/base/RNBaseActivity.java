/*
 * A base ReactActivity that registers the Application as a lifecycle observer when it implements
 * LifecycleObserver, and pins its resources to the default configuration. It tells ActivityTracker
 * on every pause and dismisses an attached voice controller on back. Runtime permission requests
 * go through a PermissionHelper with the fixed request code 8215, which onRequestPermissionsResult
 * matches to route results back to that helper.
 */
package com.drasavia.android.ptm.rnmodules.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleObserver;

import com.facebook.react.ReactActivity;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecordController;

import org.dxw.android.permission.PermissionHelper;

public class RNBaseActivity extends ReactActivity {

    /**
     * This is set from outside through setVoicePlayer and may stay null.
     */
    private VoiceRecordController voicePlayer;
    /**
     * Replaced on each request, so only the latest request's callback receives results.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application application = getApplication();
        // The observer is added before super.onCreate, so it is registered before this activity's
        // create event is dispatched.
        if (application instanceof LifecycleObserver) {
            getLifecycle().addObserver((LifecycleObserver) application);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Always use the default configuration, ignoring system settings such as font scale.
     */
    @Override
    public Resources getResources() {
        // This runs on every call and mutates the shared Resources, so any configuration change
        // applied elsewhere is reset the next time resources are read.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        //Re-update current resources
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public void setVoicePlayer(VoiceRecordController voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.getInstance(this).onActivityPaused();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The controller is dismissed only after the default back handling, and only when one has
        // been set.
        if (voicePlayer != null) {
            voicePlayer.dismiss();
        }
    }

    public void requestRuntimePermissions(String[] permissions, PermissionHelper.PermissionCallback callback) {
        // The delegate binds permission checks and requests to this activity for the helper.
        PermissionHelper.PermissionDelegate delegate = new PermissionHelper.PermissionDelegate() {
            @Override
            public boolean hasPermission(String permission) {
                return ActivityCompat.checkSelfPermission(RNBaseActivity.this, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public void requestPermissions(int requestCode, String[] permissions) {
                ActivityCompat.requestPermissions(RNBaseActivity.this, permissions, requestCode);
            }
        };
        permissionHelper = new PermissionHelper(delegate, callback);
        permissionHelper.request(8215, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results with code 8215 that arrive while a helper exists reach it. All other
        // results fall through to the default handling.
        if (requestCode == 8215 && permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
