/*
 * Seek bar that draws a waveform behind its own drawing through a GrayWaveformRenderer. It
 * forwards progress, max, the enabled state and two colors to that renderer. setSoundWave supplies
 * the bytes to draw. The stock seek bar drawing is skipped while progress is 0.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarWithSoundWave extends AppCompatSeekBar {
    private GrayWaveformRenderer soundWaveDrawer;

    private byte[] soundWave;

    public SeekBarWithSoundWave(Context context) {
        super(context);
    }

    public SeekBarWithSoundWave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarWithSoundWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The renderer is created lazily on the first draw that has a waveform or on the first
        // color set. Until then the other setters below do not forward their values.
        if(soundWave != null) {
            if(soundWaveDrawer == null) {
                soundWaveDrawer = new GrayWaveformRenderer();
            }
            int h = getHeight();
            int w = getWidth();
            // With zero size it returns before super.onDraw, so neither the waveform nor the seek
            // bar is drawn.
            if(h == 0 || w == 0) {
                return;
            }
            soundWaveDrawer.drawWaveform(canvas, w, h, soundWave);
        }
        // While progress is 0, the seek bar's own track and thumb are not drawn; only the waveform
        // is.
        if(getProgress() > 0) {
            super.onDraw(canvas);
        }
    }

    public void setSoundWave(byte[] soundWave) {
        // The array is stored by reference and a redraw is requested.
        this.soundWave = soundWave;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if(soundWaveDrawer != null) {
            soundWaveDrawer.setProgress(progress);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        if(soundWaveDrawer != null) {
            soundWaveDrawer.setMax(max);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(soundWaveDrawer != null) {
            // The enabled flag is passed to the renderer as its playing state.
            soundWaveDrawer.setPlaying(enabled);
        }
    }

    public void setColorReached(int color) {
        // A renderer created here gets the color, but not the current progress or max; only later
        // setProgress or setMax calls reach it.
        if(soundWaveDrawer == null) {
            soundWaveDrawer = new GrayWaveformRenderer();
        }
        soundWaveDrawer.setActiveColor(color);
    }

    public void setColorNonReached(int color) {
        if(soundWaveDrawer == null) {
            soundWaveDrawer = new GrayWaveformRenderer();
        }
        soundWaveDrawer.setInactiveColor(color);
    }
}
