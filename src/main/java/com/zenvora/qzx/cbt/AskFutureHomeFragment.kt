/*
 * Shows a screen where the user picks a trading category to ask about, by typing a name or code,
 * or by tapping a favourite or a past pick. Typed text is matched against categories from the
 * local database and listed. Any pick goes through gotoAsk, which rewrites the "ask_history" cache
 * entry and opens the "/treasure/result" route. On each resume, favourites are fetched from the
 * server and mapped to local categories, and the history is reloaded from ACache. The fragment
 * registers on the default EventBus so that count events can update the message icon.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.garviria.qxtquote.bean.Category
import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.ACache
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.ProductBody
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.ui.adapter.AskFutureHistoryAdapter
import com.zenvora.qzx.ui.adapter.AskFutureWithMyFavorAdapter
import com.zenvora.qzx.ui.view.PopAiConnectMsgView
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_ask_future_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class AskFutureHomeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_ask_future_home

    /**
     * Holds the latest matches from searchStock and is also the list handed to searchAdapter;
     * tv_ask looks for an exact match in it.
     */
    private val searchResult by lazy { arrayListOf<Category>() }
    private val askFutureWithMyFavorAdapter by lazy { AskFutureWithMyFavorAdapter() }
    private val searchAdapter by lazy { AskFutureWithMyFavorAdapter() }
    /**
     * Stays null until onResume reads the cache, or when the cached value is missing or is not an
     * ArrayList.
     */
    private var askHistory: ArrayList<Category>? = null
    private val askFutureHistoryAdapter by lazy { AskFutureHistoryAdapter() }
    /**
     * Reused on every pick: gotoAsk clears it and stores this same list instance in the cache.
     */
    private val newAsk by lazy { arrayListOf<Category>() }
    /**
     * Trimmed text set by the watcher; tv_ask compares it with each result's name and code.
     */
    var searchContent = ""

    /**
     * 初始化视图
     */
    override fun initView() {
        initRecyclerView()
        registerListener()
        iv_back.setOnClickListener {
            mActivity.finish()
        }

        // Sets the starting state from the service's current count; later changes arrive through
        // onTotalMsgEvent.
        iv_msg.showElseGone { AiMessageService.totalMsgCount > 0 }
        UserActivityService.upload(this, "qa-index")
    }

    override fun onResume() {
        super.onResume()
        getFavorData()
        AiMessageService.queryTotalMsgCount()
        // The safe cast gives null rather than throwing when the entry is absent or holds another
        // type.
        askHistory = ACache.get(context).getAsObject("ask_history") as? ArrayList<Category>
        if (askHistory == null || askHistory!!.isEmpty()) {
            ll_has_ask_record.gone()
        } else {
            ll_has_ask_record.show()
            askFutureHistoryAdapter.setNewData(askHistory)
        }
    }

    private fun initRecyclerView() {
        rcv_view_search.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view_search.adapter = searchAdapter

        rcv_view_favor.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view_favor.adapter = askFutureWithMyFavorAdapter

        // Past picks are shown as a grid of three columns.
        rcv_view.layoutManager = GridLayoutManager(mActivity, 3)
        rcv_view.adapter = askFutureHistoryAdapter
    }

    private fun registerListener() {
        EventBus.getDefault().register(this)
        search_bar.setHint("请输入想要诊断的品种名称/代码")
        search_bar.addTextChangedListener(watcher)

        iv_delete.setOnClickListener {
            // Empties the loaded list in place and stores it, so the next onResume sees an empty
            // list and hides the history block.
            askHistory?.clear()
            ACache.get(context).put("ask_history", askHistory as Serializable)
            ll_has_ask_record.gone()
        }

        tv_ask.setOnClickListener {
            // Checks the untrimmed bar text, so input made only of spaces passes here with an
            // empty searchContent, and neither branch below acts.
            if (search_bar.getText().toString().isEmpty()) {
                showLongToast("请输入要诊断的品种名称/代码")
            } else {
                var category: Category? = null
                // The loop does not stop early, so if several entries match exactly, the last one
                // wins. For example, typing "CU" selects the entry whose productID is "CU", even
                // when other codes also contain "CU".
                searchResult.forEach {
                    if (searchContent.isNotEmpty()) {
                        if (searchContent == it.productName || searchContent == it.productID) {
                            category = it
                        }
                    }
                }
                if (category == null && searchContent.isNotEmpty()) {
                    showLongToast("该品种不存在")
                } else if (category != null) {
                    UserActivityService.uploadStrategy(this, "qa-search", category!!.instNm)
                    gotoAsk(category!!)
                    searchReport(category!!)
                }
            }
        }

        ll_news.setOnClickListener {
            // Drops the message popup 78dp to the left of and 12dp above the anchor's default
            // position.
            PopAiConnectMsgView(mActivity).showAsDropDown(it, -ConvertUtils.dp2px(78f), -ConvertUtils.dp2px(12f))
        }

        askFutureWithMyFavorAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Category
            gotoAsk(item)
        }
        askFutureHistoryAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Category
            gotoAsk(item)
        }
        // The item is read as nullable and only acted on when present, unlike the other two lists.
        searchAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Category?
            if (item != null) {
                UserActivityService.uploadStrategy(this, "qa-search", item.instNm)
                gotoAsk(item)
                searchReport(item)
            }
        }
    }

    /**
     * Codes are matched ignoring case by trying the upper- and lower-case forms of the query,
     * while names are matched with the query as typed; "cu" finds code "CU" through its upper
     * form. The empty-state text is shown when nothing matches.
     */
    fun searchStock(query: String) {
        val upperQuery = query.toUpperCase()
        val lowerQuery = query.toLowerCase()
        searchResult.clear()
        CategorySQLiteHelper.getMainTypeCategories()?.let {
            it.forEach { category ->
                if (category.productID.contains(upperQuery) || category.productID.contains(lowerQuery)
                        || category.productName.contains(query)
                        ) {
                    searchResult.add(category)
                }
            }
        }
        if (searchResult.isNotEmpty()) {
            tv_no_search_result.gone()
        } else {
            tv_no_search_result.show()
        }
        searchAdapter.setNewData(searchResult)
    }

    private val watcher: TextWatcherListener by lazy {
        object : TextWatcherListener {
            /**
             * Runs on every keystroke: empty trimmed text brings back the favourites/history
             * layout, and any other text runs a fresh search.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchContent = s.toString().trim()
                when {
                    searchContent.isEmpty() -> {
                        ll_no_search.show()
                        ll_search.gone()
                    }
                    else -> {
                        ll_no_search.gone()
                        ll_search.show()
                        searchStock(searchContent)
                    }
                }
            }
        }
    }

    /**
     * Builds the new history with the pick first and drops any older entry with the same
     * productID. With history [A, B, C], picking B stores [B, A, C]. askHistory itself is only
     * refreshed on the next onResume.
     */
    private fun gotoAsk(category: Category) {
        newAsk.clear()
        newAsk.add(0, category)
        askHistory?.forEach {
            if (it.productID != category.productID) {
                newAsk.add(it)
            }
        }
        UserActivityService.uploadCategory(this, "qa-favor", category.instNm)
        ACache.get(context).put("ask_history", newAsk)
        ARouter.getInstance().build("/treasure/result")
                .withSerializable("category", category)
                .navigation()
    }

    private fun getFavorData() {
        // The request passes 0 and 1000 to the service, and the subscription is dropped when the
        // fragment reaches ON_DESTROY.
        val observable = RetrofitManager.model.getFavorStocks(0, 1000).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        observable.subscribeListInfoResp({ all ->
            val data = all.list
            val newData = arrayListOf<Category>()
            val existCategory = arrayListOf<String>()
            data.forEach {
                val category = CategorySQLiteHelper.getCategoryWithInst(it.stock?.id)
                // Skips favourites whose local lookup has no instNm. existCategory records
                // productIDs so that two favourites mapping to one product appear once.
                if (category.instNm != null) {
                    if (!existCategory.contains(category.productID)) {
                        existCategory.add(category.productID)
                        newData.add(category)
                    }
                }
            }
            // With no usable favourites, the placeholder is shown instead of the heading and the
            // list.
            if (newData.isEmpty()) {
                ll_no_favor.show()
                tv_my_favor.gone()
                rl_favor.gone()
            } else {
                ll_no_favor.gone()
                tv_my_favor.show()
                rl_favor.show()
            }
            askFutureWithMyFavorAdapter.setNewData(newData)
        })
    }

    private fun searchReport(category: Category) {
        val productBody = ProductBody(category.productID, category.productName)
        // Reports the chosen category to the server. The reply is not used beyond filtering API
        // errors.
        RetrofitManager.model.searchReport(productBody).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy {

        }
    }

    @Subscribe
    fun onTotalMsgEvent(event: QueryMsgCountEvent? = null) {
        // A null event or a null count counts as zero, which hides the icon.
        iv_msg.showElseGone { (event?.msgCount ?: 0) > 0 }
    }
}
