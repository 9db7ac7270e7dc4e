package com.bravano.vvportal.database.helper.session;

import android.database.sqlite.SQLiteDatabase;

/** The download database: downloads and the shelf's book records. */
public class DownloadDbSession extends DbSession {

    /**
     * Adds nothing to DbSession. The type marks a session as the download database.
     */
    public DownloadDbSession(SQLiteDatabase db) {
        super(db);
    }
}
