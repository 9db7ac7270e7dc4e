package com.bravano.vvportal.database.helper.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.BaseApplication;

/**
 * Opens one database of the application for all its users at once, and closes it when the last
 * has closed it. The schema is created on first open.
 */
abstract class DbManager<T extends DbSession> {
    /**
     * Kept so getInstance can tell that the application object changed and build a new manager.
     */
    final Context app = BaseApplication.instance;
    private final SQLiteOpenHelper helper;
    /**
     * Each openDatabase needs exactly one closeDatabase. Otherwise the database stays open or
     * closes under other users.
     */
    private int openCount;
    private T session;

    DbManager(String name, final String[] schema) {
        // Version 1 with an empty onUpgrade. Schema changes need a higher version and upgrade
        // code, or existing installs keep the old tables.
        helper = new SQLiteOpenHelper(app, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema)
                    db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    abstract T newSession(SQLiteDatabase db);

    public synchronized T openDatabase() {
        // Only the first opener creates the session. Later ones share it until the count returns
        // to 0.
        if (openCount++ == 0)
            session = newSession(helper.getWritableDatabase());
        return session;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            helper.close();
            session = null;
        }
    }
}
