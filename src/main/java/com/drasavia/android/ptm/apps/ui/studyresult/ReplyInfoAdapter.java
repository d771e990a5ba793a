/*
 * Fills reply rows with a name, a relative time and the reply text, and shows the divider line
 * under every data row except the last.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.DateUtils;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.ReplyInfo;

import java.util.Date;

public class ReplyInfoAdapter extends BaseQuickAdapter {

    public ReplyInfoAdapter() {
        super(R.layout.item_reply_info);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ReplayInfoVH(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindReplyInfo((ReplayInfoVH) holder, (ReplyInfo) item);
    }

    protected void bindReplyInfo(final ReplayInfoVH vh, final ReplyInfo item) {
        vh.nameView.setText(item.getName());
        // The reply time is read as epoch milliseconds.
        vh.timeView.setText(DateUtils.formatRelative(new StudyDateFormatter(), new Date(item.getTime())));
        vh.contenView.setText(item.getContent());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReplayInfoVH vh = (ReplayInfoVH) holder;
        bindItemViewHolder(vh, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder((ReplayInfoVH) holder, position);
    }

    public void bindItemViewHolder(final ReplayInfoVH vh, int position) {
        super.onBindViewHolder(vh, position);
        // The last data row sits at data size minus one plus the header count; for example, 1
        // header and 3 replies put it at position 3, where the line is hidden. Only holders of
        // view type 0 are changed.
        if (position == getData().size() - 1 + getHeaderLayoutCount()) {
            if (vh.getItemViewType() == 0) {
                vh.lineView.setVisibility(View.GONE);
            }
        } else {
            // The line is made visible again because a recycled holder may have been the last row
            // before.
            if (vh.getItemViewType() == 0) {
                vh.lineView.setVisibility(View.VISIBLE);
            }
        }
    }
}
