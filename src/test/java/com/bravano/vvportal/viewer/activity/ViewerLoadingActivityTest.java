/*
 * Drives ViewerLoadingActivity under Robolectric against the local content server and the sample
 * rows, and checks which screen it starts and the state it hands over. Each test reloads the rows,
 * signs user 1 in and marks the pdf sample downloaded, then changes rows with SQL before opening a
 * book. Samples.open waits until the screen finishes, takes the started Intent and destroys the
 * screens, so several opens in one test run one after another.
 */
package com.bravano.vvportal.viewer.activity;

import static com.bravano.vvportal.Samples.downloadSql;
import static com.bravano.vvportal.Samples.mainSql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.Samples;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.User;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.policy.ReadPolicy;
import com.bravano.vvportal.util.BroadcastUtil;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.bravano.vvportal.viewer.pdf.state.PdfState;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerLoadingActivityTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // This has to run before setUp, since Samples.load asks ContentServer for the port it
        // writes into the rows' URLs.
        server = ContentServer.start(new File("stubs/content"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** The sample rows, with the pdf downloaded unless a test says otherwise. */
    @Before
    public void setUp() throws Exception {
        Samples.load();
        // With this, most tests open the pdf without a download; tests that need one set complete
        // back to 0.
        downloadSql("UPDATE download SET complete = 1 WHERE book_id = 1001");
        // playingLesson is static and outlives a test, so it is reset to -1 before each one.
        MultimediaService.playingLesson = -1;
    }

    @After
    public void tearDown() {
        // Destroys every screen a test launched, so none of them reacts to the next test's
        // broadcasts.
        Samples.destroyScreens();
    }

    /**
     * Idling the main looper delivers the broadcast, so receivers have run before the next assert.
     */
    private static void send(String action, String key, int value) {
        BroadcastUtil.sendLocalBroadcast(new Intent(action).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sendProgress(String action, int bookId) {
        BroadcastUtil.sendLocalBroadcast(new Intent(action).putExtra("key_download_id", bookId).putExtra("key_download_progress", 30));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String progressText(ViewerLoadingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString();
    }

    /**
     * Book 1001 as type 0 is the pdf sample; when no viewer opened, the null Intent throws here.
     */
    private static PdfState pdf() throws Exception {
        return (PdfState) Samples.open(1001, 0, -1).getSerializableExtra("KEY_PDF_STATE_DATA");
    }

    private static EpubState epub() throws Exception {
        return (EpubState) Samples.open(1002, 1, -1).getSerializableExtra("KEY_EPUB_STATE_DATA");
    }

    @Test
    public void startShowsLayoutAndClosesWithoutBook() {
        // Built with no extras, the screen has no book to load, so it finishes during setup.
        ViewerLoadingActivity none = Robolectric.buildActivity(ViewerLoadingActivity.class).setup().get();
        assertTrue(none.isFinishing());

        ActivityController<ViewerLoadingActivity> book = Samples.launch(1001, 0, -1);
        assertNotNull(book.get().findViewById(R.id.tv_progress));
        assertFalse(book.get().isFinishing());
        // viewerForeground is true while the screen is resumed and false once it pauses.
        assertTrue(VVPApplication.instance.viewerForeground);
        book.pause();
        assertFalse(VVPApplication.instance.viewerForeground);

        assertNull(Samples.launch(1004, 4, -1).get().findViewById(R.id.tv_progress));
    }

    @Test
    public void downloadsWithProgressThenOpensPdf() throws Exception {
        downloadSql("UPDATE download SET complete = 0");
        List<Integer> sent = new ArrayList<>();
        BroadcastUtil.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getIntExtra("key_download_progress", -1));
            }
        }, new IntentFilter("download_pdf_loading_update_progress"));
        ViewerLoadingActivity activity = Samples.launch(1001, 0, -1).get();
        Samples.waitUntil(activity::isFinishing);

        // Only a single 100 is expected, and both the text and the bar end at 100.
        assertEquals(Arrays.asList(100), sent);
        assertEquals("100%", progressText(activity));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_loading)).getProgress());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), viewer.getComponent().getClassName());
        PdfState state = (PdfState) viewer.getSerializableExtra("KEY_PDF_STATE_DATA");
        // The sample row is a trial: 5 readable pages, opening at page 3, with question pages 4
        // and 6 and a mark on 4.
        assertTrue(state.isTrial);
        assertEquals(5, state.readablePageCount);
        assertEquals(3, state.currentPage);
        assertEquals(Arrays.asList(4, 6), state.questionPages);
        assertEquals(Arrays.asList(4), state.questionMarks);
        assertEquals("第二章", state.outlinePageMap.get(6).title);
        // Portrait is forced on the phone with the sample's page size; a wider page lifts this, as
        // phoneShowsLandscapePagesDouble checks.
        assertTrue(state.forcePortrait);
        // The saved file must be as long as the served one, so a download cut short fails here.
        File saved = new File(state.bookDir, "sample.pdf");
        assertEquals(new File("stubs/content/sample.pdf").length(), saved.length());
    }

    @Test
    public void failedDownloadClosesWithoutViewer() throws Exception {
        // || appends '.missing' to the URL, so the server has no such file, the download fails and
        // no viewer starts.
        downloadSql("UPDATE download SET complete = 0, url = url || '.missing' WHERE book_id = 1001");
        assertNull(Samples.open(1001, 0, -1));
    }

    @Test
    public void opensEpubWithItsSettings() throws Exception {
        // The epub sample opens at chapter 2, a quarter of the way in, with one bookmark and its
        // file on disk.
        EpubState state = epub();
        assertEquals(2, state.currentChapter);
        assertEquals(0.25f, state.chapterProgress, 0);
        assertEquals(1, state.bookmarks.size());
        assertTrue(state.epubPath.endsWith("sample.epub") && new File(state.epubPath).isFile());
        assertEquals("#333333", state.textColor);
        assertEquals(state.pageWidth - 2 * state.borderLeftRight, state.textWidth);
        assertTrue(state.needLss);
        assertFalse(state.isHtml);
    }

    @Test
    public void epubChapterResetAndDarkText() throws Exception {
        // A last page of 0 sends the reader to chapter 1 with progress 0.
        downloadSql("UPDATE book_record SET last_page = 0 WHERE id = 1002");
        // With a black background stored, the text turns #666666 instead of the #333333 seen
        // without it.
        VVPApplication.instance.getSharedPreferences("epub_setting", 0).edit().putString("background_color", "#000000").commit();
        EpubState state = epub();
        assertEquals(1, state.currentChapter);
        assertEquals(0f, state.chapterProgress, 0);
        assertEquals("#666666", state.textColor);
        // Chapter 1 was saved, so the stored progress in it comes back.
        assertEquals(0.25f, epub().chapterProgress, 0);
    }

    @Test
    public void opensCourseAndHandsItToThePlayer() throws Exception {
        // Type 4 opens MultimediaActivity, makes 1004 the playing book and starts
        // MultimediaService.
        Intent viewer = Samples.open(1004, 4, -1);
        assertEquals(MultimediaActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1004, MultimediaService.getPlayingBook().id);
        // The stored last lesson 5 lies past the trial's 2 lessons, so the first lesson plays.
        assertEquals(41, MultimediaService.playingLesson);
        assertEquals(MultimediaService.class.getName(),
                shadowOf(VVPApplication.instance).getNextStartedService().getComponent().getClassName());

        // With the service created, lesson 43 falls back to the first lesson 41, while lesson 42
        // is kept.
        ServiceController<MultimediaService> service = Robolectric.buildService(MultimediaService.class).create();
        Samples.open(1004, 4, 43);
        assertEquals(41, MultimediaService.playingLesson);
        Samples.open(1004, 4, 42);
        assertEquals(42, MultimediaService.playingLesson);
        service.destroy();
    }

    @Test
    public void courseWithoutLessonsToastsAndCloses() throws Exception {
        // With no lessons the course can't open: no viewer starts and the sts_14021 toast shows.
        mainSql("DELETE FROM lesson");
        assertNull(Samples.open(1004, 4, -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VVPApplication.instance.getString(R.string.sts_14021), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesOnStopBroadcasts() {
        ActivityController<ViewerLoadingActivity> course = Samples.launch(1004, 4, -1);
        ActivityController<ViewerLoadingActivity> pdf = Samples.launch(1001, 0, -1);
        shadowOf(Looper.getMainLooper()).idle();
        send("action_stop_load_not_open_book", "KEY_BOOK_ID", 1004);
        assertTrue(course.get().isFinishing());
        assertFalse(pdf.get().isFinishing());
        // An id of -1 then closes the pdf screen for 1001 as well.
        send("action_stop_load_not_open_book", "KEY_BOOK_ID", -1);
        assertTrue(pdf.get().isFinishing());

        // Both screens have their book's download; once it is no longer complete they close.
        course = Samples.launch(1004, 4, -1);
        pdf = Samples.launch(1001, 0, -1);
        shadowOf(Looper.getMainLooper()).idle();
        // Marks every download incomplete before the second pair of stop actions is sent.
        downloadSql("UPDATE download SET complete = 0");
        // This action closes the course screen for 1004 and leaves the pdf screen open.
        send("action_stop_load_when_not_open_book", "KEY_BOOK_ID", 1004);
        assertTrue(course.get().isFinishing());
        assertFalse(pdf.get().isFinishing());
        // A different action, again with id -1, closes the pdf screen.
        send("action_stop_load_open_book_2", "KEY_BOOK_ID", -1);
        assertTrue(pdf.get().isFinishing());
    }

    @Test
    public void progressIsFilteredByTypeAndId() {
        ViewerLoadingActivity activity = Samples.launch(1001, 0, -1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", progressText(activity));
        // An epub action for 1001 and a pdf action for 1002 both miss; only the pdf action for
        // 1001 sets 30%.
        sendProgress("download_epub_loading_update_progress", 1001);
        sendProgress("download_pdf_loading_update_progress", 1002);
        assertEquals("100%", progressText(activity));
        sendProgress("download_pdf_loading_update_progress", 1001);
        assertEquals("30%", progressText(activity));
    }

    @Test
    public void recreationKeepsProgressAndDoesNotLoadAgain() throws Exception {
        ActivityController<ViewerLoadingActivity> controller = Samples.launch(1001, 0, -1);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the screen and builds a new one from its saved state, which must still
        // show 100%.
        controller.recreate();
        ViewerLoadingActivity activity = controller.get();
        assertEquals("100%", progressText(activity));
        // A second of looper time plus half a second of real time would let a new load finish and
        // close the screen; the recreated screen is expected to stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void trialPagesAreCappedAndLastPageResetAndSaved() throws Exception {
        // A 20-page trial is expected to be cut to 12 pages, and a stored last page of 30, beyond
        // them, resets to page 1.
        mainSql("UPDATE book SET trial_page_count = 20");
        downloadSql("UPDATE book_record SET last_page = 30");
        PdfState state = pdf();
        assertEquals(12, state.trialPageCount);
        assertEquals(12, state.readablePageCount);
        assertEquals(1, state.currentPage);
        mainSql("UPDATE book SET page_count = 40, trial_page_count = 40");
        assertEquals(1, pdf().currentPage);

        // Once the book is purchased the trial no longer limits it: all 12 pages are readable and
        // last page 10 is kept.
        mainSql("UPDATE book SET page_count = 12, trial_page_count = 5");
        downloadSql("UPDATE book_record SET is_purchased = 1, last_page = 10");
        state = pdf();
        assertEquals(12, state.readablePageCount);
        assertEquals(10, state.currentPage);

        mainSql("UPDATE book SET page_count = 0");
        assertNull(Samples.open(1001, 0, -1));
    }

    @Test
    public void trialFollowsChargeTypeAndUserType() throws Exception {
        // ReadPolicy makes charge type 2 a trial only for a signed-in user of type 2, so user type
        // 1 reads in full.
        downloadSql("UPDATE book_record SET charge_type = 2");
        assertFalse(pdf().isTrial);
        // Signed out, the book has full access and the marks list comes back empty, not null.
        VVPApplication.instance.user = null;
        PdfState state = pdf();
        assertFalse(state.isTrial);
        assertEquals(Arrays.asList(), state.questionMarks);
        assertTrue(ReadPolicy.hasFullAccess(false, 2));
        // A type-2 user makes the book a trial; charge type 3 is a trial unless purchased, whoever
        // is signed in.
        VVPApplication.instance.user = new User(1, 2);
        assertTrue(pdf().isTrial);
        assertFalse(ReadPolicy.hasFullAccess(false, 2));
        assertFalse(ReadPolicy.hasFullAccess(false, 3));
        assertTrue(ReadPolicy.hasFullAccess(true, 3));
    }

    @Test
    public void phoneShowsLandscapePagesDouble() throws Exception {
        // A width of 1190 is expected to make the sample pages wider than high, so the phone shows
        // them two at a time and lets the screen rotate.
        mainSql("UPDATE book SET page_width = 1190");
        PdfState state = pdf();
        assertTrue(state.landscapePage);
        assertTrue(state.doublePage);
        assertFalse(state.forcePortrait);
        assertTrue(state.allowRotation);
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    public void padLocksRotationForPortraitPagesAndModeTwo() throws Exception {
        PdfState state = pdf();
        assertFalse(state.allowRotation);
        assertFalse(state.forcePortrait);
        mainSql("UPDATE book SET page_width = 1190");
        assertTrue(pdf().allowRotation);
        mainSql("UPDATE book SET display_mode = 2");
        assertFalse(pdf().allowRotation);
    }
}
