/*
 * Reads a shelf book's record from download.db and the content groups of a type from main.db, and
 * writes the last page read. Callers pass in sessions they have opened and are responsible for
 * closing them.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.database.helper.session.DownloadDbSession;
import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentGroup;
import com.bravano.vvportal.entity.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class BookRecordDao {
    private static final BookRecordDao INSTANCE = new BookRecordDao();

    public static BookRecordDao getInstance() {
        return INSTANCE;
    }

    public BookRecord getBookRecord(DownloadDbSession dbDownload, DbSession dbMain, int bookId) {
        try (Cursor c = dbDownload.db.rawQuery("SELECT id, book_type, book_code, company_id, is_purchased, charge_type, last_page"
                + " FROM book_record WHERE id = ?", DbSession.args(bookId))) {
            // The book_record row must exist, because the reads below follow an unchecked
            // moveToFirst.
            c.moveToFirst();
            BookRecord record = new BookRecord();
            record.id = c.getInt(0);
            record.bookType = c.getInt(1);
            record.bookCode = c.getString(2);
            record.companyId = c.getInt(3);
            // Only a stored 1 counts as purchased; any other value gives false.
            record.isPurchased = c.getInt(4) == 1;
            record.chargeType = c.getInt(5);
            record.lastPage = c.getInt(6);
            return record;
        }
    }

    /** The groups of the given type with their items, in order. */
    public List<ContentGroup> getContentGroups(DownloadDbSession dbDownload, DbSession dbMain, int type) {
        List<ContentGroup> groups = new ArrayList<>();
        // Runs one item query per group id. A group with no items is still added, with an empty
        // list. ContentGroup carries no id, so groups are told apart only by their position, which
        // follows ascending group id.
        for (int groupId : dbMain.queryInts("SELECT id FROM content_group WHERE type = ? ORDER BY id", type)) {
            ContentGroup group = new ContentGroup();
            try (Cursor c = dbMain.db.rawQuery("SELECT id, name FROM content_item WHERE group_id = ? ORDER BY id", DbSession.args(groupId))) {
                while (c.moveToNext()) {
                    ContentItem item = new ContentItem();
                    item.id = c.getInt(0);
                    item.name = c.getString(1);
                    group.items.add(item);
                }
            }
            groups.add(group);
        }
        return groups;
    }

    public void updateLastPage(DownloadDbSession dbDownload, int bookId, int page) {
        // An id with no book_record row changes nothing.
        dbDownload.db.execSQL("UPDATE book_record SET last_page = ? WHERE id = ?", new Object[]{page, bookId});
    }
}
