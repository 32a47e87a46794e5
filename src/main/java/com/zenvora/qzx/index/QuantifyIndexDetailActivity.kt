/*
 * Shows one strategy's detail screen: after the route extras are injected, it issues a detail
 * request and a one-year profit-history request without waiting on either, then fills text views,
 * percentage views and an embedded profit chart fragment. The detail response also sets the
 * booking button through setBookState. setBookState checks the user's review status first and
 * looks at the booking stage only when that status is neither PENDING nor APPROVED. Tapping submit
 * either opens the trade-account dialog, whose confirmation books the strategy and re-runs
 * setBookState, or routes to the trade home. strategyDetail keeps the last loaded detail for click
 * handlers that run later.
 */
package com.zenvora.qzx.index

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.quotechart.fragment.ProfitChartFragment
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.getTradeAccount
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.BookStrategy
import com.zenvora.qzx.model.StrategyDetail
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

import kotlin.jvm.JvmField

import me.jessyan.autosize.internal.CancelAdapt

import org.json.JSONArray
import org.json.JSONException

@Route(path = "/quant/detail")
class QuantifyIndexDetailActivity : BaseActivity(), CancelAdapt {
    /**
     * Created in initChartFragment before loadData runs, so the history callback normally has a
     * target; the null-safe call there only skips the update if it is missing.
     */
    private var profitChartFragment: ProfitChartFragment? = null
    /**
     * Built lazily on the first bindAccount call and reused afterwards. The account and isQuant
     * given at that first call stay in the dialog, while the click listener is replaced on every
     * call.
     */
    private var bindAccoutDialog: BindTradeAccountDialog? = null
    /**
     * Filled from the "id" route extra by the inject call in onCreate; every request and outgoing
     * route on this screen uses it.
     */
    @Autowired(name = "id", desc = "策略id")
    @JvmField
    var id: String = ""

    /**
     * When true, setData opens the account dialog as soon as a detail arrives, and onBackPressed
     * also opens /quant/home.
     */
    @Autowired(name = "showAccount", desc = "是否显示账号")
    @JvmField
    var showAccount: Boolean = false

