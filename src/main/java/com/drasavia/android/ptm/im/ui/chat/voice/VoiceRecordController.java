/*
 * Hosts a VoiceLayout recording panel inside a PopupWindow and relays the panel's recording events
 * to a RecordingListener, passing the controller itself with each call. The popup is built either
 * by showPopup with an explicit size, or after setAnchorView on the anchor's next layout pass,
 * using the anchor's size and y position. The setters for background, button text, focus and dim
 * take effect only on the next popup built, because createPopup and showPopup read them at that
 * moment. While recording runs, the window behind is dimmed. On finish, send, cancel or failure,
 * the dim and the popup's touch handling change according to the event. dismiss cancels any
 * recording and closes the popup.
 */
package com.drasavia.android.ptm.im.ui.chat.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.dxw.android.util.ViewUtils;

public class VoiceRecordController implements VoiceLayout.VoiceRecordingCallback {

    /**
     * Receives recording events: each method mirrors a VoiceLayout callback with the controller
     * passed first, and onRecordingSaved is what onVoiceSent delivers.
     */
    public interface RecordingListener {
        void onRecordingStarted2(VoiceRecordController controller);
        void onRecordingFailed2(VoiceRecordController controller, Exception e);
        void onRecordingFinished2(VoiceRecordController controller, String file, long duration, boolean cancelled, boolean hasSentSound);
        void onRecordingDurationUpdated2(VoiceRecordController controller, long currentDuration, long remainDuration);
        void onRecordingSaved(VoiceRecordController controller, String file, int duration, String soundWave, VoiceLayout voiceLayout);

        void onRecordingCancelled2(VoiceRecordController controller);

    }

    private final Activity activity;
    private final RecordingListener listener;
    /**
     * Gives the recorder to every VoiceLayout this controller creates; the constructor taking a
     * single VoiceRecorder wraps it, so all layouts share that one instance.
     */
    private final VoiceLayout.VoiceRecorderFactory recorderProvider;
    private final PopupWindow.OnDismissListener dismissListener;

    private View anchorView;
    private boolean dimEnabled;
    private boolean focusable;
    /**
     * Replaced each time a popup is shown and set to null by dismiss; the event handlers skip all
     * window changes while it is null.
     */
    private PopupWindow popupWindow;

    /**
     * Resource ids; a value of zero or below leaves the layout's own background or button text in
     * place.
     */
    private int backgroundResId;
    private int confirmButtonTextResId;

    private VoiceLayout voiceLayout;

    public VoiceRecordController(Activity activity, RecordingListener listener, VoiceRecorder recorder, PopupWindow.OnDismissListener dismissListener) {
        this(activity, listener, new VoiceRecorderProvider(recorder), dismissListener);
    }

    public VoiceRecordController(Activity activity, final RecordingListener listener, VoiceLayout.VoiceRecorderFactory recorderProvider, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.listener = listener;
        this.recorderProvider = recorderProvider;
        this.dismissListener = dismissListener;
    }

