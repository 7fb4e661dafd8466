/*
 * On each frame, sets the Circle's angle between the one it had when this animation was built and
 * the target, then asks the circle to redraw.
 */
package com.dormefen.indian_constitution;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Sweeps a Circle from its present angle to a new one. */
public class CircleAnimation extends Animation {
    private final Circle circle;
    private final float oldAngle;
    private final float newAngle;

    public CircleAnimation(Circle circle, int newAngle) {
        this.circle = circle;
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        circle.setAngle(oldAngle + (newAngle - oldAngle) * interpolatedTime);
        circle.invalidate();
    }
}
