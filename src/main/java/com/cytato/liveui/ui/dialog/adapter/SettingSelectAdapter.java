/*
 * Shows a list of pull options as underlined names in a RecyclerView, draws the row at
 * selectPosition in a highlight colour and reports taps through ItemClickListener. A tap or
 * setSelectPosition moves the selection and rebinds every row, so both the old and the new
 * highlighted rows repaint. setData replaces the whole list and refreshes the rows.
 */
package com.cytato.liveui.ui.dialog.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.liveui.R;

import java.util.ArrayList;
import java.util.List;

public class SettingSelectAdapter extends RecyclerView.Adapter<SettingSelectAdapter.ViewHolder> {

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int selectPosition = 0;
    private List<RoomLevelConfigInfo.NewPullListBean> dataList = new ArrayList<>();
    private ItemClickListener mOnClickListener;
    private boolean currentVisible = false;

    @Override
    public SettingSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveui_setting_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SettingSelectAdapter.ViewHolder holder, final int position) {
        final RoomLevelConfigInfo.NewPullListBean bean = dataList.get(position);
        // The name is wrapped in u tags and parsed as HTML, so it renders underlined.
        holder.linesName.setText(Html.fromHtml("<u>" + bean.getName() + "</u>"));

        // Rows other than the selected one are reset to white, because recycled holders may still
        // carry the highlight colour.
        if (selectPosition != position) {
            holder.linesName.setTextColor(Color.WHITE);
        } else {
            holder.linesName.setTextColor(0xFF5FA2EE);
        }

        // The selection only changes when a listener is set; without one, a tap does nothing. The
        // listener runs first, then the full refresh recolours every row.
        holder.itemView.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.OnItemClick(bean, position);
                selectPosition = position;
                SettingSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the adapter's own list reference, so edits made through it show only after a
     * refresh.
     */
    public List<RoomLevelConfigInfo.NewPullListBean> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Stores the caller's list as given and rebinds all rows; selectPosition is left unchanged.
     */
    public void setData(List<RoomLevelConfigInfo.NewPullListBean> list) {
        this.dataList = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * The flag is only stored and returned here; nothing in the adapter reads it.
     */
    public boolean isCurrentNeedVisible() {
        return currentVisible;
    }

    public void setCurrentVisible(boolean currentVisible) {
        this.currentVisible = currentVisible;
    }

    /**
     * Out-of-range positions are ignored. With three items, 3 or -1 leave the selection as it was,
     * while 2 highlights the last row.
     */
    public void setSelectPosition(int position) {
        if (dataList == null) {
            return;
        }
        if (position > dataList.size() - 1 || position < 0) {
            return;
        }
        selectPosition = position;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void OnItemClick(RoomLevelConfigInfo.NewPullListBean info, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView linesName;

        public ViewHolder(View itemView) {
            super(itemView);
            linesName = itemView.findViewById(R.id.tv_text);
        }
    }
}
