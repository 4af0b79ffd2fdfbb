// Stand-in for Lock9View (local module, not served): a 3x3 pattern lock that reads touches and reports the drawn nodes as digits 1-9.
package com.gesturepsd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {

    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int ACTIVE_COLOR = 0xFF3D9BFF;
    private static final int ERROR_COLOR = 0xFFFC5830;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Chosen nodes in order, 1-9 counted row by row from the top left. */
    private final List<Integer> mNodes = new ArrayList<>();
    private boolean mError;
    private boolean mDrawing;
    private float mTouchX, mTouchY;
    private OnFinishListener mListener;

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public Lock9View(Context context) {
        super(context);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    /** Clears the drawn or shown nodes. */
    public void reset() {
        removeCallbacks(mResetRunnable);
        mNodes.clear();
        mError = false;
        mDrawing = false;
        invalidate();
    }

    /** Shows the nodes of a pattern such as "1235" as chosen. */
    public void setActiveNodes(String nodes) {
        reset();
        for (int i = 0; i < nodes.length(); i++) {
            int node = nodes.charAt(i) - '0';
            if (node >= 1 && node <= 9 && !mNodes.contains(node)) {
                mNodes.add(node);
            }
        }
        invalidate();
    }

    /** Shows the nodes in the error colour; after delay ms (if above 0) they are cleared, otherwise on the next touch. */
    public void showErrorNodes(String nodes, long delay) {
        setActiveNodes(nodes);
        mError = true;
        if (delay > 0) {
            postDelayed(mResetRunnable, delay);
        }
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int node) {
        return getPaddingLeft() + cellSize() * ((node - 1) % 3 + 0.5f);
    }

    private float centerY(int node) {
        return getPaddingTop() + cellSize() * ((node - 1) / 3 + 0.5f);
    }

    private int nodeAt(float x, float y) {
        float radius = cellSize() * 0.4f;
        for (int node = 1; node <= 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            if (dx * dx + dy * dy <= radius * radius) {
                return node;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                mDrawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the first touch may already be on a node
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(mTouchX, mTouchY);
                if (mDrawing && node != 0 && !mNodes.contains(node)) {
                    mNodes.add(node);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                invalidate();
                if (!mNodes.isEmpty() && mListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int chosen : mNodes) {
                        password.append(chosen);
                    }
                    mListener.onFinish(password.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        int color = mError ? ERROR_COLOR : ACTIVE_COLOR;
        mPaint.setStrokeWidth(cell * 0.06f);
        mPaint.setColor(color);
        for (int i = 1; i < mNodes.size(); i++) {
            canvas.drawLine(centerX(mNodes.get(i - 1)), centerY(mNodes.get(i - 1)),
                    centerX(mNodes.get(i)), centerY(mNodes.get(i)), mPaint);
        }
        if (mDrawing && !mNodes.isEmpty()) {
            int last = mNodes.get(mNodes.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
        for (int node = 1; node <= 9; node++) {
            boolean chosen = mNodes.contains(node);
            mPaint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(chosen ? color : NORMAL_COLOR);
            canvas.drawCircle(centerX(node), centerY(node), cell * (chosen ? 0.3f : 0.25f), mPaint);
        }
    }

    public interface OnFinishListener {
        void onFinish(String password);
    }
}
