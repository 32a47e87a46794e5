package com.zenvora.qzx.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream

object PictureUtil {

    /**
     * Writes the bitmap to path, as PNG when the path ends in .png, else as JPEG.
     * @return the file written, or null when there is no path
     */
    @JvmStatic
    fun saveBitmapFile(bitmap: Bitmap, path: String?): File? {
        if (path == null) return null
        val file = File(path)
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        return file
    }

    /** The two bitmaps one above the other, as wide as the wider one, on white. */
    @JvmStatic
    fun upDownMergeBitmap(top: Bitmap, bottom: Bitmap): Bitmap {
        val width = Math.max(top.width, bottom.width)
        val result = Bitmap.createBitmap(width, top.height + bottom.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        return result
    }
}
