package com.zalredor.secretshoot.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a sectioned grid: rows that take the whole line (the section headers) get none,
 * and the cells of each section are spaced so that every column is equally wide. Sizes in dp:
 * the gap between cells, then the gap at the outer left/right and top edges.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float edgeHorizontalDp;
    private final float edgeVerticalDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float edgeHorizontalDp, float edgeVerticalDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.edgeHorizontalDp = edgeHorizontalDp;
        this.edgeVerticalDp = edgeVerticalDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        if (lookup.getSpanSize(position) == spanCount) {
            return;
        }
        // Index of the cell in its section: count back to the last full-line row.
        int index = 0;
        for (int i = position - 1; i >= 0 && lookup.getSpanSize(i) != spanCount; i--) {
            index++;
        }
        float density = view.getResources().getDisplayMetrics().density;
        float gap = gapHorizontalDp * density;
        float edge = edgeHorizontalDp * density;
        // Each cell gives up the same width: left of column c is edge + c * (gap - share).
        float share = (2 * edge + (spanCount - 1) * gap) / spanCount;
        int column = index % spanCount;
        float left = edge + column * (gap - share);
        outRect.left = Math.round(left);
        outRect.right = Math.round(share - left);
        outRect.top = Math.round((index < spanCount ? edgeVerticalDp : gapVerticalDp) * density);
    }
}
