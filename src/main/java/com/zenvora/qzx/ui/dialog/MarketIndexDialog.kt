/*
 * Builds a side panel that lists quantification indexes fetched from the server and turns the
 * user's stored picks into a callback. The fetch splits entries into main and sub groups by their
 * first location, then shows both groups in one adapter list. The picks live in Hawk under "main"
 * and "sub" as "name+tcode" strings, and the confirm and reset buttons are enabled only while
 * either one is non-empty. Confirm resolves each pick against the fetched lists, records
 * key-to-name pairs in DataManager.indexValueMap, passes maps keyed by index key to the listener,
 * then dismisses.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.QuantificationIndexInfo
import com.zenvora.qzx.ui.adapter.MarketIndexAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

class MarketIndexDialog(val mContext: Context) : BaseDialog(mContext) {
    /**
     * Receives the resolved selection when confirm is tapped; if it is unset, confirm only
     * dismisses.
     */
    private var listener: OnclickListener? = null
    /**
     * Holds main-location entries, and after loading also gets every sub entry appended, so it
     * becomes the adapter's full list.
     */
    private var mainIndexInfo = ArrayList<QuantificationIndexInfo>()
    /**
     * Holds only entries whose first location is "sub"; confirm matches the sub pick against this
     * list.
     */
    private var subIndexInfo = ArrayList<QuantificationIndexInfo>()
    private var marketIndexAdapter: MarketIndexAdapter? = null

    interface OnclickListener {
        /**
         * Every map argument is keyed by index key; indexProductMap tells, per key, whether its
         * pick's tcode was "ALL".
         */
        fun confirmOnclickListener(indexProductMap: java.util.HashMap<String, Boolean>, category: Category? = null, peroids: HashMap<String, ArrayList<String>>? = null, index: ArrayList<String>? = null, location: HashMap<String, ArrayList<String>>? = null)
    }

    override fun getLayoutId(): Int { return R.layout.dialog_switch_index }

    /**
     * Clears the dim behind the window, uses a fixed width and full height, anchors it to the
     * start edge and sets the enter/exit animation.
     */
    override fun setWindowParams() {
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = it.attributes
            layoutParams.width = 350 * 10
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.START
            it.attributes = layoutParams
            it.setWindowAnimations(R.style.index_dialog_in_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        marketIndexAdapter = MarketIndexAdapter()
        findViewById<RecyclerView>(R.id.rv_index).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_index).adapter = marketIndexAdapter
        // Each row click re-reads the stored picks so the buttons follow the current selection.
        marketIndexAdapter?.setOnItemClickListener {
            changeBtnColor()
        }
        // Sets the buttons from any picks already stored before the list loads.
        changeBtnColor()
        getQuantificationIndex()
        findViewById<View>(R.id.view_shadow).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_reset_index).setOnClickListener {
            // Empty strings count as no pick for both changeBtnColor and confirm.
            Hawk.put("main", "")
            Hawk.put("sub", "")
            findViewById<TextView>(R.id.tv_confirm_index).isEnabled = false
            findViewById<TextView>(R.id.tv_reset_index).isEnabled = false
            // Redraws rows so they show the cleared selection.
            marketIndexAdapter?.notifyDataSetChanged()
            changeBtnColor()
        }
        findViewById<TextView>(R.id.tv_confirm_index).setOnClickListener {
            val mainIndex = Hawk.get<String>("main")
            val subIndex = Hawk.get<String>("sub")
            var category: Category? = null
            var period = HashMap<String, ArrayList<String>>()
            var indexArr: ArrayList<String> = ArrayList()
            var locations = HashMap<String, ArrayList<String>>()
            var isAll = HashMap<String, Boolean>()
            // The sub pick is handled first, so a category it finds takes precedence over the main
            // pick's tcode.
            if (subIndex != null && subIndex.isNotEmpty()) {
                // Requires a "+" in the stored value; for example "X+ALL" gives name "X", tcode
                // "ALL" and isAll true.
                var indexName = subIndex.split("+")[0]
                val tcode = subIndex.split("+")[1]
                // Looks up the category for any tcode here, including "ALL".
                category = CategorySQLiteHelper.getCategoryByProductId(tcode)
                subIndexInfo.forEach {
                    if (indexName == it.name) {
                        if (it.periods != null && it.key != null) {
                            // Entries without a key add nothing to any map, even when their name
                            // matches.
                            period[it.key!!] = it.periods!!
                        }
                        if (it.key != null) {
                            indexArr.add(it.key!!)
                            DataManager.indexValueMap[it.key!!] = it.name
                            isAll[it.key!!] = tcode == "ALL"
                        }
                        if (it.key != null && it.locations != null) {
                            locations[it.key!!] = it.locations!!
                        }
                    }
                }
            }
            if (mainIndex != null && mainIndex.isNotEmpty()) {
                var indexName = mainIndex.split("+")[0]
                val tcode = mainIndex.split("+")[1]
                // Scans the combined list, so a sub entry with the same name as the main pick also
                // matches here.
                mainIndexInfo.forEach {
                    if (indexName == it.name) {
                        // Only fills the category when the sub pick did not; "ALL" leaves it null.
                        if (category == null) {
                            if ( tcode == "ALL") {//全部则tcode="ALL"
                                category = null
                            } else {
                                category =
                                        CategorySQLiteHelper.getCategoryByProductId(tcode)
                            }
                        }
                        if (it.periods != null && it.key != null) {
                            period[it.key!!] = it.periods!!
                        }
                        if (it.key != null) {
                            indexArr.add(it.key!!)
                            DataManager.indexValueMap[it.key!!] = it.name
                            isAll[it.key!!] = tcode == "ALL"
                        }
                        if (it.key != null && it.locations != null) {
                            locations[it.key!!] = it.locations!!
                        }
                    }
                }
            }
            // Keys are added in order sub then main, and a key seen twice replaces its earlier map
            // values.
            listener?.confirmOnclickListener(isAll, category, period, indexArr,locations)
            dismiss()
        }
    }

    /**
     * Enables both buttons and uses active colours when either pick is non-empty, otherwise
     * disables both and greys them.
     */
    private fun changeBtnColor() {
        val mainIndex = Hawk.get<String>("main")
        val subIndex = Hawk.get<String>("sub")
        if ((mainIndex != null && mainIndex.isNotEmpty()) || (subIndex != null && subIndex.isNotEmpty())) {
            findViewById<TextView>(R.id.tv_confirm_index).isEnabled = true
            findViewById<TextView>(R.id.tv_reset_index).isEnabled = true
            findViewById<TextView>(R.id.tv_confirm_index).setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.color_yellow14
                    )
            )
            findViewById<TextView>(R.id.tv_reset_index).setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            findViewById<TextView>(R.id.tv_confirm_index).isEnabled = false
            findViewById<TextView>(R.id.tv_reset_index).isEnabled = false
            findViewById<TextView>(R.id.tv_confirm_index).setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.color_gray26
                    )
            )
            findViewById<TextView>(R.id.tv_reset_index).setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.color_gray26
                    )
            )
        }
    }

    private fun getQuantificationIndex() {
        // The request is dropped when the dialog reaches ON_DESTROY, and errors are only logged,
        // leaving the list empty.
        RetrofitManager.model.getQuantificationIndex()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e("MarketIndexDialog", it.toString())
                }, onNext = {
                    it.info.forEach { info ->
                        info.code?.let { data ->
                            DataManager.indexValueMap[data] = info.name
                        }
                        info.locations?.apply {
                            // The first location picks the group; an empty locations list would
                            // throw, and values other than "main" or "sub" leave the entry out of
                            // the list.
                            when (this[0]) {
                                "main" -> mainIndexInfo.add(info)
                                "sub" -> subIndexInfo.add(info)
                            }
                        }
                    }
                    if(mainIndexInfo.isNotEmpty()) {
                        // Marks the first entry of each group, read by the adapter for its
                        // display.
                        mainIndexInfo[0].firstMain = true
                    }
                    if(subIndexInfo.isNotEmpty()) {
                        // Appending the sub group must come after this flag, or firstMain/firstSub
                        // would be set on the wrong entries.
                        subIndexInfo[0].firstSub = true
                    }
                    mainIndexInfo.addAll(subIndexInfo)
                    marketIndexAdapter?.setNewData(mainIndexInfo)
                })
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnclickListener(listener: OnclickListener) {
        this.listener = listener
    }
}
