/*
 * Runs the quote screen's side drawer of instrument lists and the favorite toggle for the
 * instrument in mCategory. init first sets isFavor from the shared FutureService.favorStocks list,
 * then asks the server for the favorites; on success it rebuilds that list, builds seven
 * InstFragment tabs (the first from the favorites) and reports SHOW_FAVOR to the listener. A pick
 * in any tab comes back through instChoose, which updates mCategory and reports
 * SWITCH_CATEGORY_BY_DRAWER. Add and remove change FutureService.favorStocks and isFavor together,
 * and opening the drawer redraws the first tab from that list.
 */
package com.zenvora.qzx.ui.service

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.VerticalTabAdapter
import com.zenvora.qzx.ui.dialog.DeleateFavorDialog
import com.zenvora.qzx.ui.fragment.InstFragment
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.TabView

/**
 * Lifecycle calls go to the activity, so the favorites request is dropped when the activity
 * reaches ON_DESTROY.
 */
class QuoteCategoryHelper(val context: BaseActivity, var mCategory:Category) :InstFragment.OnInstChooseListener, LifecycleOwner by context{

    /**
     * Built on the first removal request and reused after that; onDestory drops it.
     */
    private var deleateFavorDialog:DeleateFavorDialog?=null

    /**
     * True while mCategory.inst appears in FutureService.favorStocks; it picks between delete and
     * add, and sets the label text.
     */
    private var isFavor = false
    private var listener:OnClickListener?=null
    /**
     * Filled by addDrawerData in tab order; index 0 is always the favorites list that
     * updateFavorData refreshes.
     */
    private val fragments = arrayListOf<InstFragment>()
    /**
     * Seven tab labels, matched by position to the seven fragments added in addDrawerData.
     */
    private val drawerList by lazy { arrayListOf("自选", "主力合约", "上期所","大商所", "郑商所", "中金所","能源中心") }
    private val favorInsts = arrayListOf<FavorInst>()
    /**
     * Reused buffer for updateFavorData; it is cleared on each call, so the first tab never holds
     * old entries.
     */
    private val userExch by lazy { ArrayList<Category>() }




    /**
     * Codes passed as the first argument of listener.click: SHOW_FAVOR comes with a Boolean,
     * SWITCH_CATEGORY_BY_DRAWER with the chosen Category.
     */
    companion object {
        const val SWITCH_CATEGORY_BY_DRAWER = 1
        const val SHOW_FAVOR = 2
    }

    fun init(viewPagerId: Int, supportFragmentManager: FragmentManager, drawerVerticalTabLayout: VerticalTabLayout) {
        // Runs before the request so the flag already matches the cached favorites while the
        // server reply is pending.
        refreshFavorFlag()
        loadDrawerData(viewPagerId,supportFragmentManager,drawerVerticalTabLayout)
    }

