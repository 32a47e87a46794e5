/*
 * Shows the image from the "url" extra in a zoomable SubsamplingScaleImageView. Glide first
 * downloads it to a local file, and the view then loads that file's URI with a preset initial
 * scale and position. A progress indicator covers the download, and tapping the image closes the
 * screen.
 */
package com.zenvora.qzx.ui.activity

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_gesture_img.*
import java.io.File

@Route(path = "/app/gesture")
class GestureImageActivity : BaseActivity() {
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_gesture_img)
        val path = intent.getStringExtra("url")
        gesture_view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
        showProgress()
        // downloadOnly yields the cached file rather than a decoded bitmap, and the subsampling
        // view reads the image from that file itself.
        Glide.with(this).load(path)
            .downloadOnly(object : SimpleTarget<File>() {
                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    hideProgress()
                    gesture_view.apply {
                        setImage(
                            ImageSource.uri(Uri.fromFile(resource)),
                            ImageViewState(0.6f, PointF(0f, 0f), 0)
                        )
                    }
                }

                // On failure the progress is only hidden; the view stays empty, but a tap still
                // closes the screen.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideProgress()
                }
            })
        gesture_view.setOnClickListener { finish() }
    }
}
