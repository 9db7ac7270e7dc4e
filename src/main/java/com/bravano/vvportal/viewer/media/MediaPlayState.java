package com.bravano.vvportal.viewer.media;

import java.io.Serializable;

public class MediaPlayState implements Serializable {
    public boolean fullAccess;
    /** Lessons past this position are not played. */
    public int lessonLimit;
    /** Milliseconds. */
    public long openTime;
    public String companyIdentifier;
}
