/*
 * Holds the child views of one swipeable row used by the phrase lists, looked up once so the
 * adapters in this package can reach them directly. It extends DraggableViewHolder so rows can
 * take part in drag reordering.
 */
package com.drasavia.android.ptm.apps.ui.star;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.base.draggable.core.DraggableViewHolder;

public class PhraseViewHolder extends DraggableViewHolder {

    SwipeLayout swipeLayout;
    LinearLayout container;
    TextView nameText;
    ImageView deleteIcon;
    ImageView arrowIcon;
    ImageView moveIcon;
    View deleteButton;
    View dividerLine;

    public PhraseViewHolder(View itemView) {
        super(itemView);
        // The row's root view must be a SwipeLayout, or this cast throws ClassCastException. It is
        // then stretched to the parent's width and sized to its content height.
        swipeLayout = (SwipeLayout) itemView;
        swipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        container = itemView.findViewById(AppResources.IdRes.container);
        nameText = itemView.findViewById(AppResources.IdRes.tv_name);
        deleteIcon = itemView.findViewById(AppResources.IdRes.iv_phrase_del);
        arrowIcon = itemView.findViewById(AppResources.IdRes.iv_right);
        moveIcon = itemView.findViewById(AppResources.IdRes.iv_phrase_move);
        // The right arrow is hidden for every row as soon as the holder is created.
        arrowIcon.setVisibility(View.GONE);
        deleteButton = itemView.findViewById(AppResources.IdRes.swipe_delete);
        dividerLine = itemView.findViewById(AppResources.IdRes.view_line);
    }
}
