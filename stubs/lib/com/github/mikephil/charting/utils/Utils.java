// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Unit conversion and text measuring. */
public abstract class Utils {

    private static DisplayMetrics mMetrics;

    public static void init(Context context) {
        if (context != null) {
            mMetrics = context.getResources().getDisplayMetrics();
        }
    }

    public static float convertDpToPixel(float dp) {
        if (mMetrics == null) {
            return dp;
        }
        return dp * mMetrics.density;
    }

    public static float convertPixelsToDp(float px) {
        if (mMetrics == null) {
            return px;
        }
        return px / mMetrics.density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    private static final Rect mCalcTextHeightRect = new Rect();

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = mCalcTextHeightRect;
        r.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Draws text with its anchor (0..1 of its width/height) at x, y. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        float lineHeight = getLineHeight(paint);
        Paint.Align originalAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float width = paint.measureText(text);
        float drawX = x - width * anchor.x;
        float drawY = y - lineHeight * anchor.y - paint.getFontMetrics().ascent;
        // The stub first anchors the unrotated text and then rotates it about x, y. MPAndroidChart
        // instead rotates the text about its own centre and applies the anchor to the size of the
        // rotated box, so rotated labels land in other places here than with the library.
        if (angleDegrees != 0f) {
            c.save();
            c.rotate(angleDegrees, x, y);
            c.drawText(text, drawX, drawY, paint);
            c.restore();
        } else {
            c.drawText(text, drawX, drawY, paint);
        }
        paint.setTextAlign(originalAlign);
    }

    /** Number of decimals needed to tell apart labels that are `number` apart. */
    public static int getDecimals(float number) {
        double i = roundToNextSignificant(number);
        if (Double.isInfinite(i) || i == 0) {
            return 0;
        }
        return (int) Math.ceil(-Math.log10(i)) + 2;
    }

    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY) {
            return d;
        }
        return Math.nextUp(d);
    }
}
