// Stand-in for SuperTextView (com.allen.library): only the members this app calls.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.allen.library.helper.ShapeBuilder;

/**
 * A button drawn on a rounded-rectangle shape. The shape starts from the XML attributes
 * (app:sSolidColor, sStrokeColor, sStrokeWidth, sCornersRadius); the setShape* setters (sizes in
 * dp) change it and setUseShape() applies it as the background.
 */
public class SuperButton extends Button {
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornersRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int sizeHeight = -1;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        // Only the four shape attributes are read here, while the library's SuperButton also reads
        // others, such as its gradient and pressed-state colours.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean any = ta.getIndexCount() > 0;
        solidColor = ta.getColor(R.styleable.ShapeView_sSolidColor, 0);
        strokeColor = ta.getColor(R.styleable.ShapeView_sStrokeColor, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.ShapeView_sStrokeWidth, 0);
        cornersRadius = ta.getDimension(R.styleable.ShapeView_sCornersRadius, 0);
        ta.recycle();
        if (any) {
            setUseShape();
        }
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeStrokeWidth(int widthDp) {
        strokeWidth = dp2px(widthDp);
        return this;
    }

    public SuperButton setShapeCornersRadius(float radiusDp) {
        cornersRadius = dp2px(radiusDp);
        return this;
    }

    public SuperButton setShapeCornersBottomLeftRadius(float radiusDp) {
        bottomLeftRadius = dp2px(radiusDp);
        return this;
    }

    public SuperButton setShapeCornersBottomRightRadius(float radiusDp) {
        bottomRightRadius = dp2px(radiusDp);
        return this;
    }

    public SuperButton setShapeSizeHeight(int heightDp) {
        sizeHeight = dp2px(heightDp);
        return this;
    }

    /** 0 centres the text. */
    public SuperButton setTextGravity(int gravity) {
        // Any gravity other than 0 is ignored in this stub, while the library's SuperButton also
        // has values that put the text at the left, right, top or bottom.
        if (gravity == 0) {
            setGravity(Gravity.CENTER);
        }
        return this;
    }

    /** Draws the shape set so far as the background. */
    public SuperButton setUseShape() {
        ShapeBuilder builder = new ShapeBuilder()
                .setShapeSolidColor(solidColor)
                .setShapeStrokeColor(strokeColor)
                .setShapeStrokeWidth(strokeWidth)
                .setShapeCornersRadius(cornersRadius)
                .setShapeSizeHeight(sizeHeight);
        if (bottomLeftRadius != 0 || bottomRightRadius != 0) {
            builder.setShapeCornersBottomLeftRadius(bottomLeftRadius)
                    .setShapeCornersBottomRightRadius(bottomRightRadius);
        }
        builder.into(this);
        return this;
    }
}
