/*
 * Shows a three-column grid of treasure map entries fetched from the network and opens a result
 * screen for the tapped entry. initView wires the toast on the level image, the update time, the
 * grid and the item navigation. lazyload starts the fetch, and any non-empty response replaces the
 * adapter's data. The request is bound to the fragment's lifecycle until ON_DESTROY.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.adapter.TreasureMapWithoutLevelAdapter
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_treasure_map_without_level.*

class TreasureMapWithoutLevelFragment:BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_treasure_map_without_level

    // Created lazily on first use in initView; the same instance later receives the fetched list,
    // so both paths share one adapter.
    private val mAdapter by lazy { TreasureMapWithoutLevelAdapter() }
    override fun initView() {
        // Tapping the level image only shows a toast and never navigates.
        iv_level.setOnClickListener {
            showLongToast("对不起，您暂时还没有查看藏宝图Level-2的资格哦，联系您的专属客服马上获取吧！")
        }
        // The shown time is the device clock at view setup, formatted as month-day hour:minute,
        // not a time reported by the server.
        tv_update_time.text = String.format(getString(R.string.update_time),FormatUtil.time2Str(System.currentTimeMillis(),"MM-dd HH:mm"))
        rcv_view.layoutManager = GridLayoutManager(mActivity,3)
        rcv_view.adapter = mAdapter
        mAdapter.setOnItemClickListener{adapter ,_ ,position->
            val data = adapter.getItem(position) as TreasureMap
            // Passes the tapped item's category as the Serializable extra "category" to the
            // "/treasure/result" route.
            ARouter.getInstance()
                .build("/treasure/result")
                .withSerializable("category",data.category)
                .navigation()
        }
    }

    // Each call issues a fresh request, because nothing is cached here.
    override fun lazyload() {
       getTreasureMapList()
    }

    private fun getTreasureMapList() {
        // The subscription is disposed on ON_DESTROY, so callbacks do not reach a destroyed view;
        // errors show their message or a fixed fallback text.
        RetrofitManager.model.getTreasureMapList()
                .bindUntilEvent(this,Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            showLongToast(it.message ?: "加载失败，请稍后重试")
                        },
                        onNext = {

                            val data = it.info
                            // keep the current list when the response carries no items
                            if (data != null && data.isNotEmpty()) {
                                // setNewData replaces the whole list rather than appending to it.
                                mAdapter.setNewData(data)
                            }

                        }
                )
    }
}
