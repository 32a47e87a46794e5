/*
 * Collects top-level helpers for parsing JSON, posting system notifications, showing in-app
 * notices and dialogs for pushed messages, list dividers, tab margins, hiding the keyboard,
 * rounding and formatting numbers, and navigating to images, articles and web pages. The main path
 * is showGlobalDialog: it reads a message's type, then either falls back to sendNotification when
 * no activity is on top, or shows a dialog or a showNotice banner over the top activity. Several
 * helpers have a @JvmName-renamed extension twin that only forwards to the plain function, so Java
 * callers see distinct method names.
 */
package com.zenvora.qzx.util

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.ui.dialog.CloudServicesLoginTipsDialog
import com.zenvora.qzx.ui.dialog.GetuiPositionShareDialog
import com.zenvora.qzx.ui.dialog.GetuiTransactionDialog
import com.zenvora.qzx.ui.dialog.RiskManagementTipsDialog
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.ui.view.MultiImageLayout
import com.zenvora.qzx.ui.view.NoticeView
import com.zenvora.websocket.modle.StrategyReportOrderParams
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null instead of throwing when the text is not a JSON object, e.g. "abc" or "[1,2]", so
 * callers must handle the null.
 */
fun parseJSONObject(json: String): JSONObject? {
    return try {
        JSONObject(json)
    } catch (e: JSONException) {
        null
    }
}

/**
 * The JvmName keeps this extension's Java signature from clashing with the top-level function of
 * the same shape.
 */
@JvmName("parseJSONObjectOf")
fun String.parseJSONObject() = parseJSONObject(this)

/**
 * Posts a system notification that vibrates by default and is removed when tapped; tapping opens
 * intent if one is given, otherwise the notification has no tap action.
 */
fun sendNotification(context: Context, title: String, text: String, intent: Intent? = null) {
    // From Android O on, the builder must name a channel; the "default" id matches the channel
    // created before notify.
    var notificationBuilder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(context, "default")
            } else {
                NotificationCompat.Builder(context)
            }
    notificationBuilder.setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setTicker(text)
            .setWhen(System.currentTimeMillis())
            .setOngoing(false)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setSmallIcon(R.mipmap.ic_launcher)
    // The new-task flag is added to the caller's own Intent object.
    intent?.run {
        // starting an activity from a non-activity context needs a new task
        if (context !is Activity) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Each notification uses its own random request code with FLAG_UPDATE_CURRENT, so a later
        // intent that matches an earlier one on action, component and data keeps its own extras.
        val pi = PendingIntent.getActivity(context, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(pi)
    }
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Android keeps one channel per id, so repeating this call on every notification still leaves
    // a single "default" channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(createChannel("default"))
    }
    // A random id makes each notification separate instead of replacing the previous one.
    notificationManager.notify(Random().nextInt(), notificationBuilder.build())
}

/**
 * The same string serves as the channel id and as the name shown to users, at default importance.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun createChannel(channelName: String): NotificationChannel {
    return NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT)
}

/**
 * Returns the user-visible release string, such as "9", not the numeric SDK level.
 */
fun getSystemVersion(): String {
    return Build.VERSION.RELEASE
}

/**
 * Walks every installed package looking for one exact package name; any exception during the
 * lookup is swallowed and yields false.
 */
