// Stand-in for codewaves StickyHeaderGrid: a grid where each section header takes a whole row and
// the items fill spanCount columns below it. The headers scroll with the grid (they are not
// pinned). The header bottom overlap margin is added below each header, so a negative margin pulls
// the first row up under the header.
package com.codewaves.stickyheadergrid;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private int headerBottomOverlapMargin;
    private StickyHeaderGridAdapter adapter;

    private final RecyclerView.ItemDecoration overlap = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (adapter != null && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER) {
                outRect.bottom = headerBottomOverlapMargin;
            }
        }
    };

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER
                        ? getSpanCount() : 1;
            }
        });
    }

    public void setHeaderBottomOverlapMargin(int margin) {
        headerBottomOverlapMargin = margin;
        requestLayout();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(overlap);
        view.addItemDecoration(overlap);
        adapter = view.getAdapter() instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) view.getAdapter() : null;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(overlap);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) newAdapter : null;
    }
}
