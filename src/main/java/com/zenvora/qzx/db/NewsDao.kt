/*
 * Keeps a list of seen news keys, each an id joined with a time, in the SQLite table opened by
 * NewsSQLiteHelper, and drops rows more than seven days old. add first calls queryAll. queryAll
 * reads every row, puts fresh keys into allList and old ones into deleteList, then calls clean to
 * delete the old rows. Both lists belong to this object and are reused on every call.
 */
package com.zenvora.qzx.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.util.FormatUtil

object NewsDao {
  private var helper = NewsSQLiteHelper(QZXApp.context)

  private val deleteList: ArrayList<String> by lazy {
    ArrayList<String>()
  }

  private val allList: ArrayList<String> by lazy {
    ArrayList<String>()
  }

  fun add(id: String?, time: Long?): Boolean {
    // The key is the id and time joined as text, so id "42" with time 1000 gives "421000", and a
    // null part appears as "null".
    val key = "$id$time"
    val list = this.queryAll()
    if (list.contains(key)) {
      return false
    }
    val db: SQLiteDatabase? = helper.writableDatabase
    val values = ContentValues()
    values.put("aId", key)
    values.put("time", time)
    val rowId: Long? = db?.insert(NewsSQLiteHelper.TABLE_NAME, null, values)
    list.add(key)
    return if (rowId == null) true else if (rowId == -1L) false else true
  }


  fun queryAll(): ArrayList<String> {
    val db: SQLiteDatabase = helper.writableDatabase
    allList.clear()
    val cursor: Cursor = db.query(NewsSQLiteHelper.TABLE_NAME, null, null, null, null, null, null, null)
    while (cursor.moveToNext()) {
      val aId = cursor.getString(cursor.getColumnIndex("aId"))
      val time = cursor.getLong(cursor.getColumnIndex("time"))
      // entries older than seven days are scheduled for deletion
      if ((System.currentTimeMillis() - time)<7*FormatUtil.day) {
        allList.add(aId)
      } else {
        deleteList.add(aId)
      }

    }
    cursor.close()
    clean()
    return allList
  }

  /**
   * Deletes each row whose aId queryAll placed in deleteList, one delete per key.
   */
  private fun clean() {
    if (deleteList.isEmpty()) {
      return
    }
    var db: SQLiteDatabase? = helper.writableDatabase
    deleteList.forEach {
      db?.delete(NewsSQLiteHelper.TABLE_NAME, "aId=?", arrayOf(it))
    }
    db?.close()
  }

}
