package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravano.vvportal.common.MediaServiceState;
import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.viewer.media.MediaBookInfo;
import com.bravano.vvportal.viewer.media.MediaPlayState;

/**
 * Holds the course being played and its current lesson. Sound output is the device's and is not
 * part of this code.
 */
public class MultimediaService extends Service {
    /**
     * Static, so they can be set before the service exists. They keep their values after the
     * service stops.
     */
    private static BookRecord playingBook;
    private static ContentItem pageInfo;
    private static MediaBookInfo mediaInfo;
    private static MediaPlayState playState;
    /** The id of the lesson being played; -1 before any. */
    public static int playingLesson = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag follows the service's lifetime. VVPApplication reads it to decide whether to
        // start the service.
        MediaServiceState.setServiceRunning(true);
    }

    @Override
    public void onDestroy() {
        MediaServiceState.setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static BookRecord getPlayingBook() {
        return playingBook;
    }

    public static void updatePlaylist(BookRecord book, ContentItem page, MediaBookInfo mediaBookInfo, MediaPlayState mediaPlayState) {
        // Replaces all four together. Call this before playLesson, which reads mediaInfo and
        // playState.
        playingBook = book;
        pageInfo = page;
        mediaInfo = mediaBookInfo;
        playState = mediaPlayState;
    }

    /** Plays the lesson, or the book's last lesson for -1; a lesson past the play state's limit is not played. */
    public static void playLesson(int lessonId) {
        // Positions are 1-based: with lessons [11, 12, 13], id 12 gives position 2. lastLesson is
        // used as such a position. An unknown id gives 0.
        int position = lessonId == -1 ? mediaInfo.lastLesson : mediaInfo.lessons.indexOf(lessonId) + 1;
        // A position below 1 or above lessonLimit leaves playingLesson unchanged.
        if (position >= 1 && position <= playState.lessonLimit)
            playingLesson = mediaInfo.lessons.get(position - 1);
    }
}