    /**
     * Builds a new layout and popup of voiceSize and shows it with top gravity and a y offset
     * equal to the full display height in pixels, read from the activity's default display. When
     * dimEnabled is set, dimming starts here at once, not when recording starts.
     */
    public void showPopup(View touchView, Size voiceSize) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        popupWindow = createPopup(voiceSize);
        popupWindow.showAtLocation(touchView, Gravity.TOP, 0, dm.heightPixels);
        if (dimEnabled) {
            showDim(popupWindow);
        }
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
        // One-shot listener: on the anchor's next layout pass it reads the anchor's position in
        // its window and removes itself, so later layouts open no more popups. It then shows a
        // popup sized to the anchor at that y coordinate. Nothing appears until such a layout pass
        // happens.
        anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                anchorView.removeOnLayoutChangeListener(this);
                showPopupAtAnchor(anchor, location);
            }
        });
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setConfirmButtonTextResId(int confirmButtonTextResId) {
        this.confirmButtonTextResId = confirmButtonTextResId;
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    /**
     * Does nothing before any popup has created a layout; the popup itself stays open.
     */
    public void cancelRecording2() {
        if (voiceLayout != null) {
            voiceLayout.cancelRecording();
        }
    }

    public void dismiss() {
        if (voiceLayout != null) {
            voiceLayout.cancelRecording();
        }

        if (popupWindow != null) {
            // Removing the dismiss listener first means this path skips voiceLayout.release and
            // the external dismissListener. Those run only when the popup is closed some other
            // way.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public VoiceLayout getVoiceLayout() {
        return voiceLayout;
    }

    /**
     * Every call builds a fresh VoiceLayout and stores it in voiceLayout, so getVoiceLayout
     * returns the layout of the latest popup.
     */
    private PopupWindow createPopup(Size voiceSize) {
        voiceLayout = createVoiceLayout(voiceSize);
        if (backgroundResId > 0) {
            voiceLayout.setBackgroundResource(backgroundResId);
        }

        if (confirmButtonTextResId > 0) {
            voiceLayout.setConfirmButtonText(confirmButtonTextResId);
        }

        final PopupWindow popup = new PopupWindow(voiceLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The focusable setting only switches focus on here; when it is false, showDim and hideDim
        // switch focus on and off around the dimmed period instead.
        if (focusable) {
            popup.setFocusable(true);
        }
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero selects no window animation.
        popup.setAnimationStyle(0);
        // Runs on any dismissal except dismiss(), releasing the layout before informing the
        // external listener.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                voiceLayout.release();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return popup;
    }

    private VoiceLayout createVoiceLayout(Size voiceSize) {
        VoiceLayout layout = new VoiceLayout(activity);
        layout.setMeasuredSize(voiceSize.getWidth(), voiceSize.getHeight());
        layout.setCallback(this);
        layout.setVoiceRecorderFactory(recorderProvider);
        return layout;
    }

    /**
     * location[1] is the anchor's y coordinate in its window, reused as the popup's y offset with
     * no gravity and an x of 0.
     */
    private void showPopupAtAnchor(final View anchor, int[] location) {
        popupWindow = createPopup(new Size(anchor.getWidth(), anchor.getHeight()));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1]);
        if (dimEnabled) {
            showDim(popupWindow);
        }
    }

    @Override
    public void onVoiceSent(String file, int duration, String soundWave, VoiceLayout layout) {
        listener.onRecordingSaved(this, file, duration, soundWave, layout);

        // With dimEnabled set, the dim stays after sending; otherwise it is lifted. Clearing the
        // interceptor undoes any touch forwarder that onRecordingFinished installed.
        if (popupWindow != null) {
            if (!dimEnabled) {
                hideDim(popupWindow);
            }
            popupWindow.setTouchInterceptor(null);
        }
    }

    @Override
    public void onRecordingCancelled() {
        listener.onRecordingCancelled2(this);

        // Same dim and interceptor handling as after a send.
        if (popupWindow != null) {
            if (!dimEnabled) {
                hideDim(popupWindow);
            }
            popupWindow.setTouchInterceptor(null);
        }
    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onRecordingFailed(Exception ex) {
        listener.onRecordingFailed2(this, ex);

        // Same dim and interceptor handling as after a send.
        if (popupWindow != null) {
            if (!dimEnabled) {
                hideDim(popupWindow);
            }
            popupWindow.setTouchInterceptor(null);
        }
    }

    @Override
    public void onRecordingFinished(String file, long duration, boolean cancelled, boolean hasSentSound) {
        listener.onRecordingFinished2(this, file, duration, cancelled, hasSentSound);

        // Stopping without cancelling or sending lifts the dim whatever dimEnabled says.
        if (popupWindow != null && !cancelled && !hasSentSound) { // hide dim when stop recording
            hideDim(popupWindow);
        }

        // After a cancel or send, every touch on the popup goes straight to the layout and is
        // consumed. This lasts until a later sent, cancelled or failed event clears the
        // interceptor.
        if (cancelled || hasSentSound) {
            if (popupWindow != null) {
                // forward all touch events to the content view
                popupWindow.setTouchInterceptor(createTouchForwarder(popupWindow.getContentView()));
            }
        }
    }

    @Override
    public void onRecordingDurationUpdated(long currentDuration, long remainDuration) {
        listener.onRecordingDurationUpdated2(this, currentDuration, remainDuration);
    }

    @Override
    public void onRecordingStarted() {
        listener.onRecordingStarted2(this);

        // Unlike the end-of-recording events, this ignores dimEnabled, so every recording start
        // dims the window behind.
        if (popupWindow != null) {
            showDim(popupWindow);
        }
    }

    /**
     * An amount of 0 lifts the dim. Focus is dropped only when the controller is not configured as
     * focusable, which restores the state createPopup set; update applies the change to the window
     * already shown.
     */
    private void hideDim(PopupWindow popup) {
        setWindowDimAmount(popup.getContentView(), 0F);
        if (!focusable) {
            popup.setFocusable(false);
            popup.update();
        }
    }

    /**
     * 0.35 on the 0 to 1 dim scale darkens what lies behind the popup. Focus is needed during
     * recording, so a popup not configured as focusable is made focusable here.
     */
    private void showDim(PopupWindow popup) {
        setWindowDimAmount(popup.getContentView(), .35F);
        if (!focusable) {
            popup.setFocusable(true);
            popup.update();
        }
    }

    /**
     * Works on the popup's window root, whose layout params are WindowManager ones.
     * FLAG_DIM_BEHIND is set on every call and only the amount changes, so hiding leaves the flag
     * on at amount 0. Returns without change when no root is found.
     */
    private void setWindowDimAmount(View view, float amount) {
        View contentView = ViewUtils.findWindowRoot(view);
        if (contentView == null) {
            return;
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) contentView.getLayoutParams();
        Context context = view.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = amount;
        wm.updateViewLayout(contentView, p);
    }

    /**
     * The listener dispatches each event to target and returns true, so the popup window's own
     * touch handling never receives it.
     */
    private View.OnTouchListener createTouchForwarder(final View target) {
        return new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                target.dispatchTouchEvent(event);
                return true;
            }
        };
    }

    /**
     * Adapts a single VoiceRecorder to the factory interface; create returns that same instance on
     * every call.
     */
    public static class VoiceRecorderProvider implements VoiceLayout.VoiceRecorderFactory {
        private final VoiceRecorder recorder;

        public VoiceRecorderProvider(VoiceRecorder recorder) {
            this.recorder = recorder;
        }

        @Override
        public VoiceRecorder create() {
            return recorder;
        }
    }
}