    /**
     * Only onDrawerOpened does anything: it rebuilds the favorites tab, so instruments added or
     * removed on this screen since the last opening show up.
     */
    fun addDrawerListener(drawer: DrawerLayout) {
        drawer.addDrawerListener(object :  DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(p0: Int) {
            }
            override fun onDrawerSlide(p0: View, p1: Float) {
            }
            override fun onDrawerClosed(p0: View) {
            }
            override fun onDrawerOpened(p0: View) {
                updateFavorData()
            }
        })
    }

    /**
     * Starts from false with the "add" label, then any favorite whose inst equals mCategory.inst
     * sets it true; with an empty favorites list the label stays "add".
     */
    fun refreshUI(tvAddStock:TextView){
        isFavor = false
        showFavor(isFavor,tvAddStock)
        FutureService.favorStocks.forEach {
            if (it.inst == mCategory.inst) {
                isFavor = true
                showFavor(isFavor,tvAddStock)
            }
        }

    }


    /**
     * The drawer tabs are built only in the success branch; on failure the error is just logged
     * and no tabs are set up.
     */
    private fun loadDrawerData(viewPagerId: Int, supportFragmentManager: FragmentManager, drawerVerticalTabLayout: VerticalTabLayout) {
        favorInsts.clear()
        favorInsts.addAll(FutureService.favorStocks)

        RetrofitManager
                .model
                .getFavorStocks(0, 1000)
                .filterApiError()
                .bindUntilEvent(this@QuoteCategoryHelper, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    // Replaces the cached copy added above with the server list, so the server
                    // decides the favorites.
                    favorInsts.clear()
                    it.list.forEach { favorInsts.add(FavorInst(it)) }
                    addDrawerData(drawerVerticalTabLayout, supportFragmentManager, viewPagerId)
                    FutureService.favorStocks = favorInsts
                    // Checked again against the new list before SHOW_FAVOR reports the flag to the
                    // listener.
                    refreshFavorFlag()
                    listener?.click(SHOW_FAVOR,isFavor)
                }, {
                    LogUtils.e(it)

                })

    }

    /**
     * Each favorite inst becomes a Category through CategorySQLiteHelper; if the tabs are not
     * built yet, firstOrNull is null and nothing is set.
     */
    fun updateFavorData() {
        userExch.clear()
        FutureService.favorStocks.forEach { userExch.add(CategorySQLiteHelper.getCategoryWithInst(it.inst)) }
        fragments.firstOrNull()?.setData(userExch)
    }

    /**
     * Only ever sets isFavor to true and leaves it as it was when nothing matches, so a caller
     * that needs a fresh result must reset it first, as refreshUI does.
     */
    fun refreshFavorFlag() {
        FutureService.favorStocks.forEach {
            if (it.inst == mCategory.inst) {
                isFavor = true
            }
        }
    }

    /**
     * Variant with no label: it toggles right away with no confirm dialog; users who are not
     * logged in are sent to the login route instead.
     */
    fun addDelStock() {
        if (User.isLogin()) {
            if (isFavor) {
                delFavor(mCategory.inst)
            } else {
                addFavor(mCategory.inst)
            }
        } else {
            ARouter.getInstance()
                    .build("/app/login")
                    .navigation()
        }
    }

    /**
     * Removal waits for the dialog, so the showFavor just below still shows the favored label;
     * adding happens at once, so the label changes straight away.
     */
    fun addDelStock(tvAddStock: TextView) {
        if (User.isLogin()) {
            if (isFavor) {
                showDeleateDialog(mCategory.inst,tvAddStock)
            } else {
                addFavor(mCategory.inst)
            }
            showFavor(isFavor,tvAddStock)
        } else {
            ARouter.getInstance()
                    .build("/app/login")
                    .navigation()
        }
    }

    private fun showDeleateDialog(stockID: String?, tvAddStock: TextView) {
        if (deleateFavorDialog == null){
            deleateFavorDialog = DeleateFavorDialog(context)
        }
        deleateFavorDialog?.show()
        // Set again on each call, so the confirm action always uses the latest stockID and
        // TextView.
        deleateFavorDialog?.setOnClickListener {
            delFavor(stockID)
            showFavor(isFavor,tvAddStock)
        }

    }

    /**
     * The text and the top drawable change together: favored shows the had_select text with
     * ic_reduce, otherwise add_select with ic_plus.
     */
    private fun showFavor(favor:Boolean, tvAddStock: TextView) {
        if (favor) {
            tvAddStock.setText(R.string.had_select)
            tvAddStock.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_reduce, 0, 0)
        } else {
            tvAddStock.setText(R.string.add_select)
            tvAddStock.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_plus, 0, 0)
        }
    }

    /**
     * A null id does nothing; otherwise the local list and flag change before the FutureService
     * call, so the UI does not wait on it.
     */
    private fun addFavor(stockID: String?) {
        stockID?.let {
            FutureService.favorStocks.add(FavorInst(it))
            isFavor = true
            FutureService.addFavorStock(it)
            context.showLongToast("添加自选成功")
            UserActivityService.uploadStrategy(context, "hq-favorite-add", it)
        }
    }

    private fun delFavor(stockID: String?) {
        stockID?.let {
            // Removal goes by FavorInst equality, so a new instance built from the id must equal
            // the stored one for the entry to go.
            FutureService.favorStocks.remove(FavorInst(it))
            isFavor = false
            FutureService.removeFavorStock(it)
            context.showLongToast("取消自选成功")
            UserActivityService.uploadStrategy(context, "hq-favorite-remove", it)
        }
    }

    /**
     * The order of the adds sets tab positions 0 to 6, matching drawerList; only the first
     * fragment takes its categories directly, the rest get a key string.
     */
    private fun addDrawerData(tabLayout: VerticalTabLayout, supportFragmentManager: FragmentManager, viewPagerID: Int) {
        val userDrawer = ArrayList<Category>()
        favorInsts.forEach { userDrawer.add(CategorySQLiteHelper.getCategoryWithInst(it.inst)) }
        fragments.apply {
            add(InstFragment.getInstance(categories = userDrawer).setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("extra_category_list_main").setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("SHFE").setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("DCE").setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("CZCE").setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("CFFEX").setOnInstChooseListener(this@QuoteCategoryHelper))
            add(InstFragment.getInstance("INE").setOnInstChooseListener(this@QuoteCategoryHelper))

            //默认选中自选合约列表
            tabLayout.setupWithFragment(supportFragmentManager, viewPagerID, fragments.toList(), VerticalTabAdapter(tabLayout.context, drawerList))
            // Tab 0 (favorites) starts selected and is painted with the selected colour by hand,
            // because the listener below only fires on later selections.
            tabLayout.setTabSelected(0)
            tabLayout.getTabAt(0).setBackgroundColor(ContextCompat.getColor(tabLayout.context, R.color.color_gray44))
            tabLayout.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabView, position: Int) {
                }

                // Repaints every tab: the selected position gets color_gray44 and all others
                // color_gray32, so exactly one tab looks selected.
                override fun onTabSelected(tab: TabView, position: Int) {
                    for (i in 0 until tabLayout.tabCount) {
                        val tabAt = tabLayout.getTabAt(i)
                        if (position == i) {
                            tabAt.setBackgroundColor(ContextCompat.getColor(tabLayout.context, R.color.color_gray44))
                        } else {
                            tabAt.setBackgroundColor(ContextCompat.getColor(tabLayout.context, R.color.color_gray32))
                        }
                    }
                }
            })
        }
    }

    /**
     * mCategory changes before the listener is told, so later add/remove calls act on the new
     * instrument; isFavor is not checked again here.
     */
    override fun instChoose(category: Category) {
        mCategory = category
        listener?.click(SWITCH_CATEGORY_BY_DRAWER,category)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Drops the fragment list and the dialog reference; the listener is kept.
     */
    fun onDestory() {
        fragments.clear()
        deleateFavorDialog = null
    }

    /**
     * Only replaces the instrument; isFavor stays as it was until refreshUI or refreshFavorFlag
     * runs.
     */
    fun switchCategory(category:Category){
        mCategory = category
    }
}
