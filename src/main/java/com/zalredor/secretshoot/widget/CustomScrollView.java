package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the content leaves or returns to the top.
 */
public class CustomScrollView extends ScrollView {
    private OnScrollChangeListener mListener;
    private boolean mAtStart = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean atStart = t <= 0;
        if (atStart != mAtStart) {
            mAtStart = atStart;
            if (mListener != null) {
                mListener.onScrollToStart(atStart);
            }
        }
    }

    public interface OnScrollChangeListener {
        void onScrollToStart(boolean isStart);
    }
}
