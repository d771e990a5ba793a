/*
 * Adapter for the horizontal group tabs that draws the tab whose group id equals selectedGroupId
 * in the selected colours and every other tab in the plain ones. The selection is set either from
 * outside by setSelectedGroupId or by a tap handled in onItemClick, which forwards the tapped
 * group to OnGroupSelectedListener.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;

/**
 * tab分组适配器
 */
public class TabGroupAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {
    private OnGroupSelectedListener groupListener;
    //当前选中的item
    private int selectedPosition = 0;
    //当前选中的id
    private long selectedGroupId;
    private Context context;

    public TabGroupAdapter(Context context) {
        super(R.layout.item_remark_group);
        this.context = context;
        // The adapter handles its own item clicks; replacing this listener from outside would stop
        // tab selection.
        this.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        notifyDataSetChanged();

        if (groupListener != null) {
            PhraseBean dataItem = (PhraseBean) adapter.getItem(position);
            // The tapped group's id becomes the highlighted one, and the listener receives the
            // bean with its position.
            selectedGroupId = dataItem.getPhraseId();
            groupListener.onGroupSelected(dataItem, position);
        }
    }

    public void setSelectedGroupId(long groupId) {
        selectedGroupId = groupId;
        // All tabs are rebound because the old and new selected tabs may be anywhere in the row.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGroup(helper, (PhraseBean) item);
    }

    protected void bindGroup(BaseViewHolder holder, PhraseBean dataItem) {
        int layoutPosition = holder.getLayoutPosition();
        TextView tvContent = holder.getView(R.id.tv_group_name);
        tvContent.setText(dataItem.getPhrase());
        // Matching by id rather than position keeps the highlight on the right group after new
        // data is set.
        if (selectedGroupId == dataItem.getPhraseId()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#fff0f0f0"));

            tvContent.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffffff"));

            tvContent.setTextColor(context.getResources().getColor(R.color.color_b1b1b1));
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener groupListener) {
        this.groupListener = groupListener;
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(PhraseBean data, int position);
    }

}
