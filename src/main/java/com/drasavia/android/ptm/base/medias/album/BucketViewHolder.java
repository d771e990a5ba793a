/*
 * Finds the row's four child views once, when the holder is created, so binding a row only sets
 * their contents.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;

/**
 * One row of the bucket list: cover, name, number of media and the chosen flag.
 */
public class BucketViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    public final TextView title;
    public final TextView count;
    public final ImageView selectedFlag;

    public BucketViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        title = itemView.findViewById(R.id.tv_title);
        // The media count is shown in the layout's tv_content view.
        count = itemView.findViewById(R.id.tv_content);
        selectedFlag = itemView.findViewById(R.id.iv_selection_flag);
    }
}
