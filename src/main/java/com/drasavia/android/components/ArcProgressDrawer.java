/*
 * Draws a progress arc on a circle; center, radius, paint, progress and max are set beforehand
 * through the setters, and draw only reads that state.
 */
package com.drasavia.android.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ArcProgressDrawer {
  private int progress, max;
  private Paint paint;
  private float centerX;
  private float centerY;
  private float radius;
  private RectF arcBounds = new RectF();

  public void draw(Canvas canvas) {
    // The bounds are rebuilt on every draw, so a new center or radius takes effect on the next
    // draw without other calls.
    this.arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    float sweepAngle = progress * 1.0f / max * 360;//扫描角度
    // The arc starts at 270 degrees, the top of the circle in Android's clockwise angles, so
    // progress 25 of max 100 sweeps 90 degrees and ends at three o'clock.
    canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }

  public void setCenter(float centerX, float centerY) {
    this.centerX = centerX;
    this.centerY = centerY;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }
}
