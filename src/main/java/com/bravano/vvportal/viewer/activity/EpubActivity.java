package com.bravano.vvportal.viewer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravano.vvportal.viewer.epub.state.EpubState;

/** Stand-in for the epub reader, which is not part of this code: it shows the state it was handed. */
public class EpubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the loading screen writes; without it state is null and this
        // throws.
        EpubState state = (EpubState) getIntent().getSerializableExtra("KEY_EPUB_STATE_DATA");
        TextView text = new TextView(this);
        // The colors are shown as the stored strings, such as "#333333".
        text.setText("epub " + state.bookId + (state.isTrial ? " trial" : "") + ", chapter " + state.currentChapter + " at " + state.chapterProgress
                + ", font " + state.fontSize + ", text " + state.textColor + " on " + state.backgroundColor + ", " + state.epubPath);
        setContentView(text);
    }
}
