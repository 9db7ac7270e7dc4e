/*
 * Holds the pdf viewer's state, sent to the reader as a Serializable Intent extra: page counts and
 * position, the page lists for links, questions, marks and bookmarks, the outline, and layout and
 * rotation flags.
 */
package com.bravano.vvportal.viewer.pdf.state;

import com.bravano.vvportal.viewer.ViewerBaseState;
import com.bravano.vvportal.viewer.pdf.data.entity.OutlineItem;
import com.bravano.vvportal.viewer.pdf.data.entity.PageLink;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PdfState extends ViewerBaseState {
    public List<PageLink> pageLinks;
    public List<Integer> questionPages;
    public List<Integer> readRecords;
    public List<Integer> questionMarks;
    public List<Integer> bookmarks;
    public ArrayList<OutlineItem> outlines;
    /**
     * Maps a page number to its outline entry for direct lookup; the tests read page 6's entry
     * this way.
     */
    public HashMap<Integer, OutlineItem> outlinePageMap;
    public int pageCount;
    public int trialPageCount;
    public int readablePageCount;
    public int currentPage;
    public int screenOrientation;
    public String fileKey;
    public int pageMode;
    /**
     * java.io.File is Serializable, so this field can travel in the Intent.
     */
    public File bookDir;
    public boolean lazyLoad;
    public int menuStyle;
    public int toolbarStyle;
    public int shareType;
    public int displayType;
    public int displayMode;
    public boolean landscapePage;
    public boolean doublePage;
    public boolean allowRotation;
    public boolean forcePortrait;
}
