package com.zenvora.qzx.commen

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A small disk cache of serialized objects, one file per key under the app's cache folder.
 */
class ACache private constructor(private val cacheDir: File) {

    companion object {
        private val instances = HashMap<String, ACache>()

        @JvmStatic
        fun get(context: Context?): ACache {
            val dir = File(context!!.cacheDir, "ACache")
            return synchronized(instances) {
                instances.getOrPut(dir.absolutePath) { ACache(dir) }
            }
        }
    }

    private fun fileOf(key: String) = File(cacheDir, key.hashCode().toString())

    fun put(key: String, value: Serializable) {
        cacheDir.mkdirs()
        ObjectOutputStream(FileOutputStream(fileOf(key))).use { it.writeObject(value) }
    }

    /**
     * @return the object put under key, or null when there is none or it can't be read back
     */
    fun getAsObject(key: String): Any? {
        val file = fileOf(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}
