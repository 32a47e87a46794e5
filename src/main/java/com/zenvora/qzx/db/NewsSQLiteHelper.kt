/*
 * Opens news.db at schema version 1 and creates the single info table, with one aId text key and
 * one time value per row.
 */
package com.zenvora.qzx.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class NewsSQLiteHelper(context: Context?) : SQLiteOpenHelper(context, DB_NAME, null, VERSON) {

  companion object {
    private const val DB_NAME = "news.db"
    private const val VERSON = 1
    const val TABLE_NAME = "info"
  }


  override fun onCreate(db: SQLiteDatabase) {
    // aId holds the id-plus-time key built by NewsDao.
    db.execSQL("create table $TABLE_NAME(_id integer primary key autoincrement,aId varchar(20),time long);")
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

  }

}
