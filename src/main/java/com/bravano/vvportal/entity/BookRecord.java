package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A book on the user's shelf. */
public class BookRecord implements Serializable {
    /**
     * Equals the book id, since book_record rows are keyed by it.
     */
    public int id;
    public int bookType;
    public String bookCode;
    public int companyId;
    public boolean isPurchased;
    public int chargeType;
    /** The last page (pdf), chapter (epub) read. */
    public int lastPage;
}
