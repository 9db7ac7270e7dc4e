package com.bravano.vvportal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.database.helper.session.DbSession;
import com.bravano.vvportal.database.helper.session.DownloadDbManager;
import com.bravano.vvportal.database.helper.session.MainDbManager;
import com.bravano.vvportal.entity.User;
import com.bravano.vvportal.viewer.activity.ViewerLoadingActivity;

import contentserver.ContentServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test and start helper: the stubs' sample rows, a signed-in user, and the loading screen as the bookshelf starts it. */
public class Samples {
    /**
     * Every screen launched, so destroyScreens can reach those a test left running.
     */
    private static final List<ActivityController<ViewerLoadingActivity>> launched = new ArrayList<>();

    /** Stores the sample rows and signs user 1 in, as sign-in would. */
    public static void load() throws IOException {
        // A second argument of 1 keeps charge type 2 books fully readable, since ReadPolicy makes
        // them trials only for type 2.
        VVPApplication.instance.user = new User(1, 1);
        for (String statement : read("stubs/download-rows.sql"))
            downloadSql(statement);
        for (String statement : read("stubs/main-rows.sql"))
            mainSql(statement);
    }

    private static String[] read(String file) throws IOException {
        // Drops whole-line -- comments, fills in the running server's port, then splits on
        // semicolons; a semicolon inside a quoted string would split that statement.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                .replaceAll("(?m)^--.*$", "")
                .replace("{content.url}", "http://localhost:" + ContentServer.port())
                .trim().split(";\\s*");
    }

    public static void downloadSql(String sql) {
        DbSession session = DownloadDbManager.getInstance().openDatabase();
        try {
            session.db.execSQL(sql);
        } finally {
            DownloadDbManager.getInstance().closeDatabase();
        }
    }

    public static void mainSql(String sql) {
        DbSession session = MainDbManager.getInstance().openDatabase();
        try {
            session.db.execSQL(sql);
        } finally {
            MainDbManager.getInstance().closeDatabase();
        }
    }

    public static ActivityController<ViewerLoadingActivity> launch(int bookId, int bookType, int lessonId) {
        Intent intent = new Intent(VVPApplication.instance, ViewerLoadingActivity.class)
                .putExtra("KEY_BOOK_ID", bookId)
                .putExtra("KEY_BOOK_TYPE", bookType)
                .putExtra("KEY_BOOK_LESSON_ID", lessonId);
        // setup runs create, start and resume, so the screen starts loading at once.
        ActivityController<ViewerLoadingActivity> controller = Robolectric.buildActivity(ViewerLoadingActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Destroys the screens a test left, as Android does once they finish, so they take no later broadcast. */
    public static void destroyScreens() {
        for (ActivityController<ViewerLoadingActivity> controller : launched)
            if (!controller.get().isDestroyed())
                controller.destroy();
        launched.clear();
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds of real time; each round moves the looper clock on 300 ms,
        // then sleeps 10 ms so workers can post back.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (condition.getAsBoolean())
                return;
        }
        fail("timed out");
    }

    /** Starts the loading screen and returns the viewer it opened, or null once it closed without one. */
    public static Intent open(int bookId, int bookType, int lessonId) throws InterruptedException {
        ActivityController<ViewerLoadingActivity> controller = launch(bookId, bookType, lessonId);
        waitUntil(controller.get()::isFinishing);
        // This must be read before destroyScreens; null means no activity was started.
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        destroyScreens();
        return viewer;
    }
}
