package com.cytato.commonutils.device;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Tells whether the device has a usable camera and microphone.
 */
public class DeviceTester {

    public static boolean hasCamera() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True when a recorder can be set up for 16 kHz mono PCM.
     */
    public static boolean hasMicrophone() {
        return AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) > 0;
    }
}
