/*
 * Hosts three fragment tabs in a CommonTabLayout and opens on the tab chosen by the pos route
 * parameter. Each tab selection is reported twice: to MobclickAgent with the tab title, and
 * through uploadOnclickMasterPlaceTab with its index. Video playback in GSYVideoManager pauses
 * along with the activity. A back press first leaves full-screen video before it closes the
 * screen.
 */
package com.zenvora.qzx.ui.activity

import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.fragment.DealLogFragment
import com.zenvora.qzx.ui.fragment.MasterExplainFragment
import com.zenvora.qzx.ui.fragment.ViewPointFragment
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.uploadOnclickMasterPlaceTab

import java.util.ArrayList

@Route(path = "/master/place/{pos}")
class MasterPlaceActivity : BaseActivity() {

    private val tabEntities = ArrayList<CustomTabEntity>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Comes from the {pos} path segment and defaults to 0, the first tab. initTab reads it, so
     * inject has to run before initTab.
     */
    @JvmField
    @Autowired
    var pos = 0

    override fun onInit() {
        setContentView(R.layout.activity_master_place)
        ARouter.getInstance().inject(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        initTab()
    }

    /**
     * tabEntities and fragments are parallel lists, and index i of each forms tab i. Positions 0,
     * 1 and 2 in onTabSelect therefore match these titles, and a new tab needs an entry in both
     * lists plus a branch in the when.
     */
    private fun initTab() {
        tabEntities.add(TabEntity("盘前观点"))
        tabEntities.add(TabEntity("交易日志"))
        tabEntities.add(TabEntity("高手解盘"))
        fragments.add(ViewPointFragment())
        fragments.add(DealLogFragment())
        fragments.add(MasterExplainFragment())
        findViewById<CommonTabLayout>(R.id.ctl_master_place).setTabData(tabEntities, this, R.id.fl_master_place, fragments)
        findViewById<CommonTabLayout>(R.id.ctl_master_place).setTabData(tabEntities)
        // Set after the tab data, since it picks from the tabs just added.
        findViewById<CommonTabLayout>(R.id.ctl_master_place).currentTab = pos
        findViewById<CommonTabLayout>(R.id.ctl_master_place)
            .setOnTabSelectListener(object : OnTabSelectListener {
                // Reselecting the current tab sends no analytics event.
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    when (position) {
                        0 -> {
                            MobclickAgent.onEvent(this@MasterPlaceActivity,"ClickMasterPageTab","盘前观点")
                            uploadOnclickMasterPlaceTab(this@MasterPlaceActivity, position)
                        }
                        1 -> {
                            MobclickAgent.onEvent(this@MasterPlaceActivity,"ClickMasterPageTab","交易日志")
                            uploadOnclickMasterPlaceTab(this@MasterPlaceActivity, position)
                        }
                        2 -> {
                            MobclickAgent.onEvent(this@MasterPlaceActivity,"ClickMasterPageTab","高手解盘")
                            uploadOnclickMasterPlaceTab(this@MasterPlaceActivity, position)
                        }
                    }
                }

            })
    }

    override fun onBackPressed() {
        // backFromWindowFull returns true when it has left full-screen playback. In that case the
        // press is consumed and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground.
        GSYVideoManager.onPause()
    }
}
