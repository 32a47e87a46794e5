/*
 * Lists strategy logs in a recycler view. initView registers with EventBus and binds the cached
 * DataManager.strategyLog, showing the empty placeholder when that list is empty. It also
 * registers a strategy-log listener whose pushed lists replace the adapter data. A RestartPcEvent
 * clears each cached log's details and rebinds the list. The EventBus registration is paired with
 * unregistering in onDestroyView.
 */
package com.zenvora.qzx.aiconnect

import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.RestartPcEvent
import com.zenvora.qzx.model.StrategyLog
import com.zenvora.qzx.ui.adapter.StrategyLogAdapter
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.ui.view.CustomRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StrategyLogFragment : BaseFragment() {

    private val mAdapter by lazy { StrategyLogAdapter() }

    /**
     * Set on the first initView, so a later view recreation on the same fragment instance does not
     * register a second listener.
     */
    private var strategyLogListenerAdded = false


    override fun getLayoutId(): Int = R.layout.fragment_strategy

    /**
     * Unregisters before super, matching the register call in initView so each view lifetime
     * registers once.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        view!!.findViewById<CustomRecyclerView>(R.id.rcv_view).run {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        // When the cache is null, the adapter is left as is and neither the placeholder nor the
        // list is toggled.
        DataManager.strategyLog?.run {
            if (isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.ll_empty).show()
                view!!.findViewById<CustomRecyclerView>(R.id.rcv_view).gone()
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_empty).gone()
                view!!.findViewById<CustomRecyclerView>(R.id.rcv_view).show()
            }
            mAdapter.setNewData(this)
        }

        if (!strategyLogListenerAdded) {
            strategyLogListenerAdded = true
            StompNotifyService.addStrategyLogListener {
                setStrategyLog(it)
            }
        }
    }

    /**
     * The listener can outlive the view, so pushes that arrive while there is no view are dropped.
     * Any pushed list shows the recycler, even an empty one.
     */
    private fun setStrategyLog(strategyLogs: ArrayList<StrategyLog>) {
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.ll_empty).gone()
        root.findViewById<CustomRecyclerView>(R.id.rcv_view).show()
        mAdapter.setNewData(strategyLogs)
    }

    /**
     * Runs on the main thread. It keeps every cached log entry but empties its logDetail, then
     * rebinds the same list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restartPc(event: RestartPcEvent) {
        DataManager.strategyLog?.run {
            for (log in this) {
                log.logDetail?.clear()
            }
        }
        mAdapter.setNewData(DataManager.strategyLog)
    }
}
