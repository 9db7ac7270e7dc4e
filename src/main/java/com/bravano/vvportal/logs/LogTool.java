/*
 * Logs an exception at error level under the VVPortal tag, writing a null message as "null".
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class LogTool {
    private static final String TAG = "VVPortal";

    public static void error(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
