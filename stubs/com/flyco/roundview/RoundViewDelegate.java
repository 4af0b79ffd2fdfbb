// Stand-in for FlycoRoundView (not served): paints its view's background as a rounded GradientDrawable.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

public class RoundViewDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    /** Radius of all corners, in pixels. */
    private float cornerRadius;
    /** Radii of single corners, in pixels; used instead of cornerRadius when any is set. */
    private int cornerRadiusTL, cornerRadiusTR, cornerRadiusBL, cornerRadiusBR;

    public RoundViewDelegate(View view) {
        this.view = view;
        // A plain colour background from the layout becomes the rounded background's colour.
        Drawable initial = view.getBackground();
        if (initial instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) initial).getColor();
        }
        apply();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    /** Radius of all corners, in dp. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius,
                view.getResources().getDisplayMetrics());
        apply();
    }

    public void setCornerRadius_TL(int cornerRadius) {
        cornerRadiusTL = cornerRadius;
        apply();
    }

    public void setCornerRadius_TR(int cornerRadius) {
        cornerRadiusTR = cornerRadius;
        apply();
    }

    public void setCornerRadius_BL(int cornerRadius) {
        cornerRadiusBL = cornerRadius;
        apply();
    }

    public void setCornerRadius_BR(int cornerRadius) {
        cornerRadiusBR = cornerRadius;
        apply();
    }

    private void apply() {
        background.setColor(backgroundColor);
        if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBL > 0 || cornerRadiusBR > 0) {
            background.setCornerRadii(new float[]{cornerRadiusTL, cornerRadiusTL, cornerRadiusTR, cornerRadiusTR,
                    cornerRadiusBR, cornerRadiusBR, cornerRadiusBL, cornerRadiusBL});
        } else {
            background.setCornerRadius(cornerRadius);
        }
        view.setBackground(background);
    }
}
