// Stand-in for SuperTextView (com.allen.library): only the members this app calls.
package com.allen.library.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.allen.library.R;
import com.allen.library.helper.ShapeBuilder;

/** Reads the shape attributes (app:sSolidColor, sStrokeColor, sStrokeWidth, sCornersRadius) of the shape views. */
final class ShapeAttrs {
    private ShapeAttrs() {
    }

    /** Sets the background from the XML attributes when any of them is given. */
    static void apply(View view, Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean any = ta.getIndexCount() > 0;
        if (any) {
            new ShapeBuilder()
                    .setShapeSolidColor(ta.getColor(R.styleable.ShapeView_sSolidColor, 0))
                    .setShapeStrokeColor(ta.getColor(R.styleable.ShapeView_sStrokeColor, 0))
                    .setShapeStrokeWidth(ta.getDimensionPixelSize(R.styleable.ShapeView_sStrokeWidth, 0))
                    .setShapeCornersRadius(ta.getDimension(R.styleable.ShapeView_sCornersRadius, 0))
                    .into(view);
        }
        ta.recycle();
    }
}
