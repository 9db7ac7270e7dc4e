/*
 * Decides whether a book opens from local storage or has to be downloaded first, and records when
 * a book was opened. Each method that touches download.db opens it through DownloadDbManager and
 * closes it in a finally block, so the manager's shared open count stays balanced. startLoading
 * reads the book's download row and complete flag in one open session. Only after releasing the
 * database does it either broadcast an open through DownloadController.sendOpenBook or hand the
 * book to DownloadController.download, which later broadcasts the same open itself.
 */
package com.bravano.vvportal.bookshelf.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.database.helper.session.DownloadDbManager;
import com.bravano.vvportal.database.helper.session.DownloadDbSession;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.viewer.pdf.data.entity.DownloadInfo;

public class BookOpenManager {
    private static final BookOpenManager INSTANCE = new BookOpenManager();

    public static BookOpenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the loading screen to open a book that is already downloaded; otherwise downloads it,
     * and the screen opens it when the download is done.
     */
    public void startLoading(int bookId, int bookType) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.bookId = bookId;
        downloadInfo.bookType = bookType;
        // Stays null when download.db has no row for the book, and the bookIdentifier and
        // companyIdentifier fields then stay unset as well.
        String url = null;
        boolean complete;

        DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
        try (Cursor c = dbDownload.db.rawQuery("SELECT book_identifier, company_identifier, url FROM download WHERE book_id = ?",
                DbSession.args(bookId))) {
            if (c.moveToFirst()) {
                downloadInfo.bookIdentifier = c.getString(0);
                downloadInfo.companyIdentifier = c.getString(1);
                url = c.getString(2);
            }
            // Checked inside the same try so it reuses the session opened above rather than
            // opening the database a second time.
            complete = isDownloaded(dbDownload, null, bookId, bookType);
        } finally {
            // The cursor is closed by the try-with-resources before this finally block runs, and
            // the session is released even when a query throws.
            DownloadDbManager.getInstance().closeDatabase();
        }

        // The branch is taken only after the database is closed, so the download thread's own open
        // and close in DownloadController.save start from a released session.
        if (complete)
            DownloadController.sendOpenBook(downloadInfo, true);
        else
            DownloadController.getInstance().download(downloadInfo, url);
    }

    /** True when the book's download record is complete. */
    public boolean isDownloaded(DownloadDbSession dbDownload, DbSession dbMain, int bookId, int bookType) {
        // book_id is the primary key of download, so the list holds at most one value. No row
        // gives an empty list and so false, and any complete value other than 1 also gives false.
        return dbDownload.queryInts("SELECT complete FROM download WHERE book_id = ?", bookId).contains(1);
    }

    /** Stores on the book's record when it was opened. */
    public void recordOpenBook(int bookId, int mediaBookId, int bookType) {
        DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
        try {
            // open_time is stored as epoch milliseconds. An id with no book_record row updates
            // nothing and raises no error.
            dbDownload.db.execSQL("UPDATE book_record SET open_time = ? WHERE id = ?", new Object[]{System.currentTimeMillis(), bookId});
        } finally {
            DownloadDbManager.getInstance().closeDatabase();
        }
    }

    public void openViewer(Activity activity, Intent intent, int bookId) {
        activity.startActivity(intent);
    }
}
