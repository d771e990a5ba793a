/*
 * Spins an image view's drawable. onDraw replaces the image view's own drawing with the drawable
 * rotated by degree, and while playing, a handler loop adds 18 degrees and invalidates every 100
 * ms. The drawable comes from the image set at construction or from setIndicatorDrawable, and
 * onMeasure sizes it to the view.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

public class ActivityIndicator extends AppCompatImageView {
	private Paint paint;
	private PaintingHandler paintingHandler;

	/**
	 * Grows by 18 each tick, so 20 ticks of 100 ms make one turn in two seconds.
	 */
	private float degree;
	private Drawable indicatorDrawable;

	public ActivityIndicator(Context context) {
		super(context);
		init();
	}

	public ActivityIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActivityIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn until layout gives a size, or while there is no drawable.
		if(w == 0 || h == 0){
			return;
		}

		if(indicatorDrawable == null){
			return;
		}

		int dw = indicatorDrawable.getBounds().width();
		int dh = indicatorDrawable.getBounds().height();

		// save and restore keep the clip and rotation from leaking into later drawing on this
		// canvas.
		canvas.save();
		canvas.clipRect((w - dw) / 2f, (h - dh) / 2f, dw, dh);
		canvas.rotate(degree, dw / 2f, dh / 2f);
        indicatorDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(indicatorDrawable != null){
			// Bounds are set only here, so a newly set drawable keeps its old bounds until the
			// layout it requests has run.
			indicatorDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public void setPlaying(boolean playing){
		// Every call, start or stop, resets the angle to zero.
		degree = 0.0f;
		if(playing){
			if(paintingHandler == null){
				// Handler() binds to the calling thread's Looper, so the first setPlaying(true)
				// must run on a thread that has one.
				paintingHandler = new PaintingHandler(this);
			}
			// Clearing pending messages first keeps a single loop running; two queued loops would
			// double the speed.
			paintingHandler.stopAnimation();
			paintingHandler.startAnimation();
		}else{
			if(paintingHandler != null){
				paintingHandler.stopAnimation();
			}
		}
	}

	public void setIndicatorDrawable(Drawable indicatorDrawable) {
		this.indicatorDrawable = indicatorDrawable;

		// requestLayout makes onMeasure fit the new drawable, and postInvalidate may be called
		// from any thread.
		requestLayout();
		postInvalidate();
	}

	public Paint getPaint() {
		return paint;
	}

	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		indicatorDrawable = getDrawable();
	}

	static private class PaintingHandler extends Handler {

		/**
		 * Held weakly so pending messages do not keep a discarded view alive.
		 */
		private WeakReference<ActivityIndicator> indicatorRef;

		public PaintingHandler(ActivityIndicator indicator) {
			super();
			indicatorRef = new WeakReference<ActivityIndicator>(indicator);
		}

		public void startAnimation() {
			// Message code 1 drives the loop, and stopAnimation clears every message whatever its
			// code.
			sendEmptyMessage(1);
		}

		public void stopAnimation() {
			removeCallbacksAndMessages(null);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityIndicator indicator = indicatorRef.get();
			if (indicator == null) {
				return;
			}
			// While detached the angle is frozen, but the loop keeps rescheduling until
			// stopAnimation or the view is collected.
			if (indicator.isAttachedToWindow()) {
				indicator.degree += 18;
				indicator.invalidate();
			}
			sendEmptyMessageDelayed(1, 100);
		}
	}
}
