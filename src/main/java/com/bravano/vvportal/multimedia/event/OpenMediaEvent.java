package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.viewer.media.MediaBookInfo;
import com.bravano.vvportal.viewer.media.MediaPlayState;

/** Asks the media player to load a course and play a lesson of it (-1: its last lesson). */
public class OpenMediaEvent {
    public final BookRecord bookRecord;
    public final ContentItem pageInfo;
    public final MediaBookInfo mediaBookInfo;
    /**
     * Its lessonLimit caps which lesson positions can be played.
     */
    public final MediaPlayState playState;
    /**
     * An id from the course's lesson list, or -1. An id not in the list plays nothing.
     */
    public final int lessonId;

    public OpenMediaEvent(BookRecord bookRecord, ContentItem pageInfo, MediaBookInfo mediaBookInfo, MediaPlayState playState, int lessonId) {
        this.bookRecord = bookRecord;
        this.pageInfo = pageInfo;
        this.mediaBookInfo = mediaBookInfo;
        this.playState = playState;
        this.lessonId = lessonId;
    }
}
