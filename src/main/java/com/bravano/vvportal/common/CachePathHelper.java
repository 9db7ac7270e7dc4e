/*
 * Gives the "viewer" folder under the app cache directory, creating it and its parents only when
 * create is true.
 */
package com.bravano.vvportal.common;

import com.bravano.vvportal.BaseApplication;

import java.io.File;

public class CachePathHelper {

    public static File getCacheDir(boolean create) {
        File dir = new File(BaseApplication.instance.getCacheDir(), "viewer");
        if (create)
            dir.mkdirs();
        return dir;
    }
}
