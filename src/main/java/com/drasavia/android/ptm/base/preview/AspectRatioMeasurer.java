package com.drasavia.android.ptm.base.preview;

import android.util.Size;
import android.view.View;

/**
 * Fits a video of known pixel size into a view's measure specs, keeping its aspect ratio.
 */
public class AspectRatioMeasurer {

    private final int videoWidth;
    private final int videoHeight;

    public AspectRatioMeasurer(int vw, int vh) {
        videoWidth = vw;
        videoHeight = vh;
    }

    public Size measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        // With an unknown or zero video size, the default sizes derived from the specs are kept as
        // they are.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // both sizes are fixed, shrink one side to keep the video's aspect ratio
                width = widthSpecSize;
                height = heightSpecSize;

                // Cross-multiplying compares the two aspect ratios without dividing. For a
                // 1920x1080 video in an exact 1000x1000 box, 1920*1000 > 1000*1080, so the height
                // becomes 1080*1000/1920 = 562.
                if(videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                } else if(videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                // Integer division truncates: an exact width of 1080 for a 1920x1080 video gives
                // 1080*1080/1920 = 607.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // not enough space, clip height
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // not enough space, clip width
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed,
                // try to use actual video size
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too tall, decrease both width and height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                // This check runs after the height cap and only shrinks both sides, so the result
                // meets both AT_MOST limits.
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both width and height
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        return new Size(width, height);
    }
}
