/*
 * Loads a list of treasure map entries from the server, shows them in one of two list layouts and
 * keeps live quotes flowing into the rows. On lazy load, queryLevel reads a config flag that picks
 * the level or non-level header, then fetches the list with an empty day filter. Each response
 * refills datas, and fillCategories rebuilds categories in the same order. That order lets list
 * positions index straight into categories. Categories are registered with QuoteProvider as a
 * whole or as a visible slice, and onNewQuote writes incoming quotes onto them and redraws the
 * list.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.quotechart.dataprovide.OKHttpCallback
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.HttpListResp
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.adapter.DateAdapter
import com.zenvora.qzx.ui.adapter.TreasureMapWithLevelAdapter
import com.zenvora.qzx.ui.adapter.TreasureMapWithoutLevelAdapter
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import okhttp3.Call
import okhttp3.Headers
import org.json.JSONObject
import java.io.Serializable

/**
 * Acts as its own OnQuoteListener, so every register call passes this as both owner and listener.
 */
class TreasureMapFragment : BaseFragment(), OnQuoteListener {

    // 加载效果
    private var loadService: LoadService<Any>? = null

    /**
     * Refilled in place on each non-empty response and handed to whichever adapter is attached, so
     * both layouts read the same entries.
     */
    private val datas by lazy {
        ArrayList<TreasureMap>()
    }

    private val withoutLevelAdapter by lazy {
        TreasureMapWithoutLevelAdapter()
    }

    private val hasLevelAdapter by lazy {
        TreasureMapWithLevelAdapter()
    }

    private val dateAdapter by lazy {
        DateAdapter()
    }

    /**
     * One Category per entry of datas, in the same index order. It is the set registered for
     * whole-list quotes and the only list onNewQuote searches.
     */
    private val categories by lazy {
        ArrayList<Category>()
    }

    /**
     * The slice of categories registered in the level layout: the first rows on load, then the
     * visible rows after each scroll.
     */
    private val subCategories by lazy {
        ArrayList<Category>()
    }

    /**
     * The chips are four day filters plus a last chip that stands for no filter, sent as an empty
     * string.
     */
    private val days = arrayListOf("2", "3", "4", "5", "返回")

