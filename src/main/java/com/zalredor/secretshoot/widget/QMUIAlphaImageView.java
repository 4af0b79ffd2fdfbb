/*
 * Image view that fades itself when pressed or disabled by passing each enabled or pressed change
 * to one QMUIAlphaViewHelper, which setChangeAlphaWhenPress and setChangeAlphaWhenDisable switch
 * on or off.
 */
package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.qmuiteam.qmui.alpha.QMUIAlphaViewHelper;

public class QMUIAlphaImageView extends AppCompatImageView {

    private QMUIAlphaViewHelper mAlphaViewHelper;

    public QMUIAlphaImageView(Context context) {
        super(context);
    }

    public QMUIAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Built on first use with both alpha arguments at 0.5, so every constructor path and setter
     * shares the same helper.
     */
    private QMUIAlphaViewHelper getAlphaViewHelper() {
        if (this.mAlphaViewHelper == null) {
            this.mAlphaViewHelper = new QMUIAlphaViewHelper(this, 0.5f, 0.5f);
        }
        return this.mAlphaViewHelper;
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The view's own state is updated before the helper hears of the change.
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }
}
