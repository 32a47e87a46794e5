/*
 * Shows a ranked list for one category and query type. Each load clears the shared row list, posts
 * a JSON body holding the category's inst and the type to queryBd, and fills the adapter from the
 * reply. Loads are started by lazyload, by refreshData when the page is visible, by setType from
 * the parent's tabs, and by the LoadSir retry callback. A non-empty reply goes through
 * computerSum, which appends a totals row. An empty reply becomes one placeholder row. newData is
 * the single list reused for both.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.QuoteRankBean
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_rank_detail.*
import org.json.JSONObject

class QuoteRankDetailFragment : BaseFragment() {
    override fun lazyload() {
        loadData()
    }

    override fun refreshData(data: Any?) {
        // A page shown before its initView passes a null category.
        category = data as Category?
        if (userVisibleHint) loadData()
    }

    private val mAdapter by lazy { QuoteRankAdapter() }
    private var category: Category? = null
    private var loadService: LoadService<Any>? = null


    fun setType(type: Int, category: Category?) {
        this.type = type
        this.category = category
        loadData()
    }

    /**
     * Starts at 1. The parent passes tab position + 1, so it ranges over 1 to 3.
     */
    private var type = 1
    override fun initView() {
        // The cast throws if the fragment is hosted by any activity other than
        // QuoteDetailActivity.
        category = (mActivity as QuoteDetailActivity).category
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        // loadService stays null until this runs, which is why loadData reaches it only through
        // safe calls.
        loadService = LoadSir.getDefault().register(rl_content) {
            loadData()
        }


    }

    private fun loadData() {
        // Clearing before the request leaves no rows from the previous category or type while the
        // new query runs.
        newData.clear()
        mAdapter.notifyDataSetChanged()
        val obj = JSONObject()
        obj.put("Ei", category?.inst)
        obj.put("Type", type)
        RetrofitManager.model.queryBd(obj.toString())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    loadService?.showError()
                }, onNext = {
                    loadService?.showSuccess()
                    val data = it.data
                    if (data.isEmpty()) {
                        // The "0" values sit where computerSum puts the chg and vol sums, so an
                        // empty reply shows a zero totals row.
                        newData.add(QuoteRankBean("0", "", "", "0"))
                        mAdapter.setNewData(newData)
                    } else {
                        mAdapter.setNewData(computerSum(data))
                    }
                })
    }
    private val newData by lazy { ArrayList<QuoteRankBean>() }

    // Copies the rows and appends a summary row with the summed chg and vol
    private fun computerSum(data: List<QuoteRankBean>): ArrayList<QuoteRankBean> {
        newData.clear()
        var sumChg = 0
        var sumVol = 0
        for (info in data) {
            // toInt throws on a vol string that is not a whole number. A null vol counts as 0.
            sumVol += if (info.vol == null) 0 else info.vol!!.toInt()
            // Each chg is truncated toward zero before it is added: 1.7 and 2.6 sum to 1 + 2 = 3.
            sumChg += (if (info.chg == null) 0.0 else info.chg!!.toDouble()).toInt()
            newData.add(info)
        }
        // Index data.size is the end of the list, because newData holds exactly the data.size rows
        // just copied.
        newData.add(data.size, QuoteRankBean(sumChg.toString(), "", "", sumVol.toString()))
        return newData
    }

    override fun getLayoutId(): Int = R.layout.fragment_quote_rank_detail
}
