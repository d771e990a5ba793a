/*
 * Same waveform seek bar as the gray variant but with a TealWaveformRenderer and no color setters.
 * Here the renderer is seeded with the current max and progress when it is first created during a
 * draw. setSoundWave does not request a redraw, so new bytes appear only on the next redraw caused
 * by something else.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarWithSoundWaveGreen extends AppCompatSeekBar {
    private TealWaveformRenderer soundWaveDrawer;

    private byte[] soundWave;

    public SeekBarWithSoundWaveGreen(Context context) {
        super(context);
    }

    public SeekBarWithSoundWaveGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarWithSoundWaveGreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The renderer exists only after the first draw with a waveform. Earlier progress and max
        // values are forwarded to it on creation; the enabled value is not.
        if(soundWave != null) {
            if(soundWaveDrawer == null) {
                soundWaveDrawer = new TealWaveformRenderer();
                // Seeding max before progress lets the renderer reflect values set before it
                // existed.
                soundWaveDrawer.setMax(getMax());
                soundWaveDrawer.setProgress(getProgress());
            }
            int h = getHeight();
            int w = getWidth();
            // With zero size it returns before super.onDraw, so nothing at all is drawn.
            if(h == 0 || w == 0) {
                return;
            }
            soundWaveDrawer.drawWaveform(canvas, w, h, soundWave);
        }
        // While progress is 0, only the waveform shows; the seek bar's own drawing is skipped.
        if(getProgress() > 0) {
            super.onDraw(canvas);
        }
    }

    public void setSoundWave(byte[] soundWave) {
        // The array is stored by reference and no redraw is requested.
        this.soundWave = soundWave;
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
}
