package com.zenvora.qzx.util

import android.content.Context
import android.graphics.Bitmap
import com.zenvora.qzx.QZXApp
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {

    /** The app's cache folder (read as FileUtils.cacheDir and FileUtils.getCacheDir()). */
    val cacheDir: File
        @JvmName("cacheDirectory") get() = QZXApp.getContext().cacheDir

    @JvmStatic
    fun getCacheDir(): File = cacheDir

    /** Copies the stream into file (replacing it) and closes the stream. */
    @JvmStatic
    fun inputStreamToFile(inputStream: InputStream, file: File?): File? {
        if (file == null) return null
        inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        return file
    }

    /** Each page of the PDF file drawn on a white bitmap at the screen's width. */
    @JvmStatic
    fun pdfToBitmap(pdfFile: File?, context: Context): List<Bitmap> {
        if (pdfFile == null) return ArrayList()
        return PdfPages.render(pdfFile, context)
    }
}
