/*
 * Singleton that lists the question pages one user marked in one book, through a DbSession the
 * caller owns.
 */
package com.bravano.vvportal.viewer.questionbank.database.dao;

import com.bravano.vvportal.database.helper.session.DbSession;

import java.util.List;

public class QuestionMarkDao {
    private static final QuestionMarkDao INSTANCE = new QuestionMarkDao();

    public static QuestionMarkDao getInstance() {
        return INSTANCE;
    }

    /** The question pages the user has marked. */
    public List<Integer> getQuestionMarks(DbSession session, int bookId, int userId) {
        // Both the book and the user must match, so one user's marks never show for another; pages
        // come back in ascending order.
        return session.queryInts("SELECT page FROM question_mark WHERE book_id = ? AND user_id = ? ORDER BY page", bookId, userId);
    }
}
