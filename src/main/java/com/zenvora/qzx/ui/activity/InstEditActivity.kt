/*
 * Shows the entries returned by FutureService.getFavorStocks() in a selectable list and lets the
 * user delete the selected ones. onInit must call initView before setNewData, because the adapter
 * is only created there. The adapter reports how many rows are selected, and that count sets the
 * select-all checkbox and the delete button. The checkbox and tv_edit in turn call selectAll or
 * cancelAll on the adapter.
 */
package com.zenvora.qzx.ui.activity

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.adapter.InstEditAdapter
import com.zenvora.qzx.ui.service.FutureService
import kotlinx.android.synthetic.main.activity_edit_favor_inst.*

@Route(path = "/market/edit-inst/")
class InstEditActivity : BaseActivity() {

    // Null until initView runs, and every use goes through ?., so any call made before then does
    // nothing.
    var adapter: InstEditAdapter? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_edit_favor_inst)
        initView()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        adapter?.setNewData(FutureService.getFavorStocks())
    }

    fun initView(){
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = InstEditAdapter()
        adapter?.setOnSelectChangeListener(object : InstEditAdapter.OnSelectChangeListener {
            override fun onSelectChange(total: Int, count: Int) {
                // Example with total 5: count 5 checks select-all and enables delete, count 0
                // unchecks it and disables delete, and count 2 unchecks it but keeps delete
                // enabled. For an empty list (0 of 0), the total > 0 test sends the case to the
                // count == 0 branch.
                if (total > 0 && total == count){
                    cb_select_all.isChecked = true
                    tv_delete.isEnabled = true
                } else if (count == 0){
                    cb_select_all.isChecked = false
                    tv_delete.isEnabled = false
                } else {
                    cb_select_all.isChecked = false
                    tv_delete.isEnabled = true
                }
            }
        })
        recyclerView.adapter = adapter
        // The click has already toggled the checkbox when this runs, so the new state decides
        // whether everything is selected or cleared.
        cb_select_all.setOnClickListener {
            if (cb_select_all.isChecked){
                adapter?.selectAll()
            } else {
                adapter?.cancelAll()
            }
        }
        // Setting isChecked in code does not fire the checkbox's click listener, so the matching
        // adapter call is made here as well.
        tv_edit.setOnClickListener {
            if (cb_select_all.isChecked){
                cb_select_all.isChecked = false
                adapter?.cancelAll()
            } else {
                cb_select_all.isChecked = true
                adapter?.selectAll()
            }
        }
        tv_delete.setOnClickListener {
            adapter?.delete()
        }
    }
}
