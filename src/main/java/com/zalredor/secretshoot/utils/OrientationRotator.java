package com.zalredor.secretshoot.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import widget.CustomFrameLayout;

/**
 * 旋转角度
 *
 */
public class OrientationRotator {

    public int orientation;
    public int direction;
    public int rotationDegrees;

    public final int orientationCount = 4;

    public ArrayList<RotationStep> steps = new ArrayList<>(orientationCount);

    public OrientationRotator() {
        // Each step pairs a corner gravity with the signs of the x and y offset used to pull a
        // rotated view back into that corner.
        steps.add(0, new RotationStep(Gravity.TOP | Gravity.LEFT, -1, -1));
        steps.add(1, new RotationStep(Gravity.BOTTOM | Gravity.LEFT, 1, -1));
        steps.add(2, new RotationStep(Gravity.BOTTOM | Gravity.RIGHT, 1, 1));
        steps.add(3, new RotationStep(Gravity.TOP | Gravity.RIGHT, -1, 1));
    }

    /**
     * Set orientation and translation direction.
     * @param rotation Orientation.
     * @param translateDirection Factor that scales the translation offset.
     */
    public void setOrientation(int rotation, int translateDirection) {
        // Just in case
        if (rotation >= orientationCount) {
            return;
        }
        orientation = rotation;
        direction = translateDirection;
    }

    public void setRotationDegrees(int degrees) {
        rotationDegrees = degrees;
    }

    /**
     * Apply gravity, rotation and translation to {@code view}.
     * @param view View to rotate.
     * @param index Index of orientation to apply.
     */
    public void applyRotation(View view, int index) {
        // index must be 0 to 3, because steps.get(index) is called directly. Example: orientation
        // 1 and index 3 give to = 0, so gravity comes from step 0 (TOP|LEFT) while the offsets
        // come from step 3 (-1, 1).
        int to = (orientation + index) % orientationCount;
        RotationStep step = steps.get(index);
        RotationStep combined = steps.get(to);

        // The view's layout params must be CustomFrameLayout.LayoutParams; any other type throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (CustomFrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = combined.getGravity();
        view.setLayoutParams(lp);
        view.setRotation(rotationDegrees);

        // Half the width/height difference. A 200x100 view gives 50, so with step (-1, 1) and
        // direction 1 it moves by x = -50 and y = 50.
        int translation = Math.abs(view.getWidth() - view.getHeight()) / 2;
        view.setTranslationX(step.getDx() * translation * direction);
        view.setTranslationY(step.getDy() * translation * direction);
    }

    public class RotationStep {

        private int gravity;
        private int dx;
        private int dy;

        public RotationStep(int gravity, int dx, int dy) {
            this.gravity = gravity;
            this.dx = dx;
            this.dy = dy;
        }

        int getGravity() {
            return gravity;
        }

        int getDx() {
            return dx;
        }

        int getDy() {
            return dy;
        }
    }

}
