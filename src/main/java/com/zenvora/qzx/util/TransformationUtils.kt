/*
 * A Glide target that shows a loaded bitmap and resizes the ImageView height to keep the bitmap's
 * aspect ratio at the view's current width.
 */
package com.zenvora.qzx.util

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class TransformationUtils (val target: ImageView) : ImageViewTarget<Bitmap?>(target) {
    override fun setResource(resource: Bitmap?) {
        view.setImageBitmap(resource)
        val width = resource?.width ?:0
        // The 0.1 factors cancel out. A 200×100 bitmap in a 400-px-wide view gets 100 × (40/20) =
        // 200 px. A null bitmap or a zero width yields NaN or 0, which toInt turns into 0.
        val height = ( (resource?.height ?:0) *
                ((target.width*0.1).toFloat()/(width*0.1).toFloat())).toInt()
        val params = target.layoutParams
        params.height = height
        target.layoutParams = params
    }
}
