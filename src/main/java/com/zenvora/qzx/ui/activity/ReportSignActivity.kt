/*
 * Lets the user sign a report PDF and submit the signed page. The PDF at the "submitReportSign"
 * URL is downloaded into a cache file, and its first two pages are stacked into one bitmap shown
 * in giv_report. While signing, the view is zoomed in and the user draws on sign_view. On commit,
 * the drawing is scaled down, drawn onto the report bitmap at a fixed offset and saved as a PNG;
 * after the user confirms, it is uploaded as multipart and the returned URL is posted under
 * "REPORT_SIGN". signStatus decides what tv_start_sign does, and the two matrices hold the
 * original and the zoomed image placement.
 */
package com.zenvora.qzx.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.SignTipDialog
import com.zenvora.qzx.ui.dialog.StartSignTipsDialog
import com.zenvora.qzx.util.FileUtils
import com.zenvora.qzx.util.PictureUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.parseJSONObject

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.zenvora.qzx.util.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

import kotlinx.android.synthetic.main.activity_report_sign.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The caller passes the report URL as the "submitReportSign" string extra.
 */
@Route(path = "/mine/report-sign")
class ReportSignActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the upload response's info.url and used only to fill urlList.
     */
    private var signBitmapUrl: String? = null
    /**
     * When null, the download emits nothing and the title keeps its layout text.
     */
    private var submitReportSign: String? = null
    /**
     * PNG of the signed composite, rewritten by each mergeBitmap call and sent by upLoadSign.
     */
    private var submitReportSignFile: File? = null
    /**
     * The downloaded PDF is written to this file and then read back to render the pages.
     */
    private var submitReportNoSignFile: File? = null
    /**
     * Stays null until the download renders, and while it is null tv_start_sign does nothing.
     */
    private var composeNoSignBitmap: Bitmap? = null
    /**
     * Once set, restore and cancel show it instead of the unsigned image, and the start button
     * reads "重新签名".
     */
    private var composeSignBitmap: Bitmap? = null
    /**
     * 0 means the pad is hidden and 1 means it is shown; only the start and commit branches change
     * it.
     */
    private var signStatus = 0
    /**
     * Captured right after the unsigned bitmap is first shown, and used as the baseline for both
     * restoring and zooming.
     */
    private val noSignOriginalMatrix = Matrix()
    /**
     * Reset from the original before each zoom, so zooms never stack.
     */
    private val noSignChangeMatrix = Matrix()
    private var signTipDialog: SignTipDialog? = null
    /**
     * Holds at most one URL, since it is cleared before each add.
     */
    private var urlList: ArrayList<String> = arrayListOf()

    /**
     * setFunctionButtonUI swaps the active button: restore outside signing, clear while signing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_one_b_one -> {
                pictureRestore()
            }

            // 开始签名
            R.id.tv_start_sign -> {
                if (composeNoSignBitmap != null) {
                    when (signStatus) {
                        // 状态0 正常状态
                        0 -> {
                            showProgress()
                            handler.postDelayed({
                                hideProgress()
                                giv_report.setImageBitmap(composeNoSignBitmap)
                                // Zooms 6x around (220, 540) on the original matrix, so the
                                // signing area fills the view while the pad is up.
                                pictureScalePosition()
                                rl_sign_view.show()
                                // Returning true consumes touches that the overlay's children do
                                // not handle, so they never reach the views behind it.
                                rl_sign_view.setOnTouchListener { _, _ ->
                                    true
                                }
                                setFunctionButtonUI(tv_clear_sign, tv_one_b_one)
                                tv_start_sign.text = "取消签名"
                                tv_start_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_yellow)
                                tv_commit_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                                tv_commit_sign.isClickable = true
                                sign_view.clear()
                                signStatus = 1
                            }, 1500L)
                        }

                        // 状态1 签名中状态
                        1 -> {
                            // Cancel restores the last signed or unsigned image at its original
                            // placement; commit stays enabled only if a signature was merged
                            // before.
                            pictureRestore()
                            rl_sign_view.gone()
                            setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
                            if (composeSignBitmap == null) {
                                tv_start_sign.text = "开始签名"
                                tv_commit_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_gray)
                                tv_commit_sign.isClickable = false
                            } else {
                                tv_start_sign.text = "重新签名"
                                tv_commit_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                                tv_commit_sign.isClickable = true
                            }
                            tv_start_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_red)
                            signStatus = 0
                        }
                    }
                }
            }

            // 清除签名
            R.id.tv_clear_sign -> {
                // Erases only the pad strokes; an already merged composeSignBitmap is kept.
                sign_view.clear()
            }

            // 提交签名
            R.id.tv_commit_sign -> {
                // The UI goes back to the non-signing state first; drawSign then merges and saves
                // the PNG before the dialog opens, so the file exists when the user confirms.
                rl_sign_view.gone()
                setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
                tv_start_sign.text = "重新签名"
                tv_start_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_red)
                tv_commit_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                tv_commit_sign.isClickable = true
                signStatus = 0

                drawSign()
                signTipDialog = SignTipDialog(this)
                signTipDialog?.show()
                signTipDialog?.setOnclickListener(object : SignTipDialog.OnclickListener {
                    override fun onclickConfirmCommit() {
                        signTipDialog?.dismiss()
                        showProgress()
                        upLoadSign()
                    }
                })
                // Runs at once, not after confirm, so the newly signed image is shown at its
                // original placement behind the dialog.
                pictureRestore()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_sign)
        submitReportSign = intent.getStringExtra("submitReportSign")
        initView()
        // Must run before getPDFStream, because the download writes into submitReportNoSignFile.
        createPDFFile()
        getPDFStream()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }

        setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
        if (submitReportSign != null) {
            tv_report_title.text = "成绩单签名"
        }

        // 添加监听器
        tv_start_sign.setOnClickListener(this)
        tv_one_b_one.setOnClickListener(this)
        tv_clear_sign.setOnClickListener(this)
        tv_commit_sign.setOnClickListener(this)
        tv_commit_sign.isClickable = false
    }

    private fun createPDFFile() {
        submitReportNoSignFile = File(FileUtils.getCacheDir(), "Submit-Report-Sign.pdf")
    }

    @SuppressLint("CheckResult")
    private fun getPDFStream() {
        showProgress()
        // The emitter emits the URL at most once and never completes; with no URL nothing arrives,
        // and the progress shown above is never hidden.
        Flowable.create<String>({ emitter ->
            submitReportSign?.let { emitter.onNext(it) }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
            .map {
                // Runs on the io scheduler, with a 100 s connect timeout and a 10 s read timeout.
                val conn = URL(it).openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.doInput = true
                conn.connectTimeout = 100 * 1000
                conn.readTimeout = 10 * 1000
                conn.connect()

                val inputStream = conn.inputStream
                // Copies the response body into the cache PDF; the subscriber ignores the mapped
                // value and reads the file back by path.
                FileUtils.inputStreamToFile(
                    conn.inputStream,
                    submitReportNoSignFile
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { hideProgress() }) {
                StartSignTipsDialog(this).show()
                // Takes pages 0 and 1 of the rendered list and stacks them top over bottom into
                // one tall bitmap.
                val list = FileUtils.pdfToBitmap(submitReportNoSignFile, this)
                composeNoSignBitmap = PictureUtil.upDownMergeBitmap(list[0], list[1])
                // 设置图片 并设置原始缩放位置
                if (composeNoSignBitmap != null) {
                    giv_report.setImageBitmap(composeNoSignBitmap)
                    // This matrix is what pictureRestore reapplies and what pictureScalePosition
                    // starts from.
                    noSignOriginalMatrix.set(giv_report.imageMatrix)
                }
                hideProgress()
            }
    }

    // 绘制签名
    private fun drawSign() {
        // Snapshot at the pad's on-screen size; the pad has been shown during signing, so it is
        // laid out with a nonzero size.
        val bitmap = Bitmap.createBitmap(sign_view.width, sign_view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        sign_view.draw(canvas)
        // mergeBitmap also saves the result as the PNG that gets uploaded.
        composeSignBitmap = mergeBitmap(composeNoSignBitmap, bitmap)
        giv_report.setImageBitmap(composeSignBitmap)
    }

    // 图片还原
    private fun pictureRestore() {
        if (composeNoSignBitmap != null) {
            if (composeSignBitmap != null) {
                giv_report.setImageBitmap(composeSignBitmap)
            } else {
                giv_report.setImageBitmap(composeNoSignBitmap)
            }
            // Reapplying the saved matrix undoes the 6x zoom.
            giv_report.imageMatrix = noSignOriginalMatrix
        }
    }

    // 图片放大到签名位置
    private fun pictureScalePosition() {
        noSignChangeMatrix.set(noSignOriginalMatrix)
        // For example, the point (320, 540) maps to (220 + 6 × 100, 540) = (820, 540), while the
        // pivot itself stays fixed.
        noSignChangeMatrix.postScale(6f, 6f, 220f, 540f)
        giv_report.imageMatrix = noSignChangeMatrix
    }

    // 控制器按钮UI
    private fun setFunctionButtonUI(enabledButton: TextView, disabledButton: TextView) {
        enabledButton.isClickable = true
        enabledButton.setTextColor(ContextCompat.getColor(this, R.color.white))
        enabledButton.background = ContextCompat.getDrawable(this, R.drawable.shape_rounded_white_rectangle)
        disabledButton.isClickable = false
        disabledButton.setTextColor(ContextCompat.getColor(this, R.color.color_gray2))
        disabledButton.background = ContextCompat.getDrawable(this, R.drawable.shape_rounded_gray_rectangle)
    }

    // 合并图片
    private fun mergeBitmap(
        backBitmap: Bitmap?,
        frontBitmap: Bitmap?
    ): Bitmap {
        // The output takes the background's size, so any part of the front bitmap past its edges
        // is clipped.
        val bitmap = Bitmap.createBitmap(
            backBitmap?.width ?: 0,
            backBitmap?.height ?: 0,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(backBitmap, 0f, 0f, null)
        frontBitmap?.let {
            val newFrontBitmap = scaleBitmap(it)
            // Places the top-left of the scaled signature at report pixel (380, 1300); for
            // example, a 1000x600 snapshot becomes 350x210 and covers x 380–730, y 1300–1510.
            canvas.drawBitmap(newFrontBitmap, 380f, 1300f, null)
        }

        // Each merge overwrites the same Submit-Report-Sign.png in the cache.
        bitmapToFile(bitmap)
        return bitmap
    }

    // 缩放图片
    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postScale(0.35f, 0.35f)
        // Scales to 35% of width and height with filtering off.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    private fun bitmapToFile(bitmap: Bitmap) {
        submitReportSignFile = PictureUtil.saveBitmapFile(bitmap, File(FileUtils.getCacheDir(), "Submit-Report-Sign.png").path)
    }

    // 上传文件
    private fun upLoadSign() {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // A random UUID prefix keeps upload names distinct, and the same name is used for the part
        // filename and the "filename" field.
        val uploadFileName = UUID.randomUUID().toString() + this.submitReportSignFile?.name
        builder.addFormDataPart(
            "file", uploadFileName, RequestBody.create(
                MediaType.parse("image/png"),
                this.submitReportSignFile
            )
        )

        builder.addFormDataPart("filename", uploadFileName)

        // flatMap sends the URL to the server only after the upload succeeds, using the URL parsed
        // from its response.
        val flowable = RetrofitManager.model.upLoadFile(builder.build())
            .flatMap { result ->
                val info = parseJSONObject(result.optString("info"))
                // If info or url is missing, this is null and the request carries an empty list.
                signBitmapUrl = info?.optString("url")
                // urlList is cleared first, so each submission sends only the URL of this upload.
                urlList.clear()
                signBitmapUrl?.let { urlList.add(it) }
                val map = HashMap<String, Any>()
                map["urls"] = urlList
                RetrofitManager.model.urlToServer("REPORT_SIGN", map)
            }
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)

        // Either outcome hides the progress; success also closes the screen, while failure leaves
        // it open for another try.
        flowable.subscribeBy(
            onError = {
                hideProgress()
                showLongToast(this, "上传失败，请重新上传")
            },
            onNext = {
                hideProgress()
                finish()
                showLongToast(this, "上传成功")
            }
        )
    }

}
