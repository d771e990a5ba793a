/*
 * Looks up the views of one homework row once, in the constructor, so the binding code can set
 * them through these fields.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;

/**
 * Row of item_homework_info: the learner, the time, the comment, the files and the selection
 * flag.
 */
public class HomeWorkVH extends BaseViewHolder {
    /**
     * tvTitle and title are different views: tvTitle is tv_homework_title, and title is tv_name.
     */
    final TextView tvTitle;
    final ImageView image;
    final TextView title;
    final TextView time;
    final TextView tvContent;
    final ImageView selectionFlag;
    final MultiGridLayout studyMedias;
    final View hwLayoutAudio;
    final TextView tvAudioDuration;

    public HomeWorkVH(View view) {
        // Each findViewById returns null when the inflated layout lacks that id, so a field can be
        // null when the row uses a layout without that view.
        super(view);
        tvTitle = view.findViewById(R.id.tv_homework_title);
        image = view.findViewById(R.id.iv_avatar);
        title = view.findViewById(R.id.tv_name);
        time = view.findViewById(R.id.tv_time);
        tvContent = view.findViewById(R.id.tv_content);
        selectionFlag = view.findViewById(R.id.iv_selection_flag);
        studyMedias = view.findViewById(R.id.study_medias);
        hwLayoutAudio = view.findViewById(R.id.layout_audio);
        tvAudioDuration = view.findViewById(R.id.tv_audio_duration);
    }
}
