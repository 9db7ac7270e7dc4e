package com.bravano.vvportal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.dict.report.DictReportFragment;
import com.bravano.vvportal.viewer.activity.ViewerLoadingActivity;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, which has no launcher. Not part of the default test run:
 * the README gives the command of each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Shows DictReportFragment in both modes in a plain Activity and prints the toast each shows. */
    @Test
    public void dictReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow shows each mode before its toast is read; replace drops the previous mode
        // first.
        for (boolean showList : new boolean[]{true, false}) {
            activity.getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, DictReportFragment.newInstance(showList, "词")).commitNow();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Starts the loading screen as the bookshelf does for the sample book that the setting book
     * gives (pdf, epub or course), with the content server stand-in, the sample rows and a
     * signed-in user; prints the progress shown and the screen that opened.
     */
    @Test
    public void viewerLoading() throws Exception {
        String book = System.getProperty("book", "pdf");
        // Maps the property to the launch book types: epub 1, course 4, anything else pdf 0.
        int bookType = book.equals("epub") ? 1 : book.equals("course") ? 4 : 0;
        // These ids must match the rows in the stub SQL files.
        int bookId = bookType == 1 ? 1002 : bookType == 4 ? 1004 : 1001;

        // Must start before Samples.load, which writes this server's port into the sample URLs.
        HttpServer server = ContentServer.start(new File("stubs/content"));
        try {
            Samples.load();
            ActivityController<ViewerLoadingActivity> screen = Samples.launch(bookId, bookType, -1);
            TextView progress = screen.get().findViewById(R.id.tv_progress);
            // An array, so the lambda can keep the last text and print only changes.
            String[] shown = {""};
            Samples.waitUntil(() -> {
                if (progress != null && !progress.getText().toString().equals(shown[0]))
                    System.out.println("progress: " + (shown[0] = progress.getText().toString()));
                // The loading screen finishes once it has opened a viewer or given up.
                return screen.get().isFinishing();
            });

            Intent viewer = shadowOf(screen.get()).getNextStartedActivity();
            // Null means the screen gave up, for example on a failed download; the toast says why.
            if (viewer == null) {
                System.out.println("closed without opening a viewer: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(viewer.getComponent().getClassName());
            // Built from the same Intent, so the viewer reads the state extra the loading screen
            // wrote.
            Activity opened = Robolectric.buildActivity(screenClass, viewer).setup().get();
            // Each viewer sets a single TextView as its whole content, so it is child 0.
            TextView shows = (TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("opened " + screenClass.getSimpleName() + ": " + shows.getText());
        } finally {
            // A delay of 0 closes the server at once, even with exchanges still open.
            server.stop(0);
        }
    }
}
