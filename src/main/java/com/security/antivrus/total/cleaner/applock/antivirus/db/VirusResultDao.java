/*
 * Caches scan reports locally by file hash in table_appinfo. open obtains the writable database
 * once, queryByMd5 reads the stored text for a hash and parses it with ResponseParser, and
 * saveResponse writes or overwrites that text inside a transaction. Errors are swallowed, so
 * callers see null or an unchanged table instead of an exception.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.parser.ResponseParser;

public class VirusResultDao {
    private SQLiteDatabase database;
    private ScanDatabaseHelper helper;
    private String[] columns;

    public VirusResultDao(Context context) {
        this.database = null;
        // Column list for queries; parseCursor reads only response_text.
        this.columns = new String[]{"_id", "md5", "response_text"};
        if (this.helper == null) {
            this.helper = new ScanDatabaseHelper(context);
        } else {
            this.helper.close();
            this.helper = new ScanDatabaseHelper(context);
        }
    }

    public synchronized void open(Context context) {
        if (this.database == null) {
            try {
                // On SQLException the stack trace is printed and database stays null, so
                // queryByMd5 later returns null and saveResponse tries opening again.
                this.database = this.helper.getWritableDatabase();
                return;
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (this.database != null) {
                this.database.close();
                this.helper.close();
                this.database = null;
            }
        }
    }

    private synchronized void endTransactionSafely(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    public VirusResponse queryByMd5(String md5) {
        VirusResponse response = null;
        try {
            // md5 is UNIQUE, so at most one row matches; no row, a null database or any other
            // exception all give null.
            Cursor cursor = database.query("table_appinfo", columns, "md5 = ?", new String[]{md5}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                response=parseCursor(cursor);
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return response;
    }

    private static VirusResponse parseCursor(Cursor cursor) {
        String responseText = cursor.getString(cursor.getColumnIndex("response_text"));
        return ResponseParser.parseVirusResponse(responseText);

    }

    public void saveResponse(String md5, String response_text) {
        try {
            if (database == null) {
                database = helper.getWritableDatabase();
            }
            database.beginTransaction();
            // REPLACE deletes an existing row with the same md5 and inserts the new one, so the
            // latest text wins.
            SQLiteStatement statement = database.compileStatement("REPLACE INTO table_appinfo (md5, response_text)VALUES (?, ?);");
            statement.bindString(1, md5);
            statement.bindString(2, response_text);
            statement.execute();
            statement.clearBindings();
            statement.close();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The transaction is ended even on failure; when setTransactionSuccessful has not run,
            // the write is rolled back.
            endTransactionSafely(database);
        }
    }
}
