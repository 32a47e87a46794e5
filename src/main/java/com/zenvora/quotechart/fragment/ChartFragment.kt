/*
 * Hosts a price chart screen that shows avgChartFragment on tab 0 and kLineWithIndexFragment on
 * every other tab, in a portrait or landscape layout chosen by the "landscape" argument. The host
 * binds an instrument with setCategory and an indicator setup with setIndexData; the setup becomes
 * an IndexCategory that is published to KlineDataProvider. Tab clicks, popup choices and indicator
 * changes all update currentPeroid, swap the shown child and call reloadData, which pushes that
 * period's indicator list to the K-line child and refreshes the visible chart. Quotes arrive
 * through onNewQuote. Indicator removals arrive as EventBus events between the registration in
 * initView and the unregistration in onDestroy.
 */
package com.zenvora.quotechart.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.Utils
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.base.BaseFragment
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.dataprovide.QuoteDataProvider
import com.zenvora.quotechart.listener.OnChartClickListener
import com.zenvora.quotechart.listener.OnChartLandscapeClickListener
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType
import com.zenvora.quotechart.model.IndexCategory
import com.zenvora.quotechart.model.IndexPeroidLocationData
import com.zenvora.quotechart.model.KlineQuote
import com.zenvora.quotechart.model.OnIndexChangeEvent
import com.zenvora.quotechart.model.TripleLockData
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.showElseGone
import com.zenvora.quotechart.utils.toKlineQuote
import com.zenvora.quotechart.utils.toPeroidTitle
import com.zenvora.quotechart.widget.AvgDetailLongPressView
import com.zenvora.quotechart.widget.CategoryQuoteView
import com.zenvora.quotechart.widget.KlineDetailLongPressView
import com.zenvora.quotechart.widget.TabItemGroupView
import com.zenvora.quotechart.widget.TabItemView
import com.zenvora.quotechart.widget.TabPopWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChartFragment : BaseFragment() {

    /**
     * Current instrument, replaced by setCategory, switchCategory and setIndexData, and updated in
     * place by onNewQuote. The chart selection listeners force-unwrap it, so it must be set before
     * any chart value can be selected.
     */
    private var mCategory: Category? = null

    /**
     * Portrait-only detail overlays, filled in by initDetailView; they stay null in landscape, so
     * their safe calls do nothing there.
     */
    private var avg_detail_View: AvgDetailLongPressView? = null
    private var kline_detail_View: KlineDetailLongPressView? = null

    /**
     * Indicator setup for the current instrument; it is null until setIndexData or switchCategory
     * runs, and refreshTabDot, refreshPopDot and reloadData then show no indicators.
     */
    private var mIndexCategory: IndexCategory? = null

    companion object {

        const val MAX_TAB_POSITION = 6

    }

    /**
     * Set by the seven-argument setCategory; lazyload consumes it once to redo tab dots and tab
     * selection, and while it is set switchCategory skips the header refresh unless the change
     * came from an indicator.
     */
    private var needReload = false

    /**
     * Read from the arguments once and then cached; missing arguments mean portrait.
     */
    private val landscape: Boolean by lazy {
        arguments?.getBoolean("landscape", false) ?: false
    }

    override fun getLayoutId(): Int {
        // ThemeConfig is shared state; it is fixed to BLACK here, before the layout id is handed
        // out, and again in initView.
        ThemeConfig.setThemeConfig(ThemeConfig.Theme.BLACK)
        return if (landscape) {
            R.layout.fragment_chart_landscape
        } else {
            R.layout.fragment_chart
        }
    }

    /**
     * ViewStub.inflate may run only once, because the stub leaves its parent after inflating; the
     * null check keeps repeat calls from inflating it again.
     */
    private fun initDetailView() {
        if (avg_detail_View == null && kline_detail_View == null) {
            val view = requireView().findViewById<ViewStub>(R.id.stub_mark_view).inflate()
            avg_detail_View = view.findViewById(R.id.avg_detail_View)
            kline_detail_View = view.findViewById(R.id.kline_detail_View)
        }
    }

    /**
     * Rebuilt on every "more" click; refreshPopDot only reaches the latest instance.
     */
    private var popWindow: TabPopWindow? = null

    /**
     * Registers for EventBus so onIndexChange can fire, then wires the container, tab group and
     * extra controls for the current orientation.
     */
    override fun initView() {
        super.initView()

        ThemeConfig.setThemeConfig(ThemeConfig.Theme.BLACK)

        EventBus.getDefault().register(this)

        if (landscape) {
            // Child fragments go into the landscape container through the child fragment manager,
            // so setFragment and reloadData act on this container.
            this.showHelper = FragmentShowHelper(R.id.fl_landscape_content, childFragmentManager)
            requireView().findViewById<TabItemGroupView>(R.id.tab_group_landscape).run {
                this@ChartFragment.addOnTabClickListener(this)
            }

            // A tap on the landscape header asks the landscape listener to open its drawer.
            requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                this.setOnItemClickListener {
                    this@ChartFragment.landscapeClickListener?.showDrawerView()
                }
            }

            requireView().findViewById<TextView>(R.id.fl_switch_portrait)
                    .setOnClickListener {
                        this.landscapeClickListener?.switchScreenOrientation()
                    }

        } else {
            this.showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)
            initDetailView()
            requireView().findViewById<TabItemGroupView>(R.id.tab_group).run {
                this@ChartFragment.addOnTabClickListener(this@run)
            }
        }

        // Tab 0 matches the starting values lastClickTabPosition = 0 and currentPeroid = "分时".
        setFragment(0)
    }

    /**
     * Replays a deferred reselection: getTabPositionByPeoid also resets lastClickTabPosition, and
     * selectTabPosition reloads data. The header is refreshed on every call.
     */
    override fun lazyload() {
        if (needReload) {
            needReload = false
            refreshTabDot()
            selectTabPosition(getTabPositionByPeoid(currentPeroid), currentPeroid)
        }
        setCategoryViewData()
    }

    /**
     * Landscape only. The click lambda captures the local hasFavor and flips it on each tap, so
     * the label toggles without waiting for the listener. Calling this again installs new handlers
     * with a fresh starting state.
     */
    fun showFavor(isFavor: Boolean) {
        if (!landscape) {
            return
        }
        var hasFavor = isFavor
        showFavorView(hasFavor)
        requireView().findViewById<TextView>(R.id.tv_add_favor)?.setOnClickListener {
            landscapeClickListener?.addRemoveFavor(mCategory)
            hasFavor = !hasFavor //true 点击是删除自选
            showFavorView(hasFavor)
        }

        requireView().findViewById<TextView>(R.id.tv_quant_index)?.setOnClickListener {
            landscapeClickListener?.showIndexs()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_sbs)?.setOnClickListener {
            this.landscapeClickListener?.showHideTripleIndex()
        }
    }

    /**
     * true shows the "删自选" label with ic_reduce, false shows "加自选" with ic_plus; the drawable goes
     * in the top slot (left, top, right, bottom order).
     */
    private fun showFavorView(isFavor: Boolean) {
        if (isFavor) {
            requireView().findViewById<TextView>(R.id.tv_add_favor).run {
                text = "删自选"
            }
            requireView().findViewById<TextView>(R.id.tv_add_favor)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_reduce,
                    0,
                    0
                )
        } else {
            requireView().findViewById<TextView>(R.id.tv_add_favor).run {
                text = "加自选"
            }
            requireView().findViewById<TextView>(R.id.tv_add_favor)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_plus,
                    0,
                    0
                )
        }
    }

    /**
     * Lazy, so each child is made once and reused across tab switches; setCategory and the
     * listeners are applied to these same instances.
     */
    private val avgChartFragment: AvgChartFragment by lazy { AvgChartFragment() }
    private val kLineWithIndexFragment: KLineWithIndexFragment by lazy { KLineWithIndexFragment() }

    private var showHelper: FragmentShowHelper? = null
    /**
     * Position 0 shows avgChartFragment and any other position shows the K-line child; position 3
     * ("60"), for example, shows kLineWithIndexFragment. A fresh arguments bundle with the
     * landscape flag is set on each call.
     */
    private fun setFragment(tabPostion: Int) {
        val argument = Bundle()
        argument.putBoolean("landscape", landscape)
        if (tabPostion == 0) {
            avgChartFragment.arguments = argument
            showHelper?.showFragment(avgChartFragment)
        } else {
            kLineWithIndexFragment.arguments = argument
            showHelper?.showFragment(kLineWithIndexFragment)
        }

    }

    /**
     * Last tab position acted on. onTabClick uses it to ignore repeat taps; onMoreClick and
     * getTabPositionByPeoid also write it.
     */
    var lastClickTabPosition = 0

    private fun addOnTabClickListener(tabGroup: TabItemGroupView) {
        tabGroup.setOnTabGroupClickListener(object : TabItemGroupView.OnTabGroupClickListener {
            override fun onIndexViewClick() {
            }

            // A repeat tap on the same tab is ignored. The position indexes allPeroids directly:
            // position 3 gives "60", and positions 0–4 equal tabPeroids.
            override fun onTabClick(position: Int) {
                if (lastClickTabPosition == position) {
                    return
                }
                currentPeroid = allPeroids[position]
                setFragment(position)
                Log.e(TAG, "currentPeroid >> $currentPeroid")
                reloadData(currentPeroid)

                lastClickTabPosition = position
            }

            // Records the position first, then builds a fresh popup with current dots. It is
            // positioned next to tabView, and in landscape it is shifted upward.
            override fun onMoreClick(tabView: TabItemView, position: Int) {
                lastClickTabPosition = position
                popWindow = TabPopWindow(this@ChartFragment.context, landscape)
                refreshPopDot()

                val location = IntArray(2)
                tabGroup.getLocationOnScreen(location)
                if (landscape) {
                    // Upward shift in pixels: tab group height plus 140dp. With a height of 120px
                    // and density 2, that is 120 + 280 = 400, so the popup is shown 400px higher.
                    val offsetY =
                        tabGroup.height + Utils.convertDpToPixel(140f)
                    popWindow?.showAsDropDown(
                        tabView,
                        0,
                        -offsetY.toInt()
                    )

                } else {
                    popWindow?.showAsDropDown(tabView, 0, 0)
                }
                // The chosen period goes through selectTabPosition with the "more" tab's position,
                // so that tab's label changes to the title of the chosen period.
                popWindow?.addOnItemClickListener(object : TabPopWindow.ItemClickListener {
                    override fun click(peroid: String, title: String) {
                        Log.e(TAG, "peroid = $peroid >>> title = $title")
                        selectTabPosition(position, peroid)
                    }
                })
            }
        })
    }

    /**
     * A tab position is an index into this list. Entries from index 5 on ("1*day" onward) are
     * reached through the "more" popup, and getTabPositionByPeoid clamps any index above 5 to 5.
     */
    private val allPeroids = arrayListOf("分时", "1", "5", "60", "1*day", "15", "30", "7*day", "30*day")
    /**
     * The five fixed tabs whose red and blue dots refreshTabDot maintains.
     */
    private val tabPeroids = arrayListOf("分时", "1", "5", "60", "1*day")
    /**
     * Shared by tab clicks, popup choices, setIndexData and every reload.
     */
    private var currentPeroid = "分时"

    /**
     * Does nothing when there is no indicator setup or no popup has been created yet.
     */
    fun refreshPopDot() {
        val indexCategory = this.mIndexCategory
        if (indexCategory == null) {
            return
        }
        popWindow?.showDot(indexCategory.mainPeroidLocationList, indexCategory.subPeroidLocationList)

    }

    /**
     * Updates the tab group's selection and the tab's "more" label before setting currentPeroid,
     * swapping the child and reloading, so the UI and data end up on the same period.
     */
    internal fun selectTabPosition(position: Int, peroid: String) {
        val tabGroupId = if (landscape) {
            R.id.tab_group_landscape
        } else {
            R.id.tab_group
        }
        val tabGroup = requireView().findViewById<TabItemGroupView>(tabGroupId)
        val tabView = tabGroup?.getTabViewByPosition(position)
        tabGroup?.setSelectPosition(position)
        tabView?.setMoreText(toPeroidTitle(peroid))
        currentPeroid = peroid
        setFragment(position)
        reloadData(currentPeroid)
    }

    /**
     * Receives landscape actions (drawer, favorites, indicators, orientation). cleanIndex reports
     * removed indicators here when in landscape.
     */
    private var landscapeClickListener: OnChartLandscapeClickListener? = null
    fun setOnChartLandscapeClickListener(listener: OnChartLandscapeClickListener) {
        this.landscapeClickListener = listener
    }

    /**
     * Portrait counterpart: chart clicks ask it to switch orientation, and cleanIndex reports
     * removals here when in portrait.
     */
    private var listener: OnChartClickListener? = null
    fun setOnChartClickListener(listener: OnChartClickListener) {
        this.listener = listener
    }

    /**
     * Copies the periods into a new list (an empty list if null) for the K-line child, and stores
     * the data on KlineDataProvider before updateSignalData runs. In landscape, fl_sbs is shown
     * unless tripleState is "none".
     */
    fun setTripleLockData(
        threeLockUrl: String,
        tripleData: TripleLockData
    ) {
        val peroidList = arrayListOf<String>()
        tripleData.peroids?.forEach {
            peroidList.add(it)
        }
        kLineWithIndexFragment.setTripleLockData(threeLockUrl, peroidList)
        KlineDataProvider.setTripleData(tripleData)
        LogUtils.d(TAG, "tripler $tripleData")
        if (landscape) {
            requireView().findViewById<FrameLayout>(R.id.fl_sbs).run {
                this.showElseGone { tripleData.tripleState != "none" }
            }
        }
        kLineWithIndexFragment.updateSignalData()
    }

    /**
     * Sets the shared flag first, so showOrHideIndex reads the new value. Opening jumps to the tab
     * for the given period, which also reloads; for example, "30" has index 6 and is clamped to 5.
     * Closing only refreshes the visible child.
     */
    fun showTripleLockChart(openTripleIndex: Boolean, peroid: String) {
        KlineDataProvider.showTripleIndex = openTripleIndex
        kLineWithIndexFragment.showOrHideIndex()
        if (openTripleIndex) {
            selectTabPosition(getTabPositionByPeoid(peroid), peroid)
        } else {
            showHelper?.getCurrentFragment()?.refreshData()
        }
        // (the landscape screen asks before the fragment's view is made: nothing to show yet)
        if (landscape) {
            view?.findViewById<ImageView>(R.id.iv_triple_bg)?.run {
                this.showElseGone { openTripleIndex }
            }
        }
    }

    /**
     * Uses view?. so a call before the view exists is a no-op.
     */
    fun showElseGoneTripleView(isShow: Boolean) {
        view?.findViewById<FrameLayout>(R.id.fl_sbs)?.run {
            this.showElseGone { isShow }
        }
    }

    /**
     * Only clears the shared flag; nothing is redrawn until the next reload or refresh.
     */
    fun closeTripleLock() {
        KlineDataProvider.showTripleIndex = false
    }

    /**
     * Binds the instrument to both children and installs their selection and click listeners. It
     * must run before any chart can report a selection, because those callbacks force-unwrap
     * mCategory.
     */
    fun setCategory(
        category: Category,
        baseUrl: String,
        token: String?
    ) {
        mCategory = category
        avgChartFragment.setCategory(category, baseUrl, token)
        kLineWithIndexFragment.setCategory(category, baseUrl, token)

        //分时线触摸
        avgChartFragment.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListenerWithType {
            // In landscape, the entry's data is cast to KlineQuote and shown in the header with
            // true as the third argument. In portrait, only the avg detail view is shown, filled
            // with the entry and QuoteDataProvider's base value.
            override fun onValueSelected(e: Entry?, h: Highlight?, isAvgChart: Boolean) {
                if (landscape) {
                    val quote = e!!.data as KlineQuote
                    requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                        setCategoryData(
                            mCategory!!,
                            quote,
                            true
                        )
                    }
                } else {
                    avg_detail_View?.show()
                    kline_detail_View?.gone()
                    avg_detail_View?.run {
                        setdata(
                            mCategory!!,
                            e!!,
                            QuoteDataProvider.getBaseValue()
                        )
                    }
                }

            }

            // Ending the selection hides both detail views in portrait. In landscape, the header
            // goes back to the instrument's latest quote with false as the third argument.
            override fun onNothingSelected() {
                if (!landscape) {
                    avg_detail_View?.gone()
                    kline_detail_View?.gone()
                } else {
                    requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                        setCategoryData(
                            mCategory!!,
                            mCategory?.quote?.toKlineQuote(),
                            false
                        )
                    }
                }
            }
        })

        kLineWithIndexFragment.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListenerWithType {
            // Same split as the avg listener, except that portrait shows the kline detail view and
            // passes no base value.
            override fun onValueSelected(e: Entry?, h: Highlight?, isAvgChart: Boolean) {
                if (landscape) {
                    val quote = e!!.data as KlineQuote
                    requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                        setCategoryData(
                            mCategory!!,
                            quote,
                            true
                        )
                    }
                } else {
                    avg_detail_View?.gone()
                    kline_detail_View?.show()
                    kline_detail_View?.setData(mCategory!!, e!!)
                }
            }

            override fun onNothingSelected() {
                if (!landscape) {
                    avg_detail_View?.gone()
                    kline_detail_View?.gone()
                } else {
                    requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                        setCategoryData(
                            mCategory!!,
                            mCategory!!.quote?.toKlineQuote(),
                            false
                        )
                    }
                }
            }
        })

        // The lambda reads the tripleListener field on each call, so a listener set later through
        // addTripleLockListener still receives the events.
        kLineWithIndexFragment.setOnTripleLockListener { left, right -> tripleListener(left, right) }
        // A click on either chart asks the portrait listener to switch orientation.
        kLineWithIndexFragment.setOnClickListener { _, _ ->
            listener?.switchScreenOrientation()
        }
        avgChartFragment.setOnClickListener {
            listener?.switchScreenOrientation()
        }
    }

    /**
     * Landscape only; does nothing without an instrument. The header gets the converted quote,
     * which is null when the instrument has no quote.
     */
    private fun setCategoryViewData() {
        val category = this.mCategory
        if (category == null) {
            return
        }
        val klineQuote = category.quote?.toKlineQuote()
        if (landscape) {
            requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                setCategoryData(
                    category,
                    klineQuote
                )
            }
        }
    }

    //updateCategory
    fun switchCategory(category: Category, changeFormIndex: Boolean) {
        // Starts a fresh IndexCategory for the new instrument and carries over only the
        // all-product indicator from the old setup; every other indicator is dropped.
        Log.e(TAG, "switch category >> $category")
        this.mCategory = category

        //new indexCategory
        val indexCategory = IndexCategory(category)
        val indexData = hashMapOf<String, IndexPeroidLocationData>()

        //记录mIndexCategory的所有品种指标
        if (mIndexCategory != null && mIndexCategory!!.getAllProductIndex().isNotEmpty()) {
            val allProductIndex = mIndexCategory!!.getAllProductIndex()

            indexCategory.allindexs = arrayListOf(allProductIndex)
            //全品种指标
            indexCategory.peroidIndexMap =
                mIndexCategory!!.getAllProductPeroidIndexMap(allPeroids)
            //重置全品种指标周期列表
            val allProductIndexData =
                mIndexCategory!!.indexData[allProductIndex]
            allProductIndexData?.let {
                indexData[allProductIndex] = it
                indexCategory.allIndexPeroid = it.peroid
                if (it.isMain) {
                    indexCategory.mainPeroidLocationList = mIndexCategory!!.getAllProductLocationList()
                }
                if (it.isSub) {
                    indexCategory.subPeroidLocationList = mIndexCategory!!.getAllProductLocationList()
                }
            }
            indexCategory.indexData = indexData
        }

        // Published to the provider before the children switch instrument.
        this.mIndexCategory = indexCategory
        KlineDataProvider.setIndexCategory(indexCategory)
        avgChartFragment.switchCategory(category)
        kLineWithIndexFragment.switchCategory(category)

        refreshTabDot()
        refreshPopDot()
        // While needReload is pending the header refresh is skipped (lazyload refreshes it) unless
        // the switch came from an indicator change.
        if (!needReload || changeFormIndex) {
            setCategoryViewData()

        }

        // Data for the current period is reloaded only when the switch did not come from an
        // indicator change.
        if (!changeFormIndex) {
            reloadData(currentPeroid)
        }
    }

    /**
     * No-op by default, so triple-lock events before addTripleLockListener are dropped.
     */
    private var tripleListener: (Int, Any?) -> Unit = { _, _ -> }
    fun addTripleLockListener(listener: (Int, Any?) -> Unit) {
        this.tripleListener = listener
    }

    /**
     * Delivered on the main thread, as posted by hideIndexData. The removal runs first, so the
     * reload reads the updated period map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexChange(event: OnIndexChangeEvent) {
        cleanIndex(event.indexStr)
        reloadData(currentPeroid)
    }

    /**
     * Removes the indicator from every period's list and from the location lists, and hands the
     * removed data to the listener for the current orientation. Dots are refreshed and the K-line
     * child gets a null list even when there is no setup.
     */
    fun cleanIndex(index: String) {
        mIndexCategory?.run {
            this.removeIndexFromPeroidMap(allPeroids, index)
            val data = this.removeLocationByIndex(index)
            if (landscape) {
                landscapeClickListener?.cleanIndex(data)
            } else {
                listener?.cleanIndex(data)
            }
        }
        refreshTabDot()
        refreshPopDot()
        Log.e(TAG, "remove index : $index")
        kLineWithIndexFragment.setPeriodAndIndex(currentPeroid, null)
    }

    /**
     * needReload is set before anything else, so the header refresh in lazyload and switchCategory
     * is deferred. Then the instrument is bound and the indicator setup rebuilt.
     */
    fun setCategory(
        indexProductMap: HashMap<String, Boolean>,
        category: Category,
        baseUrl: String,
        token: String?,
        peroids: HashMap<String, ArrayList<String>>,
        index: ArrayList<String>,
        location: HashMap<String, ArrayList<String>>
    ) {
        Log.e(
            TAG, "category : ${category.instNm}, "
                    + "peroids >> $peroids , "
                    + "index >> $index, "
                    + "loacation >> $location"
        )
        this.needReload = true
        setCategory(category, baseUrl, token)
        setIndexData(
            indexProductMap,
            category,
            peroids,
            index,
            location
        )
    }

    //更新指标列表，并切换到指标对应的周期
    fun setIndexData(
        indexProductMap: HashMap<String, Boolean>,
        category: Category,
        peroids: HashMap<String, ArrayList<String>>?,
        index: ArrayList<String>?,
        location: HashMap<String, ArrayList<String>>?
    ) {
        Log.e(
            TAG, "indexProductMap: $indexProductMap, category : ${category.instNm}, "
                    + "peroids >> $peroids , "
                    + "index >> $index, "
                    + "loacation >> $location"
        )

        // Compared with equals; the children switch only when the instrument actually changed.
        if (category != mCategory) {
            mCategory = category
            avgChartFragment.switchCategory(category)
            kLineWithIndexFragment.switchCategory(category)
        }

        val newIndexCategory = IndexCategory(category)
        initIndexCategoryData(
            newIndexCategory,
            peroids,
            index,
            indexProductMap,
            location
        )
        mIndexCategory = newIndexCategory
        KlineDataProvider.setIndexCategory(newIndexCategory)

        refreshTabDot()

        // Chooses the period to show. ["ALL","5","60"] gives "5"; ["ALL"] with current "分时" gives
        // "60"; ["ALL"] with current "15" keeps "15"; ["15","30"] gives "15". An empty list leaves
        // currentPeroid unchanged.
        if (newIndexCategory.allIndexPeroid.isNotEmpty()) {
            if (newIndexCategory.allIndexPeroid[0] == "ALL") {
                currentPeroid = if (newIndexCategory.allIndexPeroid.any { it != "ALL" }) {
                    newIndexCategory.allIndexPeroid.first { it != "ALL" }
                } else if (currentPeroid == "分时") {
                    "60"
                } else {
                    currentPeroid
                }
            } else {
                currentPeroid = newIndexCategory.allIndexPeroid[0]
            }
        }
        // getTabPositionByPeoid also resets lastClickTabPosition to the chosen position.
        val tabPosition = getTabPositionByPeoid(currentPeroid)
        selectTabPosition(tabPosition, currentPeroid)
    }

    /**
     * Goes through EventBus rather than a direct call, so onIndexChange handles it on the main
     * thread.
     */
    fun hideIndexData(index: String) {
        EventBus.getDefault().post(OnIndexChangeEvent(index))
    }

    //根据指标、周期、位置重新生成指标数据
    private fun initIndexCategoryData(
        indexCategory: IndexCategory,
        peroids: HashMap<String, ArrayList<String>>?,
        index: ArrayList<String>?,
        indexProductMap: HashMap<String, Boolean>,
        location: HashMap<String, ArrayList<String>>?
    ) {
        // A null index list leaves the setup empty. For each indicator, periods and location come
        // from the maps (only location[0] is used), and missing entries in indexProductMap count
        // as false.
        index?.let { indexlist ->
            indexCategory.allindexs = indexlist
            indexlist.forEach {
                val indexData = IndexPeroidLocationData().apply {
                    this.index = it
                }
                peroids?.run {
                    this[it]?.let { peroidList ->
                        indexData.peroid = peroidList
                    }
                }
                location?.run {
                    this[it]?.let { location ->
                        indexData.location = location[0]
                    }
                }
                indexData.isAllProduct = indexProductMap[it] ?: false
                indexCategory.indexData[it] = indexData

                // An all-period indicator is registered under every entry of allPeroids and puts
                // "ALL" at the front of allIndexPeroid; it adds no dot periods. Other indicators
                // append each period, so periods shared by several indicators repeat, and add it
                // to the main or sub dot lists.
                if (indexData.isAllPeroid) {
                    allPeroids.forEach { innerPeroid ->
                        indexCategory.addIndexToPeroidMap(innerPeroid, it)
                    }
                    indexCategory.allIndexPeroid.add(0, "ALL")
                } else {
                    indexData.peroid?.forEach { innerPeroid ->
                        indexCategory.allIndexPeroid.add(innerPeroid)
                        indexCategory.addIndexToPeroidMap(innerPeroid, it)
                        if (indexData.isMain) {
                            indexCategory.mainPeroidLocationList.add(innerPeroid)
                        }
                        if (indexData.isSub) {
                            indexCategory.subPeroidLocationList.add(innerPeroid)
                        }
                    }
                }
            }
        }

        Log.e(TAG, "indexDatalist >> ${indexCategory.indexData}")
        Log.e(TAG, "main peroid list >>> ${indexCategory.mainPeroidLocationList}")
        Log.e(TAG, "sub peroid list  >>> ${indexCategory.subPeroidLocationList}")
        Log.e(TAG, "peroidIndexMap >>> ${indexCategory.peroidIndexMap}")
    }

    //刷新tab上的指标红点、蓝点
    private fun refreshTabDot() {
        // Only the five fixed tabs get dots: red when the period is in the main location list,
        // blue when it is in the sub list. With main ["60"], tab 3 shows red; popup periods get
        // dots through refreshPopDot. With no setup, dots are left as they are.
        tabPeroids.forEachIndexed { index, peroid ->
            val tabView: TabItemView?
            if (landscape) {
                tabView = requireView().findViewById<TabItemGroupView>(R.id.tab_group_landscape)
                    ?.getTabViewByPosition(index)
            } else {
                tabView = requireView().findViewById<TabItemGroupView>(R.id.tab_group)
                    ?.getTabViewByPosition(index)
            }
            mIndexCategory?.run {
                tabView?.showElseGoneRedDot(mainPeroidLocationList.contains(peroid))
            }
            mIndexCategory?.run {
                tabView?.showElseGoneBlueDot(subPeroidLocationList.contains(peroid))
            }
        }
    }

    //按周期设置指标并刷新当前图表
    fun reloadData(peroid: String) {
        // Null when the period has no indicators. The list and period go to the K-line child
        // before the visible child refreshes, so the refresh draws the new indicators.
        val peroidOfIndexs = mIndexCategory?.peroidIndexMap?.get(peroid)
        kLineWithIndexFragment.setPeriodAndIndex(peroid, peroidOfIndexs)
        kLineWithIndexFragment.showOrHideIndex()
        showHelper?.getCurrentFragment()?.refreshData()
    }

    //周期转换成对应tab位置
    private fun getTabPositionByPeoid(peroid: String): Int {
        // Index in allPeroids, clamped to 5 above that: "7*day" has index 7 and gives 5. An
        // unknown period gives -1 and is not clamped. It also overwrites lastClickTabPosition as a
        // side effect.
        var tabPosition = allPeroids.indexOf(peroid)
        if (tabPosition > 5) {
            tabPosition = 5
        }
        lastClickTabPosition = tabPosition
        Log.e(TAG, "select tab postion $tabPosition")
        return tabPosition
    }

    fun onNewQuote(quote: Quote) {
        // The quote is stored on the instrument first, so the header's onQuote sees the new value.
        // Both children get it whichever one is showing.
        mCategory?.setQuote(quote)
        if (landscape) {
            requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                this.onQuote(mCategory)
            }
            requireView().findViewById<CategoryQuoteView>(R.id.view_category)?.run {
                this.setCategoryData(mCategory!!, quote.toKlineQuote())
            }
        }
        avgChartFragment.onNewQuote(quote)
        kLineWithIndexFragment.onNewQuote(quote)
    }

    fun setData(
        hasPersion: Boolean?,
        trialDays: Int,
        trialStatus: String?,
        expireTime: Long?
    ) {
        // Forwards the values to the tab group of the current orientation.
        if (landscape) {
            requireView().findViewById<TabItemGroupView>(R.id.tab_group_landscape)
                .setData(hasPersion, trialDays, trialStatus, expireTime)
        } else {
            requireView().findViewById<TabItemGroupView>(R.id.tab_group)
                .setData(hasPersion, trialDays, trialStatus, expireTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps a second unregister from running. Shared provider state is
        // then cleared and the K-line child's indicators are hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        KlineDataProvider.clean()
        kLineWithIndexFragment.hideIndex()
    }
}
