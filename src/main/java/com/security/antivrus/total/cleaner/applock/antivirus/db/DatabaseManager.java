/*
 * Keeps one process-wide DatabaseManager, created on the first getInstance call, whose constructor
 * builds a VirusResultDao and opens its database; getDao hands that DAO out. Later calls ignore
 * the Context passed.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.db;

import android.content.Context;

public class DatabaseManager {
    public VirusResultDao getDao(){
        return this.dao;
    }

    private static DatabaseManager sInstance = null;

    public static DatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }
    private VirusResultDao dao;

    private DatabaseManager(Context context) {
        if (this.dao == null) {
            this.dao = new VirusResultDao(context);
        }
        this.dao.open(context);
    }

}
