/*
 * Base for floating overlay views that dock to the left or right edge; subclasses supply two drag
 * strips and a rounded-corner delegate, which the move callbacks reshape. onMoveStart rounds the
 * corners on the given side. onMoveStop squares those corners and animates the drag strip open on
 * that side. onPositionReset squares that side, rounds the other and shows the strip. Touch events
 * are first passed to an optional listener, and getWindowManagerType gives the overlay window type
 * for the running API level.
 */
package com.zalredor.secretshoot.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalredor.secretshoot.googleV2.R;

import com.flyco.roundview.RoundViewDelegate;

import com.zalredor.secretshoot.utils.AppUtils;

public abstract class FloatControlViewImpl extends FrameLayout {
    private OnViewEventListener mViewEventListener;
    /**
     * Full width of a drag strip in pixels; subclasses may replace it in their constructors.
     */
    protected int mDragWidth;
    /**
     * Corner radius of 10 dp, in pixels, used when a side is rounded.
     */
    private int mCornerPixel;

    public FloatControlViewImpl(Context context) {
        super(context);
        mDragWidth = getResources().getDimensionPixelSize(R.dimen.float_camera_control_drag_width);
        mCornerPixel = AppUtils.dpToPx(context, 10);
    }

    private void showDragArea(final boolean isLeft) {
        final View flLeftDrag = getLeftDrag();
        final View flRightDrag = getRightDrag();
        // Does nothing when a subclass supplies no drag strips.
        if (flLeftDrag == null || flRightDrag == null) {
            return;
        }
        ViewGroup.LayoutParams leftLP = flLeftDrag.getLayoutParams();
        ViewGroup.LayoutParams rightLP = flRightDrag.getLayoutParams();
        // Skips the animation when the requested side is already at full width, so repeated stops
        // on one side do not restart it.
        if ((isLeft && leftLP.width == mDragWidth) ||
                (!isLeft && rightLP.width == mDragWidth)) {
            return;
        }
        // Over 200 ms the requested strip grows from 0 to mDragWidth while the other shrinks, so
        // each frame's widths sum to mDragWidth; with a width of 24, a frame at 10 gives 10 and
        // 14.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mDragWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams leftLP = flLeftDrag.getLayoutParams();
                ViewGroup.LayoutParams rightLP = flRightDrag.getLayoutParams();
                if (isLeft) {
                    leftLP.width = animatedValue;
                    rightLP.width = mDragWidth - animatedValue;
                } else {
                    rightLP.width = animatedValue;
                    leftLP.width = mDragWidth - animatedValue;
                }
                flLeftDrag.setLayoutParams(leftLP);
                flRightDrag.setLayoutParams(rightLP);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mViewEventListener != null) {
            // The listener only observes: it returns nothing, and normal dispatch still decides
            // whether the event is consumed.
            mViewEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getWindowManagerType() {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, and older
        // versions use TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public abstract View getLeftDrag();

    public abstract View getRightDrag();

    public abstract RoundViewDelegate getRootViewDelegate();

    public void onMoveStart(boolean isAtLeft) {
        RoundViewDelegate delegate = getRootViewDelegate();
        if (delegate == null) {
            return;
        }
        // Only the corners on the given side change; the other side keeps its radii.
        if (isAtLeft) {
            delegate.setCornerRadius_TL(mCornerPixel);
            delegate.setCornerRadius_BL(mCornerPixel);
        } else {
            delegate.setCornerRadius_TR(mCornerPixel);
            delegate.setCornerRadius_BR(mCornerPixel);
        }
    }

    public void onMoveStop(boolean isAtLeft) {
        RoundViewDelegate delegate = getRootViewDelegate();
        if (delegate == null) {
            return;
        }
        // Squares the corners on the docked side and reveals that side's drag strip.
        if (isAtLeft) {
            showDragArea(true);
            delegate.setCornerRadius_TL(0);
            delegate.setCornerRadius_BL(0);
        } else {
            delegate.setCornerRadius_TR(0);
            delegate.setCornerRadius_BR(0);
            showDragArea(false);
        }
    }

    public void onPositionReset(boolean isAtLeft) {
        RoundViewDelegate delegate = getRootViewDelegate();
        // The null check guards only the corners; the drag strip is still shown when the delegate
        // is null.
        if (isAtLeft) {
            if (delegate != null) {
                delegate.setCornerRadius_TL(0);
                delegate.setCornerRadius_BL(0);
                delegate.setCornerRadius_TR(mCornerPixel);
                delegate.setCornerRadius_BR(mCornerPixel);
            }
            showDragArea(true);
        } else {
            if (delegate != null) {
                delegate.setCornerRadius_TR(0);
                delegate.setCornerRadius_BR(0);
                delegate.setCornerRadius_TL(mCornerPixel);
                delegate.setCornerRadius_BL(mCornerPixel);
            }
            showDragArea(false);
        }
    }

    public void setOnViewEventListener(OnViewEventListener viewEventListener) {
        mViewEventListener = viewEventListener;
    }

    public interface OnViewEventListener {
        void dispatchTouchEvent(MotionEvent ev);
    }
}
