/*
 * Shows a loading screen while a book or course is prepared, then opens the matching viewer and
 * closes itself. onCreate reads the book id, lesson id and type from the launching Intent, asks
 * BookOpenManager to start loading, and registers a local LoadingReceiver. The receiver moves the
 * progress display and handles stop broadcasts. An "open" broadcast supplies a DownloadInfo, and
 * once the download checks pass, scheduleOpen starts an OpenBookThread after a short delay. That
 * worker reads both databases, builds a PdfState, an EpubState or media play data, and hands the
 * Intent to BookOpenManager.openViewer. The started and destroyed flags are shared between the
 * main thread and the worker and decide whether finishLoading cancels the download and whether the
 * worker stops early.
 */
package com.bravano.vvportal.viewer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.TextView;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.bookshelf.BookTypeHelper;
import com.bravano.vvportal.bookshelf.manager.BookOpenManager;
import com.bravano.vvportal.bookshelf.manager.EpubSettingManager;
import com.bravano.vvportal.common.CachePathHelper;
import com.bravano.vvportal.common.MediaServiceState;
import com.bravano.vvportal.customview.BookDownloadProgressBar;
import com.bravano.vvportal.database.dao.BookDao;
import com.bravano.vvportal.database.dao.BookRecordDao;
import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.database.helper.session.DownloadDbManager;
import com.bravano.vvportal.database.helper.session.DownloadDbSession;
import com.bravano.vvportal.database.helper.session.MainDbManager;
import com.bravano.vvportal.layout.ScreenUtil;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.entity.BookRecord;
import com.bravano.vvportal.entity.ContentGroup;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.event.OpenMediaEvent;
import com.bravano.vvportal.multimedia.event.SwitchMediaEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.network.NetworkUtil;
import com.bravano.vvportal.policy.ReadPolicy;
import com.bravano.vvportal.statistic.StatisticHelper;
import com.bravano.vvportal.util.ActivityUtil;
import com.bravano.vvportal.util.BroadcastUtil;
import com.bravano.vvportal.util.FileUtil;
import com.bravano.vvportal.viewer.ViewerBaseState;
import com.bravano.vvportal.viewer.epub.state.EpubState;
import com.bravano.vvportal.viewer.media.MediaBookInfo;
import com.bravano.vvportal.viewer.media.MediaPlayState;
import com.bravano.vvportal.viewer.pdf.data.entity.DownloadInfo;
import com.bravano.vvportal.viewer.pdf.data.entity.ViewerBookInfo;
import com.bravano.vvportal.viewer.pdf.state.PdfState;
import com.bravano.vvportal.viewer.questionbank.database.dao.QuestionDao;
import com.bravano.vvportal.viewer.questionbank.database.dao.QuestionMarkDao;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ViewerLoadingActivity extends BaseActivity {
    /**
     * Set by the worker just before the viewer opens, and kept across recreation through the saved
     * state. While it is false, finishLoading also stops the download.
     */
    private boolean started;
    /**
     * Set in onDestroy; the worker checks it between steps so it does not open a viewer for a
     * screen that is gone.
     */
    private boolean destroyed;

    /**
     * -1 when the Intent carries no id; onCreate then closes the screen at once without
     * registering the receiver.
     */
    private int bookId;
    private int lessonId;
    private int bookType;
    private boolean openPlaylist;

    /**
     * Created on the main thread, so the runnables posted by scheduleOpen run there.
     */
    private Handler handler;

    /*进度条*/
    private BookDownloadProgressBar progressBar;
    /*进度文本*/
    private TextView progressText;

    /**
     * Last percentage shown, saved in onSaveInstanceState so a recreated screen starts from the
     * same value.
     */
    private int progress;

    private LoadingReceiver receiver;
    /**
     * Null until the first open broadcast arrives; the two stop paths do nothing with it while it
     * is still null.
     */
    private DownloadInfo downloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtil.applyWindowStyle(this);

        handler = new Handler();

        Intent intent = getIntent();
        bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
        lessonId = intent.getIntExtra("KEY_BOOK_LESSON_ID", -1);
        bookType = intent.getIntExtra("KEY_BOOK_TYPE", -1);
        openPlaylist = intent.getBooleanExtra("KEY_ACTION_OPEN_MEDIA_PLAYLIST", false);

        // Course types get a layout without progress views, so progressBar and progressText stay
        // null and updateProgress leaves them alone.
        boolean isCourse = BookTypeHelper.isCourse(bookType);

        if (isCourse)
            setContentView(R.layout.viewer_activity_loading_course);
        else
            setContentView(R.layout.viewer_activity_loading_book);

        // Must come before initProgressViews and the loading call so that a recreated screen knows
        // whether the viewer was already started.
        restoreStartFlag(savedInstanceState);

        if (!isCourse) {
            bindViews();
            initProgressViews(savedInstanceState);
        }

        if (bookId == -1) {
            finishLoading();
        } else {
            registerStopReceiver();
            // Loading is only requested on a fresh start; after recreation the earlier request is
            // still running and its broadcasts reach the new receiver.
            if (savedInstanceState == null) {
                BookOpenManager.getInstance().startLoading(bookId, bookType);
            }
        }
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_loading);
        progressText = findViewById(R.id.tv_progress);
    }

    /**
     * On a fresh start the bar is reset to 0. On recreation the saved percentage is shown again
     * through updateProgress, which only applies it because bookId already matches.
     */
    private void initProgressViews(Bundle savedInstanceState) {
        if (progressBar != null) {

            Resources resources = getResources();
            progressBar.setBgProgressColor(resources.getColor(R.color.progress_bar_bg_viewer_loading));
            progressBar.setProgressColor(resources.getColor(R.color.text_viewer_loading));

            progressBar.setDefProgress(0);
        }

        if (savedInstanceState != null) {

            int progress = savedInstanceState.getInt("KEY_DOWNLOAD_PROGRESS", 0);
            updateProgress(bookId, progress);

        }
    }

    /**
     * 重建Activity 恢复需要的参数
     */
    private void restoreStartFlag(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            started = savedInstanceState.getBoolean("KEY_VIEWER_START", false);
        }

        // A new instance always begins not destroyed, even when the saved state came from one that
        // was.
        destroyed = false;
    }

    /**
     * One receiver covers both the progress updates and the four stop actions; it is unregistered
     * in onDestroy.
     */
    private void registerStopReceiver() {
        receiver = new LoadingReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_stop_load_open_book");
        intentFilter.addAction("action_stop_load_open_book_2");
        intentFilter.addAction("action_stop_load_not_open_book");
        intentFilter.addAction("action_stop_load_when_not_open_book");
        intentFilter.addAction("download_epub_loading_update_progress");
        intentFilter.addAction("download_pdf_loading_update_progress");

        BroadcastUtil.registerLocalReceiver(receiver, intentFilter);
    }

    /**
     * Re-checks the stored DownloadInfo. If the book is fully downloaded it is opened; otherwise
     * the screen closes. Nothing happens before an open broadcast has supplied downloadInfo.
     */
    private void stopCurrentDownload() {

        if (downloadInfo != null) {
            DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
            DbSession dbMain = MainDbManager.getInstance().openDatabase();

            // Both sessions are closed in finally, so they are released even when the check
            // throws.
            try {
                checkDownloadReady(dbDownload, dbMain, downloadInfo);
            } finally {
                DownloadDbManager.getInstance().closeDatabase();
                MainDbManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Keeps the received DownloadInfo in the field so the later stop actions can re-check it. An
     * open broadcast without one closes the screen.
     */
    private void handleOpenIntent(Intent intent) {
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("KEY_DOWNLOAD_INFO");
        boolean finishExercise = intent.getBooleanExtra("KEY_BOOK_FINISH", false);
        if (downloadInfo != null) {
            this.downloadInfo = downloadInfo;

            DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
            DbSession dbMain = MainDbManager.getInstance().openDatabase();

            try {
                onDownloadChecked(dbDownload, dbMain, downloadInfo, finishExercise);
            } finally {
                DownloadDbManager.getInstance().closeDatabase();
                MainDbManager.getInstance().closeDatabase();
            }
        } else {
            finishLoading();
        }
    }

    /**
     * The broadcast's own KEY_BOOK_ID is compared with this screen's book inside
     * handleStopForBook.
     */
    private void handleStopIntent(Intent intent) {
        DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
        DbSession dbMain = MainDbManager.getInstance().openDatabase();

        try {
            int downloadId = intent.getIntExtra("KEY_BOOK_ID", -1);
            handleStopForBook(dbDownload, dbMain, downloadId);
        } finally {
            DownloadDbManager.getInstance().closeDatabase();
            MainDbManager.getInstance().closeDatabase();
        }
    }

    /**
     * 当前书未下载完成时关闭loading
     */
    private void handleStopForBook(DownloadDbSession dbDownload, DbSession dbMain, int downloadId) {
        // Broadcasts for other books are ignored. A matching book that is already fully downloaded
        // keeps the screen open, so it can still be opened.
        if (bookId == downloadId && downloadInfo != null) {
            if (!BookOpenManager.getInstance().isDownloaded(dbDownload, dbMain, downloadInfo.bookId, downloadInfo.bookType))
                finishLoading();
        }
    }

    private void onDownloadChecked(DownloadDbSession dbDownload, DbSession dbMain, DownloadInfo downloadInfo, boolean finishExercise) {
        /*判断是否下载完成*/
        boolean complete = BookOpenManager.getInstance().isDownloaded(dbDownload, dbMain, downloadInfo.bookId, downloadInfo.bookType);
        // Only types 0 and 1 (pdf and epub) jump the bar to 100 when complete.
        if (complete && (downloadInfo.bookType == 0 || downloadInfo.bookType == 1))
            updateProgress(downloadInfo.bookId, 100);

        if (downloadInfo.bookType == 1) {
            /*Epub若下载完成，可以打开*/
            scheduleOpen(complete, downloadInfo);
        } else {
            /*下载完成且（无网或已结束）时打开*/
            boolean openBook;
            // For non-epub types, a complete book opens only when offline or when the broadcast
            // marks it finished. For example, complete and online with finishExercise false gives
            // openBook false, so the book is only marked waitingOpen.
            boolean offline = !NetworkUtil.isConnected();

            if (!complete)
                openBook = false;
            else if (offline || finishExercise)
                openBook = true;
            else
                openBook = false;

            scheduleOpen(openBook, downloadInfo);
        }
    }

    /**
     * 下载完成则打开书，否则关闭loading
     */
    private boolean checkDownloadReady(DownloadDbSession dbDownload, DbSession dbMain, DownloadInfo downloadInfo) {
        /*查询下载状态*/
        boolean complete = BookOpenManager.getInstance().isDownloaded(dbDownload, dbMain, downloadInfo.bookId, downloadInfo.bookType);
        // Same 100 percent jump as in onDownloadChecked. Unlike that method, an incomplete book
        // here closes the screen instead of waiting.
        if (complete && (downloadInfo.bookType == 0 || downloadInfo.bookType == 1))
            updateProgress(downloadInfo.bookId, 100);

        if (complete) {
            /*已经下载*/
            scheduleOpen(true, downloadInfo);
        } else {
            /*未下载完成 -> loading关闭*/
            finishLoading();
        }

        // True when the book was found fully downloaded and an open was scheduled.
        return complete;
    }

    /**
     * 根据参数执行打开动作/不打开
     */
    private void scheduleOpen(boolean open, final DownloadInfo downloadInfo) {
        if (open) {
            // The open is delayed by 300 ms on the main handler; only then does the worker thread
            // start, so the database work stays off the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new OpenBookThread(downloadInfo).start();
                }
            }, 300);
        } else {
            // The shared DownloadInfo is flagged as waiting; the worker clears the flag once it
            // opens the viewer.
            downloadInfo.waitingOpen = true;
        }
    }

    /**
     * 工作线程：打开书籍（pdf/epub/media）
     */
    class OpenBookThread extends Thread {
        /**
         * Shadows the activity's field of the same name, so the thread and fillPlayInfo use the
         * instance passed to the constructor.
         */
        private DownloadInfo downloadInfo;

        public OpenBookThread(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void run() {

            PdfState pdfState = null;

            // Ensures application setup has run before the worker touches the databases.
            VVPApplication.instance.ensureInit();

            // Both sessions stay open for the whole build and are closed in the finally block on
            // every path, including early returns.
            DownloadDbSession dbDownload = DownloadDbManager.getInstance().openDatabase();
            DbSession dbMain = MainDbManager.getInstance().openDatabase();

            Intent intent = null;

            MediaBookInfo mediaBookInfo = null;
            MediaPlayState mediaPlayState = null;//play record data

            try {
                BookRecord bookRecord = BookRecordDao.getInstance().getBookRecord(dbDownload, dbMain, bookId);
                ContentItem pageInfo = null;

                // Only for clientType 4 is pageInfo filled, from the first item of the first group
                // returned for 5. Otherwise it stays null and is passed on as null to the state
                // builders and media events.
                if (VVPApplication.instance.appConfig.clientType == 4) {
                    ContentGroup groupItem = BookRecordDao.getInstance().getContentGroups(dbDownload, dbMain, 5).get(0);
                    pageInfo = groupItem.items.get(0);
                }

                // If the screen was destroyed during the reads, the worker returns here. finally
                // still closes the sessions, but finishLoading at the end is skipped.
                if (destroyed) return;

                boolean isCourse = BookTypeHelper.isCourse(downloadInfo.bookType);

                if (downloadInfo.bookType == 0) {
                    /*pdf*/
                    pdfState = buildPdfState(dbDownload, dbMain, bookRecord, pageInfo, downloadInfo);

                    // A pdf with no readable pages is not opened: the screen closes, and the
                    // finally block still runs.
                    if (pdfState.readablePageCount == 0) {
                        finishLoading();
                        return;
                    }

                    intent = new Intent(ViewerLoadingActivity.this, BookActivity.class);
                    intent.putExtra("KEY_PDF_STATE_DATA", pdfState);
                } else if (downloadInfo.bookType == 1) {
                    /*epub*/
                    EpubState epubState = buildEpubState(dbDownload, dbMain, bookRecord, pageInfo, downloadInfo);
                    intent = new Intent(ViewerLoadingActivity.this, EpubActivity.class);
                    intent.putExtra("KEY_EPUB_STATE_DATA", epubState);
                } else if (isCourse) {
                    //media playlist
                    mediaBookInfo = BookDao.getInstance().getMediaBookInfo(dbMain, downloadInfo.bookId);

                    // A course with no lessons shows a message and closes instead of opening the
                    // player.
                    if (mediaBookInfo.lessons == null || mediaBookInfo.lessons.isEmpty()) {
                        showToast(R.string.sts_14021);
                        finishLoading();
                        return;
                    }

                    /*fill up playing data*/
                    mediaPlayState = new MediaPlayState();
                    fillPlayInfo(bookRecord, mediaBookInfo, mediaPlayState);

                    intent = new Intent(ViewerLoadingActivity.this, MultimediaActivity.class);
                    intent.putExtra("KEY_MEDIA_OPEN_PLAYLIST", openPlaylist);

                    // Three cases. If the service is already playing this same book, the playlist
                    // is updated in place and the lesson is played directly. If it is playing
                    // another book, a switch event is posted. If nothing is playing or the service
                    // is not running, an open event is posted.
                    if (MediaServiceState.isServiceRunning()) {
                        BookRecord playBook = MultimediaService.getPlayingBook();
                        if (playBook != null) {
                            if (playBook.id == bookRecord.id) {
                                /*current book is already loaded in the service*/
                                MultimediaService.updatePlaylist(bookRecord, pageInfo, mediaBookInfo, mediaPlayState);
                                MultimediaService.playLesson(lessonId);
                            } else {
                                EventBus.getDefault().post(new SwitchMediaEvent(bookRecord, pageInfo, mediaBookInfo, mediaPlayState, lessonId));
                            }
                        } else {
                            EventBus.getDefault().post(new OpenMediaEvent(bookRecord, pageInfo, mediaBookInfo, mediaPlayState, lessonId));
                        }
                    } else {
                        EventBus.getDefault().post(new OpenMediaEvent(bookRecord, pageInfo, mediaBookInfo, mediaPlayState, lessonId));
                    }
                }

                // Second destroyed check, after the state building, so a screen closed meanwhile
                // neither logs the open nor starts a viewer.
                if (destroyed) return;

                // These checks use the activity's bookType field from the Intent, not
                // downloadInfo.bookType. Statistics are logged only for type 0 with a pdf state
                // and for type 4 with media data.
                if (bookType == 0 && pdfState != null) {
                    StatisticHelper.logOpenBook(true, bookId, bookRecord.companyId, pdfState.currentPage, pdfState.openTime, bookRecord.isPurchased);
                } else if (bookType == 4 && mediaBookInfo != null && mediaPlayState != null) {
                    StatisticHelper.logOpenBook(true, mediaBookInfo.bookId, bookRecord.companyId, mediaBookInfo.lastLesson, mediaPlayState.openTime, bookRecord.isPurchased);
                }

                // Without media info, -1 is recorded as the second id.
                if (mediaBookInfo == null)
                    BookOpenManager.getInstance().recordOpenBook(bookRecord.id, -1, bookRecord.bookType);
                else
                    BookOpenManager.getInstance().recordOpenBook(bookRecord.id, mediaBookInfo.bookId, bookRecord.bookType);

                // Set before openViewer and before the final finishLoading, so closing this screen
                // does not stop the download of a book that is now open.
                started = true;

                downloadInfo.waitingOpen = false;

                BookOpenManager.getInstance().openViewer(ViewerLoadingActivity.this, intent, bookRecord.id);

            } catch (Exception e) {
                // Any failure is only logged. The worker then falls through to finishLoading, and
                // since started is usually still false at that point, the download is stopped as
                // well.
                LogTool.error(e);
            } finally {
                DownloadDbManager.getInstance().closeDatabase();
                MainDbManager.getInstance().closeDatabase();
            }

            // Reached after a successful open or after an exception, but not after the early
            // returns inside try.
            finishLoading();
        }

        /**
         * Fills only media play data; the lesson list in mediaBookInfo is not changed. Full access
         * allows all lessonCount lessons, and otherwise only trialLessonCount lessons.
         */
        private void fillPlayInfo(BookRecord bookRecord, MediaBookInfo mediaBookInfo, MediaPlayState mediaPlayState) {
            if (ReadPolicy.hasFullAccess(bookRecord.isPurchased, bookRecord.chargeType)) {
                mediaPlayState.fullAccess = true;
                mediaPlayState.lessonLimit = mediaBookInfo.lessonCount;
            } else {
                mediaPlayState.fullAccess = false;
                mediaPlayState.lessonLimit = mediaBookInfo.trialLessonCount;
            }

            // An out-of-range last lesson is reset to the first. For example, with
            // trialLessonCount 3 and lastLesson 5, the check 5 > 3 sets lastLesson to 1;
            // lastLesson 0 is reset too.
            if (mediaBookInfo.lastLesson < 1 || mediaBookInfo.lastLesson > mediaPlayState.lessonLimit) {
                mediaBookInfo.lastLesson = 1;
            }

            // Milliseconds here, while applyDownloadState stores openTime for pdf and epub in
            // seconds.
            mediaPlayState.openTime = System.currentTimeMillis();
            mediaPlayState.companyIdentifier = downloadInfo.companyIdentifier;
        }
    }

    /**
     * 生成STATE，传递给下级使用
     */
    private PdfState buildPdfState(DownloadDbSession dbDownload, DbSession dbMain, BookRecord bookRecord, ContentItem pageInfo, DownloadInfo downloadInfo) throws IOException {
        PdfState pdfState = new PdfState();

        CachePathHelper.getCacheDir(true);

        int bookId = downloadInfo.bookId;
        // With no logged-in user, id 0 matches no stored rows: no read records or question marks,
        // as for epub.
        int userId = VVPApplication.instance.user != null ? VVPApplication.instance.user.id : 0;

        // Must run first. It sets isTrial and bookId on the state, which the readable page count
        // and bookDir below depend on.
        ViewerBookInfo bookInfo = applyDownloadState(dbMain, pdfState, bookRecord, pageInfo, downloadInfo);

        pdfState.pageLinks = BookDao.getInstance().getPageLinks(dbMain, bookId);

        pdfState.questionPages = QuestionDao.getInstance().getQuestionPages(dbMain, bookId);

        pdfState.readRecords = BookDao.getInstance().getReadRecords(dbMain, bookId, userId);

        pdfState.questionMarks = QuestionMarkDao.getInstance().getQuestionMarks(dbMain, bookId, userId);

        pdfState.pageCount = bookInfo.pageCount;
        // The trial count is capped at the page count. For example, trialPageCount 30 with
        // pageCount 20 gives 20.
        pdfState.trialPageCount = bookInfo.trialPageCount > bookInfo.pageCount ? bookInfo.pageCount : bookInfo.trialPageCount;

        if (pdfState.isTrial) {
            pdfState.readablePageCount = pdfState.trialPageCount;
        } else {
            pdfState.readablePageCount = pdfState.pageCount;
        }

        // A saved last page outside 1..readablePageCount is reset to 1 and written back. For
        // example, readable 10 and lastPage 15 opens page 1, while lastPage 7 opens page 7.
        int jump_index = bookRecord.lastPage;
        if (jump_index < 1 || jump_index > pdfState.readablePageCount) {
            pdfState.currentPage = 1;
            BookRecordDao.getInstance().updateLastPage(dbDownload, bookId, 1);
        } else {
            pdfState.currentPage = jump_index;
        }

        pdfState.pageWidth = bookInfo.pageWidth;
        pdfState.pageHeight = bookInfo.pageHeight;

        pdfState.screenOrientation = bookInfo.screenOrientation;
        pdfState.fileKey = bookInfo.fileKey;
        pdfState.pageMode = bookInfo.pageMode;

        pdfState.bookmarks = BookDao.getInstance().getBookmarks(dbMain, downloadInfo.bookId);

        SparseArray<Object> outline = BookDao.getInstance().getOutline(dbMain, downloadInfo.bookId);
        // The outline comes back as a SparseArray: key 0 holds the list of entries and key 1 the
        // page map, both cast to raw types.
        pdfState.outlines = (ArrayList) outline.get(0);
        pdfState.outlinePageMap = (HashMap) outline.get(1);

        pdfState.bookDir = FileUtil.getBookDir(pdfState.bookId);

        pdfState.lazyLoad = bookInfo.lazyLoadFlag == 1;

        pdfState.menuStyle = bookInfo.menuStyle;
        pdfState.toolbarStyle = bookInfo.toolbarStyle;

        pdfState.shareType = bookInfo.shareType;

        pdfState.displayType = bookInfo.displayType;
        pdfState.displayMode = bookInfo.displayMode;

        Point displaySize = ScreenUtil.getRealScreenSize(getWindowManager());

        // Uses pageWidth and pageHeight assigned just above, compared against the real screen
        // size.
        pdfState.landscapePage = ReadPolicy.isLandscapePage(pdfState.pageWidth, pdfState.pageHeight, displaySize);

        // Defaults before the device checks. A pad may lose rotation, and a phone may get double
        // pages or a forced portrait, but never both.
        pdfState.doublePage = false;
        pdfState.allowRotation = true;

        pdfState.forcePortrait = false;

        if (ScreenUtil.isPad()) {
            //pad mode

            if (pdfState.displayMode == 2 ||
                    (pdfState.displayMode == 0 && !pdfState.landscapePage)) {
                // On a pad, rotation is turned off when displayMode is 2, or when displayMode is 0
                // and the page is not landscape.
                pdfState.allowRotation = false;
            }
        } else {
            //phone mode
            if (pdfState.landscapePage) {
                // On a phone, landscape pages use double pages only when the book's doublePageFlag
                // is 1. Non-landscape pages force portrait.
                if (bookInfo.doublePageFlag == 1)
                    pdfState.doublePage = true;
            } else {
                pdfState.forcePortrait = true;
            }
        }

        return pdfState;
    }

    private EpubState buildEpubState(DownloadDbSession dbDownload, DbSession dbMain, BookRecord bookRecord, ContentItem pageInfo, DownloadInfo downloadInfo) throws IOException {
        EpubState epubState = new EpubState();
        // Shares the trial decision and identifiers with the pdf path, through the same helper.
        ViewerBookInfo bookInfo = applyDownloadState(dbMain, epubState, bookRecord, pageInfo, downloadInfo);

        // Without a logged-in user there are no stored bookmarks, so an empty list is used instead
        // of a query.
        if (VVPApplication.instance.user != null) {
            //login
            epubState.bookmarks = BookDao.getInstance().getEpubBookmarks(dbMain, downloadInfo.bookId, VVPApplication.instance.user.id);
        } else {
            epubState.bookmarks = new ArrayList<>();
        }

        //progress
        float progress = 0;
        if (VVPApplication.instance.user != null) {
            Object[] obj = BookDao.getInstance().getEpubReadProgress(dbMain, downloadInfo.bookId, VVPApplication.instance.user.id);
            // The progress is taken from index 1 of the returned array and cast to float. It stays
            // 0 when no user is logged in.
            progress = (float) obj[1];
        }

        epubState.currentChapter = bookRecord.lastPage;
        epubState.chapterProgress = progress;

        // A last page below 1 opens chapter 1 from its start and writes 1 back, under the
        // activity's bookId field. Unlike the pdf path, there is no upper bound check here.
        if (epubState.currentChapter < 1) {
            epubState.currentChapter = 1;
            epubState.chapterProgress = 0;

            BookRecordDao.getInstance().updateLastPage(dbDownload, bookId, 1);
        }

        epubState.trialChapterCount = bookInfo.trialPageCount;

        //settings
        epubState.fontSize = EpubSettingManager.getFontSize();
        epubState.lineSpacing = EpubSettingManager.getLineSpacing();

        epubState.backgroundColor = EpubSettingManager.getBackgroundColor();
        // Text colour follows the stored background: "#000000" gets "#666666", and any other
        // value, including null, gets "#333333".
        if ("#000000".equals(epubState.backgroundColor)) {
            epubState.textColor = "#666666";
        } else {
            epubState.textColor = "#333333";
        }

        // A trial opens a file under the epub cache directory, named from the book code and the
        // trial chapter count. A full copy opens the file resolved from the stored path and key.
        if (epubState.isTrial) {
            File cacheDecDirectory = FileUtil.getEpubCacheDir(downloadInfo.bookId, bookInfo.contentId);
            String zipEntry = FileUtil.buildEntryName(bookRecord.bookCode, String.valueOf(bookInfo.trialPageCount), "");
            epubState.epubPath = new File(cacheDecDirectory.getAbsolutePath(), zipEntry).getAbsolutePath();
        } else {
            epubState.epubPath = FileUtil.getEpubFile(bookInfo.filePath, bookInfo.fileKey).getAbsolutePath();
        }

        epubState.cssPath = CachePathHelper.getCacheDir(false) + File.separator + epubState.cssFileName;

        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Both branches use the full display width and height.
        if (epubState.isVertical) {
            epubState.pageWidth = width;
            epubState.pageHeight = height;
        } else {
            epubState.pageWidth = width;
            epubState.pageHeight = height;
        }

        epubState.borderTopBottom = (int) getResources().getDimension(R.dimen.epub_page_border_top_bottom);
        epubState.borderLeftRight = (int) getResources().getDimension(R.dimen.epub_page_border_left_right);

        // Called after the page size and borders are set, since the layout is built from them.
        epubState.initLayout();

        // For epub these replace the values applyDownloadState took from the book's lss and html
        // flags.
        epubState.needLss = true;
        epubState.isHtml = false;

        return epubState;
    }

    /**
     * 填充pdf/epub共用的STATE
     */
    private ViewerBookInfo applyDownloadState(DbSession dbMain, ViewerBaseState state, BookRecord bookRecord, ContentItem column, DownloadInfo downloadInfo) {
        // Returned so each caller can read the book-specific fields it needs after the shared ones
        // are set.
        ViewerBookInfo bookInfo = BookDao.getInstance().getViewerBookInfo(dbMain, downloadInfo.bookId);

        // Seconds since the epoch, cut down to an int.
        state.openTime = (int) (System.currentTimeMillis() / 1000);
        state.bookRecord = bookRecord;
        state.contentItem = column;

        // Trial rules: a purchased book is never a trial, and chargeType 3 always is. chargeType 2
        // is a trial only for a logged-in user of type 2; every other case opens in full.
        if (bookRecord.isPurchased) {
            state.isTrial = false;
        } else if (bookRecord.chargeType == 3) {
            state.isTrial = true;
        } else {
            if (bookRecord.chargeType == 2 && VVPApplication.instance.user != null
                    && VVPApplication.instance.user.type == 2) {
                state.isTrial = true;
            } else {
                state.isTrial = false;
            }
        }

        state.bookId = downloadInfo.bookId;
        state.bookIdentifier = downloadInfo.bookIdentifier;
        state.companyIdentifier = downloadInfo.companyIdentifier;

        // lssFlag must be exactly 2 and htmlFlag exactly 1 for these to be true.
        state.needLss = 2 == bookInfo.lssFlag;
        state.isHtml = 1 == bookInfo.htmlFlag;

        state.density = ScreenUtil.getDisplayMetrics().density;
        state.viewerVersion = bookInfo.viewerVersion;
        state.templateId = bookInfo.templateId;

        return bookInfo;
    }

    /**
     * 执行finish动作
     */
    protected void finishLoading() {
        // Once a viewer has started, the download keeps running after this screen closes; before
        // that, leaving the screen cancels it.
        if (!started) {
            DownloadController.getInstance().stopDownload(bookId);
        }
        finish();
    }

    /**
     * Loading页 更新进度显示
     */
    private void updateProgress(int downloadId, int progress) {
        // Updates for other books, or when this screen has no book id, are dropped.
        if (bookId != -1 && bookId == downloadId) {

            this.progress = progress;

            if (progressText != null) {
                // Formats the percentage with a trailing percent sign, for example 42 shows as
                // "42%".
                progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
            }

            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

        }
    }

    class LoadingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each progress broadcast is applied only when the screen's book type matches, 1 for
            // epub and 0 for pdf, and updateProgress then also checks the id.
            switch (intent.getAction()) {
                case "download_epub_loading_update_progress":
                    int downloadId_epub = intent.getIntExtra("key_download_id", -1);
                    int progress_epub = intent.getIntExtra("key_download_progress", 0);

                    if (bookType == 1) {
                        updateProgress(downloadId_epub, progress_epub);
                    }
                    break;

                case "download_pdf_loading_update_progress":
                    int downloadId_pdf = intent.getIntExtra("key_download_id", -1);
                    int progress_pdf = intent.getIntExtra("key_download_progress", 0);

                    if (bookType == 0) {
                        updateProgress(downloadId_pdf, progress_pdf);
                    }
                    break;

                case "action_stop_load_open_book":
                    handleOpenIntent(intent);
                    break;
                case "action_stop_load_open_book_2":
                    stopCurrentDownload();
                    break;

                case "action_stop_load_not_open_book":
                    // This local bookId shadows the field, hence the qualified comparison below.
                    // An id of -1 closes the screen whatever book it shows.
                    int bookId = intent.getIntExtra("KEY_BOOK_ID", -1);
                    if (bookId == -1) {
                        finishLoading();
                        return;
                    }

                    if (ViewerLoadingActivity.this.bookId == bookId) {
                        finishLoading();
                    }
                    break;

                case "action_stop_load_when_not_open_book":
                    handleStopIntent(intent);
                    break;

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back by restoreStartFlag so a recreated screen does not cancel a download whose
        // viewer was already opened.
        outState.putBoolean("KEY_VIEWER_START", started);

        outState.putInt("KEY_DOWNLOAD_PROGRESS", progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume and cleared before super.onPause, so it tracks
        // whether this screen is in the foreground.
        VVPApplication.instance.viewerForeground = true;
        super.onResume();

    }

    @Override
    protected void onPause() {
        VVPApplication.instance.viewerForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before marking the screen destroyed. From then on the worker's destroyed
        // checks stop it from opening the viewer.
        BroadcastUtil.unregisterLocalReceiver(receiver);
        destroyed = true;
        super.onDestroy();
    }
}
