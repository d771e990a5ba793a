/*
 * Holds the views of one swipeable, draggable phrase-group row, looking each child up by id once,
 * when the holder is created.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.base.draggable.core.DraggableViewHolder;

public class PhraseViewHolder extends DraggableViewHolder {

    SwipeLayout swipeLayout;
    LinearLayout container;
    TextView nameView;
    ImageView deleteIcon;
    ImageView rightIcon;
    ImageView moveIcon;
    View deleteButton;
    View divider;

    public PhraseViewHolder(View view) {
        super(view);
        // The row's root view must be a SwipeLayout, since any other root fails this cast.
        swipeLayout = (SwipeLayout) view;
        // Forces full width and content height on the row.
        swipeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        container = (LinearLayout) view.findViewById(R.id.container);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_phrase_del);
        rightIcon = (ImageView) view.findViewById(R.id.iv_right);
        moveIcon = (ImageView) view.findViewById(R.id.iv_phrase_move);
        // The right arrow is hidden for every row this holder builds.
        rightIcon.setVisibility(View.GONE);
        deleteButton = view.findViewById(R.id.swipe_delete);
        divider = view.findViewById(R.id.view_line);
    }

}
