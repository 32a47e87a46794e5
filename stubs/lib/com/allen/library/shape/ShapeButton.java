// Stand-in for SuperTextView (com.allen.library): only the members this app calls.
package com.allen.library.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/** A button whose background is the shape given by its XML attributes (see ShapeAttrs). */
public class ShapeButton extends Button {
    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        ShapeAttrs.apply(this, context, attrs);
    }
}
