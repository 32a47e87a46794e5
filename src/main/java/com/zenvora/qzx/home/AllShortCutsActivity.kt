/*
 * Lists all shortcut groups vertically with dividers, and a tap on the toolbar goes back. onCreate
 * sets the layout, and initView attaches the adapter before loadData runs, so the network response
 * always reaches an adapter that is already in place. The request is bound to ON_DESTROY, and API
 * errors are filtered out before the success block runs.
 */
package com.zenvora.qzx.home

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_all_short.*

@Route(path = "/home/allshort")
class AllShortCutsActivity : BaseActivity() {

  private val mAdapter: AllShortCutAdapter by lazy {
    AllShortCutAdapter()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_all_short)
    toolbar.setOnClickListener {
      this.onBackPressed()
    }
    initView()
    loadData()
  }

  private fun initView() {
    rcv_view.apply {
      layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
      adapter = mAdapter
      addItemDecoration(rcv_view.context.createVerticalDividerItemDecoration(ColorDrawable(ContextCompat.getColor(context, R.color.color_line))))

    }
  }

  private fun loadData() {
    RetrofitManager.model.getAllShortCuts()
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()
        .subscribeBy {
          val data = it.info
          if (data != null && data.isNotEmpty()) {
            // Only the first info entry's groups are shown. A null or empty info leaves the list
            // as it was.
            val group = data[0].attrs?.groups
            mAdapter.setNewData(group)
          }

        }

  }

}
