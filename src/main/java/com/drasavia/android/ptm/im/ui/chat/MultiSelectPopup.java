/*
 * A full-width bar, 48 dp tall, shown at the bottom of the activity window, with forward, download
 * and delete buttons. Each button notifies the listener first and then dismisses the bar. Any
 * dismissal reaches the listener's onDismiss. show builds a new window each time, and dismiss
 * clears it so isShowing returns false afterwards.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.ImResources;

public class MultiSelectPopup {
    private final Activity activity;
    /**
     * The decor view is read once in the constructor and used as the parent for showAtLocation.
     */
    private final View decorView;
    private Listener listener;
    private PopupWindow popupWindow;

    public MultiSelectPopup(Activity activity) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Creates a new window each time; the previous one is not dismissed here.
        popupWindow = createPopup();
        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        // Set after showing; it fires on button dismissals and on any other dismissal of the
        // window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes a repeated dismiss do nothing and makes isShowing return
            // false.
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private PopupWindow createPopup() {
        View popupView = createMenuView();
        PopupWindow window = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(48.0F));
        // The window gets a transparent background drawable.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return window;
    }

    private View createMenuView() {
        View root = View.inflate(activity, ImResources.layout.layout_multi_select_message, null);
        root.findViewById(ImResources.id.op_forward)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onForward(MultiSelectPopup.this);
                        // The action runs before dismissal, so the listener's onDismiss comes
                        // after onForward, onDownload or onDelete.
                        dismiss();
                    }
                });
        root.findViewById(ImResources.id.op_download)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onDownload(MultiSelectPopup.this);
                        dismiss();
                    }
                });
        root.findViewById(ImResources.id.op_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onDelete(MultiSelectPopup.this);
                        dismiss();
                    }
                });
        return root;
    }

    public interface Listener {
        void onDismiss();

        void onForward(MultiSelectPopup multiSelectPopup);

        void onDelete(MultiSelectPopup multiSelectPopup);

        void onDownload(MultiSelectPopup multiSelectPopup);
    }
}
