/*
 * Gives each RecyclerView item a fixed pixel margin on all four sides. With an offset of 8, two
 * adjacent items sit 16 px apart, while the list edges get just 8.
 */
package com.dravaria.bizz.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same space on every side of each item, so neighbouring items end up twice that far
 * apart.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    /**
     * @param itemOffset space in pixels
     */
    public ItemOffsetDecoration(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
