/*
 * A round capture button that tells a tap from a long press by a 500 ms threshold and reports
 * through ControlCallback. For TYPE_IMAGE only a short tap reaches onTap; for TYPE_VIDEO, holding
 * past 500 ms runs onStartRecording from a delayed task, and releasing posts onStopRecording
 * another 500 ms later. setVideoRecording swaps the icon and turns on the arc progress ring that
 * onLayout sizes and onDraw paints, and setVideoRecordingProgress stops the recording itself at
 * the maximum.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.drasavia.android.components.ArcProgressDrawer;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;

/**
 * 相机控制按钮
 */

public class CameraControlView extends androidx.appcompat.widget.AppCompatImageView {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Press length in milliseconds at or under which a release counts as a tap; also the delay of
     * both posted recording tasks.
     */
    private static final int CLICK_PREDICATE_DURATION = 500;

    /**
     * Set on every ACTION_DOWN and subtracted from the current time on release, so a value set
     * through the setter between down and release changes how that release is classified.
     */
    private long touchDownTimestamp;
    private ControlCallback callback;
    /**
     * Bound to the looper of the thread that builds the view, so the posted start and stop tasks
     * run there and removeCallbacks can cancel a pending start.
     */
    private Handler controlHandler = new Handler();
    /**
     * Defaults to 0, which is neither type: then a down schedules the start task and a short tap
     * still reaches onTap.
     */
    private int mCameraType;
    private boolean isVideoRecording;
    private boolean stoppedAtMax;
    private ArcProgressDrawer mRoundProgressDrawer;

    /**
     * Posted on ACTION_DOWN and removed again if the finger lifts within the threshold, so only a
     * long press starts recording; callback must be set by then.
     */
    private Runnable startCaptureVideoTask = new Runnable() {
        @Override
        public void run() {
            callback.onStartRecording(CameraControlView.this);
        }
    };
    private Runnable stopCaptureVideoTask = new Runnable() {
        @Override
        public void run() {
            callback.onStopRecording(CameraControlView.this);
        }
    };

    public CameraControlView(Context context) {
        super(context);
    }

    public CameraControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchDownTimestamp(long touchDownTimestamp) {
        this.touchDownTimestamp = touchDownTimestamp;
    }

    public void setVideoRecording(boolean recording) {
        isVideoRecording = recording;
        if (recording) {
            setImageResource(AppResourceIds.IconResources.icon_camera_control_big);
        } else {
            setImageResource(AppResourceIds.IconResources.icon_camera_control);
        }
    }

    /**
     * Example: progress 300 with max 300 redraws the ring, sets stoppedAtMax and calls
     * onStopRecording at once on the calling thread, so the later release posts no second stop;
     * only exact equality triggers this.
     */
    public void setVideoRecordingProgress(int progress, int max) {
        if (mRoundProgressDrawer != null) {
            mRoundProgressDrawer.setProgress(progress);
            mRoundProgressDrawer.setMax(max);
        }
        postInvalidate();
        if (progress == max) {
            //录制时间到达最大值时执行停止录制
            stoppedAtMax = true;
            callback.onStopRecording(this);
        }
    }

    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    public void setType(int type) {
        mCameraType = type;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownTimestamp = System.currentTimeMillis();
                stoppedAtMax = false;
                // Image mode posts nothing on down, so its release only needs the tap branch;
                // returning true keeps the rest of the gesture coming to this view.
                if (mCameraType == TYPE_IMAGE) {
                    //是图片类型只需要处理点击事件
                    return true;
                }
                //是摄像类型需要处理点击和长按 延时处理长按
                controlHandler.postDelayed(startCaptureVideoTask, CLICK_PREDICATE_DURATION);
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                // ACTION_CANCEL is classified the same way as a release. Example: down at 1000 ms
                // and up at 1400 gives 400, a tap whose pending start task is removed; up at 1600
                // gives 600, a long press whose start task already ran at 1500.
                long touchDuration = System.currentTimeMillis() - touchDownTimestamp;
                if (touchDuration <= CLICK_PREDICATE_DURATION) {
                    // 点击事件
                    controlHandler.removeCallbacks(startCaptureVideoTask);
                    if (ClickUtils.isFastClick()) {
                        return true;
                    }
                    if (mCameraType == TYPE_VIDEO) {
                        //拍摄类型不处理点击事件
                        return true;
                    }
                    callback.onTap(this);
                } else {
                    // 长按拍摄事件
                    if (mCameraType == TYPE_IMAGE) {
                        //拍照类型不处理长按事件
                        return true;
                    }
                    // The stop callback fires half a second after release, unless reaching the
                    // maximum time already stopped the recording.
                    if (!stoppedAtMax) {
                        controlHandler.postDelayed(stopCaptureVideoTask, CLICK_PREDICATE_DURATION);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float roundProgressStrokeWidth = DensityUtils.dpToPx(5f);
        // The center is in the view's own coordinates. Example: a 200 by 160 px view with a 15 px
        // stroke gets radius 80 - 7.5 = 72.5, so the ring's outer edge touches the shorter side.
        final float centerX = (right - left) / 2f;
        final float centerY = (bottom - top) / 2f;
        float radius = (centerX < centerY ? centerX : centerY) - roundProgressStrokeWidth / 2f;
        // The paint and drawer are built on the first layout only; center and radius are refreshed
        // on every layout so a resize moves the ring.
        if (mRoundProgressDrawer == null) {
            Paint circleProgressPaint = new Paint();
            circleProgressPaint.setAntiAlias(true);
            circleProgressPaint.setStyle(Paint.Style.STROKE);
            circleProgressPaint.setStrokeWidth(roundProgressStrokeWidth);
            circleProgressPaint.setColor(Color.parseColor("#FF6214"));
            circleProgressPaint.setStrokeCap(Paint.Cap.ROUND);
            mRoundProgressDrawer = new ArcProgressDrawer();
            mRoundProgressDrawer.setPaint(circleProgressPaint);
        }
        mRoundProgressDrawer.setCenter(centerX, centerY);
        mRoundProgressDrawer.setRadius(radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isVideoRecording) {
            //正在录制显示圆环进度绘制
            mRoundProgressDrawer.draw(canvas);
        }
    }


    /**
     * Callback to notify when the state of a CameraControlView has changed.
     */
    public interface ControlCallback {

        void onTap(CameraControlView controlView);

        void onStartRecording(CameraControlView controlView);

        /**
         * Called from the delayed release task, or directly from setVideoRecordingProgress when
         * the maximum is reached.
         */
        void onStopRecording(CameraControlView controlView);
    }
}
