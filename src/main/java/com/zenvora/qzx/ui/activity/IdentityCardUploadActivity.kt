/*
 * Lets the user supply photos of the front and back of an identity card, shows them and uploads
 * both. onCreate builds the photo-source dialog, wires the clicks and, when the launching intent
 * carries both image URLs, downloads them into files on a background thread and locks both sides.
 * Tapping a side records it in identitySurface before the dialog opens, so the album result in
 * onActivityResult knows which File and ImageView to fill. Submitting needs both files on disk,
 * then uploads the portrait, then the emblem, then posts the returned URLs in one chained Rx
 * stream.
 */
package com.zenvora.qzx.ui.activity

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.IdentityCardUploadDialog
import com.zenvora.qzx.ui.dialog.UploadPictureTipsDialog
import com.zenvora.qzx.util.FileUtils
import com.zenvora.qzx.util.PictureUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UriUtil
import com.zenvora.qzx.util.parseJSONObject

import io.reactivex.rxkotlin.subscribeBy

import java.io.File

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_identity_card_upload.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * ARouter opens this screen by this path; getPicture injects the extras passed with it.
 */
@Route(path = "/mine/identity-card-upload")
class IdentityCardUploadActivity : BaseActivity(), View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private var identityCardUploadDialog: IdentityCardUploadDialog? = null
    /**
     * Holds PORTRAIT or EMBLEM, whichever side was last tapped; while it is null, onActivityResult
     * ignores a picked image.
     */
    private var identitySurface: String? = null
    /**
     * Both builders are rebuilt on every submit, so nothing from an earlier attempt is reused.
     */
    private var builderEmblem: MultipartBody.Builder? = null
    private var builderPortrait: MultipartBody.Builder? = null
    /**
     * Prefilled from the intent extras; the delete handlers null them, which also stops a download
     * still running in getPicture from filling that side.
     */
    private var emblemUrl: String? = null
    private var portraitUrl: String? = null
    /**
     * The files that get uploaded; null means the side is still missing.
     */
    private var fileEmblem: File? = null
    private var filePortrait: File? = null
    /**
     * URLs parsed from the upload responses; each is null when the response has no non-empty url.
     */
    private var urlPortrait: String? = null
    private var urlEmblem: String? = null
    /**
     * Cleared after the first upload response, then holds up to two URLs in order portrait,
     * emblem.
     */
    private var urlList = arrayListOf<String>()
    companion object {
        const val PORTRAIT: String = "Portrait"
        const val EMBLEM: String = "Emblem"
        // TAKE_PHOTO is a permission request code. CHOOSE_PHOTO is both a permission request code
        // and an activity request code.
        const val TAKE_PHOTO = 22
        const val CHOOSE_PHOTO = 23
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_card_upload)
        // getPicture runs after setContentView because it changes the views. The dialog exists
        // before any tap can open it.
        initDialog()
        initView()
        getPicture()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit_identity_info -> {
                //判断正反面图片是否都已存在
                var uploadResult: Boolean = false
                // Submitting needs both files to be non-null and present on disk. A side cleared
                // by the delete button has a null File.
                filePortrait?.run {
                    if (exists()) {
                        fileEmblem?.run {
                            if (exists()) {
                                uploadResult = true
                            }
                        }
                    }
                }
                // Example: portrait picked but emblem deleted, so fileEmblem is null and the tips
                // dialog opens instead of uploading.
                if (!uploadResult) {
                    UploadPictureTipsDialog(this).show()
                } else {
                    submitIdentityInfo()
                }
            }
            R.id.iv_identity_portrait -> {
                // Must be set before the dialog opens, because the picked image comes back later
                // and carries no side of its own.
                identitySurface = PORTRAIT
                identityCardUploadDialog?.show()
            }
            R.id.iv_identity_emblem -> {
                identitySurface = EMBLEM
                identityCardUploadDialog?.show()
            }
            R.id.iv_delete_portrait -> {
                // The side's file is dropped, and the side becomes tappable again for a new
                // pick.
                filePortrait = null
                portraitUrl = null
                tv_submit_identity_info.isClickable = true
                iv_identity_portrait.isClickable = true
                iv_identity_portrait.setImageResource(R.drawable.ic_identity_portrait)
                iv_delete_portrait.gone()
                tv_submit_identity_info.setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
            }
            R.id.iv_delete_emblem -> {
                fileEmblem = null
                emblemUrl = null
                tv_submit_identity_info.isClickable = true
                iv_identity_emblem.isClickable = true
                iv_identity_emblem.setImageResource(R.drawable.ic_identity_emblem)
                iv_delete_emblem.gone()
                tv_submit_identity_info.setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
            }
        }
    }

    //获得上个页面传递过来的图片数据
    private fun getPicture() {
        //获取intent-extra中的参数
        ARouter.getInstance().inject(this)
        // Both extras must be non-empty to prefill; with only one present, nothing is shown and
        // both files stay null.
        portraitUrl = intent.getStringExtra("portraitUrl")
        emblemUrl = intent.getStringExtra("emblemUrl")

        //将获取到的图片的文件和在本地的url，存储到对应的变量中
        if (!portraitUrl.isNullOrEmpty() && !emblemUrl.isNullOrEmpty()) {
            //因为原先图片的地址是网络链接地址，在上传是必要传File类型数据，所以此处将网络地址转化为File类型（此处要使用thread{}）
            thread {
                // Glide's submit().get() blocks until the file is ready, and Glide refuses a
                // blocking get() on the main thread. Until the downloads finish, both files
                // stay null and the submit check treats the sides as missing.
                try {
                    // The two downloads run one after the other. A failure in either skips both
                    // assignments because one catch covers both.
                    val portrait = Glide.with(this).asFile().load(portraitUrl).submit().get()
                    val emblem = Glide.with(this).asFile().load(emblemUrl).submit().get()
                    // Fields are written on the UI thread that reads them. The null checks drop a
                    // download for a side the user deleted while it was running.
                    runOnUiThread {
                        if (portraitUrl != null) filePortrait = portrait
                        if (emblemUrl != null) fileEmblem = emblem
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            Glide.get(this).clearMemory()

            iv_identity_portrait.setImageUrl(portraitUrl)
            iv_identity_emblem.setImageUrl(emblemUrl)

            // Prefilled sides are locked; tapping delete restores the placeholder and makes the
            // side pickable again.
            iv_identity_portrait.isClickable = false
            iv_identity_emblem.isClickable = false
            iv_delete_portrait.show()
            iv_delete_emblem.show()
            // Submit stays gray and inert until a delete handler turns it pink and clickable
            // again.
            tv_submit_identity_info.setBackgroundResource(R.drawable.shape_circle_rectangle_gray)
            tv_submit_identity_info.isClickable = false
        }

    }
    private fun initDialog() {
        identityCardUploadDialog = IdentityCardUploadDialog(this)
        identityCardUploadDialog?.setOnclickListener(object : IdentityCardUploadDialog.OnclickListener{
            override fun onclickTackAPhone() {
                takePhoto()
            }

            override fun openAlbum() {
                choosePhoto()
            }
        })
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        iv_delete_portrait.setOnClickListener(this)
        iv_delete_emblem.setOnClickListener(this)
        iv_identity_portrait.setOnClickListener(this)
        iv_identity_emblem.setOnClickListener(this)
        tv_submit_identity_info.setOnClickListener(this)

    }

    /**
     * Asks for the camera permission when it is not yet granted; a grant returns through
     * onRequestPermissionsResult, which calls this again.
     */
    private fun takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.CAMERA),TAKE_PHOTO)
        }
    }
    private fun choosePhoto() {
        // When the permission is missing it is requested first and a grant calls this again.
        // Otherwise an image picker is opened, and its result arrives in onActivityResult under
        // CHOOSE_PHOTO.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), CHOOSE_PHOTO)
        } else {
            val intent = Intent(Intent.ACTION_PICK,null).apply {
                setType("image/*")
            }
            startActivityForResult(intent, CHOOSE_PHOTO)
        }
    }
    private fun submitIdentityInfo() {
        // Example: a file named "abc.png" is sent as "abc.png.jpg", while "1.jpg" is sent
        // unchanged.
        var emblemFileName: String? = fileEmblem?.name
        var portraitFileName: String? = filePortrait?.name
        //文件名不以“.jpg”结尾时，补上“.jpg”后缀
        if (portraitFileName?.endsWith(".jpg") == false) {
            portraitFileName = "${filePortrait?.name}.jpg"
        }
        if (emblemFileName?.endsWith(".jpg") == false) {
            emblemFileName = "${fileEmblem?.name}.jpg"
        }

        builderPortrait = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            // The part name is the current user's token followed by the file name. With no current
            // user the template renders "null" as the prefix.
            addFormDataPart("file","${User.getCurrentUser()?.token}${portraitFileName}",
                    RequestBody.create(MediaType.parse("image/png"), filePortrait))
        }
        // The same prefixed name is sent again as a separate plain form field.
        builderPortrait?.addFormDataPart("filename", "${User.getCurrentUser()?.token}${portraitFileName}")

        builderEmblem = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("file","${User.getCurrentUser()?.token}$emblemFileName",
                    RequestBody.create(MediaType.parse("image/png"), fileEmblem))
        }
        builderEmblem?.addFormDataPart("filename", "${User.getCurrentUser()?.token}$emblemFileName")


        // The progress indicator is hidden in both onNext and onError, so every outcome of the
        // chain clears it.
        showProgress()

        // The three requests run strictly in order: the emblem upload starts only after the
        // portrait response, and urlToServer starts only after the emblem response. Any error
        // skips the remaining steps and goes to onError.
        RetrofitManager.model.upLoadFile(builderPortrait?.build())
                .flatMap {
                    urlList.clear()
                    // takeIf turns an empty url into null so it is not added. The list can
                    // therefore reach the server with fewer than two entries.
                    urlPortrait = parseJSONObject(it.optString("info"))?.optString("url")?.takeIf { it.isNotEmpty() }
                    urlPortrait?.let { urlList.add(it) }
                    RetrofitManager.model.upLoadFile(builderEmblem?.build())
                }.flatMap {
                    urlEmblem = parseJSONObject(it.optString("info"))?.optString("url")?.takeIf { it.isNotEmpty() }
                    urlEmblem?.let { urlList.add(it) }
                    val urlMap = hashMapOf<String,Any>()
                    // The body is a map with the single key "urls", sent under the type "ID_CARD".
                    urlMap["urls"] = urlList
                    RetrofitManager.model.urlToServer("ID_CARD",urlMap)
                }.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onNext = {
                            hideProgress()
                            showLongToast("上传成功")
                            finish()
                        },
                        onError = {
                            hideProgress()
                            showLongToast("上传失败，请重新上传")
                        }
                )
    }

    /**
     * Because each request code matches the method that asked, a grant simply re-enters that
     * method. A denial or an empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            TAKE_PHOTO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                }
            }
            CHOOSE_PHOTO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CHOOSE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null intent or URI skips everything inside, and the state refresh
                        // below still runs.
                        data?.data?.apply {
                            //获取图片路径（有可能为空）
                            var url = UriUtil.getPath(this,this@IdentityCardUploadActivity)

                            //获取图片文件
                            var bm = contentResolver.openInputStream(this).use { BitmapFactory.decodeStream(it) }

                            //判断传过来的身份证位置
                            if (identitySurface == PORTRAIT) {
                                iv_identity_portrait.setImageBitmap(bm)
                                //获取图片文件路径(此处存在没有路径信息的情况，因此要分情况)
                                if (url.isEmpty()) {
                                    // With no file path, the bitmap is saved to a fixed cache file
                                    // per side ("1.jpg" portrait, "2.jpg" emblem). Each new pick
                                    // overwrites that side's earlier copy, which is deleted first.
                                    filePortrait = File(FileUtils.cacheDir, "1.jpg")
                                    //判断是否需要删除图片
                                    if (filePortrait?.exists() == true) {
                                        filePortrait?.delete()
                                    }
                                    filePortrait = PictureUtil.saveBitmapFile(bm, filePortrait?.absolutePath)
                                } else {
                                    filePortrait = File(url)
                                }
                            } else if (identitySurface == EMBLEM) {
                                iv_identity_emblem.setImageBitmap(bm)
                                //获取图片文件路径(此处存在没有路径信息的情况，因此要分情况)
                                if (url.isEmpty()) {
                                    fileEmblem = File(FileUtils.cacheDir, "2.jpg")
                                    //判断是否需要删除图片
                                    if (fileEmblem != null && fileEmblem?.exists() == true) {
                                        fileEmblem?.delete()
                                    }
                                    fileEmblem = PictureUtil.saveBitmapFile(bm, fileEmblem?.absolutePath)
                                } else {
                                    fileEmblem = File(url)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any step may throw. Fields or images set before the failing step keep
                        // their new values.
                        showLongToast("获取照片失败，请重新选取")
                        e.printStackTrace()
                    }
                }
            }
        }
        // Runs for every result, including a cancelled pick. Example: both files on disk locks
        // both sides and turns submit red; only the emblem present locks just that side and leaves
        // submit pink.
        if (filePortrait?.exists() == true && fileEmblem?.exists() == true) {
            iv_identity_portrait.isClickable = false
            iv_identity_emblem.isClickable = false
            iv_delete_portrait.show()
            iv_delete_emblem.show()
            tv_submit_identity_info.setBackgroundResource(R.drawable.shape_circle_rectangle_red)
        } else {
            when {
                filePortrait?.exists() == true -> {
                    iv_identity_portrait.isClickable = false
                    iv_delete_portrait.show()
                }
                fileEmblem?.exists() == true -> {
                    iv_identity_emblem.isClickable = false
                    iv_delete_emblem.show()
                }
            }
            // With a side still missing, submit stays pink. The click handler still rejects it
            // until both files exist.
            tv_submit_identity_info.setBackgroundResource(R.drawable.shape_circle_rectangle_pink)
        }
        // The superclass still receives every result after this screen's handling.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
