/*
 * Epub viewer state on top of the shared viewer fields: reading position, bookmarks, type and
 * colour settings, paths, page borders and the text area derived from them.
 */
package com.bravano.vvportal.viewer.epub.state;

import com.bravano.vvportal.entity.EpubBookmark;
import com.bravano.vvportal.viewer.ViewerBaseState;

import java.util.List;

public class EpubState extends ViewerBaseState {
    public List<EpubBookmark> bookmarks;
    public int currentChapter;
    public float chapterProgress;
    public int trialChapterCount;
    public int fontSize;
    public float lineSpacing;
    public String backgroundColor;
    public String textColor;
    public String epubPath;
    public String cssPath;
    public String cssFileName = "epub.css";
    public boolean isVertical;
    public int borderTopBottom;
    public int borderLeftRight;
    public int textWidth;
    public int textHeight;

    /** The text area is the page less its borders. */
    public void initLayout() {
        // Each border counts twice, once per side, so a 1000-wide page with 40 borders gives 920;
        // set the page size and borders before calling.
        textWidth = pageWidth - 2 * borderLeftRight;
        textHeight = pageHeight - 2 * borderTopBottom;
    }
}
