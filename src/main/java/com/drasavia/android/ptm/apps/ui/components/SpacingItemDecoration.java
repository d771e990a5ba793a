/*
 * Spreads a horizontal gap evenly across grid columns and adds top spacing to items outside the
 * first row.
 */
package com.drasavia.android.ptm.apps.ui.components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    final int spanCount;

    final int spacing;

    final int topSpacing;

    public SpacingItemDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        final int column = itemPosition % spanCount;
        outRect.left = column * spacing / spanCount;
        // With 5 columns and spacing 12, the left offsets are 0, 2, 4, 7, 9 and the right offsets
        // 10, 8, 5, 3, 0, so every inner gap is 12 and the outer edges get none.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (itemPosition >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
