package com.zenvora.qzx.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.lastToast
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.LoginActivity
import com.zenvora.qzx.ui.dialog.ShareDialog
import com.zenvora.standin.StandIns
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs E 56 and M 108: a web page in the app, the token it gets, oauth pages behind login, and the
 * JS bridge's handlers; sharing an article.
 */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /**
     * setup() creates, starts and resumes the activity, so its fragment and web view exist when
     * this returns.
     */
    private fun open(url: String) =
        Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", url)).setup().get()

    /**
     * single() fails the test when there is no WebFragment or more than one; the !! fails it while
     * web_x5 is still null.
     */
    private fun WebActivity.page() = supportFragmentManager.fragments.filterIsInstance<WebFragment>().single().web_x5!!

    @Test
    fun pageGetsTheTokenAndItsBridgeCallsDoWhatTheyName() {
        val user = signInWithWechat()
        val activity = open("https://pages.example/h5/page.html?a=1#top")
        val web = activity.page()
        // The wrapped view is cast to the platform WebView so that Robolectric's shadow can report
        // the last URL it loaded.
        val system = web.view as android.webkit.WebView
        // The first load can come after setup returns, so the check waits for it instead of
        // reading it at once.
        waitUntil { shadowOf(system).lastLoadedUrl != null }
        // The token is added as one more query parameter after a=1 and before the #top fragment,
        // so the page keeps both.
        assertEquals("https://pages.example/h5/page.html?a=1&_token=${user.token}#top", shadowOf(system).lastLoadedUrl)

        // as the page's WebViewJavascriptBridge.callHandler(name, data) sends it
        fun call(handler: String, data: String) = web.webViewClient.shouldOverrideUrlLoading(web,
            "jsbridge://message/" + Uri.encode(JSONObject().put("handlerName", handler).put("data", data).toString()))

        // The call returns shouldOverrideUrlLoading's answer; true means the client took the
        // bridge URL itself and the view does not load it.
        assertTrue(call("article", """{"id":"7"}"""))
        val article = awaitStarted(WebActivity::class.java)
        assertEquals("http://www.articles.example/h5/article.html?id=7", article.getStringExtra("url"))
        assertTrue(article.getBooleanExtra("showShare", false))

        // Only the started reader and its url extra are checked here, not the handler's return
        // value.
        call("pdf", """{"url":"https://pages.example/report.pdf","title":"年报"}""")
        assertEquals("https://pages.example/report.pdf",
            awaitStarted("com.zenvora.qzx.ui.activity.DragonPDFActivity").getStringExtra("url"))

        // The app-scheme URL reaches SchemeFilterActivity as a parsed Uri under scheme_uri, so it
        // is compared with Uri.parse of the same text.
        call("nav", """{"url":"qzx://app/market/home"}""")
        assertEquals(Uri.parse("qzx://app/market/home"),
            awaitStarted(SchemeFilterActivity::class.java).getParcelableExtra<Uri>("scheme_uri"))

        // The finish handler needs no data and closes the page's own activity.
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

    @Test
    fun articleSharesFromItsShareIconOrItsPageAsAnImage() {
        signInWithWechat()
        // as a news item opens its article
        val activity = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("showShare", true)
            .putExtra("url", "http://www.news-site.example/h5/article.html?id=131001").putExtra("id", "131001")).setup().get()
        activity.findViewById<View>(R.id.ic_share).performClick()
        // single() also proves that the icon opened exactly one share sheet.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<ShareDialog>().single()
        assertTrue(sheet.isShowing)
        // the host has no WeChat app: the WeChat SDK's check ends the share there
        sheet.findViewById<View>(R.id.tv_share_wechat).performClick()
        assertFalse(sheet.isShowing)
        assertEquals("您还没有安装微信", lastToast())

        // the page's share button saves the page as an image: the storage permission first
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val web = activity.page()
        web.webViewClient.shouldOverrideUrlLoading(web, "jsbridge://message/" + Uri.encode(JSONObject().put("handlerName", "share")
            .put("data", JSONObject().put("type", "image").put("id", "131001").toString()).toString()))
        // The image share opens a second ShareDialog; the identity check against sheet keeps the
        // closed first one from ending the wait.
        waitUntil { ShadowDialog.getShownDialogs().filterIsInstance<ShareDialog>().any { it !== sheet && it.isShowing } }
    }
}
