/*
 * Manages main.db, which holds book layout metadata, page links, read records, bookmarks, the
 * outline, epub bookmarks and progress, content groups and items, and course lessons. The schema
 * runs only when the file is first created, through DbManager's SQLiteOpenHelper at version 1 with
 * an empty onUpgrade. A statement changed here therefore reaches only databases created
 * afterwards. Sessions are plain DbSession objects opened and closed through the same counted open
 * and close as DownloadDbManager.
 */
package com.bravano.vvportal.database.helper.session;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;

public class MainDbManager extends DbManager<DbSession> {
    private static MainDbManager instance;

    private MainDbManager() {
        // Only book, content_group, content_item, media_book and lesson have primary keys. The
        // other tables accept duplicate rows, which the BookDao queries return as they are, in
        // page or id order.
        super("main.db", new String[]{
                "CREATE TABLE book (id INTEGER PRIMARY KEY, page_count INTEGER, trial_page_count INTEGER, page_width INTEGER, page_height INTEGER,"
                        + " screen_orientation INTEGER, file_key TEXT, page_mode INTEGER, lazy_load_flag INTEGER, menu_style INTEGER, toolbar_style INTEGER,"
                        + " share_type INTEGER, display_type INTEGER, display_mode INTEGER, double_page_flag INTEGER, lss_flag INTEGER, html_flag INTEGER,"
                        + " viewer_version INTEGER, template_id INTEGER, content_id INTEGER, file_path TEXT)",
                "CREATE TABLE page_link (book_id INTEGER, page INTEGER, url TEXT)",
                "CREATE TABLE question_page (book_id INTEGER, page INTEGER)",
                "CREATE TABLE read_record (book_id INTEGER, user_id INTEGER, page INTEGER)",
                "CREATE TABLE question_mark (book_id INTEGER, user_id INTEGER, page INTEGER)",
                "CREATE TABLE bookmark (book_id INTEGER, page INTEGER)",
                "CREATE TABLE outline (book_id INTEGER, title TEXT, page INTEGER)",
                "CREATE TABLE epub_bookmark (book_id INTEGER, user_id INTEGER, chapter INTEGER, progress REAL)",
                "CREATE TABLE epub_progress (book_id INTEGER, user_id INTEGER, chapter INTEGER, progress REAL)",
                "CREATE TABLE content_group (id INTEGER PRIMARY KEY, type INTEGER)",
                "CREATE TABLE content_item (id INTEGER PRIMARY KEY, group_id INTEGER, name TEXT)",
                "CREATE TABLE media_book (book_id INTEGER PRIMARY KEY, trial_lesson_count INTEGER, last_lesson INTEGER)",
                "CREATE TABLE lesson (id INTEGER PRIMARY KEY, book_id INTEGER)"});
    }

    public static synchronized MainDbManager getInstance() {
        // Rebuilt when BaseApplication.instance differs from the Context this manager captured, in
        // the same way as DownloadDbManager.
        if (instance == null || instance.app != BaseApplication.instance)
            instance = new MainDbManager();
        return instance;
    }

    @Override
    DbSession newSession(SQLiteDatabase db) {
        return new DbSession(db);
    }
}
