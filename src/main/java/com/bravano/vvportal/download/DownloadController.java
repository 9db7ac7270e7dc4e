/*
 * Downloads each book on its own thread and registers the thread in a map keyed by book id.
 * Between reads the thread checks that the map still points at it, and it stops as soon as its
 * entry is removed by stopDownload or replaced by a newer download of the same book. Start,
 * progress and failure go out as local broadcasts. On success the book is marked complete in
 * download.db, its file path is stored in main.db, and it is sent to be opened.
 */
package com.bravano.vvportal.download;

import android.content.Intent;

import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.database.helper.session.DownloadDbManager;
import com.bravano.vvportal.database.helper.session.MainDbManager;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.util.BroadcastUtil;
import com.bravano.vvportal.util.FileUtil;
import com.bravano.vvportal.viewer.pdf.data.entity.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads books from the content server, one thread per book. */
public class DownloadController {
    private static final DownloadController INSTANCE = new DownloadController();

    /** The running download of each book; a download that is no longer here stops. */
    private final Map<Integer, Thread> downloads = new ConcurrentHashMap<>();

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    /** Tells the loading screen the book's download; it opens the book when finished. */
    public static void sendOpenBook(DownloadInfo downloadInfo, boolean finished) {
        // The receiver matches on the action string and on the extra names, so these texts must
        // stay in step with it.
        Intent intent = new Intent("action_stop_load_open_book");
        intent.putExtra("KEY_DOWNLOAD_INFO", downloadInfo);
        intent.putExtra("KEY_BOOK_FINISH", finished);
        BroadcastUtil.sendLocalBroadcast(intent);
    }

    /**
     * Saves the file at url into the book's folder on a thread of its own, broadcasting its
     * progress, then marks the book downloaded and sends it to be opened. A failure sends
     * action_stop_load_when_not_open_book.
     */
    public void download(final DownloadInfo downloadInfo, final String url) {
        // Announces the book with finished set to false before any progress arrives, so the
        // loading screen knows about it from the start.
        sendOpenBook(downloadInfo, false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (save(downloadInfo, url, this))
                        sendOpenBook(downloadInfo, true);
                } catch (IOException e) {
                    LogTool.error(e);
                    Intent intent = new Intent("action_stop_load_when_not_open_book");
                    intent.putExtra("KEY_BOOK_ID", downloadInfo.bookId);
                    BroadcastUtil.sendLocalBroadcast(intent);
                } finally {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // thread, so a newer download for the same book keeps its registration.
                    downloads.remove(downloadInfo.bookId, this);
                }
            }
        };
        // Registered before start so the thread's first check in save finds itself. This also
        // replaces any earlier thread for the book, which then stops at its next read.
        downloads.put(downloadInfo.bookId, thread);
        thread.start();
    }

    /** Returns false when the download was stopped. */
    private boolean save(DownloadInfo downloadInfo, String url, Thread thread) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 status throws, so run reports it through the
        // action_stop_load_when_not_open_book broadcast.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        // Is -1 when the server sends no length, and progress then stays at 0 throughout.
        long length = connection.getContentLengthLong();
        // Uses the last path segment of the final URL after any redirect. For example, a URL
        // ending in /files/b42.pdf saves to b42.pdf inside the book's folder.
        File file = new File(FileUtil.getBookDir(downloadInfo.bookId), new File(connection.getURL().getPath()).getName());
        // bookType 1 is epub; every other type uses the pdf progress action.
        String action = downloadInfo.bookType == 1 ? "download_epub_loading_update_progress" : "download_pdf_loading_update_progress";

        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                // Checked before each write. A stopped download deletes its partial file and
                // returns false, sending neither an open nor a failure broadcast.
                if (downloads.get(downloadInfo.bookId) != thread) {
                    file.delete();
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                // The multiplication is done in long, so large files do not overflow. For example,
                // 500,000 of 2,000,000 bytes gives 25.
                int progress = length > 0 ? (int) (done * 100 / length) : 0;
                // Broadcasts only when the whole percent changes, so a download sends at most
                // about 101 progress intents.
                if (progress != shown) {
                    shown = progress;
                    Intent intent = new Intent(action);
                    intent.putExtra("key_download_id", downloadInfo.bookId);
                    intent.putExtra("key_download_progress", progress);
                    BroadcastUtil.sendLocalBroadcast(intent);
                }
            }
        }

        // Runs only after the streams are closed, so a book is marked complete only once the whole
        // file is written.
        DbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
        DbSession dbMain = MainDbManager.getInstance().openDatabase();
        try {
            dbDownload.db.execSQL("UPDATE download SET complete = 1 WHERE book_id = ?", new Object[]{downloadInfo.bookId});
            // This path is what BookDao.getViewerBookInfo returns as filePath.
            dbMain.db.execSQL("UPDATE book SET file_path = ? WHERE id = ?", new Object[]{file.getAbsolutePath(), downloadInfo.bookId});
        } finally {
            DownloadDbManager.getInstance().closeDatabase();
            MainDbManager.getInstance().closeDatabase();
        }
        return true;
    }

    /** Ends the book's running download, if any. */
    public void stopDownload(int bookId) {
        // The thread stops at its next check. A thread blocked inside read carries on until data
        // arrives or the connection ends.
        downloads.remove(bookId);
    }
}
