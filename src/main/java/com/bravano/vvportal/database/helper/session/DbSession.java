package com.bravano.vvportal.database.helper.session;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** An open database, shared by everyone who opened it through its manager. */
public class DbSession {
    public final SQLiteDatabase db;

    public DbSession(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Each value is bound as its String.valueOf text, so args(5, 2) gives {"5", "2"}. null becomes
     * the text "null", not SQL NULL.
     */
    public static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++)
            args[i] = String.valueOf(values[i]);
        return args;
    }

    /** The first column of each row. */
    public List<Integer> queryInts(String sql, Object... values) {
        // Empty when there are no rows. A NULL first column adds 0.
        List<Integer> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args(values))) {
            while (c.moveToNext())
                list.add(c.getInt(0));
        }
        return list;
    }
}
