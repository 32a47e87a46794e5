/*
 * Holds a touch position in screen coordinates, the left/top origin of a target area and raw
 * motion event coordinates. The two hit tests check the screen position against a span that starts
 * at the stored left or top. Each span extends by the given RectF's width or height and is widened
 * by a fixed slop on both ends.
 */
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

public class HighlightExtra {
    private float screenX;
    private float screenY;

    private float left;
    private float top;

    private float motionEventX;
    private float motionEventY;

    /**
     * Tolerance in pixels added on each side of the hit tests below.
     */
    public static final float HIGHTLIGHT_SLOP = 5;

    public float getScreenX() {
        return screenX;
    }

    public void setScreenX(float screenX) {
        this.screenX = screenX;
    }

    public float getScreenY() {
        return screenY;
    }

    public void setScreenY(float screenY) {
        this.screenY = screenY;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * 判读motionEvent在x轴能否够触摸到指定的点.
     *
     * @param rectF 传过来的Rect,里面有width和height
     */
    public boolean isMotionInXScreen(RectF rectF) {
        // Only the width of rectF is used; its own position is ignored and the span starts at the
        // stored left. With left 10, width 20 and slop 5, screen x from 5 to 35 inclusive counts
        // as a hit.
        float left = getLeft();
        float rightX = left + rectF.width();
        float scrX = getScreenX();

        if (scrX >= (left - HIGHTLIGHT_SLOP)
                && scrX <= rightX + HIGHTLIGHT_SLOP) {
            return true;
        }
        return false;


    }


    /**
     * The same test on the vertical axis, from the stored top down by rectF's height, widened by
     * the slop at both ends.
     */
    public boolean isMotionInYScreen(RectF rectF) {
        float top = getTop();
        float bottomY = top + rectF.height();
        float scrY = getScreenY();

        if (scrY >= (top - HIGHTLIGHT_SLOP)
                && scrY <= bottomY + HIGHTLIGHT_SLOP) {
            return true;
        }
        return false;


    }

    /**
     * The raw motion event coordinates are only stored here; the hit tests read the screen values
     * instead.
     */
    public float getMotionEventX() {
        return motionEventX;
    }

    public void setMotionEventX(float motionEventX) {
        this.motionEventX = motionEventX;
    }

    public float getMotionEventY() {
        return motionEventY;
    }

    public void setMotionEventY(float motionEventY) {
        this.motionEventY = motionEventY;
    }
}
