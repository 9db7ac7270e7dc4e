/*
 * Singleton that lists a book's question pages through a DbSession that the caller opens and
 * closes.
 */
package com.bravano.vvportal.viewer.questionbank.database.dao;

import com.bravano.vvportal.database.helper.session.DbSession;

import java.util.List;

public class QuestionDao {
    private static final QuestionDao INSTANCE = new QuestionDao();

    public static QuestionDao getInstance() {
        return INSTANCE;
    }

    /** The pages that hold questions. */
    public List<Integer> getQuestionPages(DbSession session, int bookId) {
        // The ORDER BY returns pages in ascending order, so the tests expect 4 before 6.
        return session.queryInts("SELECT page FROM question_page WHERE book_id = ? ORDER BY page", bookId);
    }
}
