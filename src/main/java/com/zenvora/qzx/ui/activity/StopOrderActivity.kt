/*
 * Places a stop-loss or take-profit order against an existing position. onInit builds the tabs and
 * listeners, requests the user's agreement status and agreement link, then reads the fund unit id
 * and the Positions from the intent and fills the price and quantity inputs from it. The tab index
 * in position picks STOP_LOSS (0) or TAKE_PROFIT (any other index), and ttl picks DAY or
 * PERMANENT. Together with agreementStatus, these decide whether the agreement row shows and
 * whether submitting first asks for the checkbox. Submitting goes through a confirm dialog, then
 * checkData, then the trade request.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.hide
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.InformStopBody
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.ui.dialog.CheckAgreementTipsDialog
import com.zenvora.qzx.ui.dialog.EntrustStopConfirmDialog
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.activity_stop_profit_loss_setting.*

@Route(path = "/stop/order/{position}")
class StopOrderActivity : BaseActivity() {
    // Injected by ARouter from the route. 0 means the stop-loss tab and any other value means
    // take-profit. It is overwritten whenever a tab is selected.
    @Autowired
    @JvmField
    var position: Int = 0
    var bean: Positions? =null
    // Set in onInit. It is -1 when the intent carries no fund unit id.
    var unitId: Int = 0
    var ttl = "DAY"  //存储时间有效期
    private val subjectTabEntities = ArrayList<CustomTabEntity>()
    // Only "AGREED" or "NONEXIST" is ever written. Until the status request answers, a PERMANENT
    // order is treated as not yet agreed.
    internal var agreementStatus = "NONEXIST"
    // Stays null if getAgreement fails, and showAgreement then does nothing.
    private var agreementUrl: String? = null
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_stop_profit_loss_setting)
        // Injection runs before initSubjectTab so the routed position picks the initial labels.
        ARouter.getInstance().inject(this)
        initSubjectTab()
        initView()
        getUserAgreementStatus()
        getAgreement()
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        //获取传过来的数据
        bean=intent.getSerializableExtra("extra_position") as? Positions
        // Selects the tab that matches the routed position, so the highlighted tab agrees with the
        // labels set in initSubjectTab.
        ctl_subject.currentTab = position
        initNum()
    }
    private fun initNum(){
        tv_title.text=CategorySQLiteHelper.getCategoryWithInst(bean?.subjectName).getInstNm()
        // With no position passed in, toString on the null value shows the text "null".
        tv_position_avg.text=bean?.averagePrice.toString()
        tv_latest.text=bean?.lsPrice.toString()
        // Falls back to 0.0, a step of 1.0 and 0 decimals when there is no position.
        tv_stop_price.init(bean?.averagePrice ?: 0.0, bean?.priTick ?: 1.0,bean?.decimalNum?:0)
        tv_delegate.init((bean?.available ?: 0).toDouble(),1.0)
    }
    // A failed request hides the row. When the status is not AGREED, the row shows only if ttl is
    // already PERMANENT when the reply arrives, because the user may switch the deadline before
    // then.
    private fun getUserAgreementStatus() {//获取用户相关的协议
        RetrofitManager.model.getUserAgreementStatus()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    hide(ll_protocol)
                }, onNext = {
                    if (it.info.status == "AGREED") {
                        agreementStatus = "AGREED"
                        hide(ll_protocol)
                    } else {
                        agreementStatus = "NONEXIST"
                        if(ttl=="PERMANENT"){
                            show(ll_protocol)
                        }else{
                            hide(ll_protocol)
                        }
                    }

                })
    }
    // Errors are ignored, so agreementUrl stays null.
    private fun getAgreement(){//获取协议链接
        RetrofitManager.model.getUserCloudAgreement()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {

                }, onNext = {
                    agreementUrl = it.optJSONObject("info").optString("url")
                })
    }
    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_commit.setOnClickListener {
            // The tips dialog appears only when all three hold: PERMANENT deadline, agreement not
            // yet given, and checkbox unchecked.
            if (ttl=="PERMANENT"&&agreementStatus=="NONEXIST"&&!cb_agreement.isChecked){//未勾选协议时提示
                val dialog=CheckAgreementTipsDialog(this)
                dialog.show()
            }else{
                val dialog = EntrustStopConfirmDialog(this)
                dialog.setOnConfirmListener(object : EntrustStopConfirmDialog.OnConfirmListener {
                    override fun confirm() {
                        // Passes the bean field. Parsing and validation happen only after the user
                        // confirms.
                        takeProfitStopLoss(unitId,bean)
                    }
                })
                dialog.show()
                // The dialog just displays the raw entered texts and the chosen type and deadline.
                dialog.setTriggePrice(tv_stop_price.resultText)
                dialog.setHand(tv_delegate.resultText)
                dialog.setDeadLine(if(ttl=="PERMANENT")"永久" else "当天")
                dialog.setType(if(position==0)"STOP_LOSS" else "TAKE_PROFIT")
            }
        }
        // DAY always hides the agreement row. PERMANENT shows it only while the status is
        // NONEXIST.
        rg_deadline.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rg_today -> {
                    this.ttl="DAY"
                    hide(ll_protocol)
                }
                R.id.rg_forever -> {
                    this.ttl="PERMANENT"
                    if(agreementStatus=="NONEXIST"){
                        show(ll_protocol)
                    }
                }
            }
        }
        tv_agreement.setOnClickListener{
           showAgreement()
        }
    }
    private fun showAgreement() {
        val url = agreementUrl ?: return
        val intent = Intent(this, SchemeFilterActivity::class.java)
        intent.putExtra("scheme_uri", Uri.parse(url))
        startActivity(intent)
    }
    private fun initSubjectTab() {
        subjectTabEntities.add(TabEntity("止损"))
        subjectTabEntities.add(TabEntity("止盈"))
        ctl_subject.setTabData(subjectTabEntities)
        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    initLossUI()
                } else {
                    initProfitUI()
                }
                // Stored so the dialog type and the submitted order type, read at submit time,
                // match the selected tab.
                this@StopOrderActivity.position = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // The listener does not cover the first display, so the initial labels come from the
        // routed position here.
        if (position == 0) {
            initLossUI()
        } else {
            initProfitUI()
        }
    }
    private fun initLossUI() {
        tv_stop.text = "止损价"
        tv_commit.text = "提交止损委托"
        tv_risk_notice.setText(R.string.stop_loss_risk_warning)
    }
    private fun initProfitUI() {
        tv_stop.text = "止盈价"
        tv_commit.text = "提交止盈委托"
        tv_risk_notice.setText(R.string.stop_profit_risk_warning)
    }
    /**
     * 提交止盈止损委托
     */
    internal fun takeProfitStopLoss(unitId:Int,item: Positions?) {
        // The null check comes before checkData, so that method's null-bean branch is never
        // reached from here.
        if(item==null){
            showLongToast(this, "持仓信息为空！")
            return
        }
        val dto = InformStopBody()
        dto.subjectId=item.subjectId
        dto.direction = item.direction
        dto.type=if(position==0) "STOP_LOSS" else "TAKE_PROFIT"
        // Text that does not parse becomes 0.0 or 0. checkData only rejects empty text; a quantity
        // of 0 is caught by its range check.
        dto.price =tv_stop_price.resultText.toDoubleOrNull() ?: 0.0
        dto.quantity= tv_delegate.resultText.toIntOrNull() ?: 0
        dto.ttl=ttl
        if (checkData(dto)) {
            RetrofitManager.tradeModel.takeProfitStopLoss(unitId, dto)
                    .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .filterApiError()
                    .subscribeBy(onError = { LogUtils.e(it) }, onNext = {
                        val message = it.optJSONObject("info").optString("message")
                        val code = it.optJSONObject("info").optString("code")
                        if(code =="SUCCESS"){
                            // A successful PERMANENT order while the agreement status is NONEXIST
                            // records the user as AGREED; every successful order closes the screen.
                            if(ttl=="PERMANENT"&&agreementStatus=="NONEXIST"){
                                commitUserAgreementStatus()
                            }
                            // Only a SUCCESS code closes the screen. The server message is shown
                            // as a toast either way.
                            finish()
                        }
                        ToastUtils.showLong(message)
                    })
        }
    }

    // Records the user as AGREED. Success or failure is only logged.
    private fun commitUserAgreementStatus() {
        val map = HashMap<String, String>()
        map["status"] = "AGREED"
        RetrofitManager.model.setUserAgreementStatus(map)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    LogUtils.e("提交已经阅读协议失败：$it")
                }, onNext = {
                    LogUtils.e("提交已经阅读协议" + it.msg)
                })
    }
    private fun checkData(dto: InformStopBody): Boolean {
        if (tv_delegate.resultText.isEmpty()) {
            showLongToast(this, "请输入交易手数")
            return false
        }
        if (tv_stop_price.resultText.isEmpty()) {
            showLongToast(this, "请输入交易价格")
            return false
        }
        if(bean!=null){
            // A long take-profit or a short stop-loss must trigger above the latest price, and all
            // other cases below it. For example, with a LONG position and lsPrice 100, a
            // TAKE_PROFIT at 100 is rejected and one at 101 passes, while a STOP_LOSS at 101 is
            // rejected.
            if((dto.direction=="LONG" && dto.type=="TAKE_PROFIT")||(dto.direction=="SHORT" && dto.type=="STOP_LOSS")){
                if(dto.price <=bean!!.lsPrice){
                    showLongToast(this , getString(R.string.stop_order_notice))
                    return false
                }
            }else{
                if(dto.price >=bean!!.lsPrice){
                    showLongToast(this , getString(R.string.stop_order_notice))
                    return false
                }
            }
            // The quantity must be from 1 to available. For example, with available 3, quantities
            // of 0 or 4 are rejected.
            if(bean!!.available<dto.quantity||dto.quantity<=0){
                showLongToast(this, "委托手数设置有误，请重新设置！")
                return false
            }
        }
        return true
    }
}
