// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.animation;

/** Animation phases; charts here are not animated, so both stay 1. */
public class ChartAnimator {

    protected float mPhaseY = 1f;
    protected float mPhaseX = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }
}
