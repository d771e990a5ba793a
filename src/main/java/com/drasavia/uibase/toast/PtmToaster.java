/*
 * Shows short centred toasts built from the ptm_toast_view layout. toast(tips, iconResId) sets the
 * text, and a positive icon id also shows the image and applies the jlb minimum size. Every
 * convenience method passes 0 for the icon, so plain, error and success toasts look the same: text
 * only, with the image hidden. The string-resource overloads resolve the text from the stored
 * context and then delegate.
 */
package com.drasavia.uibase.toast;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PtmToaster implements Toaster{

    private final Context context;

    public PtmToaster(Context context) {
        this.context = context;
    }

    public void toast(CharSequence tips, int iconResId) {
       View view = View.inflate(context, R.layout.ptm_toast_view, null);
        TextView textView = view.findViewById(R.id.text_view);
        ImageView imageView = view.findViewById(R.id.image_view);

        textView.setText(tips);
        if (iconResId > 0) {
            imageView.setImageResource(iconResId);

            // These dimensions are applied only when a caller passes a positive icon id straight
            // to this method, since every wrapper here passes 0.
            final int minimumWidth = getResources().getDimensionPixelSize(R.dimen.jlb_toast_width);
            final int minimumHeight = getResources().getDimensionPixelSize(R.dimen.jlb_toast_height);

            view.setMinimumWidth(minimumWidth);
            view.setMinimumHeight(minimumHeight);
        } else {
            imageView.setVisibility(View.GONE);
        }

        Toast toast = new Toast(context);
        // Unlike JlbToaster, the toast is centred whether or not an icon is shown.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void toast(CharSequence tips) {
        toast(tips, 0);
    }

    public void errorToast(CharSequence tips) {
        // The error variant passes no icon, so nothing visually separates it from a plain or
        // success toast.
        toast(tips, 0);
    }

    public void successToast(CharSequence tips) {
        toast(tips, 0);
    }

    public void errorToast(int stringResId) {
        errorToast(getString(stringResId));
    }

    public void successToast(int stringResId) {
        successToast(getString(stringResId));
    }

    public void toast(int stringResId) {
        toast(getString(stringResId));
    }

    private Resources getResources() {
        return context.getResources();
    }

    private CharSequence getString(int stringResId) {
        return context.getString(stringResId);
    }

}
