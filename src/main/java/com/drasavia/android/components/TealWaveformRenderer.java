/*
 * Draws teal rounded bars, one per sample byte, for the newest samples that fit the width, and
 * colors bars up to the playback position as active. Progress, max and playing are set beforehand;
 * the colors are fixed, and the Paint is built on the first draw with that draw's stroke width.
 */
package com.drasavia.android.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drasavia.android.ptm.base.DensityUtils;

public class TealWaveformRenderer {
  private int progress, max;
  private boolean playing;
  private int inactiveColor = Color.parseColor("#660EC0B3");
  private int activeColor = Color.parseColor("#0EC0B3");

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }

  private Paint paint;

  public void drawWaveform(Canvas canvas, int width, int height, byte[] samples) {
    float barSpacing = DensityUtils.dpToPx(5f);
    float lineWidth = DensityUtils.dpToPx(2f);

    if (paint == null) {
      paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(lineWidth);
      paint.setStrokeCap(Paint.Cap.ROUND);
    }

    int minSize = 5;
    if (samples != null && samples.length >= minSize) {
      float progressPercentage = progress * 1.0f / max;
      // For example, 10 px spacing, 4 px lines and a width of 95 give 9 steps, and the 5 px
      // remainder fits a tenth bar.
      int lineCount = (int) Math.floor(width / barSpacing);
      if (width - lineCount * barSpacing >= lineWidth) lineCount++;
      // Keeps the last lineCount samples: 30 samples and 10 bars start drawing at index 20.
      int from = Math.min(samples.length - 1, Math.max(samples.length - lineCount, 0));
      int to = from + (int) Math.floor(lineCount * progressPercentage);

      canvas.save();
      for (int i = from, len = samples.length; i < len; i++) {
        // A byte of 100 fills 80% of the height; zero or negative values draw a dot of height
        // lineWidth.
        float normalizedHeight = samples[i] * 0.01f;
        float lineHeight = Math.max(lineWidth, (height * normalizedHeight * 0.8f));
        float cx = lineWidth / 2;
        float top = (height - lineHeight) / 2;
        float bottom = top + lineHeight;
        // An idle waveform with no progress is fully active; otherwise bars up to from plus the
        // progress share of lineCount are active.
        boolean isActive = progress == 0 && !playing || i <= to;
        paint.setColor(isActive ? activeColor : inactiveColor);
        canvas.drawLine(cx, top, cx, bottom, paint);
        // Shifts one step per bar; the surrounding save and restore undo the shifts.
        canvas.translate(barSpacing, 0);
      }
      canvas.restore();
    }
  }
}