    /**
     * Stays null until the first detail response arrives. A tap before that sends isQuant as false
     * to the dialog and a null description to the web page.
     */
    private var strategyDetail: StrategyDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
                R.layout.activity_index_detail
        )
        // Must run before loadData, since both requests read id.
        ARouter.getInstance().inject(this)
        initChartFragment()
        loadData()
        registerListener()
    }

    private fun initChartFragment() {
        profitChartFragment = ProfitChartFragment()
        val bundle = Bundle()
        bundle.putBoolean("showLable", true)
        profitChartFragment?.arguments = bundle
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // fragment goes into fl_profit_chart under the tag "profit_chart".
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_profit_chart, profitChartFragment!!, "profit_chart").
                commitAllowingStateLoss()
    }

    private fun loadData() {
        loadStrategyDetail()
        loadHistoryProfit()
    }

    private fun loadStrategyDetail() {
        // The subscription is bound until ON_DESTROY, and only responses that pass filterApiError
        // reach setData, which receives the info payload.
        RetrofitManager.model.getStrategyDetail(id)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { setData(it.info) }
    }

    private fun setData(data: StrategyDetail?) {
        strategyDetail = data
        // With showAccount set, every detail load opens the account dialog, using the current
        // trade account's id or an empty id when there is none.
        if (showAccount) {
            val accountId = User.getTradeAccount()?.accountId?:""
            bindAccount(accountId, data!!.isQuant)
        }
        data?.let {
            findViewById<TextView>(R.id.tv_index_name).text = it.name
            // Only the first comma-separated type becomes the category tag: "A,B" shows
            // getTypeName("A"). Without a comma the whole value, possibly null, is passed.
            if (it.types?.contains(",") == true) {//第一个加入tag
                findViewById<SuperButton>(R.id.btn_category).text =
                        DataManager.getTypeName(it.types.split(",")[0])
            } else
                findViewById<SuperButton>(R.id.btn_category).text =
                        DataManager.getTypeName(it.types)

            findViewById<ProfitPrecentView>(R.id.year_profit_precent).apply {
                // Expected yearly profit arrives as a fraction and is scaled to a percentage, so
                // 0.25 shows as 25.0; a missing value shows 0.
                setProfit((it.plExpected1Y?.toDouble() ?: 0.0) * 100, true)
                setProfitSize(33f)
                setSymbleSize(18f)
            }

            findViewById<ProfitPrecentView>(R.id.profit_loss_precent).apply {
                // plRatio here and sharpRatio below are shown unscaled, unlike the three values
                // multiplied by 100.
                setProfit(it.plRatio?.toDouble() ?: 0.0)
                setProfitSize(33f)
            }

            findViewById<ProfitPrecentView>(R.id.max_cancel_precent).apply {
                setProfit((it.retracement?.toDouble() ?: 0.0) * 100)
                setProfitSize(20f)
                setSymbleSize(14f)
            }


            findViewById<ProfitPrecentView>(R.id.vetory_precent).apply {
                setProfit((it.winRatio?.toDouble() ?: 0.0) * 100)
                setProfitSize(20f)
                setSymbleSize(14f)
            }

            findViewById<ProfitPrecentView>(R.id.xp_precent).apply {
                setProfit(it.sharpRatio?.toDouble() ?: 0.0)
                setProfitSize(20f)
            }
            it._refs?.users?.let {
                // The author is looked up by authorId in the users map that comes with the
                // response.
                val user = it[data.authorId]
                // The leading character is covered by the ImageSpan on range 0 to 1 and so is
                // drawn as the author icon; the second space separates the icon from the text.
                val span =
                        SpannableStringBuilder("  策略作者：${user?.nickname}")
                span.setSpan(
                        ImageSpan(this, R.drawable.ic_index_autho),
                        0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(
                        R.id.tv_autho
                ).text = span
            }
            it.summary?.apply {
                val span =
                        SpannableStringBuilder("  策略逻辑：" + Html.fromHtml(this))
                span.setSpan(
                        ImageSpan(
                                this@QuantifyIndexDetailActivity,
                                R.drawable.ic_index_doc,
                                ImageSpan.ALIGN_BASELINE
                        ),
                        0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                findViewById<TextView>(
                        R.id.tv_doc
                ).text = span
            }
            // A missing timestamp is formatted as 0.
            val endTime = FormatUtil.time2Str(
                    data.bookingEndTime ?: 0, "yyyy-MM-dd"
            )
            val startTime = FormatUtil.time2Str(
                    data.bookingStartTime ?: 0, "yyyy-MM-dd"
            )
            // Before booking opens, the start date is shown; in every other stage the end date is
            // shown.
            if (it.bookingStatus == "UNSTARTED" || it.bookingStatus == "PRE_BOOKING") {
                findViewById<TextView>(R.id.tv_time).text =
                        String.format(getString(R.string.book_start_time), startTime)
            } else
                findViewById<TextView>(R.id.tv_time).text =
                        String.format(getString(R.string.book_end_time), endTime)

            // The review status goes first so that a pending or approved booking overrides the
            // stage text.
            setBookState(it.userReviewStatus, it.bookingStatus)

            //添加文档
            if (data.attachments.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_file).gone()
            } else {
                // Malformed JSON is treated as an empty array, which then hides the file section
                // through the null check below. Only the first attachment is ever shown.
                val array =
                        try { JSONArray(data.attachments) } catch (e: JSONException) { JSONArray() }
                val file = array.optJSONObject(0)
                if (file == null) {
                    findViewById<ConstraintLayout>(R.id.cl_file).gone()
                    // Leaves only the let block; nothing in setData follows it.
                    return@let
                }
                val fileName = file.optString("name")
                val url = file.optString("url")
                findViewById<TextView>(R.id.tv_pdf_name).text = fileName
                // The url and file name are read now and captured for the click, which opens the
                // /app/pdf route.
                findViewById<FrameLayout>(R.id.fl_pdf).setOnClickListener {
                    ARouter.getInstance().build("/app/pdf")
                            .withString("url", url)
                            .withString("title", fileName)
                            .navigation()
                }
            }
        }
    }

    /**
     * Worked case: status "APPROVED" with any stage disables the button and returns. Status null
     * with stage "STOPPED" disables it with the ended text. A null stage falls into else and
     * enables booking. bookStrategy passes a null stage, so any returned status other than PENDING
     * or APPROVED re-enables the button.
     */
    private fun setBookState(status: String?, stage: String?) {
        var displayText: CharSequence = ""
        when (status) {
            "PENDING" -> {
                disableBook()
                // Builds a two-line label: a larger first line and a smaller second line.
                displayText = SpannableStringUtils.Builder()
                        .append("预约中").setFontSize(16, true)
                        .append("\n稍候会有客服与您联系")
                        .setFontSize(12, true)
                        .create()
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
                return
            }
            "APPROVED" -> {
                disableBook()
                displayText = getString(R.string.book_success)
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
                return
            }
        }

        when (stage) {
            "UNSTARTED" -> {
                disableBook()
                displayText = getString(R.string.book_not_start)
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
            }
            "PRE_BOOKING" -> {
                disableBook()
                displayText = getString(R.string.book_will_start)
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
            }
            "STOPPED" -> {
                disableBook()
                displayText = getString(R.string.book_is_end)
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
            }
            else -> {
                enableBook()
                displayText = getString(R.string.book_strategy)
                findViewById<SuperButton>(R.id.tv_submit).text = displayText
            }
        }
    }

    /**
     * Mirrors disableBook for the same four properties: strip background, button fill, text colour
     * and enabled state. It restores the rounded drawable that disableBook replaces with a flat
     * colour.
     */
    private fun enableBook() {
        findViewById<LinearLayout>(R.id.ll_index_state).setBackgroundResource(R.drawable.shape_yellow_round_5)
        findViewById<SuperButton>(R.id.tv_submit)
                .setShapeSolidColor(
                        ContextCompat.getColor(
                                this,
                                R.color.color_blue11
                        )
                )
                .setUseShape()
        findViewById<SuperButton>(R.id.tv_submit).setTextColor(
                ContextCompat.getColor(this, R.color.white)
        )
        findViewById<SuperButton>(R.id.tv_submit).isEnabled = true
    }

    private fun disableBook() {
        findViewById<LinearLayout>(R.id.ll_index_state)
                .setBackgroundColor(
                        ContextCompat.getColor(this, R.color.color_gray_46)
                )
        findViewById<SuperButton>(R.id.tv_submit)
                .setShapeSolidColor(
                        ContextCompat.getColor(
                                this,
                                R.color.color_gray_45
                        )
                )
                .setUseShape()
        findViewById<SuperButton>(R.id.tv_submit).setTextColor(
                ContextCompat.getColor(this, R.color.color_white_3)
        )
        findViewById<SuperButton>(R.id.tv_submit).isEnabled = false
    }

    private fun bindAccount(account: String, isQuant: Boolean) {
        if (bindAccoutDialog == null)
            bindAccoutDialog = BindTradeAccountDialog(this,
                account, isQuant)
        // The listener is swapped on each call, so booking uses the account passed this time even
        // if the dialog already existed.
        bindAccoutDialog?.setOnClickListener {
            bookStrategy(account)
        }
        bindAccoutDialog?.show()
    }

    /**
     * Defaults to a one-year window. The month selector calls it again with its chosen duration,
     * replacing the chart data.
     */
    private fun loadHistoryProfit(duration: String = "1Y") {
        RetrofitManager.model.getProfitHistory(id, duration)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { resp ->
                    profitChartFragment?.let {
                        // The chart fragment receives the history list; the meaning of the true
                        // flag lies inside ProfitChartFragment.
                        it.setData(resp.info.list, true)
                    }
                }
    }


    private fun registerListener() {
        findViewById<SuperButton>(R.id.tv_submit).setOnClickListener {
            // The tap is reported before either branch runs.
            UserActivityService.upload(null, "quant-strategy-detail-apply-btn")
            // Reads the account saved under the Hawk key "TradeAccount", a different source from
            // the User.getTradeAccount lookup in setData.
            val account = Hawk.get<String>("TradeAccount")?:""
            if (account.isNotEmpty()) {
                bindAccount(account, strategyDetail?.isQuant == true)
            } else {
                // With no stored account, the user is sent to the main screen's trade home,
                // carrying a TradeIntent with this strategy id.
                ARouter.getInstance().build("/app/main")
                        .withString("action", "/trade/home")
                        .withSerializable("data", TradeIntent(null, id, true))
                        .navigation()
            }
        }

        findViewById<Toolbar>(R.id.toolbar).setOnClickListener { onBackPressed() }

        // In each metric handler, one string is both the dialog title and the key for
        // DataManager.getTip; an unknown key shows empty content.
        findViewById<ProfitPrecentView>(R.id.year_profit_precent).setOnClickListener {
            val title = getString(R.string.year_profit)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<ProfitPrecentView>(R.id.profit_loss_precent).setOnClickListener {
            val title = getString(R.string.profit_loss)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<ProfitPrecentView>(R.id.max_cancel_precent).setOnClickListener {
            val title = getString(R.string.max_cancel_precent)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<ProfitPrecentView>(R.id.vetory_precent).setOnClickListener {
            val title = getString(R.string.vetory_precent)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<ProfitPrecentView>(R.id.xp_precent).setOnClickListener {
            val title = getString(R.string.xp_precent)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<TextView>(R.id.tv_profit_chart).setOnClickListener {
            val title = getString(R.string.profit_history)
            showTips(title, DataManager.getTip(title) ?: "")
        }

        findViewById<TextView>(R.id.tv_more).setOnClickListener {
            ARouter.getInstance().build("/index/web")
                    .withString("des", strategyDetail?.description).navigation()
        }

        findViewById<ImageView>(R.id.iv_full).setOnClickListener {
            ARouter.getInstance().build("/index/profit").withString("id", id)
                    .navigation()
        }

        // Each month choice reloads the profit history with the selected duration.
        findViewById<MonthSelectedView>(R.id.month_select).addCheckListener { r ->
            loadHistoryProfit(r)
        }
    }

    private fun showTips(title: String, content: String) {
        TipDialog(this, title, content).show()
    }

    override fun onBackPressed() {
        // super finishes this screen first. When the screen was opened with showAccount,
        // /quant/home is opened after it.
        super.onBackPressed()
        if(showAccount){
            ARouter.getInstance().build("/quant/home").navigation()
        }
    }

    /**
     * On failure, the toast shows the error message, or a fixed fallback when the message is null.
     * On success, the toast confirms the request and setBookState is run with the returned review
     * status and no stage.
     */
    private fun bookStrategy(account: String) {
        val body = BookStrategy(account, id)
        RetrofitManager.model.bookStrategy(body)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    showLongToast(it.message ?: "申请失败，请稍候再试~")
                }) {
                    showLongToast("申请已提交，稍后将有客服人员联系您~")
                    setBookState(it.info.reviewStatus, null)
                }
    }
}
