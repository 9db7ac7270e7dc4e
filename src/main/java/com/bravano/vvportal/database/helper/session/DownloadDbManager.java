/*
 * Manages download.db, whose download table holds each book's source url and complete flag and
 * whose book_record table holds the shelf records. It hands out DownloadDbSession objects and
 * shares the open-count logic of DbManager.
 */
package com.bravano.vvportal.database.helper.session;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;

public class DownloadDbManager extends DbManager<DownloadDbSession> {
    private static DownloadDbManager instance;

    private DownloadDbManager() {
        super("download.db", new String[]{
                "CREATE TABLE download (book_id INTEGER PRIMARY KEY, book_identifier TEXT, company_identifier TEXT, url TEXT, complete INTEGER DEFAULT 0)",
                "CREATE TABLE book_record (id INTEGER PRIMARY KEY, book_type INTEGER, book_code TEXT, company_id INTEGER, is_purchased INTEGER, charge_type INTEGER, last_page INTEGER, open_time INTEGER)"});
    }

    public static synchronized DownloadDbManager getInstance() {
        // Builds a fresh manager when none exists or when BaseApplication.instance is no longer
        // the Context captured at construction. A fresh manager starts with an open count of zero.
        if (instance == null || instance.app != BaseApplication.instance)
            instance = new DownloadDbManager();
        return instance;
    }

    @Override
    DownloadDbSession newSession(SQLiteDatabase db) {
        return new DownloadDbSession(db);
    }
}