fun isWechatAvilible(context: Context): Boolean {
    try {
        val pm = context.packageManager
        val pinfo = pm.getInstalledPackages(0)
        if (pinfo != null) {
            for (installInfo in pinfo) {
                if (installInfo.packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
    } catch (e: Throwable) {
    }

    return false
}

/**
 * The orientation comes from dir, so passing DividerItemDecoration.HORIZONTAL gives a horizontal
 * divider despite the name.
 */
fun createVerticalDividerItemDecoration(context: Context, drawable: Drawable, dir: Int = DividerItemDecoration.VERTICAL): DividerItemDecoration {
    val divider = DividerItemDecoration(context, dir)
    divider.setDrawable(drawable)
    return divider
}

@JvmName("createVerticalDividerItemDecorationOf")
fun Context.createVerticalDividerItemDecoration(drawable: Drawable, dir: Int = DividerItemDecoration.VERTICAL) =
    createVerticalDividerItemDecoration(this, drawable, dir)

/**
 * The !! turns a null drawable into a NullPointerException here rather than later inside the
 * decoration.
 */
fun createVerticalDividerItemDecoration(context: Context, @DrawableRes drawableId: Int, dir: Int = DividerItemDecoration.VERTICAL): DividerItemDecoration {
    val divider = DividerItemDecoration(context, dir)
    divider.setDrawable(ContextCompat.getDrawable(context, drawableId)!!)
    return divider
}

/**
 * Values from -1 to 1 inclusive go through String.format, the rest through DecimalFormat; both
 * give two decimals without grouping, e.g. 0.5 gives "0.50" and 12345.6 gives "12345.60".
 * String.format rounds half up and DecimalFormat half even, so 0.125 gives "0.13" while 1.125
 * gives "1.12".
 */
fun Double.format2String(): String {
    return if (this in -1.0..1.0) String.format("%.2f", this) else DecimalFormat("0.00").format(this)
}

/** Sets the margins of every tab view by reaching into the TabLayout's private tab strip. */
@Throws(IllegalAccessException::class, NoSuchFieldException::class)
fun TabLayout.setIndicator(leftDip:Float, rightDip:Float){
    // getDeclaredField only sees fields declared on the exact runtime class, so calling this on a
    // TabLayout subclass throws NoSuchFieldException.
    var clazz:Class<*> = this::class.java
    var tabStrip = clazz.getDeclaredField("mTabStrip")
    tabStrip.isAccessible = true

    var ll_tab = tabStrip.get(this) as LinearLayout

    for (i in 0..(ll_tab.childCount -1)){
        var tabView = ll_tab.getChildAt(i)
        // The tab's own padding is cleared so only the margins set below space it.
        tabView.setPadding(0,0,0,0)

        // Width 0 with weight 1 makes all tabs share the strip width equally; the dp margins are
        // converted to pixels for each side.
        var params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1f)
        params.leftMargin = SizeUtils.dp2px(leftDip)
        params.rightMargin = SizeUtils.dp2px(rightDip)

        tabView.layoutParams = params
        tabView.invalidate()
    }
}



/**
 * Routes a pushed message by its "type" field; optString returns an empty string for a missing
 * type, which falls to the else branch. In every other branch the work is posted to the main
 * thread, and the top activity is checked when the post runs: with none, a system notification is
 * sent, otherwise a banner or dialog appears over that activity.
 */
fun showGlobalDialog(optionMap: JSONObject, context: Context, title: String, text: String, intent: Intent? = null) {

    val type = optionMap.optString("type")
    val url = optionMap.optString("url")

    when (type) {
        "ORDER-TRADED", "SETTLEMENT-DONE", "RUNNING-REPORT", "MONITOR-REMIND" -> {
            Handler(Looper.getMainLooper()).post {
                if (ActivityManager.getTopActivity() == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    showNotice(text, intent)
                    AiMessageService.queryTotalMsgCount()
                }
            }
        }
        "TRADE-RTN-DEAL", "STRATEGY-FEED", "TAKE_PROFIT_OR_STOP_LOSS" -> {
            Handler(Looper.getMainLooper()).post {
                val currentActivity = ActivityManager.getTopActivity()
                if (currentActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    GetuiTransactionDialog(currentActivity).apply {
                        this.url = url
                        this.content = text
                        this.title = title
                        this.type = type
                    }.show()
                }
            }
        }
        "STRATEGY-RUNNING-REMIND", "STRATEGY-PROFIT-FLOATING" -> {
            Handler(Looper.getMainLooper()).post {
                if (ActivityManager.getTopActivity() == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    // The run type is the text after the last slash, e.g. "a/b/daily" gives
                    // "daily"; a url with no slash is used whole, and an empty url gives an empty
                    // type.
                    val runType = url.split("/").last()
                    // In the foreground the banner opens this new intent, while the background
                    // notification keeps the caller's intent.
                    val strategyIntent = Intent(context, SchemeFilterActivity::class.java).apply {
                        putExtra("__title", title)
                        putExtra("scheme_uri", Uri.parse("http://o.app-host.example/connect/strategy-run"))
                        putExtra("type", runType)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    showNotice(text, strategyIntent)
                    AiMessageService.queryTotalMsgCount()
                }
            }
        }
        "STRATEGY-SIGNAL" -> {
            // Fields are read on the calling thread before posting; optInt gives 0 for a missing
            // or non-numeric strategyId, and optString gives empty strings for missing keys.
            val strategyId = optionMap.optInt("strategyId")
            val strategyName = optionMap.optString("strategyName")
            val strategyType = optionMap.optString("strategyType")
            val subjectId = optionMap.optString("subjectId")
            val subjectName = optionMap.optString("subjectName")
            val direction = optionMap.optString("direction")
            val operation = optionMap.optString("operation")
            val price = optionMap.optString("price")
            val viewPoint = optionMap.optString("viewPoint")
            val quantity = optionMap.optString("quantity")
            val dataId = optionMap.optString("dataId")


            Handler(Looper.getMainLooper()).post {
                val currentActivity = ActivityManager.getTopActivity()
                if (currentActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    GetuiPositionShareDialog(currentActivity).apply {
                        this.direction = direction
                        this.operation = operation
                        this.subjectName = subjectName
                        this.price = price
                        this.strategyName = strategyName
                        this.strategyId = strategyId
                        this.subjectId = subjectId
                        this.viewPoint = viewPoint
                    }.show()
                }
            }
        }
        "STRATEGY-SIGNAL@STOP_LOSS", "STRATEGY-SIGNAL@TAKE_PROFIT", "STRATEGY-SIGNAL@ADD", "STRATEGY-SIGNAL@OPEN", "STRATEGY-SIGNAL@CLOSE", "STRATEGY-SIGNAL@DIRECTION" -> {
            // Here both the notification and the banner open strategyIntent instead of the
            // caller's intent; type keeps the full string such as "STRATEGY-SIGNAL@OPEN", and the
            // id is read as text from "strategyId".
            val strategyReportOrderParams = StrategyReportOrderParams()
            strategyReportOrderParams.instanceId = optionMap.optString("strategyId")
            strategyReportOrderParams.direction = optionMap.optString("direction")
            strategyReportOrderParams.price = optionMap.optString("price")
            strategyReportOrderParams.volume = optionMap.optString("volume")
            strategyReportOrderParams.type = type
            val strategyIntent = Intent(context, SchemeFilterActivity::class.java).apply {
                putExtra("__title", title)
                putExtra("scheme_uri", Uri.parse("http://o.app-host.example/connect/strategy-run"))
                putExtra("data", strategyReportOrderParams)
                putExtra("type", "strategy-run")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            Handler(Looper.getMainLooper()).post {
                if (ActivityManager.getTopActivity() == null) {
                    LogUtils.d("webSocket", "content: " + text + " type: " + strategyReportOrderParams.type)
                    sendNotification(context, title, text, strategyIntent)
                } else {
                    showNotice(text, strategyIntent)
                }
            }
        }
        "RISK_CONTROL_SL" -> {
            Handler(Looper.getMainLooper()).post {
                val currentActivity = ActivityManager.getTopActivity()
                if (currentActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    // A missing last path segment, as with an empty url, or one that is not a
                    // whole number sets accountUnitId to -1.
                    RiskManagementTipsDialog(currentActivity).apply {
                        // The URL's last path segment is the id, e.g. ".../1024" gives 1024; one
                        // that is not a number leaves the dialog's default.
                        this.accountUnitId = Uri.parse(url).lastPathSegment?.toIntOrNull() ?: -1
                    }.show()
                }
            }
        }
        "RISK_CONTROL_LOGIN" -> {
            Handler(Looper.getMainLooper()).post {
                val currentActivity = ActivityManager.getTopActivity()
                if (currentActivity == null) {
                    sendNotification(context, title, text, intent)
                } else {
                    CloudServicesLoginTipsDialog(currentActivity).apply {
                        // Same rule as above.
                        this.accountUnitId = Uri.parse(url).lastPathSegment?.toIntOrNull() ?: -1
                    }.show()
                }
            }
        }
        else -> {
            // Unknown or missing types skip the main-thread post, so both calls run on the
            // caller's thread.
            AiMessageService.queryTotalMsgCount()
            sendNotification(context, title, text, intent)
        }
    }

}

/**
 * Shows NoticeView as a popup at the top of the current top activity's window. It dismisses itself
 * after 3000 ms only when that activity is a BaseActivity, whose handler runs the dismissal;
 * otherwise it stays until dismissed elsewhere.
 */
fun showNotice(content: String, intent: Intent?) {
    val topActivity = ActivityManager.getTopActivity()
    val noticeView = NoticeView(topActivity)
    noticeView.setData(content, intent)
    noticeView.showAtLocation(topActivity.window.decorView, Gravity.TOP, 0, 0)
    if (topActivity is BaseActivity) {
        topActivity.handler.postDelayed({
            noticeView.dismiss()
        }, 3000)
    }
}


/**
 * Hands the url to whichever app handles ACTION_VIEW for it; startActivity throws
 * ActivityNotFoundException when none does.
 */
fun startHtml(context: Context, url: String) {
    val uri = Uri.parse(url)
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = uri
    }
    context.startActivity(intent)
}


/**
 * A null or empty list hides the layout and sets no click listener; otherwise each tap opens the
 * image pager route at the tapped position with the whole list.
 */
fun setMultiImage(multiImage: MultiImageLayout, images: ArrayList<String>?) {
    if (images == null || images.size == 0) {
        multiImage.visibility = View.GONE
        return
    }
    multiImage.visibility = View.VISIBLE
    multiImage.setImageList(images)
    multiImage.setOnItemClickListener { _, position ->
        ARouter.getInstance()
                .build("/app/image-pager")
                .withInt("position", position)
                .withStringArrayList("img_urls", images)
                .navigation()
    }
}

@JvmName("setMultiImageOf")
fun MultiImageLayout.setMultiImage(images: ArrayList<String>?) = setMultiImage(this, images)


/**
 * The id is appended without encoding, and a null id becomes the text "null" in the url; in debug
 * mode a dev=1 parameter is added before the web view route opens with sharing enabled.
 */
fun switchToDetail(id: String?) {
    var detailUrl = "http://www.articles-host.example/h5/article.html?id=" + id
    if (isDebugMode()) {
        detailUrl += "&dev=1"
    }
    ARouter.getInstance()
            .build("/app/webview")
            .withString("url", detailUrl)
            .withString("id", id)
            .withBoolean("showShare", true)
            .navigation()
}


/**
 * The focused view supplies the window token, so when nothing in the activity has focus this does
 * nothing.
 */
fun hideSoftKeyboard(activity: Activity) {
    var view = activity.currentFocus
    if (view != null) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}


/**
 * Sends one hide request per view's window token; an empty list does nothing, and views in the
 * same window repeat the same request.
 */
fun hideSoftKeyboard(context: Context, viewList: List<View>) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    for (view in viewList) {
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

@JvmName("hideSoftKeyboardOf")
fun Context.hideSoftKeyboard(viewList: List<View>) = hideSoftKeyboard(this, viewList)

/**
 * Exact decimal rounding: with the defaults "2.345" gives 2.35 and "7" gives 7.00; text that is
 * not a number throws NumberFormatException.
 */
fun String.round(scale: Int = 2, mode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal = BigDecimal(this).setScale(scale, mode)

/**
 * Int and Long values are exact, so with the default scale these only add zeros, e.g. 5 gives
 * 5.00.
 */
fun Int.round(scale: Int = 2, mode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal = BigDecimal(this).setScale(scale, mode)

/**
 * BigDecimal(Double) keeps the double's exact binary value, so a decimal with no exact binary form
 * can round differently than the same digits passed as a String.
 */
fun Double.round(scale: Int = 2, mode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal = BigDecimal(this).setScale(scale, mode)

fun Long.round(scale: Int = 2, mode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal = BigDecimal(this).setScale(scale, mode)

/** set the profit/loss text color:
 *  positive number -> profitColor
 *  negative number -> lossColor
 *  zero -> natureColor
 */
fun TextView.setProfitLossColor(profit: Double) {
    // NaN is neither above, below nor equal to zero, so it leaves the text color unchanged.
    when {
        profit > 0.0 -> setTextColor(ColorService.getProfitColor())
        profit < 0.0 -> setTextColor(ColorService.getLossColor())
        profit == 0.0 -> setTextColor(ColorService.getNatureColor())
    }
}

/**
 * Java-callable name for rounding a plain double; it forwards to Double.round with the same
 * defaults.
 */
@JvmName("roundOf")
fun round(value: Double, scale: Int = 2, mode: Int = BigDecimal.ROUND_HALF_UP): BigDecimal = value.round(scale, mode)
