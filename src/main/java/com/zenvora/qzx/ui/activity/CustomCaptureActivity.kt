/*
 * Shows the barcode scanner full-screen in a custom layout with an exit button. The parent capture
 * activity calls initializeContent to get the scanner view from that layout and runs the scanning
 * through it. Lifecycle, state and permission callbacks are passed on to the optional capture
 * manager, and key presses go to the scanner view first.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import kotlinx.android.synthetic.main.activity_custom_capture.*

@Route(path = "/connect/scan")
class CustomCaptureActivity : CaptureActivity() {
    private var capture: CaptureManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate has already inflated the layout through initializeContent, so
        // iv_exit_camera can be looked up afterwards.
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        iv_exit_camera.setOnClickListener { finish() }

    }

    private fun showQrCodeInvalidDialog(){
        // The later setCancelable(false) overrides the earlier true, so only the confirm button
        // closes the dialog.
        AlertDialog.Builder(this).setCancelable(true).setTitle(getString(R.string.bind_pc))
                .setMessage(getString(R.string.qrcode_invalid)).setCancelable(false)
                .setNegativeButton(getString(R.string.confirm)){dialog,_ ->
                    dialog.dismiss()
                }.show()
        capture?.onResume()
        capture?.decode()
    }

    // The returned view must have the id dbv_custom in activity_custom_capture, because onKeyDown
    // looks it up by that id.
    override fun initializeContent(): DecoratedBarcodeView {
        setContentView(R.layout.activity_custom_capture)
        return findViewById(R.id.dbv_custom)
    }


    // Each lifecycle callback is forwarded to capture. The parent's own manager, built on
    // dbv_custom, does the scanning, so capture stays null and the safe calls do nothing.
    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If the scanner view consumes the key, the activity's default key handling is skipped.
        return findViewById<DecoratedBarcodeView>(R.id.dbv_custom).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
