/*
 * Same account screen with an UploadStatusIndicator added inside the upload tasks row. The parent
 * binds its views first. The indicator is added at wrap-content size only when the row contains
 * the upload_status_indicator_container frame; otherwise the screen is unchanged.
 */
package com.drasavia.ptm.upload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drasavia.android.ptm.apps.ui.upload.UploadStatusIndicator;
import com.drasavia.ptm.account.ArchiveTeacherFragment;
import com.drasavia.ptm.resource.R2;

public class UploadTasksFragment extends ArchiveTeacherFragment {
    @Override
    protected void initViews(View root) {
        super.initViews(root);
        RelativeLayout rlUploadTask = root.findViewById(R2.id.rl_upload_tasks);
        FrameLayout container = rlUploadTask.findViewById(R2.id.upload_status_indicator_container);
        if (null != container) {
            UploadStatusIndicator statusIndicator = new UploadStatusIndicator(container.getContext(), this);
            container.addView(statusIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
