// Stand-in for PinnedSectionItemDecoration (not served): draws the header of the topmost section pinned over the list and reports taps on it.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeaderType;
    private final int[] mClickIds;
    private final boolean mDisableHeaderClick;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    /** Where the pinned header is drawn, in RecyclerView coordinates; empty when none is drawn. */
    private final Rect mPinnedRect = new Rect();
    private boolean mDownInHeader;

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.headerType;
        mClickIds = builder.clickIds;
        mDisableHeaderClick = builder.disableHeaderClick;
        mHeaderClickListener = builder.headerClickListener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        attachTouchListener(parent);
        mPinnedRect.setEmpty();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = first;
        while (headerPosition >= 0 && adapter.getItemViewType(headerPosition) != mHeaderType) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            mPinnedPosition = RecyclerView.NO_POSITION;
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        // The next section's header pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && adapter.getItemViewType(position) == mHeaderType) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop() + offset;
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
        mPinnedRect.set(left, top, left + header.getWidth(), top + header.getHeight());
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (mPinnedHolder == null) {
            mPinnedHolder = adapter.createViewHolder(parent, mHeaderType);
        }
        adapter.bindViewHolder(mPinnedHolder, position);
        mPinnedPosition = position;
        View header = mPinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private void attachTouchListener(RecyclerView parent) {
        if (mRecyclerView == parent) {
            return;
        }
        mRecyclerView = parent;
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownInHeader = mHeaderClickListener != null
                            && mPinnedRect.contains((int) e.getX(), (int) e.getY());
                }
                return mDownInHeader;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP && mDownInHeader
                        && mPinnedRect.contains((int) e.getX(), (int) e.getY())) {
                    performHeaderClick((int) e.getX() - mPinnedRect.left, (int) e.getY() - mPinnedRect.top);
                }
            }
        });
    }

    /** A tap at (x, y) of the pinned header: a click id under it wins, otherwise the header itself. */
    private void performHeaderClick(int x, int y) {
        View header = mPinnedHolder.itemView;
        for (int id : mClickIds) {
            View view = header.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && contains(header, view, x, y)) {
                mHeaderClickListener.onHeaderClick(view, id, mPinnedPosition);
                return;
            }
        }
        if (!mDisableHeaderClick) {
            mHeaderClickListener.onHeaderClick(header, header.getId(), mPinnedPosition);
        }
    }

    private static boolean contains(View header, View view, int x, int y) {
        int left = 0;
        int top = 0;
        for (View v = view; v != header; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }

    public static class Builder {
        private final int headerType;
        private int[] clickIds = new int[0];
        private boolean disableHeaderClick;
        private OnHeaderClickListener headerClickListener;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder disableHeaderClick(boolean disableHeaderClick) {
            this.disableHeaderClick = disableHeaderClick;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