    override fun initView() {
        // A reload from the error view reruns the whole chain from the config query.
        loadService = LoadSir.getDefault().register(
            view?.findViewById<LinearLayout>(R.id.ll_content),
            Callback.OnReloadListener {
                queryLevel()
            })
        // The banner is only visible when level 2 is off. Tapping it logs the event and explains
        // in a dialog.
        view?.findViewById<ImageView>(R.id.iv_level)?.setOnClickListener {
            UserActivityService.upload(this, "treasure-map-lv2-banner")
            AlertDialog.Builder(mActivity).setTitle(getString(R.string.tip_title))
                .setMessage(getString(R.string.without_level2))
                .setNegativeButton(getString(R.string.i_know)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        view?.findViewById<TextView>(R.id.tv_vetory)?.setOnClickListener {
            // 二次防抖
            if (!AntiShakeUtils.isInvalidClick(it, 1500))
                // Navigation runs only when AntiShakeUtils does not flag the tap as invalid for
                // the 1500 window.
                ARouter.getInstance().build("/treasure/vetorylist")
                    .navigation()
        }
    }

    override fun lazyload() {
        queryLevel()
    }

    // 判断是否接入升级服务
    private fun queryLevel() {
        // A missing enableTreasureMapLv2 key reads as false and picks the non-level header. Either
        // branch then loads the unfiltered list.
        RetrofitManager.model.getConfig()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onNext = {
                if (it.getJSONObject("info").optBoolean("enableTreasureMapLv2"))
                    showLevelTreasureMap()
                else
                    showWithoutLevelTreasureMap()
                getContinuousTreasureMapList("")
            })
    }

    // 已接入升级逻辑处理
    private fun showLevelTreasureMap() {
        view?.findViewById<LinearLayout>(R.id.ll_has_level)?.show()
        view?.findViewById<ImageView>(R.id.iv_level)?.gone()
        val rcv = view?.findViewById<RecyclerView>(R.id.rcv_view_day)
        rcv?.layoutManager = LinearLayoutManager(rcv?.context, LinearLayoutManager.HORIZONTAL, false)
        rcv?.adapter = dateAdapter
        // Selects the last chip first (index 4), which matches the empty filter that queryLevel
        // requests.
        dateAdapter.setNewData(days)
        dateAdapter.setClickPosition(days.size - 1)
        // A tap highlights the chip and refetches. For example, position 0 sends "2", and position
        // 4 sends "".
        dateAdapter.setOnItemChildClickListener { _, _, position ->
            dateAdapter.setClickPosition(position)
            dateAdapter.notifyDataSetChanged()
            if (position == days.size - 1)
                getContinuousTreasureMapList("")
            else
                getContinuousTreasureMapList(days[position])
        }
    }

    /**
     * An empty filter, including the first load in both modes, takes the grid path with all
     * categories registered. Any day value takes the level list with minute-line data.
     */
    private fun getContinuousTreasureMapList(continuousDays:String) {
        RetrofitManager.model.getTreasureMapList(continuousDays)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onNext = {
                loadService?.showSuccess()
                if (it.info.isEmpty()) {
                    // 空布局
                    view?.findViewById<TextView>(R.id.tv_empty)?.show()
                    // On an empty response, datas, categories and quote registrations are left as
                    // they were. Only the visibility flips.
                    view?.findViewById<RecyclerView>(R.id.rcv_view)?.gone()
                } else {
                    view?.findViewById<TextView>(R.id.tv_empty)?.gone()
                    view?.findViewById<RecyclerView>(R.id.rcv_view)?.show()
                    datas.clear()
                    datas.addAll(it.info)
                    // Must run before fillCategories, which clears and refills categories, so the
                    // unregister gets the instruments of the previous response.
                    QuoteProvider.getInstance().unregister(this, categories)
                    fillCategories(datas)
                    // The update time comes from the first entry, and a null createTime is
                    // formatted as 0.
                    view?.findViewById<TextView>(R.id.tv_update_time)?.text =
                        String.format(getString(R.string.update_time), FormatUtil.time2Str(
                            it.info.first().createTime ?: 0, "MM-dd HH:mm"
                        ))
                    if (continuousDays.isEmpty()) {
                        QuoteProvider.getInstance().register(this, categories, this)
                        setWithoutLevelData()
                    } else {
                        getAvgData()
                        setWithLevelData()
                    }
                }
            }, onError = {
                loadService?.showError()
            })
    }

    /**
     * 使用线性布局管理器的时候拿到当前可见的item position
     */
    private val linearLayoutManager by lazy {
        // Kept as one instance so registerQuote can ask it for the rows currently on screen.
        LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
    }

