package com.bravano.vvportal;

import android.content.Intent;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.common.MediaServiceState;
import com.bravano.vvportal.entity.AppConfig;
import com.bravano.vvportal.entity.User;
import com.bravano.vvportal.multimedia.event.OpenMediaEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * super.onCreate also sets BaseApplication.instance, so both instance fields name the same object.
 */
public class VVPApplication extends BaseApplication {
    public static VVPApplication instance;

    /** The signed-in user; null until sign-in sets it. */
    public User user;
    public AppConfig appConfig;
    /** True while a viewer loading screen is resumed. */
    public boolean viewerForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Loads the app config and subscribes to media events, once. */
    public synchronized void ensureInit() {
        // appConfig doubles as the done flag, so the bus registration happens only once. EventBus
        // rejects a second register of the same subscriber.
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.clientType = getResources().getInteger(R.integer.client_type);
            EventBus.getDefault().register(this);
        }
    }

    /** Hands a course to the media player, starting it when it is not running; SwitchMediaEvent too. */
    @Subscribe
    public void onOpenMedia(OpenMediaEvent event) {
        // The playlist must be set before playLesson, because playLesson reads the lesson list and
        // lessonLimit from it.
        MultimediaService.updatePlaylist(event.bookRecord, event.pageInfo, event.mediaBookInfo, event.playState);
        MultimediaService.playLesson(event.lessonId);
        // The service is started only when its flag is off. A lesson chosen above stays chosen
        // either way.
        if (!MediaServiceState.isServiceRunning())
            startService(new Intent(this, MultimediaService.class));
    }
}
