package com.zenvora.standin.rest

/**
 * The app's servers as the stand-in tells them apart: by the host a request names (all of them map to
 * this machine through stubs/hosts) and the path below [basePath]. The qzx.example hosts are the ones
 * in src/main/assets/config_center.json (one config key each); the others are written in the code.
 */
enum class Server(val host: String, val basePath: String = "/") {
    BASE("base.qzx.example"),
    XGT("xgt.qzx.example"),
    QZX("app.qzx.example"),
    SOCKET("socket.qzx.example"),
    QUOTE("quote.qzx.example"),
    HQ("hq.qzx.example"),
    OAUTH("oauth.qzx.example"),
    XPUSH("xpush.qzx.example"),
    UPLOAD("upload.qzx.example"),
    UPLOAD_INFO("openaccount.qzx.example"),
    BURY_POINT("events.qzx.example"),
    EXCEPTION("exception.qzx.example"),
    STOMP("stomp.qzx.example"),
    SHARE("share.qzx.example"),

    /** Default of RetrofitManager.tradeModel and of the tradeBaseUrl the common config hands out. */
    TRADE("trade.example", "/api/"),
    /** Quote snapshots at hq.quote.example:9012 (AvgChartFragment). */
    HQ_QUOTE("hq.quote.example"),
    INDICATOR_API("indicator-api.example"),
    INDICATOR_STAGING("indicator-staging.example"),
    /** The slider captcha page of VertifyDialog (static-page/nc.html). */
    CAPTCHA("captcha.example"),
    /** The media the feeds link to (images, PDF files). */
    STATIC("static.example");

    companion object {
        fun of(host: String): Server? = values().firstOrNull { it.host.equals(host, ignoreCase = true) }
    }
}
