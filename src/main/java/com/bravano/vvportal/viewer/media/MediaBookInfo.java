package com.bravano.vvportal.viewer.media;

import java.io.Serializable;
import java.util.List;

/** A course and its lessons, in play order. */
public class MediaBookInfo implements Serializable {
    public int bookId;
    public int lessonCount;
    public int trialLessonCount;
    /** 1-based position in lessons of the last lesson played. */
    public int lastLesson;
    /** Lesson ids. */
    public List<Integer> lessons;
}
