/*
 * Reads a book's viewer data from main.db: layout settings, page links, read pages, bookmarks,
 * outline, epub positions and course lessons. Every method runs on a DbSession the caller already
 * holds and closes its own cursors before returning. None of them opens or closes the database, so
 * the caller has to keep it open through MainDbManager for the whole call.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;
import android.util.SparseArray;

import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.entity.EpubBookmark;
import com.bravano.vvportal.viewer.media.MediaBookInfo;
import com.bravano.vvportal.viewer.pdf.data.entity.OutlineItem;
import com.bravano.vvportal.viewer.pdf.data.entity.PageLink;
import com.bravano.vvportal.viewer.pdf.data.entity.ViewerBookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDao {
    private static final BookDao INSTANCE = new BookDao();

    public static BookDao getInstance() {
        return INSTANCE;
    }

    public ViewerBookInfo getViewerBookInfo(DbSession session, int bookId) {
        // The SELECT column order fixes the indices 0 to 19 read below. Inserting a column here
        // means shifting every later index.
        try (Cursor c = session.db.rawQuery("SELECT page_count, trial_page_count, page_width, page_height, screen_orientation, file_key,"
                + " page_mode, lazy_load_flag, menu_style, toolbar_style, share_type, display_type, display_mode, double_page_flag,"
                + " lss_flag, html_flag, viewer_version, template_id, content_id, file_path FROM book WHERE id = ?", DbSession.args(bookId))) {
            // The result of moveToFirst is not checked, so the book row must exist; with no row,
            // the reads below throw.
            c.moveToFirst();
            ViewerBookInfo info = new ViewerBookInfo();
            info.pageCount = c.getInt(0);
            info.trialPageCount = c.getInt(1);
            info.pageWidth = c.getInt(2);
            info.pageHeight = c.getInt(3);
            info.screenOrientation = c.getInt(4);
            info.fileKey = c.getString(5);
            info.pageMode = c.getInt(6);
            info.lazyLoadFlag = c.getInt(7);
            info.menuStyle = c.getInt(8);
            info.toolbarStyle = c.getInt(9);
            info.shareType = c.getInt(10);
            info.displayType = c.getInt(11);
            info.displayMode = c.getInt(12);
            info.doublePageFlag = c.getInt(13);
            info.lssFlag = c.getInt(14);
            info.htmlFlag = c.getInt(15);
            info.viewerVersion = c.getInt(16);
            info.templateId = c.getInt(17);
            info.contentId = c.getInt(18);
            info.filePath = c.getString(19);
            return info;
        }
    }

    public List<PageLink> getPageLinks(DbSession session, int bookId) {
        List<PageLink> links = new ArrayList<>();
        // Rows come back in ascending page order, and duplicate rows for one page are all kept.
        try (Cursor c = session.db.rawQuery("SELECT page, url FROM page_link WHERE book_id = ? ORDER BY page", DbSession.args(bookId))) {
            while (c.moveToNext()) {
                PageLink link = new PageLink();
                link.page = c.getInt(0);
                link.url = c.getString(1);
                links.add(link);
            }
        }
        return links;
    }

    /** The pages the user has read. */
    public List<Integer> getReadRecords(DbSession session, int bookId, int userId) {
        // queryInts collects the first column of each row as ints, giving an empty list when the
        // user has read nothing.
        return session.queryInts("SELECT page FROM read_record WHERE book_id = ? AND user_id = ? ORDER BY page", bookId, userId);
    }

    public List<Integer> getBookmarks(DbSession session, int bookId) {
        return session.queryInts("SELECT page FROM bookmark WHERE book_id = ? ORDER BY page", bookId);
    }

    /** 0: the outline in page order; 1: the entry of each page. */
    public SparseArray<Object> getOutline(DbSession session, int bookId) {
        // Holds every entry in page order, including several entries on the same page.
        ArrayList<OutlineItem> list = new ArrayList<>();
        HashMap<Integer, OutlineItem> pageMap = new HashMap<>();
        try (Cursor c = session.db.rawQuery("SELECT title, page FROM outline WHERE book_id = ? ORDER BY page", DbSession.args(bookId))) {
            while (c.moveToNext()) {
                OutlineItem item = new OutlineItem();
                item.title = c.getString(0);
                item.page = c.getInt(1);
                list.add(item);
                // put overwrites, so a page with several entries maps to whichever comes later in
                // the result. For example, two titles on page 5 both appear in the list, but the
                // map keeps only the later one.
                pageMap.put(item.page, item);
            }
        }
        // Keys 0 and 1 hold values of different types (ArrayList and HashMap), so callers cast
        // each one according to its key.
        SparseArray<Object> outline = new SparseArray<>();
        outline.put(0, list);
        outline.put(1, pageMap);
        return outline;
    }

    public List<EpubBookmark> getEpubBookmarks(DbSession session, int bookId, int userId) {
        List<EpubBookmark> bookmarks = new ArrayList<>();
        try (Cursor c = session.db.rawQuery("SELECT chapter, progress FROM epub_bookmark WHERE book_id = ? AND user_id = ?"
                + " ORDER BY chapter, progress", DbSession.args(bookId, userId))) {
            while (c.moveToNext()) {
                EpubBookmark bookmark = new EpubBookmark();
                bookmark.chapter = c.getInt(0);
                bookmark.progress = c.getFloat(1);
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    /** {chapter, progress in the chapter}; 0 and 0 when the user has none. */
    public Object[] getEpubReadProgress(DbSession session, int bookId, int userId) {
        // epub_progress has no key on book and user, so if several rows match, moveToFirst takes
        // whichever SQLite returns first.
        try (Cursor c = session.db.rawQuery("SELECT chapter, progress FROM epub_progress WHERE book_id = ? AND user_id = ?",
                DbSession.args(bookId, userId))) {
            if (c.moveToFirst())
                return new Object[]{c.getInt(0), c.getFloat(1)};
            // The default keeps the same element types as a found row, Integer then Float, so
            // callers can cast both cases the same way.
            return new Object[]{0, 0f};
        }
    }

    public MediaBookInfo getMediaBookInfo(DbSession session, int bookId) {
        try (Cursor c = session.db.rawQuery("SELECT trial_lesson_count, last_lesson FROM media_book WHERE book_id = ?", DbSession.args(bookId))) {
            // As with getViewerBookInfo, the media_book row must exist or the reads below throw.
            c.moveToFirst();
            MediaBookInfo info = new MediaBookInfo();
            info.bookId = bookId;
            info.trialLessonCount = c.getInt(0);
            info.lastLesson = c.getInt(1);
            // Lesson ids are kept in ascending id order. MultimediaService.playLesson relies on
            // this order, treating index plus one as the lesson position.
            info.lessons = session.queryInts("SELECT id FROM lesson WHERE book_id = ? ORDER BY id", bookId);
            // Derived from the list. For example, lessons with ids 7, 9 and 12 give lessonCount 3.
            info.lessonCount = info.lessons.size();
            return info;
        }
    }
}
