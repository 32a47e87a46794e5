/*
 * Walks through account opening: an invite code choosing a broker, ID-card photos picked from the
 * gallery and uploaded, the finance application form and the risk report signed by hand, and the
 * final hand-in of the information. Before each test it signs in by WeChat and makes the
 * open-account area forget that account's record, so each test starts from an empty draft. Tests
 * read the record back through a getter that asks the server store each time, and check uploaded
 * PNGs by the size in their header. The sign helpers wait for the downloaded form, open the
 * signing area, draw one stroke with touch events and confirm through SignTipDialog.
 */
package com.zenvora.qzx.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.youth.banner.Banner
import com.zenvora.qzx.R
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.ShadowPdfProcessor
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.requests
import com.zenvora.qzx.testing.signInWithWechat
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.dialog.SignTipDialog
import com.zenvora.qzx.ui.dialog.UploadPictureTipsDialog
import com.zenvora.qzx.ui.view.InviteCodeView
import com.zenvora.qzx.ui.view.SignView
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.areas.OpenAccountArea
import com.zenvora.standin.rest.areas.OpenAccountState
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Jobs K 100-104, opening a futures account: the invite code, the ID-card photos, the finance
 * application form and the risk-disclosure report signed by hand, and the information handed in
 * for review. A 1080-pixel-wide screen, as the sign screens place the signature in form pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [ShadowPdfProcessor::class])
class OpenAccountJobsTest {

