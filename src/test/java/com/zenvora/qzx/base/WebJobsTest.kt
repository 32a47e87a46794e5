package com.zenvora.qzx.base

import android.content.Intent
import android.net.Uri
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.LoginActivity
import com.zenvora.standin.StandIns
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job M 108: a web page in the app, the token it gets, oauth pages behind login, and the JS bridge's handlers. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    private fun open(url: String) =
        Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", url)).setup().get()

    private fun WebActivity.page() = supportFragmentManager.fragments.filterIsInstance<WebFragment>().single().web_x5!!

    @Test
    fun pageGetsTheTokenAndItsBridgeCallsDoWhatTheyName() {
        val user = signInWithWechat()
        val activity = open("https://pages.example/h5/page.html?a=1#top")
        val web = activity.page()
        val system = web.view as android.webkit.WebView
        waitUntil { shadowOf(system).lastLoadedUrl != null }
        assertEquals("https://pages.example/h5/page.html?a=1&_token=${user.token}#top", shadowOf(system).lastLoadedUrl)

        // as the page's WebViewJavascriptBridge.callHandler(name, data) sends it
        fun call(handler: String, data: String) = web.webViewClient.shouldOverrideUrlLoading(web,
            "jsbridge://message/" + Uri.encode(JSONObject().put("handlerName", handler).put("data", data).toString()))

        assertTrue(call("article", """{"id":"7"}"""))
        val article = awaitStarted(WebActivity::class.java)
        assertEquals("http://www.articles.example/h5/article.html?id=7", article.getStringExtra("url"))
        assertTrue(article.getBooleanExtra("showShare", false))

        call("pdf", """{"url":"https://pages.example/report.pdf","title":"年报"}""")
        assertEquals("https://pages.example/report.pdf",
            awaitStarted("com.zenvora.qzx.ui.activity.DragonPDFActivity").getStringExtra("url"))

        call("nav", """{"url":"qzx://app/market/home"}""")
        assertEquals(Uri.parse("qzx://app/market/home"),
            awaitStarted(SchemeFilterActivity::class.java).getParcelableExtra<Uri>("scheme_uri"))

        call("finish", "")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oauthPageAsksForLoginFirst() {
        User.currentUser = null // no one signed in (an earlier test of this JVM may have)
        val activity = open("oauth://pages.example/h5/mine.html")
        awaitStarted(LoginActivity::class.java)
        assertTrue(activity.isFinishing)
    }
}
