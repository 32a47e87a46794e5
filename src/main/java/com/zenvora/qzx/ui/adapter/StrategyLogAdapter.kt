/*
 * Renders a collapsible strategy log card with a title, a count that opens the message-center
 * route when tapped, and a nested list of log lines drawn by StrategyLogDetailAdapter. convert
 * binds all fields and wires both click listeners. convertPayloads lets a partial refresh whose
 * Bundle carries the key strategyLog redo only the count and the log list through setStrategyLog,
 * leaving the listeners and the expand state alone. The arrow toggles the content area and
 * switches the title background and arrow icon together.
 */
package com.zenvora.qzx.ui.adapter

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isShowing
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.StrategyLog
import kotlinx.android.synthetic.main.item_strategy_log.view.*

class StrategyLogAdapter : BaseQuickAdapter<StrategyLog, BaseViewHolder>(R.layout.item_strategy_log) {
    private var hasInit = false

    override fun convert(helper: BaseViewHolder, item: StrategyLog) {
        helper.itemView.run {
            tv_stragety_name.text = item.strategyName
            setStrategyLog(this, item)
            // The navigation target is a fixed path, the same for every row, and nothing from the
            // item is passed along.
            tv_count.setOnClickListener {
                ARouter.getInstance().build(Uri.parse("/connect/message-center/XIAOZHILIANGHUA"))
                    .navigation()
            }
            iv_handle.setOnClickListener {
                // Expand state is held only in the view's visibility and is not stored on the
                // item, so a recycled row keeps whatever state its view last had.
                if (fl_content.isShowing()) {
                    fl_content.gone()
                    rl_title.setBackgroundResource(R.drawable.shape_black17_oval_10)
                    iv_handle.setImageResource(R.drawable.ic_sanjiao_down)
                } else {
                    fl_content.show()
                    rl_title.setBackgroundResource(R.drawable.shape_half_black_oval_10)
                    iv_handle.setImageResource(R.drawable.ic_sanjiao_up)
                }
            }
        }
    }

    /**
     * 设置最新日志
     *
     * @param view 列表项视图
     * @param item 策略日志
     */
    private fun setStrategyLog(view: View, item: StrategyLog) {
        view.run {
            tv_count.text = item.count.toString()
            // The count is hidden when it equals 0 and shown for any other value, negatives
            // included.
            tv_count.showElseGone { item.count != 0 }
            // A null logDetail and an empty one both fall through to the no-logs view.
            if (item.logDetail != null && item.logDetail!!.isNotEmpty()) {
                showLogsView(this)
                // A new detail adapter and layout manager are attached on every call, so each full
                // bind or payload refresh rebuilds the nested list rather than updating it.
                val adapter = StrategyLogDetailAdapter()
                rcv_view.run {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
                    this.adapter = adapter
                }
                adapter.setNewData(item.logDetail)
            } else {
                showNoLogsView(this)
            }
        }
    }

    override fun convertPayloads(helper: BaseViewHolder, item: StrategyLog, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind. Otherwise only the first payload is read, and it must
        // be a Bundle. Only its strategyLog key triggers work, while every key is logged.
        if (payloads.isEmpty()) {
            convert(helper, item)
        } else {
            val bundle = payloads[0] as Bundle
            val keys = bundle.keySet()
            for (k in keys) {
                LogUtils.d(TAG, "key $k")
                when (k) {
                    "strategyLog" -> {
                        setStrategyLog(helper.itemView, item)
                    }
                }
            }
        }
    }

    // showLogsView and showNoLogsView keep fl_container and tv_no_position mutually exclusive, so
    // exactly one of them is visible after each setStrategyLog call.
    private fun showLogsView(view: View) {
        view.run {
            fl_container.show()
            tv_no_position.gone()
        }
    }

    private fun showNoLogsView(view: View) {
        view.run {
            fl_container.gone()
            tv_no_position.show()
        }
    }
}
