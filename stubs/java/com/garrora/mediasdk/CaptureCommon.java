// Stand-in for the native media SDK's capture types (com.garrora.mediasdk, a JNI library not
// available here).
package com.garrora.mediasdk;

public class CaptureCommon {

    public enum MirrorMode {
        Video_Mirror_None, Video_Mirror_Preview, Video_Mirror_All
    }

    public enum CaptureEvent {
        CAPTURE_EVENT_CAMERA_OPEN_SUCCESS(0, false),
        CAPTURE_EVENT_PUBLISH_STARTED(1, false),
        CAPTURE_EVENT_PUBLISH_STOPPED(2, false),
        CAPTURE_EVENT_CAMERA_OPEN_FAILED(100, true),
        CAPTURE_AUDIO_DEVICE_ERROR(101, true),
        CAPTURE_EVENT_PUBLISH_FAILED(102, true);

        private final int value;
        private final boolean error;

        CaptureEvent(int value, boolean error) {
            this.value = value;
            this.error = error;
        }

        public int getValue() {
            return value;
        }

        public boolean isError() {
            return error;
        }
    }

    public interface OnStatusChangedListener {
        void OnCaptureEvent(CaptureEvent event, int msg);
    }
}
