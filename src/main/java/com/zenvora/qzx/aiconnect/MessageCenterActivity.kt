/*
 * Shows a four-tab message center in which tab titles, pager fragments, typeList and buryPointList
 * are matched by position. The route's type picks the first tab shown, and the tab strip and pager
 * keep each other in step. Picking a tab hides its dot, stores the current time in Hawk under that
 * type's key and uploads that tab's tracking string. After the total count query, a
 * QueryMsgCountEvent makes every type with a positive count show a dot.
 */
package com.zenvora.qzx.aiconnect

import android.os.Bundle
import android.support.v4.view.ViewPager
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.activity_message_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @describe [ 消息中心 ]
 */
@Route(path = "/connect/message-center/{type}")
class MessageCenterActivity : BaseActivity() {

    /**
     * Filled from the intent's "type" extra when ARouter injects; left empty, the first tab stays
     * selected.
     */
    @Autowired
    @JvmField
    var type = ""

    private val subTabEntities:ArrayList<CustomTabEntity> by lazy { arrayListOf<CustomTabEntity>() }
    //类型列表
    private val typeList:ArrayList<String> by lazy { arrayListOf<String>(
            "XIAOZHILIANGHUA",
            "JIAOYIXIAOXI",
            "ZUIXINDOGNTAI",
            "FUYINGTISHI") }

    //埋点列表
    private val buryPointList:ArrayList<String> by lazy {
        // Matched to typeList by position, so tab i uploads the i-th string when selected.
        arrayListOf<String>(
                "mc-xzlh",
                "mc-jyxx",
                "mc-zxdt",
                "mc-fyts"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        // Registers so onTotalMsgEvent receives QueryMsgCountEvent posts; this happens before
        // loadData sends the count query.
        EventBus.getDefault().register(this@MessageCenterActivity)
        // Must run before type is read below, or type would still be its empty default.
        ARouter.getInstance().inject(this@MessageCenterActivity)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initView()
        // The tab data must exist before currentTab is set from type.
        initTab()
        if (type.isNotEmpty()){
            // Maps the route's type to its position, for example "JIAOYIXIAOXI" gives 1 and
            // selects the second tab and page.
            val index = typeList.indexOf(type)
            tab_view.currentTab = index
            view_pager.currentItem = index
        }
        loadData()
    }

    //获取消息数量
    private fun loadData(){
        AiMessageService.queryTotalMsgCount()
    }

    private fun initView(){
        // Builds one fragment per type in typeList order, passing the type under "type", which
        // MessageFragment.initView reads back.
        val fragments = arrayListOf<MessageFragment>()
        typeList.withIndex().forEach {
            val fragmeng = MessageFragment()
            fragmeng.arguments = bundleOf(Pair("type", it.value))
            fragments.add(fragmeng)
        }
        val adapter = PagerAdapter(supportFragmentManager)
        adapter.mFragments.addAll(fragments)
        view_pager.adapter = adapter
        // ViewPager raises values below 1 to 1, so the pages next to the current one are still
        // created.
        view_pager.offscreenPageLimit = 0
        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            // Moves the tab strip when the user swipes; onTabSelect handles the other direction.
            override fun onPageSelected(position: Int) {
                    tab_view.currentTab = position
            }
        })

    }

    private fun initTab(){
        subTabEntities.clear()
        subTabEntities.add(TabEntity("小智量化"))
        subTabEntities.add(TabEntity("交易消息"))
        subTabEntities.add(TabEntity("最新动态"))
        subTabEntities.add(TabEntity("浮盈提示"))
        // The titles are added in the same order as typeList, so tab i stands for typeList[i].
        tab_view.setTabData(subTabEntities)
        tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(p0: Int) {
            }

            override fun onTabSelect(position: Int) {
               view_pager.currentItem = position
                //消失红点
                val key = typeList[position]
                tab_view.hideMsg(position)
                Hawk.put(key, System.currentTimeMillis())
                val buryPointStr = buryPointList[position]
                UserActivityService.upload(this@MessageCenterActivity,buryPointStr)
            }
        })
    }

    /**
     * Only adds dots for types whose count is above zero and never hides one; dots go away only in
     * onTabSelect. The null default allows a call without an event.
     */
    @Subscribe
    fun onTotalMsgEvent(event: QueryMsgCountEvent? = null){
        typeList.withIndex().forEach {
            if (AiMessageService.getMsgCountByType(it.value) > 0){
                tab_view.showDot(it.index)
            }
        }
    }

}
