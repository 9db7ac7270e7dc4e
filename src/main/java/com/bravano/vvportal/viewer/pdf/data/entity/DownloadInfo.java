package com.bravano.vvportal.viewer.pdf.data.entity;

import java.io.Serializable;

/** A book's download, as sent to the loading screen. */
public class DownloadInfo implements Serializable {
    public int bookId;
    /**
     * 0 is pdf, 1 is epub and 4 is a course, as the screen is launched.
     */
    public int bookType;
    public String bookIdentifier;
    public String companyIdentifier;
    /** Set while the book is downloaded but not yet opened. */
    public boolean waitingOpen;
}
