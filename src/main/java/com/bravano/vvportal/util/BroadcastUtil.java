/*
 * Wraps the LocalBroadcastManager bound to the application instance, so callers can register,
 * unregister and send in-process broadcasts without passing a Context.
 */
package com.bravano.vvportal.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;

public class BroadcastUtil {

    /**
     * The same receiver object must later go to unregisterLocalReceiver, or the manager keeps it
     * and it goes on receiving.
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
    }
}
