/*
 * Draws a row of rounded vertical bars, one per sample byte. It shows the newest samples that fit
 * the width and gives the active color to bars up to the playback position. Progress, max, playing
 * and the two colors are set beforehand; the Paint is built on the first draw and keeps that
 * draw's stroke width.
 */
package com.drasavia.android.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drasavia.android.ptm.base.DensityUtils;

public class GrayWaveformRenderer {
  private int progress, max;
  private boolean playing;
  private int inactiveColor = Color.parseColor("#66333333");
  private int activeColor = Color.parseColor("#333333");

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }

  public void setActiveColor(int activeColor) {
    this.activeColor = activeColor;
  }

  public void setInactiveColor(int inactiveColor) {
    this.inactiveColor = inactiveColor;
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
      // With 10 px spacing and 4 px line width, a width of 95 gives 9 whole steps, and the 5 px
      // left over fits one more bar, so 10 bars are drawn.
      int lineCount = (int) Math.floor(width / barSpacing);
      if (width - lineCount * barSpacing >= lineWidth) lineCount++;
      // Skips older samples so that the last lineCount samples are drawn: 30 samples with 10 bars
      // start at index 20.
      int from = Math.min(samples.length - 1, Math.max(samples.length - lineCount, 0));
      // Progress 50 of max 100 over 10 bars gives to = 20 + 5, so bars 20 through 25 are active.
      int to = from + (int) Math.floor(lineCount * progressPercentage);

      canvas.save();
      for (int i = from, len = samples.length; i < len; i++) {
        // A sample of 100 fills 80% of the height; values of 0 or below fall back to a dot
        // lineWidth tall.
        float normalizedHeight = samples[i] * 0.01f;
        float lineHeight = Math.max(lineWidth, (height * normalizedHeight * 0.8f));
        float cx = lineWidth / 2;
        float top = (height - lineHeight) / 2;
        float bottom = top + lineHeight;
        // Read as (progress == 0 && !playing) || i <= to, so an idle waveform that has not started
        // is drawn fully active.
        boolean isActive = progress == 0 && !playing || i <= to;
        paint.setColor(isActive ? activeColor : inactiveColor);
        canvas.drawLine(cx, top, cx, bottom, paint);
        // Each bar is drawn at the same local x and then the canvas shifts one step right; save
        // and restore undo all these shifts.
        canvas.translate(barSpacing, 0);
      }
      canvas.restore();
    }
  }
}
