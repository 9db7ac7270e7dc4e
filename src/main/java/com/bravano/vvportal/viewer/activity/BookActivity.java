package com.bravano.vvportal.viewer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravano.vvportal.viewer.pdf.state.PdfState;

/** Stand-in for the pdf reader, which is not part of this code: it shows the state it was handed. */
public class BookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and the next reads throw.
        PdfState state = (PdfState) getIntent().getSerializableExtra("KEY_PDF_STATE_DATA");
        TextView text = new TextView(this);
        // outlines must be non-null here, or this line throws.
        text.setText("pdf " + state.bookId + (state.isTrial ? " trial" : "") + ", page " + state.currentPage + " of " + state.readablePageCount
                + " readable (" + state.pageCount + " pages), " + state.outlines.size() + " outline entries, " + state.bookDir);
        setContentView(text);
    }
}
