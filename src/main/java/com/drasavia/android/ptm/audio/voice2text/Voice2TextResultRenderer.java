/*
 * Text view that serves as a Glide target for a transcription result, showing progress, failure or
 * the text, with an optional indicator view and success flag beside it. Glide's load events map
 * onto update: start and clear show the loading state, and failure shows the failed state. A ready
 * outcome is first passed to the optional status listener, then shown by its own code. Most
 * lifecycle and size hooks are no-ops, and the size reported is Glide's original-size value, so
 * loading never waits for layout.
 */
package com.drasavia.android.ptm.audio.voice2text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.widget.ActivityIndicator;

public class Voice2TextResultRenderer extends AppCompatTextView implements Target<TranscribeOutcome> {
    private ActivityIndicator indicator;
    private View transcribeSucceedFlag;
    /**
     * Optional listener that receives the status code of each outcome or failure, plus the text
     * when there is one.
     */
    private StatusListener boundResult;
    /**
     * Stored for Glide, which reads it back to clear or replace the load on this view.
     */
    private Request request;

    public Voice2TextResultRenderer(Context context) {
        super(context);
    }

    public Voice2TextResultRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Voice2TextResultRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTranscriberIndicator(ActivityIndicator indicator) {
        this.indicator = indicator;
    }

    public void bindTranscribeSucceedFlag(View transcribeSucceedFlag) {
        this.transcribeSucceedFlag = transcribeSucceedFlag;
    }

    public void bindVoice2TextResult(StatusListener listener) {
        this.boundResult = listener;
    }

    /**
     * Status 1 with null text shows the animated indicator and the grey in-progress string, while
     * 1 with text shows the text in the dark colour. Status 2 shows the failed icon and string,
     * and status 3 shows the text with the success flag. Any other code leaves the view unchanged,
     * and the indicator and flag are skipped while unbound.
     */
    public void update(int status, String text) {
        switch (status) {
            case 1: {
                if (text == null) {
                    if (indicator != null) {
                        indicator.setPlaying(true);
                        indicator.setIndicatorDrawable(getResources().getDrawable(AppResourceIds.IconResources.icon_activity_indicator_big));
                        indicator.setVisibility(VISIBLE);
                    }
                    if (transcribeSucceedFlag != null) {
                        transcribeSucceedFlag.setVisibility(GONE);
                    }
                    setTextColor(Color.parseColor("#999999"));
                    setText(AppResourceIds.ResString.transcribe_ing);
                }
                else {
                    if (indicator != null) {
                        indicator.setPlaying(false);
                        indicator.setVisibility(GONE);
                    }
                    if (transcribeSucceedFlag != null) {
                        transcribeSucceedFlag.setVisibility(GONE);
                    }
                    setTextColor(Color.parseColor("#333333"));
                    setText(text);
                }
                break;
            }
            case 2: {
                if (indicator != null) {
                    indicator.setPlaying(false);
                    indicator.setIndicatorDrawable(getResources().getDrawable(AppResourceIds.IconResources.icon_transcriber_failed));
                    indicator.setVisibility(VISIBLE);
                }
                if (transcribeSucceedFlag != null) {
                    transcribeSucceedFlag.setVisibility(GONE);
                }
                setTextColor(Color.parseColor("#999999"));
                setText(AppResourceIds.ResString.transcribe_failed);
                break;
            }
            case 3: {
                if (indicator != null) {
                    indicator.setPlaying(false);
                    indicator.setVisibility(GONE);
                }
                if (transcribeSucceedFlag != null) {
                    transcribeSucceedFlag.setVisibility(VISIBLE);
                }
                setTextColor(Color.parseColor("#333333"));
                setText(text);
                break;
            }
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the load starts at once instead of
        // waiting for a measured size.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Log.i("v2t", "onLoadStarted");
        update(1, null);
    }

    @Override
    public void onResourceReady(TranscribeOutcome resource, Transition<? super TranscribeOutcome> transition) {
        Log.i("v2t", "onResourceReady");
        if (boundResult != null) {
            boundResult.onStatus(resource.code);
            // A null text is not passed to the listener, but update still runs with it, so code 1
            // with no text shows the loading state.
            if (resource.text != null) {
                boundResult.onText(resource.text);
            }
        }
        update(resource.code, resource.text);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Log.i("v2t", "onLoadFailed");
        if (boundResult != null) {
            // A failure reports status 2 to the listener, the same code update uses for the failed
            // state.
            boundResult.onStatus(2);
        }
        update(2, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        Log.i("v2t", "onLoadCleared");
        // A cleared load returns to the loading look rather than to an empty view.
        update(1, null);
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
