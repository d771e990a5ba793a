/*
 * Image button that can draw a circular progress arc over its image during voice playback. Layout
 * fixes the arc's center and radius, the progress and maximum come in through setProgress and
 * setMaxProgress, and setPlaying decides whether onDraw paints the arc.
 */
package com.drasavia.android.ptm.im.ui.chat.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.drasavia.android.components.ArcProgressDrawer;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;

public class VoicePlaybackControl extends AppCompatImageView {

    private ArcProgressDrawer mRoundProgressDrawer;
    private boolean isPlaying;

    public VoicePlaybackControl(Context context) {
        super(context);
    }

    public VoicePlaybackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePlaybackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The radius is half the smaller side minus half the stroke, so the stroke stays inside
        // the view. For example, a 48x40 px view with a 12 px stroke gives center (24, 20) and
        // radius 20 - 6 = 14.
        float strokeWith = DensityUtils.dpToPx(4.0f);
        float w = (r - l) / 2f;
        float h = (b - t) / 2f;
        float radius = w > h ? h : w;
        radius -= strokeWith / 2.0f;
        // The drawer and its paint are created once, on the first layout; later layouts only
        // update center and radius.
        if (mRoundProgressDrawer == null) {
            Paint roundColorPaint = new Paint();
            roundColorPaint.setAntiAlias(true);
            roundColorPaint.setStyle(Paint.Style.STROKE);
            roundColorPaint.setStrokeWidth(strokeWith);
            roundColorPaint.setColor(Color.parseColor("#FF6214"));
            roundColorPaint.setStrokeCap(Paint.Cap.SQUARE);
            mRoundProgressDrawer = new ArcProgressDrawer();
            mRoundProgressDrawer.setPaint(roundColorPaint);
        }
        mRoundProgressDrawer.setCenter(w, h);
        mRoundProgressDrawer.setRadius(radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is painted only while playing; setPlaying does not invalidate, so the change
        // appears on the next redraw.
        if (isPlaying) {
            mRoundProgressDrawer.draw(canvas);
        }
    }

    public void setProgress(int progress) {
        // Calls made before the first layout are dropped because the drawer does not exist yet.
        if (mRoundProgressDrawer != null) {
            mRoundProgressDrawer.setProgress(progress);
        }
    }

    public void setMaxProgress(int progress) {
        if (mRoundProgressDrawer != null) {
            mRoundProgressDrawer.setMax(progress);
        }
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
