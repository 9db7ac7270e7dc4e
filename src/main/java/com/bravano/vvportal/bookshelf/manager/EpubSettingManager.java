/*
 * Reads the reader's epub font size, line spacing and background colour from the private
 * "epub_setting" preferences. Each getter returns a fixed default when its key is absent: 18, 1.5f
 * and "#FFFFFF".
 */
package com.bravano.vvportal.bookshelf.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/** The reader's epub settings, kept in SharedPreferences. */
public class EpubSettingManager {

    /**
     * Looks the preferences file up again on every call through BaseApplication.instance, so it
     * needs the application's onCreate to have run.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("epub_setting", Context.MODE_PRIVATE);
    }

    public static int getFontSize() {
        return prefs().getInt("font_size", 18);
    }

    public static float getLineSpacing() {
        return prefs().getFloat("line_spacing", 1.5f);
    }

    public static String getBackgroundColor() {
        return prefs().getString("background_color", "#FFFFFF");
    }
}
