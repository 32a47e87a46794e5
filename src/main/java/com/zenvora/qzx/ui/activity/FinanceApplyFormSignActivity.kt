/*
 * Downloads a form PDF from the "formUrl" intent extra, shows its first page in giv_form, and lets
 * the user draw a signature on sign_view, which is scaled, merged onto the page and saved as a
 * cached PNG. signStatus switches tv_start_sign between entering signing mode (0) and leaving it
 * (1). tv_one_b_one and tv_commit_sign merge the drawing and open a SignTipDialog. Only confirming
 * that dialog uploads the image, in two chained requests: a multipart file upload, then
 * urlToServer with the returned URL. noSignOriginalMatrix, taken when the page first appears, is
 * the view transform that pictureRestore returns to after the 5x zoom used while signing.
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

import kotlinx.android.synthetic.main.activity_finance_apply_form_sign.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Reached through ARouter at this path; the caller passes the PDF address as the "formUrl" string
 * extra and gets RESULT_OK back after a successful upload.
 */
@Route(path = "/mine/finance-apply-form-sign")
class FinanceApplyFormSignActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once in onCreate; when null, getPDFStream's source emits nothing, so no download or
     * rendering happens.
     */
    private var formUrl: String? = null
    /**
     * Fixed cache path, so each download overwrites the previous one.
     */
    private var formNoSignFile: File? = null
    private var formSignFile: File? = null
    /**
     * First PDF page; tv_start_sign does nothing while this is still null.
     */
    private var formNoSignBitmap: Bitmap? = null
    /**
     * Unsigned page with the signature merged on, set by drawSign; whether it is null decides the
     * labels and commit state when signing is cancelled.
     */
    private var formSignBitmap: Bitmap? = null

    private var signStatus = 0//签名状态：0：未在签名、1：签名中
    private var signTipDialog: SignTipDialog? = null
    private var signBitmapUrl: String? = null 
    /**
     * Copied from the view right after the page is first shown; both zooming and restoring start
     * from it.
     */
    private val noSignOriginalMatrix = Matrix() 
    /**
     * Sent to urlToServer as "urls"; holds at most one entry after each upload.
     */
    private var urlList = ArrayList<String>()
   

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_apply_form_sign)

        formUrl = intent.getStringExtra("formUrl")
        initView()
        // Must run before getPDFStream, whose map step writes into formNoSignFile.
        createPDFFile()
        getPDFStream()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
        tv_start_sign.setOnClickListener(this)
        tv_one_b_one.setOnClickListener(this)
        tv_clear_sign.setOnClickListener(this)
        tv_commit_sign.setOnClickListener(this)
        //准备完毕前
        tv_commit_sign.isClickable = false
    }

    private fun createPDFFile() {
        formNoSignFile = File(
            FileUtils.getCacheDir(),
            "Submit-Form-Sign.pdf"
        )
    }

    @SuppressLint("CheckResult")
    private fun getPDFStream() {
        showProgress()
        // Emits the URL once and never completes; the download runs on the io scheduler and the
        // result is handled on the main thread.
        Flowable.create<String>({
            formUrl?.let { url ->
                it.onNext(url)
            }
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .map {
                val connection = URL(it).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.doInput = true
                // 100000 ms, so connecting may take 100 s, while each read may block 10 s.
                connection.connectTimeout = 100000
                connection.readTimeout = 10000
                connection.connect()
                connection.inputStream
                // The value passed on is ignored; the subscriber reads formNoSignFile instead.
                FileUtils.inputStreamToFile(connection.inputStream, formNoSignFile)
            }.observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {
                hideProgress()
                showLongToast("加载失败")
            }) {
                StartSignTipsDialog(this).show()
                // Renders the saved PDF and keeps only page index 0.
                formNoSignBitmap = FileUtils.pdfToBitmap(formNoSignFile, this)[0]
                formNoSignBitmap?.let {
                    giv_form.setImageBitmap(it)
                    // Captured after setImageBitmap so the stored matrix matches the view showing
                    // this page.
                    noSignOriginalMatrix.set(giv_form.imageMatrix)
                }
                hideProgress()
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_clear_sign -> {//清空签名
                sign_view.clear()
            }

            // Both buttons run this: close the drawing overlay, merge the signature via drawSign,
            // and ask for confirmation; nothing is uploaded until onclickConfirmCommit.
            R.id.tv_one_b_one, R.id.tv_commit_sign -> { //一比一确认
                rl_sign_view.gone()
                setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
                //将开始按钮改为重新签名
                tv_start_sign.text = "重新签名"
                tv_start_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_red)
                tv_commit_sign.background = ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                tv_commit_sign.isClickable = true
                // Back to 0 so the next tv_start_sign press enters signing mode again.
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
                // Runs after drawSign, so the merged form is shown at the original, unzoomed
                // matrix.
                pictureRestore()
            }

            R.id.tv_restore_sign -> {//复原图片
                pictureRestore()
            }

            // 开始签名
            R.id.tv_start_sign -> {
                when (signStatus) {
                    //准备签名
                    0 -> {
                        formNoSignBitmap?.let {
                            showProgress()
                            // The UI switch waits 1500 ms behind the progress indicator;
                            // signStatus only becomes 1 when this runs.
                            handler.postDelayed({
                                hideProgress()
                                giv_form.setImageBitmap(formNoSignBitmap)
                                pictureScalePosition()
                                rl_sign_view.show()
                                // Returning true consumes touches that reach rl_sign_view itself,
                                // so they do not fall through to the views beneath it.
                                rl_sign_view.setOnTouchListener { _, _ ->
                                    return@setOnTouchListener true
                                }
                                setFunctionButtonUI(tv_clear_sign, tv_one_b_one)
                                //将重新签名改为取消签名
                                tv_start_sign.text = "取消签名"
                                tv_start_sign.background = ContextCompat.getDrawable(
                                    this,
                                    R.drawable.shape_runway_yellow
                                )
                                tv_commit_sign.background =
                                    ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                                tv_commit_sign.isClickable = true
                                //清空画布
                                sign_view.clear()
                                signStatus = 1
                            }, 1500)

                        }
                    }
                    //签名中
                    1 -> {
                        // Cancelling signing drops the zoom and hides the overlay without merging
                        // the current drawing.
                        pictureRestore()
                        rl_sign_view.gone()
                        setFunctionButtonUI(tv_one_b_one, tv_clear_sign)
                        // Null means no signature was ever merged, so commit goes back to its
                        // initial disabled state.
                        if (formSignBitmap == null) {
                            tv_start_sign.text = "开始签名"
                            tv_commit_sign.background =
                                ContextCompat.getDrawable(this, R.drawable.shape_runway_gray)
                            // Gray, as at the start: with no signature there is nothing to commit.
                            tv_commit_sign.isClickable = false
                        } else {
                            tv_start_sign.text = "重新签名"
                            tv_commit_sign.background =
                                ContextCompat.getDrawable(this, R.drawable.shape_runway_blue)
                            tv_commit_sign.isClickable = true
                        }
                        tv_start_sign.background =
                            ContextCompat.getDrawable(this, R.drawable.shape_runway_red)
                        signStatus = 0
                    }
                }
            }

        }

    }

    /**
     * 比例、位置调整后绘制图片
     */
    private fun drawSign() {
        // Snapshots sign_view at its current size. Merging onto formNoSignBitmap, not
        // formSignBitmap, means a new signature replaces an earlier one instead of stacking on it.
        val signPicture =
            Bitmap.createBitmap(sign_view.width, sign_view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(signPicture)
        sign_view.draw(canvas)
        formSignBitmap = mergeBitmap(formNoSignBitmap, signPicture)
        giv_form.setImageBitmap(formSignBitmap)
    }

    /**
     * Scratch matrix for the zoomed view, rebuilt from noSignOriginalMatrix on each zoom.
     */
    private val noSignChangeMatrix = Matrix()

    /**
     * 图片复原
     */
    private fun pictureRestore() {
        formNoSignBitmap?.let { originalBitmap ->
            //如果有用户签名，则保留用户签名
            if (formSignBitmap != null) {
                giv_form.setImageBitmap(formSignBitmap)
            } else {
                giv_form.setImageBitmap(originalBitmap)
            }
            // Resets only the transform; which bitmap is shown was chosen above.
            giv_form.imageMatrix = noSignOriginalMatrix 
        }
    }

    /**
     * 调整图片大小、位置以改变比例
     */
    private fun pictureScalePosition() {
        noSignChangeMatrix.set(noSignOriginalMatrix)
        // Zooms 5x about view point (310, 500), which stays fixed while others move away from it,
        // e.g. (320, 500) maps to 310 + 5·10 = (360, 500).
        noSignChangeMatrix.postScale(5f, 5f, 310f, 500f)
        giv_form.imageMatrix = noSignChangeMatrix
    }

    /**
     * enabledButton becomes clickable with white styling; disabledButton becomes unclickable and
     * gray.
     */
    private fun setFunctionButtonUI(enabledButton: TextView, disabledButton: TextView) {
        //设置第一个可被点击
        enabledButton.isClickable = true
        enabledButton.setTextColor(ContextCompat.getColor(this, R.color.white))
        enabledButton.background = ContextCompat.getDrawable(this, R.drawable.shape_rounded_white_rectangle)
        //设置第二个不可被点击
        disabledButton.isClickable = false
        disabledButton.setTextColor(ContextCompat.getColor(this, R.color.color_gray2))
        disabledButton.background = ContextCompat.getDrawable(this, R.drawable.shape_rounded_gray_rectangle)
    }


    /**
     * 合并图片
     *
     */
    private fun mergeBitmap(backgroundBitmap: Bitmap?, foregroundBitmap: Bitmap?): Bitmap {
        // Output takes the background's size. A null background gives a 0×0 size, which
        // createBitmap rejects with an exception.
        val bitmap =
            Bitmap.createBitmap(backgroundBitmap?.width ?: 0, backgroundBitmap?.height ?: 0, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, null)
        if (foregroundBitmap != null) {
            // The signature is scaled to 24% and placed with its top-left at (450, 860) in page
            // pixels; e.g. a 1000×500 drawing becomes 240×120 and covers x 450–690, y 860–980.
            canvas.drawBitmap(scaleBitmap(foregroundBitmap), 450f, 860f, null)
        }
        // Side effect: each merge rewrites formSignFile, which upLoadSign later reads.
        bitmapToFile(bitmap)
        return bitmap
    }

    //签名缩放
    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        //缩放的比例
        val scale = 0.24f//设置缩放比例
        //实例化矩阵对象
        val matrix = Matrix()
        //设置缩放
        matrix.postScale(scale, scale)
        //创建新的位图
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    //将图片变成File
    private fun bitmapToFile(bitmap: Bitmap) {
        // Fixed name, so each merge overwrites the previous PNG.
        formSignFile = PictureUtil.saveBitmapFile(
            bitmap,
            File(FileUtils.getCacheDir(), "Submit-Form-Sign.png").path
        )
    }

    /** 1 上传签名表单 */
    private fun upLoadSign() {
        // 32 hex characters from a random UUID followed by the file name, e.g.
        // "…Submit-Form-Sign.png"; if formSignFile is null the suffix is the text "null".
        val uploadName = UUID.randomUUID().toString().replace("-", "") + formSignFile?.name
        // One "file" part with the PNG as image/png, plus a plain "filename" field carrying the
        // same name.
        val fileBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", uploadName,
                RequestBody.create(MediaType.parse("image/png"), formSignFile)
            )
            .addFormDataPart("filename", uploadName)
            .build()

        // flatMap starts the second request only after the upload emits, and an error in either
        // request reaches the single onError.
        RetrofitManager.model.upLoadFile(fileBody)
            .flatMap {
                // The upload response carries "info" as a JSON string. If it does not parse,
                // signBitmapUrl becomes null and urls is sent empty.
                val info: JSONObject? = parseJSONObject(it.optString("info"))
                signBitmapUrl = info?.optString("url")
                // urlList is cleared first, so each upload sends only the URL returned by this
                // upload.
                urlList.clear()
                signBitmapUrl?.let { it1 -> urlList.add(it1) }
                val map = HashMap<String, Any>()
                map["urls"] = urlList
                //2 添加表单分类
                RetrofitManager.model.urlToServer("APPLY_SIGN", map)
            }
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(
                onError = {
                    hideProgress()
                    showLongToast("上传失败，请重新上传")
                },

                onNext = {
                    //3 上传分类成功
                    hideProgress()
                    setResult(RESULT_OK)
                    finish()
                    showLongToast("上传成功")
                }
            )
    }

}
