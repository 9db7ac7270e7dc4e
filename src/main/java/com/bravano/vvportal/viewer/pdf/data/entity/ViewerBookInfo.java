/*
 * Carries a book's stored viewer settings as plain ints and strings; most fields are int codes or
 * flags whose meaning is decided where they are read.
 */
package com.bravano.vvportal.viewer.pdf.data.entity;

import java.io.Serializable;

/** A book's viewer settings as the bookshelf stored them. */
public class ViewerBookInfo implements Serializable {
    public int pageCount;
    public int trialPageCount;
    public int pageWidth;
    public int pageHeight;
    public int screenOrientation;
    public String fileKey;
    public int pageMode;
    public int lazyLoadFlag;
    public int menuStyle;
    public int toolbarStyle;
    public int shareType;
    public int displayType;
    public int displayMode;
    /**
     * These are int flags here, while PdfState.doublePage, needLss and isHtml are booleans, so
     * copying them needs a conversion.
     */
    public int doublePageFlag;
    public int lssFlag;
    public int htmlFlag;
    public int viewerVersion;
    public int templateId;
    public int contentId;
    public String filePath;
}
