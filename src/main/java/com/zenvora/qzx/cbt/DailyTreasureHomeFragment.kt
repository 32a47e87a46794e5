/*
 * Shows the daily treasure-map screen as one ViewPager page per product group, plus a first "全部"
 * page that holds every map. getAllTreasureMapList fetches the maps, and indexTreasureMaps
 * resolves each product to a category that is keyed by product id. setData takes the group and
 * special-item config and turns it into tab titles and product-id lists. The pages can only be
 * built once both inputs have arrived, so the network reply and setData may each trigger
 * initFragment. Live quotes for all indexed categories go to the page currently shown, and also
 * update matching special categories.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.base.util.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.model.TreasureMapConfig
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_daily_treasure_home.*

class DailyTreasureHomeFragment : BaseFragment(), OnQuoteListener {


    private val fragments by lazy { ArrayList<DailyTreasureFragment>() }

    private val columns by lazy { ArrayList<String>() }

    // 品种名称列表
    private val productName by lazy { ArrayList<String>() }

    // 品种map
    private val productMap by lazy { HashMap<String, ArrayList<String>>() }
    private val specialCategory by lazy { ArrayList<Category>() }

    var configData: TreasureMapConfig? = null

    // The empty-content view doubles as a retry button that reruns the whole fetch.
    override fun initView() {
        getAllTreasureMapList()
        tv_no_content.setOnClickListener {
            getAllTreasureMapList()
        }
    }

    private var updateTime = ""

    // Before the request starts, the error layout is hidden and the pager is shown. On failure
    // this is reversed.
    private fun getAllTreasureMapList() {
        showProgress()
        gone(ll_error)
        show(view_pager)
        // The subscription is bound to ON_DESTROY, so a reply that arrives after the fragment is
        // destroyed does not touch its views.
        RetrofitManager.model.getTreasureMapList()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    hideProgress()
                    gone(view_pager)
                    show(ll_error)
                }, onNext = {
                    hideProgress()
                    indexTreasureMaps(it.info)
                    if (it.info.isNotEmpty()) {
                        // The update time shown on every page is taken from the first map's
                        // createTime only, and a null time is formatted as 0.
                        val time = it.info.first().createTime
                        updateTime = String.format(getString(R.string.update_time), FormatUtil.time2Str(time
                                ?: 0, "yyyy/MM/dd HH:mm:ss"))
                    }
                    initFragment()
                })
    }

    private val allCategoryMap by lazy { HashMap<String, TreasureMap>() }
    private val allCategories by lazy { ArrayList<Category>() }

    // Both indexes are rebuilt from scratch on each fetch. If two maps share a product id, the
    // later one replaces the earlier in allCategoryMap, but both categories stay in allCategories.
    private fun indexTreasureMaps(treasureMaps: List<TreasureMap>) {
        allCategoryMap.clear()
        allCategories.clear()
        for (map in treasureMaps) {
            val category = CategorySQLiteHelper.getMainCategoryByProductId(map.product)
            map.productName = category.productName
            map.category = category
            allCategoryMap[map.product] = map
            allCategories.add(category)
        }
    }

    fun setData(_data: TreasureMapConfig?) {
        configData = _data
        handleData(_data)
        // the map list may have answered first, before there were pages to build
        if (fragments.isEmpty() && allCategories.isNotEmpty()) initFragment() else initTab()
    }

    // Fills columns and productName in step, one entry each for "全部" and for every group, so the
    // tab at position i always matches page i. productMap itself is never cleared here; only its
    // "全部" entry is reset.
    private fun handleData(_data: TreasureMapConfig?) {
        columns.clear()
        productName.clear()
        specialCategory.clear()

        // "全部" must be the first entry so that page 0 is the all-maps page; getTreasureMapData
        // checks for this tag.
        columns.add("全部")
        productName.add("全部")

        productMap["全部"] = ArrayList()
        _data?.categories?.let {
            for (i in it.indices) {
                val productGroup = it[i]
                val name = productGroup.name
                columns.add(name)
                val list = productGroup.products
                // The page tag is the group's product names joined by commas, so products "A" and
                // "B" give the key "A,B". A group with no product list gets an empty-string key.
                // Two groups with identical names share one productMap entry, and the later
                // group's ids win.
                val stringBuffer = StringBuffer()
                val productIds = ArrayList<String>()

                list?.let {
                    for (j in list.indices) {
                        val product = list[j]
                        if (j == list.size - 1) {
                            stringBuffer.append(product.name)
                        } else {
                            stringBuffer.append(product.name).append(",")
                        }
                        productIds.add(product.product)
                    }
                }
                productName.add(stringBuffer.toString())
                productMap[stringBuffer.toString()] = productIds

            }
        }

        // Each special item's code is resolved into a category with an instrument, and that
        // category is handed to every page.
        _data?.specials?.let {
            for (i in it.indices) {
                val specialItem = it[i]
                val code = specialItem.code
                val category = CategorySQLiteHelper.getCategoryWithInst(code)
                specialCategory.add(category)
            }
        }

    }

    // Builds one page per productName entry. If setData has not filled productName yet, no pages
    // are built until it does.
    private fun initFragment() {
        for (i in productName.indices) {
            val treasureFragment = DailyTreasureFragment()
            treasureFragment.setData(specialCategory, getTreasureMapData(productName[i]), updateTime)
            val bundle = Bundle()
            bundle.putString("data", productName[i])
            treasureFragment.arguments = bundle
            fragments.add(treasureFragment)
        }
        // The adapter is built from the whole fragments list. The page listener keeps the tab
        // strip and currentPosition in line with swipes.
        view_pager.adapter = PagerAdapter(childFragmentManager).apply {
            this.mFragments.addAll(fragments)
        }
        view_pager.offscreenPageLimit = 1
        view_pager.currentItem = 0

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tab_view.currentTab = position
                currentPosition = position
            }

        })
        initTab()
        // Quotes are registered for allCategories, which is the same list onNewQuote scans.
        QuoteProvider.getInstance().register(this, allCategories, this)

    }

    private var currentPosition = 0
    private fun initTab() {
        val columnList = columns.toTypedArray()
        // columns stays empty until handleData has run, so tabs are never bound before setData.
        if (columnList.isEmpty()) return
        tab_view.setViewPager(view_pager, columnList)
        tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                currentPosition = position
            }

        })

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_daily_treasure_home
    }

    // For a group tag, each product id is looked up in allCategoryMap. An id with no fetched map
    // adds a null entry, and sort places it as total "0". treasureList is shared scratch space
    // cleared on every call, and sort returns a new list, so the page never holds treasureList
    // itself.
    private fun getTreasureMapData(tag: String): ArrayList<TreasureMap?> {
        if (tag == "全部") {

            return sort(allCategoryMap)

        } else {
            //品种对应的categoryInst，找到对应的ProductId
            val data = ArrayList<TreasureMap?>()
            treasureList.clear()
            val productList = productMap[tag]
            productList?.forEach {
                treasureList.add(allCategoryMap[it])
            }
            data.replace(sort(treasureList))
            return data
        }
    }

    private val treasureList by lazy { ArrayList<TreasureMap?>() }


    // Copies the map's values into a list so they can be sorted by total.
    private fun sort(treasureMap: HashMap<String, TreasureMap>): ArrayList<TreasureMap?> {
        val data = ArrayList<TreasureMap?>()
        treasureMap.values.forEach {
            data.add(it)
        }
        return sort(data)
    }

    // Orders by total, highest first, with a null entry or total counted as "0". Totals are
    // compared as numbers, so "10" ranks above "9".
    private fun sort(treasures: ArrayList<TreasureMap?>): ArrayList<TreasureMap?> {
        val arrayList = ArrayList<TreasureMap?>()
        arrayList.addAll(treasures
                .sortedWith(Comparator { o1, o2 ->
                    (o2?.total ?: "0").toBigDecimal().compareTo((o1?.total ?: "0").toBigDecimal())
                })
        )
        return arrayList
    }


    // Every category whose inst matches the quote stores it. For each such match, the quote is
    // also passed to the page at currentPosition, which the pager and tab listeners keep up to
    // date.
    override fun onNewQuote(quote: Quote?) {
        allCategories.forEach {
            if (it.inst == quote?.inst) {
                it.quote = quote
                if (fragments.isNotEmpty()) {
                    fragments[currentPosition].onNewQuote(quote)
                }
            }
        }
        specialCategory.forEach {
            if (it.inst == quote?.inst) {
                it.quote = quote
            }
        }

    }

    // unregister receives the same allCategories list that was registered, so it has to run before
    // that list is cleared below.
    override fun onDestroy() {
        super.onDestroy()
        QuoteProvider.getInstance().unregister(this, allCategories)
        productMap.clear()
        productName.clear()
        specialCategory.clear()
        columns.clear()
        allCategoryMap.clear()
        allCategories.clear()
    }

}
