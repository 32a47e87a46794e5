/*
 * Collects a strategy request form and submits it. onCreate wires back navigation, builds the
 * spinner and attaches apply to the submit button. The spinner listener writes the chosen label
 * into strType, which apply reads later. apply checks the fields in order and stops at the first
 * failure with a toast. When every check passes, it sends a StrategyApplyBody through
 * RetrofitManager and closes the screen on success.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.quotechart.utils.getScreenWidth
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.StrategyApplyBody
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_strategy_apply.*

@Route(path = "/treasure/strategy")
class StrategyApplyActivity : BaseActivity() {

    // Labels are read lazily on first use inside initSpinner. apply treats entry 0 as a
    // placeholder that cannot be submitted.
    private val strategyType:Array<String> by lazy { resources.getStringArray(R.array.strategy_type) }

    // Stays empty until the spinner reports a selection, and apply rejects the empty value.
    private var strType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strategy_apply)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initSpinner()

        btn_sub.setOnClickListener { apply() }
    }

    private fun initSpinner(){
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Replaces the MATCH_PARENT width with the screen width.
        params.width = getScreenWidth()
        sp.layoutParams = params
        // Closed rows place each label in tv_strategy_type, and the open list uses the separate
        // drop-down layout.
        val spinnerAdapter = ArrayAdapter(this,R.layout.spinner_item_strategy_type,R.id.tv_strategy_type,strategyType)
        spinnerAdapter.setDropDownViewResource(R.layout.strategy_type_drop_down)
        sp.adapter = spinnerAdapter
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes strategyType directly, because the adapter is built on the same
                // array.
                strType = strategyType[position]
            }

        }
    }

    private fun apply(){
        val name = et_name.text.toString()
        val phone = et_phone.text.toString()
        val contract = et_contract.text.toString()
        val fund = et_fund.text.toString()
        // des gets no check, so it may be submitted empty.
        val des = et_des.text.toString()

        // The checks follow the form's field order and return at the first failure, so only one
        // message shows per tap.
        if (name.isEmpty()){
            showLongToast("请输入您的姓名")
            return
        }

        if (phone.isEmpty()){
            showLongToast("请输入您的手机号码")
            return
        }

        // The phone value passes only when it has length 11 and starts with "1". A 10-character
        // value fails, and so does an 11-character one starting with "0". The characters after the
        // first are not checked.
        if (phone.isNotEmpty() && (phone.length != 11 || !phone.startsWith("1") )) {
            showLongToast("手机号码不合法")
            return
        }

        if (contract.isEmpty()){
            showLongToast("请输入您想定制的合约")
            return
        }

        if (fund.isEmpty()){
            showLongToast("请输入您预备投入的资金")
            return
        }

        // The spinner starts at position 0, which sets strType to the first entry. The user must
        // therefore pick another entry before submitting.
        if (strType.isEmpty() || strType == strategyType.first()){
            showLongToast("请输入您想定制的策略类型")
            return
        }

        val applyBody = StrategyApplyBody(name, phone, contract, fund, strType, des)
        // bindUntilEvent ties the request to ON_DESTROY. The success block shows a confirmation
        // and then finishes the activity.
        RetrofitManager.model.subStrategyApply("qzx_treasure_map_20201203", applyBody)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy {
                showLongToast("提交申请成功")
                // The form closes only on success, so after a failed submit the entered values
                // stay in place.
                finish()
            }
    }

}
