package com.zenvora.qzx.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtil {

    /**
     * The file path behind a picked image's uri: a file uri's path, or the data column of a
     * content uri; empty when the uri names no file.
     */
    @JvmStatic
    fun getPath(uri: Uri, context: Context): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path ?: ""
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (index >= 0) return it.getString(index) ?: ""
                    }
                }
            } catch (e: Exception) {
                // the provider has no data column
            }
        }
        return ""
    }
}
