package com.lorlebex.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlebex.sdk.appinfo.ApkRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's cache of cloud verdicts: the holder keeps the last query's records, the database keeps
 * every record by md5, so an upload later on finds the app's path and size.
 */
public class ScanCache {
    /**
     * One instance per process, built from the first caller's context.
     */
    private static ScanCache instance;
    private final Holder holder = new Holder();
    private final Database database;

    private ScanCache(Context context) {
        // Only the application context is kept, so no activity is held by the singleton.
        database = new Database(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls can't build two instances and two helpers.
     */
    public static synchronized ScanCache getInstance(Context context) {
        if (instance == null) {
            instance = new ScanCache(context);
        }
        return instance;
    }

    public Holder getHolder() {
        return holder;
    }

    public Database getDatabase() {
        return database;
    }

    public class Holder {
        /**
         * There is no locking. setApps and the readers below share this list as it is.
         */
        private List<ApkRecord> apps = new ArrayList<ApkRecord>();

        public List<ApkRecord> getApps() {
            return apps;
        }

        /** Keeps the records and saves each one in the database. */
        public void setApps(List<ApkRecord> apps) {
            // The caller's own list is kept, not a copy, so later changes to it show here. A null
            // list throws in the loop.
            this.apps = apps;
            for (ApkRecord record : apps) {
                // Each save opens the database for writing on the calling thread.
                database.save(record);
            }
        }

        /** The records the cloud has no score for. */
        public List<ApkRecord> getUnknownApps() {
            List<ApkRecord> unknown = new ArrayList<ApkRecord>();
            for (ApkRecord record : apps) {
                // Any negative score counts as unknown, matching ApkRecord's default of -1.
                if (record.getScore() < 0) {
                    unknown.add(record);
                }
            }
            return unknown;
        }

        /** The md5 of the package's APK at that path from the last query, or null. */
        public String findMd5(String packageName, String apkPath) {
            for (ApkRecord record : apps) {
                // Both arguments must be non-null because equals is called on them. A record with
                // a null path never matches.
                if (packageName.equals(record.getPackageName()) && apkPath.equals(record.getApkPath())) {
                    return record.getMd5();
                }
            }
            return null;
        }
    }

    public static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // Version 1. Raising it calls onUpgrade, which changes nothing, so the table stays as
            // onCreate made it.
            super(context, "lorlebex_cloudscan.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // NOCASE on the key makes "AB12" and "ab12" the same row, so lookups match either
            // case.
            db.execSQL("CREATE TABLE apk_record (md5 TEXT PRIMARY KEY COLLATE NOCASE, package TEXT,"
                    + " apk_path TEXT, size INTEGER, score INTEGER, category TEXT, virus_name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void save(ApkRecord record) {
            ContentValues values = new ContentValues();
            values.put("md5", record.getMd5());
            values.put("package", record.getPackageName());
            values.put("apk_path", record.getApkPath());
            values.put("size", record.getSizeInBytes());
            values.put("score", record.getScore());
            values.put("category", record.getCategory());
            values.put("virus_name", record.getVirusNameInCloud());
            // A second save of the same md5 replaces the whole row, so null fields in the new
            // record overwrite saved values.
            getWritableDatabase().insertWithOnConflict("apk_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /** The record saved under this md5 (any case), or null. */
        public ApkRecord getApkRecord(String md5) {
            // The column order here fixes the indexes read below.
            Cursor c = getReadableDatabase().rawQuery("SELECT md5, package, apk_path, size, score, category, virus_name"
                    + " FROM apk_record WHERE md5 = ?", new String[]{md5});
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                ApkRecord record = new ApkRecord(c.getString(1), c.getString(0));
                record.setApkPath(c.getString(2));
                record.setSizeInBytes(c.getLong(3));
                record.setScore(c.getInt(4));
                record.setCategory(c.getString(5));
                record.setVirusNameInCloud(c.getString(6));
                return record;
            } finally {
                // The cursor is closed on every path, including the early null return.
                c.close();
            }
        }

        /** The saved size of the APK with this md5, 0 when unknown. */
        public long getSize(String md5) {
            ApkRecord record = getApkRecord(md5);
            // 0 means either no row or a saved size of 0.
            return record == null ? 0 : record.getSizeInBytes();
        }
    }
}
