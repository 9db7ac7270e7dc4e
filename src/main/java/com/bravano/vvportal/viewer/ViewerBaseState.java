package com.bravano.vvportal.viewer;

import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentItem;

import java.io.Serializable;

/** What the pdf and epub viewers share, handed to them in the Intent. */
public class ViewerBaseState implements Serializable {
    /** Seconds. */
    public int openTime;
    /**
     * The state travels as a Serializable extra, so BookRecord and ContentItem must stay
     * Serializable too.
     */
    public BookRecord bookRecord;
    public ContentItem contentItem;
    public boolean isTrial;
    public int bookId;
    public String bookIdentifier;
    public String companyIdentifier;
    public boolean needLss;
    public boolean isHtml;
    public float density;
    public int viewerVersion;
    public int templateId;
    public int pageWidth;
    public int pageHeight;
}
