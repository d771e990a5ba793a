package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;

/**
 * A live class row: name, start time, duration and what a tap does. A class not begun counts down
 * to its start, asking for a rebind every second; once it has begun it can be entered, and an over
 * class offers its playback when one was recorded.
 */
public class LiveClassViewHolder extends RecyclerView.ViewHolder {

    public interface ItemUpdater {
        void scheduleItemUpdate(LiveClassItem item);
    }

    private final ItemUpdater updater;
    private final TextView nameText;
    private final TextView timeText;
    private final TextView durationText;
    private final TextView stateText;

    public LiveClassViewHolder(View itemView, ItemUpdater updater) {
        super(itemView);
        this.updater = updater;
        nameText = itemView.findViewById(AppResources.IdRes.tv_name);
        timeText = itemView.findViewById(AppResources.IdRes.tv_time);
        durationText = itemView.findViewById(AppResources.IdRes.tv_duration);
        stateText = itemView.findViewById(AppResources.IdRes.tv_status);
    }

    public void bind(LiveClassItem item) {
        Context context = itemView.getContext();
        nameText.setText(item.name);
        timeText.setText(item.startTimeText);
        durationText.setText(item.durationText);
        long left = item.startTime - System.currentTimeMillis();
        if (item.state == 3) {
            stateText.setText(item.joinable ? AppResources.StringRes.live_playback : AppResources.StringRes.live_playback_not_ready);
        } else if (item.state == 1 && left > 0) {
            long seconds = (left + 999) / 1000;
            stateText.setText(seconds < 60
                    ? context.getString(AppResources.StringRes.fmt_live_count_down_seconds, (int) seconds)
                    : context.getString(AppResources.StringRes.fmt_live_count_down,
                    String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)));
            updater.scheduleItemUpdate(item);
        } else {
            stateText.setText(AppResources.StringRes.join_class);
        }
    }
}
