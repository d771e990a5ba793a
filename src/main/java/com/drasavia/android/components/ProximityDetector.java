/*
 * Watches the proximity sensor while a lifecycle owner is alive and reports near or far readings
 * to ActivityTracker, but only when the stored play mode preference is 1. The constructor adds the
 * object as a lifecycle observer. ON_START registers the sensor listener. ON_DESTROY removes the
 * observer, unregisters the listener and clears the last reading. Any reading within 1 of the
 * previous one is dropped before the preference is read.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.drasavia.android.ptm.base.PreferenceHelper;

public class ProximityDetector implements SensorEventListener, LifecycleObserver {
    private final Context context;
    private float lastValue;
    private final SensorManager sensorManager;

    /**
     * The new instance is not returned; it is used only through the observer its constructor
     * registers.
     */
    public static void attach(Context context, LifecycleOwner owner) {
        new ProximityDetector(context, owner);
    }

    public ProximityDetector(Context context, LifecycleOwner owner) {
        this.context = context;
        // getSystemService may return null, which is why register and unregister check
        // sensorManager first.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        owner.getLifecycle().addObserver(this);
    }

    public void register() {
        if (sensorManager != null) {
            // This runs on every ON_START and no ON_STOP handler exists, so the listener stays
            // registered until onDestroy.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        unregister();
        // After this reset, the first reading after a later registration is compared against 0.
        lastValue = 0f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        // diff holds the previous reading, and lastValue is updated before the check. Small
        // changes therefore compare only with the latest value: 0 then 0.5 is skipped, and 0.5
        // then 1.2 is skipped too.
        float diff = lastValue;
        lastValue = value;
        if (Math.abs(diff - value) <= 1f) {
            return;
        }
        PreferenceHelper preferences = PreferenceHelper.from(context);
        // An unset preference counts as mode 1, so near/far reporting is active unless another
        // value is stored.
        int mode = preferences.getInt("key_audio_play_mode", 1);
        if (mode == 1) {
            // reading at the sensor's maximum range means nothing is close to the device
            if(value >= event.sensor.getMaximumRange()) {
                ActivityTracker.onProximityFar(context);
            } else {
                ActivityTracker.onProximityNear(context);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
