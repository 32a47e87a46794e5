/*
 * Kotlin extensions for query-string parsing, phone checks, epoch-millisecond formatting and
 * same-day tests, a login-gated dial action, Glide image loading into ImageView, and wrapping HTML
 * fragments in a mobile viewport page.
 */
package com.zenvora.qzx.commen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenvora.qzx.R
import com.zenvora.qzx.model.User
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * "a=1&b=2" gives {a=1, b=2}; every pair must contain =, a repeated key keeps its last value, and
 * "a=b=c" stores only b.
 */
fun String.parseQueryString(): HashMap<String, String> {
    val hashMap = HashMap<String, String>()
    this.split("&").forEach {
        val list = it.split("=")
        hashMap[list[0]] = list[1]
    }
    return hashMap
}

fun CharSequence.isValidPhoneNumber(withCountryCode: Boolean = false): Boolean {
    // With a country code any non-empty text passes; without one, only the length is checked, so
    // exactly 11 characters of any kind pass.
    return if (withCountryCode) this.isNotEmpty() else !(this.isEmpty() || this.length != 11)
}

@SuppressLint("SimpleDateFormat")
fun Long.format(pattern: String): String {
    // A fresh formatter is built on each call, in the default locale and time zone.
    val sdf = SimpleDateFormat(pattern)
    return sdf.format(Date(this))
}

@SuppressLint("SimpleDateFormat")
fun Long.isToday(): Boolean {
    // One Calendar in the default time zone reads both dates, so today means the device's local
    // calendar day.
    val cal = Calendar.getInstance()
    cal.time = Date(this)
    val year1 = cal.get(Calendar.YEAR)
    val month1 = cal.get(Calendar.MONTH) + 1
    // 月中的日
    val day1 = cal.get(Calendar.DATE)

    cal.time = Date()
    val year2 = cal.get(Calendar.YEAR)
    val month2 = cal.get(Calendar.MONTH) + 1
    // 月中的日
    val day2 = cal.get(Calendar.DATE)
    return year1 == year2
            && month1 == month2
            && day1 == day2
}

/**
 * A logged-in user gets the dialer prefilled with the service phone, started only when the Context
 * is non-null; anyone else is routed to login.
 */
fun Context?.callPhone() {
    if (User.isLogin()) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${UserHolder.user?.attrs?.servicePhone}")
        this?.startActivity(intent)
    } else {
        ARouter.getInstance()
            .build("/app/login")
            .navigation()
    }

}

fun ImageView.setImageUrl(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.drawable_default_img)
                .centerInside()
                .error(R.drawable.drawable_default_img)
                .centerInside()
        )
        .into(this)
}

fun ImageView.setImageGIF(drawble: Int?) {
    // DATA disk caching keeps the retrieved source rather than transformed output.
    Glide.with(context)
            .asGif()
            .load(drawble)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
            .into(this)
}

/**
 * Unlike the other setImageUrl overloads, no error image is set here.
 */
fun ImageView.setImageUrl(url: String?, placeholder: Int) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(placeholder)
                .centerInside()
        )
        .into(this)
}

fun ImageView.setImageUrl(url: String?, placeholder: Int, error: Int) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(placeholder)
                .centerInside()
                .error(error)
                .centerInside()
        )
        .into(this)
}

fun setHtmlData(bodyHTML: String): String {
    return "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
            "initial-scale=1.0, user-scalable=no\"> " +
            "<style>img{max-width: 100%; width:auto; height:auto;}</style></head>" +
            "<body>" + bodyHTML + "</body></html>"
}

/**
 * Same page as setHtmlData except that the viewport allows pinch zoom; in both, images are capped
 * at the screen width and bodyHTML is inserted as is.
 */
fun setScaleHtmlData(bodyHTML: String): String {
    return "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
            "initial-scale=1.0, user-scalable=yes\"> " +
            "<style>img{max-width: 100%; width:auto; height:auto;}</style></head>" +
            "<body>" + bodyHTML + "</body></html>"
}
