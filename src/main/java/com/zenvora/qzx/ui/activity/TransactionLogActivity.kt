/*
 * Shows one account's trading log split by date. onInit reads the account id, builds the list and
 * the date dialog, then calls loadTradeDateList. That call fills the two date lists and loads the
 * log for the first date; picking a date in the dialog loads that date's log. Both requests are
 * bound to ON_DESTROY so their callbacks stop once the activity is destroyed, and their errors are
 * only logged.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qzx.ui.adapter.TransactionLogAdapter
import com.zenvora.qzx.ui.dialog.TransactionLogDateChooseDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import com.zenvora.qzx.util.subscribeListResp
import kotlinx.android.synthetic.main.activity_transaction_log.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Route(path = "/transaction/log")
class TransactionLogActivity : BaseActivity() {
    private lateinit var adapter: TransactionLogAdapter
    private lateinit var dialog: TransactionLogDateChooseDialog
    /**
     * Parallel to dates: dateLabels[i] is the label shown for the date dates[i] that is sent to the
     * server, so both are appended together and read with the same position.
     */
    private val dateLabels = ArrayList<String>()
    private val dates = ArrayList<String>()

    /**
     * Stays -1 when the intent has no "extra_fund_unit_id" extra, and that -1 is still sent in
     * both requests.
     */
    private var accountId = -1


    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_transaction_log)
        accountId = intent.getIntExtra("extra_fund_unit_id", -1)
        initRecyList()
        dialog = TransactionLogDateChooseDialog(this)
        sb_choose.setOnClickListener {
            dialog.show()
            // The list is handed over on every click because dateLabels fills asynchronously after
            // onInit.
            dialog.setData(dateLabels)
        }
        dialog.setOnDateSelectedListener(object : TransactionLogDateChooseDialog.OnDateSelectedListener {
            override fun dateSelected(position: Int) {
                sb_choose.text = dateLabels[position]
                // The picked position indexes both lists, which stay the same length because each
                // loop pass appends to both.
                loadTradeList(dates[position])
            }
        })
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadTradeDateList()
    }


    private fun initRecyList() {
        adapter = TransactionLogAdapter()
        rv_log.layoutManager = LinearLayoutManagerWithScrollTop(this)
        rv_log.adapter = adapter
    }

    /**
     * On success the adapter's rows are replaced by the response list; on error the rows already
     * shown stay as they are.
     */
    private fun loadTradeList(date: String) {
        RetrofitManager.tradeModel.getTradingLogList(accountId, date = date).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    adapter.setNewData(it.list)
                }, {
                    LogUtils.e(it)
                })
    }

    private fun loadTradeDateList() {
        RetrofitManager.tradeModel.getTradingLogDateList(accountId).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListResp({
            // Each timestamp yields two strings: a month/day label plus two spaces plus the
            // weekday from getWeek for display, and a yyyy-MM-dd string for the request, both
            // formatted in the device's default time zone.
            val labelFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            for (value in it) {
                // Each value is read as epoch milliseconds.
                val valueLong = value.toLong()
                val date = Date(valueLong)
                dateLabels.add(labelFormat.format(date) + "  " + getWeek(valueLong))
                dates.add(dateFormat.format(date))
            }
            // The first returned date is loaded without any user action; with an empty response no
            // log is requested and the button text stays unchanged.
            if (dates.isNotEmpty()) {
                loadTradeList(dates[0])
            }
            if (dateLabels.isNotEmpty()) {
                sb_choose.text = dateLabels[0]
            }
        }, {
            LogUtils.e(it)
        })
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 7 is the only value left
     * for the else branch.
     */
    private fun getWeek(time: Long): String {
        val c = Calendar.getInstance()
        c.time = Date(time)
        return when (c.get(Calendar.DAY_OF_WEEK)) {
            1 -> {
                "星期日"
            }
            2 -> {
                "星期一"
            }
            3 -> {
                "星期二"
            }
            4 -> {
                "星期三"
            }
            5 -> {
                "星期四"
            }
            6 -> {
                "星期五"
            }
            else -> {
                "星期六"
            }
        }
    }


}
