package com.bravano.vvportal.bookshelf;

public class BookTypeHelper {
    /** Book types: 0 pdf, 1 epub, 4 course. */
    public static boolean isCourse(int bookType) {
        // Only type 4 counts. Any other value, known or not, gives false.
        return bookType == 4;
    }
}
