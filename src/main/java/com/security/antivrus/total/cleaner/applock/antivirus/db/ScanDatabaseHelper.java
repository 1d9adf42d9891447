/*
 * Defines the local SQLite file antivirus_info.db at schema version 1 with one table,
 * table_appinfo, mapping each unique md5 to stored response text. The table is created only when
 * missing, and upgrades change nothing.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScanDatabaseHelper extends SQLiteOpenHelper {
    public ScanDatabaseHelper(Context context) {
        super(context, "antivirus_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 CHAR(50) UNIQUE, response_text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
