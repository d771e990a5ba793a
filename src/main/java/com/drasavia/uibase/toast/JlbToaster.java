/*
 * Shows short custom toasts built from the jlb_toast_view layout, with text and an optional icon.
 * toast(tips, iconResId) does all the work: a positive resource id shows the icon, gives the view
 * a minimum size and centres the toast, while 0 hides the icon and keeps the default toast
 * position. The plain, error and success variants pick a warn, error or ok icon, and the
 * string-resource overloads resolve the text first and then delegate.
 */
package com.drasavia.uibase.toast;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class JlbToaster implements Toaster{

    private final Context context;

    public JlbToaster(Context context) {
        this.context = context;
    }

    public void toast(CharSequence tips, int iconResId) {
        View view = View.inflate(context, R.layout.jlb_toast_view, null);
        TextView textView = view.findViewById(R.id.text_view);
        ImageView imageView = view.findViewById(R.id.image_view);

        textView.setText(tips);
        // Only positive ids count as an icon; for example, 0 takes the else branch and hides the
        // image view.
        if (iconResId > 0) {
            imageView.setImageResource(iconResId);

            final int minimumWidth = getResources().getDimensionPixelSize(R.dimen.jlb_toast_width);
            final int minimumHeight = getResources().getDimensionPixelSize(R.dimen.jlb_toast_height);

            view.setMinimumWidth(minimumWidth);
            view.setMinimumHeight(minimumHeight);
        } else {
            imageView.setVisibility(View.GONE);
        }

        Toast toast = new Toast(context);
        // Centring applies only when an icon is present; otherwise the toast uses the platform's
        // default gravity.
        if (iconResId > 0) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void toast(CharSequence tips) {
        // Because the plain toast always carries the warn icon, it is always centred and given the
        // minimum size.
        toast(tips, R.drawable.icon_warn_toast);
    }

    public void errorToast(CharSequence tips) {
        toast(tips, R.drawable.icon_error2_toast);
    }

    public void successToast(CharSequence tips) {
        toast(tips, R.drawable.icon_ok_toast);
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
