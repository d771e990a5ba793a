/*
 * Shows a small popup that previews one album image. It sits at the bottom end of the activity
 * window, just above the anchor view. Tapping the preview dismisses it and then reports the image
 * as selected, and every dismissal is reported to the listener. Calling show again dismisses the
 * previous popup and builds a new one.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.lib.album.AlbumImage;

public class LatestMediaPopup {
    private final Activity activity;
    private final View anchorView;
    private Listener listener;
    private final AlbumImage album;
    /**
     * Holds the popup currently shown; show replaces it.
     */
    private PopupWindow popup;

    public LatestMediaPopup(Activity activity, View anchorView, AlbumImage album) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.album = album;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        final View popupView = createContentView();
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() fires the dismiss listener first, so the listener gets onDismissed
                // before onMediaSelected.
                popup.dismiss();
                if (listener != null) listener.onMediaSelected(LatestMediaPopup.this, album);
            }
        });

        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with the focusable and outside-touchable flags, lets
        // a tap outside the popup or the back key dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed(LatestMediaPopup.this);
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        // The y offset is measured from the window bottom. With a 1920 px display, an anchor top
        // at 1700 and an anchor height of 100, it is 1920 - 1600 = 320 px.
        int offset = metrics.heightPixels - (loc[1] - anchorView.getHeight());
        popup.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.END | Gravity.BOTTOM, DensityUtils.dpToPx(12.0F),
                offset);
        // The image is loaded into the inflated view after the popup is on screen.
        new ImageLoader(activity).load(album,
                (ImageView) popupView.findViewById(ImResources.id.image_view));
    }

    private View createContentView() {
        return View.inflate(activity, ImResources.layout.layout_latest_media, null);
    }

    /**
     * Receives selection of the previewed image and every dismissal of the popup.
     */
    public interface Listener {
        void onDismissed(LatestMediaPopup helper);

        void onMediaSelected(LatestMediaPopup helper, AlbumImage album);
    }
}
