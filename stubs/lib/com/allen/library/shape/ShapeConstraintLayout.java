// Stand-in for SuperTextView (com.allen.library): only the members this app calls.
package com.allen.library.shape;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/** A ConstraintLayout whose background is the shape given by its XML attributes (see ShapeAttrs). */
public class ShapeConstraintLayout extends ConstraintLayout {
    public ShapeConstraintLayout(Context context) {
        this(context, null);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAttrs.apply(this, context, attrs);
    }
}