    companion object {
        /**
         * Starts the servers once for the class.
         */
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /**
     * Set by signIn before each test; the record getter depends on its token.
     */
    private lateinit var user: User

    /** The signed-in user's account-opening record, begun afresh for each test. */
    private val record: OpenAccountState.Record
        get() = OpenAccountArea.state().record(ServerStandIn.store.accountOf(user.token!!)!!.id)

    @Before
    fun signIn() {
        user = signInWithWechat()
        // Drops any record left by an earlier test for this account.
        OpenAccountArea.state().forget(ServerStandIn.store.accountOf(user.token!!)!!.id)
    }

    private inline fun <reified T : Activity> open(path: String): T {
        // Navigates to the route, then builds the activity from the intent awaitStarted returns
        // for that type.
        ARouter.getInstance().build(path).navigation()
        return Robolectric.buildActivity(T::class.java, awaitStarted(T::class.java)).setup().get()
    }

    /**
     * For screens the app starts itself; builds the activity from the intent that was started.
     */
    private fun <T : Activity> started(type: Class<T>): T = Robolectric.buildActivity(type, awaitStarted(type)).setup().get()

    /** The latest toast's text: a plain toast's, or the app's own toast view's (util ToastUtils). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    /**
     * Advances the main looper's clock by the given milliseconds and runs what falls due.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Uploaded files are keyed by the last path segment of their URL; getValue throws if no such
     * file was stored.
     */
    private fun uploaded(url: String?): OpenAccountState.StoredFile = OpenAccountArea.state().files.getValue(url!!.substringAfterLast('/'))

    /** Width and height from a PNG's header. */
    private fun pngSize(bytes: ByteArray): Pair<Int, Int> {
        // Reads four bytes from at on as a big-endian integer, for example bytes 00 00 04 38 give
        // 1080.
        fun int(at: Int) = (0..3).fold(0) { value, i -> (value shl 8) or (bytes[at + i].toInt() and 0xff) }
        // Bytes 1 to 3 of a PNG signature spell PNG.
        assertEquals("PNG", String(bytes, 1, 3))
        // In a PNG the header chunk puts the width at byte 16 and the height at byte 20.
        return int(16) to int(20)
    }

    private fun drawOn(sign: SignView) {
        val time = SystemClock.uptimeMillis()
        // One stroke: down at (100, 200), a move to (400, 260) after 50 ms and up at (600, 220)
        // after 100 ms.
        sign.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        sign.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 400f, 260f, 0))
        sign.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 600f, 220f, 0))
    }

    /** Waits for the form the sign screen downloads, starts signing, draws a signature and returns the sign view. */
    private fun startSigning(activity: Activity, formView: Int): SignView {
        // The form image is downloaded first; signing starts only once it has a drawable.
        waitUntil { activity.findViewById<android.widget.ImageView>(formView).drawable != null }
        activity.findViewById<TextView>(R.id.tv_start_sign).performClick()
        // the signing area opens after the screen's 1.5 s pause
        idleFor(1500)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_sign_view).visibility)
        idleFor(100) // laid out
        // While signing is open, the start button becomes the cancel-signature button.
        assertEquals("取消签名", activity.findViewById<TextView>(R.id.tv_start_sign).text.toString())
        return activity.findViewById<SignView>(R.id.sign_view).also { drawOn(it) }
    }

    private fun confirmSignTip() {
        // Takes the most recent tip dialog, because an earlier one may still be listed.
        val tip = ShadowDialog.getShownDialogs().filterIsInstance<SignTipDialog>().last()
        tip.findViewById<TextView>(R.id.tv_confirm_commit).performClick()
    }

    @Test
    fun inviteCodeOpensTheMainScreenForItsBroker() {
        val prepare = open<OpenAccountPrepareActivity>("/transaction/openAccount")
        val banner = prepare.findViewById<Banner>(R.id.view_banner)
        // The banner's pages live in a ViewPager child, which single() requires to be the only
        // one.
        val pages = (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        waitUntil { pages.adapter?.count == 2 }

        prepare.findViewById<TextView>(R.id.tv_open_account).performClick()
        val invite = started(InviteCodeActivity::class.java)
        // Waits until the invite screen's map is set before a code is typed.
        waitUntil { invite.map != null }
        val code = invite.findViewById<InviteCodeView>(R.id.et_in)
        // An unknown code shows the error toast and clears the input.
        code.setText("123456")
        assertEquals("输入错误，请重新输入！", ShadowToast.getTextOfLatestToast())
        assertEquals("", code.text.toString())

        // A known code starts MainActivity with its broker id and channel as extras.
        code.setText("886602")
        val main = awaitStarted(MainActivity::class.java)
        assertEquals("9002", main.getStringExtra("brokerId"))
        assertEquals("huaxin", main.getStringExtra("channel"))
    }

    @Test
    fun informationIsHandedInOnceEveryStepIsDone() {
        // Counts the requests made so far to this path, so the +2 below counts only this screen's
        // requests.
        val asked = requests("/openAcount/getCurrentInfo")
        ARouter.getInstance().build("/mine/open-account-info-submit").navigation()
        val screen = Robolectric.buildActivity(OpenAccountInfoSubmitActivity::class.java,
            awaitStarted(OpenAccountInfoSubmitActivity::class.java)).setup()
        val submit = screen.get().findViewById<TextView>(R.id.tv_info_submit)
        val identity = screen.get().findViewById<TextView>(R.id.tv_identity_card_over)
        // a new draft: every step still to do, nothing to hand in
        waitUntil { identity.hasOnClickListeners() }
        assertEquals("去完成", identity.text.toString())
        assertEquals("去完成", screen.get().findViewById<TextView>(R.id.tv_application_form_over).text.toString())
        // With steps still open, the submit button is not clickable.
        assertFalse(submit.isClickable)
        // the screen asks on create and again on resume: both are answered, and their answers left a moment
        // to reach the main thread, before the record changes
        waitUntil { requests("/openAcount/getCurrentInfo") == asked + 2 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        // the three steps done elsewhere; coming back to the screen refreshes it
        record.apply {
            reportCardSignUrl = "http://upload.qzx.example/files/r.png"
            accountName = "张三"
            idNo = "110101199001011234"
            applyTableSignUrl = "http://upload.qzx.example/files/a.png"
            idCardFrontUrl = "http://upload.qzx.example/files/f.jpg"
            idCardBackUrl = "http://upload.qzx.example/files/b.jpg"
        }
        // Pausing and resuming makes the screen ask for the current info again.
        screen.pause().resume()
        waitUntil { identity.text.toString() == "已完成" && submit.isClickable }
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.tv_identity_card_fix).visibility)

        submit.performClick()
        waitUntil { toast() == "提交成功" }
        // After the hand-in the record is pending, submit is disabled again and the fix link is
        // hidden.
        assertEquals("PENDING", record.status)
        assertFalse(submit.isClickable)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.tv_identity_card_fix).visibility)
    }

    @Test
    fun financeFormIsFilledInSignedAndUploaded() {
        val input = open<FinanceApplyFormInputActivity>("/mine/finance_apply_form_input")
        input.findViewById<EditText>(R.id.et_input_username).setText("张三")
        input.findViewById<EditText>(R.id.et_input_identity_num).setText("110101199001011234")
        val next = input.findViewById<TextView>(R.id.tv_submit_identity_info)
        // With name and ID number filled in, the next button is clickable.
        assertTrue(next.isClickable)
        next.performClick()

        val sign = started(FinanceApplyFormSignActivity::class.java)
        // Pressing next saved the name on the server and the ID number in Hawk.
        assertEquals("张三", record.accountName)
        assertEquals("110101199001011234", Hawk.get<String>("idNo"))
        assertEquals(OpenAccountArea.applyTableUrl, sign.intent.getStringExtra("formUrl"))

        startSigning(sign, R.id.giv_form)
        // this screen confirms the signature with its one-to-one button, once signing is closed
        sign.findViewById<TextView>(R.id.tv_start_sign).performClick()
        val confirm = sign.findViewById<TextView>(R.id.tv_one_b_one)
        assertTrue(confirm.isClickable)
        confirm.performClick()
        // put off at the tip, the signature is committed from the commit button
        (ShadowDialog.getLatestDialog() as SignTipDialog).findViewById<TextView>(R.id.tv_i_want_think).performClick()
        sign.findViewById<TextView>(R.id.tv_commit_sign).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        confirmSignTip()
        waitUntil { sign.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)

        // the signature merged into the form page: a PNG as large as the page drawn at screen width
        assertTrue(record.signApplyFlag)
        // On a 1080-pixel-wide screen the page's 595 by 842 ratio gives 1080 * 842 / 595 = 1528
        // pixels of height in integer division.
        val width = sign.resources.displayMetrics.widthPixels
        assertEquals(width to width * 842 / 595, pngSize(uploaded(record.applyTableSignUrl).bytes))
    }

    @Test
    fun financeFormRejectsALongNameAndAWrongIdNumberBeforeSending() {
        val input = open<FinanceApplyFormInputActivity>("/mine/finance_apply_form_input")
        val name = input.findViewById<EditText>(R.id.et_input_username)
        val idNo = input.findViewById<EditText>(R.id.et_input_identity_num)
        val next = input.findViewById<TextView>(R.id.tv_submit_identity_info)

        // A six-character name is refused with the name-format toast.
        name.setText("欧阳娜娜娜娜")
        idNo.setText("110101199001011234")
        next.performClick()
        waitUntil { toast() == "对不起，户名格式错误" }

        // Lets 1.6 s pass on the main looper before the second attempt.
        idleFor(1600)
        name.setText("欧阳娜娜")
        // Sixteen digits: the ID number is refused.
        idNo.setText("1101011990010112")
        next.performClick()
        waitUntil { toast() == "对不起，身份证号码格式错误" }
        // Neither attempt reached the server, so the record has no account name.
        assertNull(record.accountName)
    }

    @Test
    fun idCardPhotosFromTheGalleryAreUploadedFrontThenBack() {
        val upload = open<IdentityCardUploadActivity>("/mine/identity-card-upload")
        // Submitting with no photos shows the upload tips dialog.
        upload.findViewById<TextView>(R.id.tv_submit_identity_info).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is UploadPictureTipsDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // Granted up front, so picking from the gallery goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val png = OpenAccountArea::class.java.getResourceAsStream("/com/zenvora/standin/rest/data/openaccount-ad.png")!!.readBytes()
        // Clicks a photo side, chooses the album, checks that a pick intent was started and
        // returns the picture URI as its result.
        fun pick(side: Int, picture: Uri) {
            upload.findViewById<View>(side).performClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_album_picture).performClick()
            val request = shadowOf(upload).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, request.intent.action)
            shadowOf(upload).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picture))
        }
        // the portrait as a gallery's content uri (no file path: the app keeps its own copy), the
        // emblem as a file
        val portrait = Uri.parse("content://media/external/images/media/7")
        // The content URI has no file behind it, so its bytes are served through the content
        // resolver.
        shadowOf(upload.contentResolver).registerInputStream(portrait, ByteArrayInputStream(png))
        pick(R.id.iv_identity_portrait, portrait)
        assertEquals(View.VISIBLE, upload.findViewById<View>(R.id.iv_delete_portrait).visibility)
        val emblem = File(upload.cacheDir, "emblem.png").apply { writeBytes(png) }
        pick(R.id.iv_identity_emblem, Uri.fromFile(emblem))

        upload.findViewById<TextView>(R.id.tv_submit_identity_info).performClick()
        waitUntil { upload.isFinishing && toast() == "上传成功" }
        assertTrue(record.submitIdCardFlag)
        // The front upload's name ends in 1.jpg, while the back file is uploaded byte for byte as
        // it was picked.
        assertTrue(uploaded(record.idCardFrontUrl).uploadName.endsWith("1.jpg"))
        assertArrayEquals(png, uploaded(record.idCardBackUrl).bytes)
    }

    @Test
    fun riskReportIsSignedFromTheInformationScreen() {
        // the report card of the web questionnaire, which the app does not show
        record.apply { submitReportCardFlag = true; reportCardNoSignUrl = OpenAccountArea.reportCardUrl }
        val screen = open<OpenAccountInfoSubmitActivity>("/mine/open-account-info-submit")
        val report = screen.findViewById<TextView>(R.id.tv_test_report_over)
        waitUntil { report.hasOnClickListeners() }
        assertEquals("去完成", report.text.toString())
        report.performClick()

        val sign = started(ReportSignActivity::class.java)
        assertEquals("成绩单签名", sign.findViewById<TextView>(R.id.tv_report_title).text.toString())
        startSigning(sign, R.id.giv_report)
        sign.findViewById<TextView>(R.id.tv_commit_sign).performClick()
        confirmSignTip()
        waitUntil { sign.isFinishing }

        // the report's two pages one above the other, with the signature merged in
        assertTrue(record.signReportCardFlag)
        val width = sign.resources.displayMetrics.widthPixels
        // The two pages are stacked, so the height is twice 1528, that is 3056 pixels, at 1080
        // pixels of width.
        assertEquals(width to 2 * (width * 842 / 595), pngSize(uploaded(record.reportCardSignUrl).bytes))
    }
}
