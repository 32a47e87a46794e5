/*
 * Shows the open positions of one strategy and keeps their floating profit live from streamed
 * quotes. Positions are fetched only when the Auth status is "ACCEPTED". Otherwise a lock view
 * replaces the list. The list starts collapsed to the first position, and look_all switches
 * between that single item and the full list. After each non-empty fetch, categories is rebuilt
 * and registered with QuoteProvider so onNewQuote receives prices. The same list is unregistered
 * on pause or hide and registered again on resume or show.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.Auth
import com.zenvora.qzx.model.PositionInfo
import com.zenvora.qzx.ui.adapter.CurrentPositionAdapter
import com.zenvora.qzx.ui.view.DividerItemDecoration
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_current_position.*

class CurrentPositionFragment : BaseFragment(), OnQuoteListener {

    // Decides in changedUI whether positions are loaded at all.
    private var auth: Auth? = null

    // Holds either "collapse_state" or "expand_state". It survives reloads, so getPositionInfo
    // shows whichever list matches the current toggle.
    private var positionState: String = "collapse_state"
    // Set only by a non-empty fetch and holds just the first element of allList.
    private lateinit var singleList: ArrayList<PositionInfo>
    private lateinit var allList: ArrayList<PositionInfo>
    // Keeps -1 when no strategy id was passed; this id is what getCurrentPosition receives.
    private var strategyId = -1
    private lateinit var adapter: CurrentPositionAdapter

    // Quote callbacks are moved to the UI thread. Every position whose code equals quote.inst gets
    // holdProfits = (lsPri − averagePrice) × quantity × volMul, for example (105 − 100) × 2 × 10 =
    // 100. singleList shares its element with allList, so the collapsed view updates too.
    override fun onNewQuote(quote: Quote) {
        context.runOnUiThread {
            allList.forEach { p ->
                if (p.code == quote.inst) {
                    p.holdProfits = (quote.lsPri - p.averagePrice) * p.quantity * p.volMul
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        super.initView()
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        auth = arguments?.getSerializable("extra_auth") as Auth
        initRecyList()
        initListener()
        initUI()
    }

    private fun initUI() {
        changedUI(auth)
    }

    // Lets the owner push a new Auth, hiding the no-data text before the status is checked again.
    fun setAuthAndChangedUI(auth: Auth?) {
        this.auth = auth
        tv_no_data.gone()
        changedUI(auth)
    }

    // Only "ACCEPTED" starts a fetch. Any other status, or a null auth, leaves the existing quote
    // registration untouched.
    fun changedUI(auth: Auth?) {
        if (auth?.status == "ACCEPTED") {

            getPositionInfo()
            tv_lock.gone()
            rv_position_info.show()
        } else {
            tv_lock.show()
            look_all.gone()
            rv_position_info.gone()
        }
    }

    private fun initListener() {

        // Each click flips the state and swaps the adapter's data, the label and the arrow icon
        // together.
        look_all.setOnClickListener {
            if (positionState == "collapse_state") {
                positionState = "expand_state"
                adapter.setNewData(allList)
                look_all.text = "收起全部持仓"
                look_all.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_look_more_up,
                    0
                )
            } else {
                positionState = "collapse_state"
                adapter.setNewData(singleList)
                look_all.text = "查看全部持仓"
                look_all.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_look_more_down, 0
                )

            }
        }
    }

    private fun initRecyList() {

        adapter = CurrentPositionAdapter()
        rv_position_info.addItemDecoration(DividerItemDecoration(context))
        rv_position_info.layoutManager = LinearLayoutManagerWithScrollTop(context)
        rv_position_info.adapter = adapter

    }


    private fun getPositionInfo() {
        // The request is dropped at ON_DESTROY. API errors are filtered into the error branch
        // before the list callback runs.
        RetrofitManager.model
            .getCurrentPosition(strategyId)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp({ positionInfo ->
                if (positionInfo.list.isEmpty()) {
                    // Unregistering happens before clearing, so QuoteProvider receives the
                    // categories that were actually subscribed.
                    QuoteProvider.getInstance().unregister(this, categories)
                    categories.clear()
                    adapter.setNewData(ArrayList())
                    tv_no_data.show()
                    look_all.gone()
                } else {
                    allList = positionInfo.list
                    singleList = ArrayList()
                    singleList.add(allList[0])
                    adapter.setNewData(if (positionState == "expand_state") allList else singleList)

                    // The toggle is shown only when there is more than one position to expand to.
                    if (positionInfo.list.size == 1) {
                        look_all.gone()
                    } else {
                        look_all.show()
                    }

                    // One category is added per position, so two positions with the same code add
                    // it twice.
                    categories.clear()
                    allList.forEach {
                        categories.add(CategorySQLiteHelper.getCategoryWithInst(it.code))
                    }
                    QuoteProvider.getInstance().register(this, categories, this)
                }
            }) {
                // On error the current list stays and only the toggle is hidden.
                LogUtils.e(it)
                look_all.gone()
            }


    }

    // Shared with the lifecycle callbacks, which register and unregister exactly this list.
    var categories = ArrayList<Category>()

    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this, categories)
    }

    override fun onResume() {
        super.onResume()
        // Re-subscribes only when the fragment is visible and a fetch has filled the list.
        if (!isHidden && categories.isNotEmpty()) {
            QuoteProvider.getInstance().register(this, categories, this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops quote delivery. Showing registers again, even when categories is empty.
        if (hidden) {
            QuoteProvider.getInstance().unregister(this, categories)
        } else {
            QuoteProvider.getInstance().register(this, categories, this)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_current_position


}
