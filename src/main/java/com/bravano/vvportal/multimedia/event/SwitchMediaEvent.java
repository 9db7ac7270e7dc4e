/*
 * Carries the same five fields as OpenMediaEvent. Because it is a subclass, EventBus's default
 * event inheritance also delivers it to OpenMediaEvent subscribers such as
 * VVPApplication.onOpenMedia.
 */
package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.viewer.media.MediaBookInfo;
import com.bravano.vvportal.viewer.media.MediaPlayState;

/** Like OpenMediaEvent, while the player holds another course. */
public class SwitchMediaEvent extends OpenMediaEvent {

    public SwitchMediaEvent(BookRecord bookRecord, ContentItem pageInfo, MediaBookInfo mediaBookInfo, MediaPlayState playState, int lessonId) {
        super(bookRecord, pageInfo, mediaBookInfo, playState, lessonId);
    }
}
