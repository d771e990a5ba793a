package com.drasavia.android.ptm.apps.ui.studyresult;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;

/**
 * Row of a reply (item_reply_info, item_child_reply_info_new): who, when, what and the divider.
 * The teacher's and the parent's adapters read the same views under their own names.
 */
public class ReplayInfoVH extends BaseViewHolder {
    final TextView nameView;
    final TextView timeView;
    final TextView contenView;
    final View lineView;
    final TextView mTvTeacherNamePrefix;
    final TextView mTvDate;
    final TextView mTvReviewContent;
    final View mVwLine;

    public ReplayInfoVH(View view) {
        super(view);
        nameView = mTvTeacherNamePrefix = view.findViewById(R.id.tv_name);
        timeView = mTvDate = view.findViewById(R.id.tv_time);
        contenView = mTvReviewContent = view.findViewById(R.id.tv_content);
        lineView = mVwLine = view.findViewById(R.id.line);
    }
}
