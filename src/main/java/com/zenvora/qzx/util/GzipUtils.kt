package com.zenvora.qzx.util

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object GzipUtils {

    /** The bytes that the gzip data holds. */
    @JvmStatic
    fun ungzip(data: ByteArray): ByteArray = GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
}
