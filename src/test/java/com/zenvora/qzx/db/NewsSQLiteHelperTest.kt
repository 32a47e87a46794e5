/*
 * Writes one row straight into NewsSQLiteHelper's table on Robolectric's application context and
 * reads it back by aId, checking that exactly one row matches and that its time column still holds
 * the long that was stored.
 */
package com.zenvora.qzx.db

import android.content.ContentValues
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewsSQLiteHelperTest {

    @Test
    fun readMarksTableKeepsKeyAndTime() {
        val db = NewsSQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase
        db.insert(NewsSQLiteHelper.TABLE_NAME, null, ContentValues().apply {
            put("aId", "121000")
            put("time", 1000L)
        })
        db.query(NewsSQLiteHelper.TABLE_NAME, null, "aId=?", arrayOf("121000"), null, null, null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(1000L, it.getLong(it.getColumnIndex("time")))
        }
    }
}
