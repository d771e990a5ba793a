/*
 * Holds the views of one upload-task row, looked up once in the constructor so that binding code
 * reads these package-private fields instead of searching the view tree each time.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.apps.AppResources;

/**
 * Row of item_upload_task: a swipe layout whose surface shows the task and whose bottom view is
 * the delete button.
 */
public class UploadTaskViewHolder extends RecyclerView.ViewHolder {
    final SwipeLayout swipeLayout;
    final ImageView icon;
    final TextView titleText;
    final TextView statusText;
    final ProgressBar progressBar;
    final TextView speedText;
    final TextView sizeText;
    final View retryButton;
    final View deleteButton;

    public UploadTaskViewHolder(View view) {
        super(view);
        // The row's root view itself must be a SwipeLayout; any other root type fails here with a
        // ClassCastException.
        swipeLayout = (SwipeLayout) view;
        // Each lookup returns null if the layout has no view with that id, and the field then
        // keeps that null.
        icon = view.findViewById(AppResources.IdRes.iv_icon);
        titleText = view.findViewById(AppResources.IdRes.tv_title);
        statusText = view.findViewById(AppResources.IdRes.tv_status);
        progressBar = view.findViewById(AppResources.IdRes.progress_bar);
        speedText = view.findViewById(AppResources.IdRes.tv_speed);
        sizeText = view.findViewById(AppResources.IdRes.tv_size);
        retryButton = view.findViewById(AppResources.IdRes.iv_retry);
        deleteButton = view.findViewById(AppResources.IdRes.swipe_delete);
    }
}