    private fun setWithLevelData() {
        val rcv = view?.findViewById<RecyclerView>(R.id.rcv_view)
        rcv?.layoutManager = linearLayoutManager
        rcv?.adapter = hasLevelAdapter
        hasLevelAdapter.setNewData(datas)
        // Old footers are removed first because this runs on every filtered response on the same
        // adapter.
        hasLevelAdapter.removeAllFooterView()
        hasLevelAdapter.setFooterView(getFootView())
        hasLevelAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TreasureMap
            // 二次防抖
            if (!AntiShakeUtils.isInvalidClick(view, 1500)) {
                UserActivityService.uploadCategory(this, "treasure-map-detail", item.category?.instNm ?: "")

                ARouter.getInstance().build("/treasure/result")
                    .withSerializable("category", item.category)
                    .navigation()
            }
        }
        // Before any scroll happens, only the first page of quotes is registered.
        registerOnePageQuote()
        // 列表滑动监听，滑动结束更改注册的合约
        rcv?.clearOnScrollListeners()
        rcv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> registerQuote()
                }
            }
        })
    }

    private fun registerOnePageQuote() {
        // 第一次进入默认注册一页的行情
        subCategories.clear()
        // With more than five categories it takes indices 0 to 5, six in all. With ten categories
        // that is the first six, and with four it takes all four.
        if (categories.size > 5)
            subCategories.addAll(categories.subList(0, 6))
        else
            subCategories.addAll(categories)
        QuoteProvider.getInstance().register(this, subCategories, this)
    }

    private fun registerQuote() {
        val firstVisible = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
        // Nothing is registered when only row 0 is visible. For example, first 3 and last 7 with
        // ten categories gives subList(3, 8), indices 3 to 7.
        if (firstVisible >= 0 && lastVisible > 0) {
            subCategories.clear()
            // Positions index straight into categories because fillCategories builds categories in
            // the same order as datas. The end bound includes the last visible row, capped at the
            // category count so a visible footer is skipped.
            subCategories.addAll(categories.subList(firstVisible, minOf(lastVisible + 1, categories.size)))
            QuoteProvider.getInstance().register(this, subCategories, this)
        }
    }

    /**
     * A visibility change registers or drops quotes for the whole category list.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            QuoteProvider.getInstance().register(this, categories, this)
        } else {
            QuoteProvider.getInstance().unregister(this, categories)
        }
    }

    // 未接入升级逻辑处理
    private fun showWithoutLevelTreasureMap() {
        view?.findViewById<LinearLayout>(R.id.ll_has_level)?.gone()
        view?.findViewById<ImageView>(R.id.iv_level)?.show()
    }

    private val gridLayoutManager by lazy {
        // Three columns.
        GridLayoutManager(mActivity, 3)
    }

    private fun setWithoutLevelData() {
        val rcv = view?.findViewById<RecyclerView>(R.id.rcv_view)
        rcv?.layoutManager = gridLayoutManager
        rcv?.adapter = withoutLevelAdapter
        withoutLevelAdapter.setNewData(datas)
        withoutLevelAdapter.removeAllFooterView()
        // A fresh footer replaces any earlier one, as in the level list.
        withoutLevelAdapter.setFooterView(getFootView())
        withoutLevelAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TreasureMap
            // 二次防抖
            if (!AntiShakeUtils.isInvalidClick(view, 1500)) {
                UserActivityService.uploadCategory(this, "treasure-map-detail", item.category?.instNm ?: "")

                ARouter.getInstance().build("/treasure/result")
                    .withSerializable("category", item.category)
                    .navigation()
            }
        }
    }

    /**
     * Each product is looked up through CategorySQLiteHelper, and the name and category are
     * written back onto the entry so adapters and click handlers can read them. The result has the
     * same length and order as the input.
     */
    private fun fillCategories(treasureMaps: ArrayList<TreasureMap>) {
        categories.clear()
        for (item in treasureMaps) {
            val category =
                CategorySQLiteHelper.getMainCategoryByProductId(item.product)
            item.productName = category.productName
            item.category = category
            categories.add(category)
        }
    }

    private fun getAvgData() {
        // The base address comes from the quote_http config entry.
        val url = ConfigCenter.getString("quote_http") + "/ctp/queryMinline?"
        // One request per entry, each sending that entry's instrument as Ei. A success stores
        // avgData on the entry it was issued for and redraws the level list. A failure leaves the
        // entry unchanged.
        datas.forEach { map ->
            val inst = map.category?.inst
            val json = JSONObject()
            json.put("Ei", inst)
            QuoteDataProvider.getRequestCall(url, json)
                .execute(object : OKHttpCallback<QuoteData<KlineQuote>>() {
                    override fun onSuccess(
                        statusCode: Int,
                        headers: Headers?,
                        body: String?,
                        data: QuoteData<KlineQuote>?
                    ) {
                        if (data?.data != null) {
                            map.avgData = data.data
                            hasLevelAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(call: Call?, e: Exception?) {
                    }

                })
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_treasure_map

    /**
     * Stops quotes for all categories while paused.
     */
    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this, categories)
    }

    override fun doOnResume() {
        super.doOnResume()
        // A null parent fragment compares unequal to false, so quotes are only re-registered
        // inside a parent that exists and is not hidden.
        if (parentFragment?.isHidden == false)
            QuoteProvider.getInstance().register(this, categories, this)
    }

    override fun onNewQuote(quote: Quote) {
        // Category objects are the same ones stored on the entries by fillCategories, so setting
        // quote here is what the rows display.
        mActivity.runOnUiThread {
            categories.forEach {
                if (it.inst == quote.inst) {
                    it.quote = quote
                    // Every matching category refreshes the whole list, on the UI thread.
                    view?.findViewById<RecyclerView>(R.id.rcv_view)?.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun getFootView(): View {
        // A new, parentless footer is inflated on every call, so each adapter gets its own view.
        return View.inflate(context, R.layout.layout_treasuremap_footer, null)
    }
}
