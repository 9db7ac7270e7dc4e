package com.bravano.vvportal.multimedia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravano.vvportal.multimedia.playback.MultimediaService;

/** Stand-in for the course player screen, which is not part of this code: it shows what is playing. */
public class MultimediaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is optional. When it is absent, this is false.
        boolean openPlaylist = getIntent().getBooleanExtra("KEY_MEDIA_OPEN_PLAYLIST", false);
        TextView text = new TextView(this);
        // Needs the service to hold a course. With none, getPlayingBook returns null and this line
        // throws.
        text.setText("course " + MultimediaService.getPlayingBook().id + ", lesson " + MultimediaService.playingLesson + (openPlaylist ? ", playlist" : ""));
        setContentView(text);
    }
}
