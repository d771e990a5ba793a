/*
 * Ties a spinner's visibility and rotation to a downloading flag.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DownloadingIndicatorComponent extends ActivityIndicator {
	public DownloadingIndicatorComponent(Context context) {
		super(context);
	}

	public DownloadingIndicatorComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadingIndicatorComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDownloading(boolean downloading) {
		// The one-argument form hides with INVISIBLE, keeping the view's space.
		setDownloading(downloading, false);
	}

	public void setDownloading(boolean downloading, boolean setGone) {
		// Downloading shows the view. Otherwise setGone chooses GONE, which frees the space, over
		// INVISIBLE, which keeps it.
		setVisibility(downloading ? View.VISIBLE : setGone ? View.GONE : View.INVISIBLE);
		// Rotation starts or stops with the flag.
		setPlaying(downloading);
	}
}
