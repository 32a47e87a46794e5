/*
 * Asks once per process for storage and phone-state permissions. It uses a dialog on the top
 * activity, then a system permission request. Results reach this object only if the activity
 * forwards them to onRequestPermissionsResult. From there, EasyPermissions calls the granted or
 * denied callback. Once every needed permission is held, the push SDK is initialized and
 * notification settings are checked. The hasShow flag is the only shared state, and it keeps the
 * first dialog from appearing twice.
 */
package com.zenvora.qzx.ui.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.NotificationManagerCompat
import com.blankj.utilcode.util.LogUtils
import com.igexin.sdk.PushManager
import com.igexin.sdk.PushService
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.commen.ActivityManager
import pub.devrel.easypermissions.EasyPermissions

object PermissionService : EasyPermissions.PermissionCallbacks{
    private const val REQUEST_PERMISSION  = 1
    private val TAG = javaClass.simpleName
    private val neededPermissions by lazy {
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * The top activity serves as the context for the check. Callers make sure it is non-null
     * before calling.
     */
    private fun hasAllNeededPermissions(): Boolean {
        return EasyPermissions.hasPermissions(ActivityManager.getTopActivity(), *neededPermissions)
    }

    fun showPermissionRequestDialog() {
        // The dialog appears only when it has not been shown yet, an activity is on top, and at
        // least one permission is missing.
        if (!hasShow &&
            ActivityManager.getTopActivity() != null &&
            !hasAllNeededPermissions()
        ) {
            val topActivity = ActivityManager.getTopActivity()
            AlertDialog.Builder(topActivity)
                .setCancelable(false)
                .setMessage("是否允许\"期智行\"向您获取设备信息等权限，以便为您推送实时期市资讯？")
                .setPositiveButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .setNegativeButton("允许") { dialog, _ ->
                    dialog.dismiss()
                    // Only the button set with setNegativeButton starts the system request. The
                    // other button just closes the dialog.
                    requestPermission()
                }.create()
                .show()
            // The flag is set even if the user declines, so the dialog does not return until the
            // process restarts.
            hasShow = true
        }
    }

    /**
     * This is in-memory state only and is not persisted.
     */
    private var hasShow = false

    internal fun requestPermission() {
        // Request code 1 is what EasyPermissions passes back to the callbacks below.
        ActivityCompat.requestPermissions(ActivityManager.getTopActivity(), neededPermissions, REQUEST_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        LogUtils.d("onPermissionsDenied:$requestCode:${perms?.size}")
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        LogUtils.d("onPermissionsGranted:$requestCode:${perms?.size}")
        // The granted callback may list only part of the set, so all permissions are checked again
        // before the SDK starts.
        if (hasAllNeededPermissions()) {

            PushManager.getInstance().initialize(QZXApp.context, PushService::class.java)
            LogUtils.e(TAG, "初始化个推！！！！")

            // The top activity may be null here. checkNotificationsEnabled returns early in that
            // case.
            checkNotificationsEnabled(ActivityManager.getTopActivity())
        }
    }

    private fun checkNotificationsEnabled(context: Activity?) {
        if (null == context) return
        val isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!isOpened) {
            android.app.AlertDialog.Builder(context)
                .setMessage("你没有开启通知权限，将影响某些功能的使用!")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置") { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI with this app's name sends the settings screen to this
                        // app's own details page.
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                    context.startActivity(intent)
                }.show()

        }
    }
}
