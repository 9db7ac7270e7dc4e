package com.bravano.vvportal.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {

    /** No title bar and full screen; must run before setContentView. */
    public static void applyWindowStyle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag is passed as both value and mask, so only FLAG_FULLSCREEN changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
