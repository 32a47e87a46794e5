/*
 * Shows one tabbed VideoFragment per course passed in the "courses" extra and ties the shared
 * GSYVideoManager player to this activity's lifecycle.
 */
package com.zenvora.qzx.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.githang.statusbar.StatusBarCompat
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.CourseDetailBean
import com.zenvora.qzx.ui.fragment.VideoFragment
import kotlinx.android.synthetic.main.activity_video_program.*

@Route(path = "/video/program")
class VideoProgramActivity : BaseActivity() {
  private val fragments = arrayListOf<Fragment>()
  private val names = arrayListOf<String>()

  override fun onInit() {
    super.onInit()
    setContentView(R.layout.activity_video_program)
    StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
    toolbar.setNavigationOnClickListener { onBackPressed() }
    (intent.getParcelableArrayListExtra<CourseDetailBean>("courses") as ArrayList<CourseDetailBean>).forEach {
      names.add(it.name)
      fragments.add(VideoFragment.getInstance(it.id))
    }

    tab.setViewPager(vp, names.toTypedArray(), this, fragments)
  }

  override fun onBackPressed() {
    // Back first leaves a full-screen player; only when none is full screen does the activity
    // handle back normally.
    if (GSYVideoManager.backFromWindowFull(this)) {
      return
    }
    super.onBackPressed()
  }

  override fun onPause() {
    super.onPause()
    GSYVideoManager.onPause()
  }

  override fun onResume() {
    super.onResume()
    GSYVideoManager.onResume()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases every video on destroy so no player outlives the fragments.
    GSYVideoManager.releaseAllVideos()
  }
}
