/*
 * Opens MainActivity and finishes as soon as it is created. It also defines a permission flow.
 * checkPermissions requests the three permissions when any is missing. The system result is
 * forwarded to EasyPermissions, which calls the granted or denied callback, and both lead to
 * openMainAndFinish. Coming back from the settings screen runs the check again.
 */
package com.zenvora.qzx.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.REQUEST_PERMISSION
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/splash")
class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No timer or permission check runs before leaving; the splash is skipped straight to
        // MainActivity.
        openMainAndFinish()
    }

    private fun showSplash() {
        // Total and interval are both 1000 ms, so onTick has nothing to do, and onFinish opens the
        // main screen about one second after start.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                openMainAndFinish()
            }
        }.start()
    }

    private fun openMainAndFinish() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash, so back from MainActivity does not return here.
        finish()
    }

    private fun checkPermissions() {
        if (!hasAllNeededPermissions()) {
            requestPermission()
        } else {
            openMainAndFinish()
        }
    }

    /**
     * 是否有所有必须的权限
     */
    private fun hasAllNeededPermissions(): Boolean {
        // True only if every one of the three is already granted.
        return EasyPermissions.hasPermissions(
                this,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun requestPermission() {
        // Request code REQUEST_PERMISSION is only passed through to the EasyPermissions callbacks,
        // which ignore it.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LogUtils.d("onPermissionsDenied:" + requestCode + ":" + perms.size)
        // A denial still continues to MainActivity, so the app runs without the missing
        // permissions.
        openMainAndFinish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogUtils.d("onPermissionsGranted:" + requestCode + ":" + perms.size)
        // A partial grant (e.g. storage yes, location no) fails this check, so nothing opens from
        // here.
        if (hasAllNeededPermissions()){
            openMainAndFinish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // EasyPermissions' request code for the app settings screen
        if (requestCode == 16061) {
            checkPermissions()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
