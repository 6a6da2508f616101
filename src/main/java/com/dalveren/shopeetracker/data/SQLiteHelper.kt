package com.dalveren.shopeetracker.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The tracker's event store: cached events (CREATED_AT, VALUE, TYPE), duration records and
 * recommendation records.
 */
class SQLiteHelper(context: Context) : SQLiteOpenHelper(context, "shopee_tracker.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, CREATED_AT INTEGER, VALUE TEXT, TYPE INTEGER)")
        db.execSQL("CREATE TABLE duration (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT, VALUE TEXT, CREATED_AT INTEGER)")
        db.execSQL("CREATE TABLE rcmd (_id INTEGER PRIMARY KEY AUTOINCREMENT, VALUE TEXT, CREATED_AT INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
