/*
 * Wraps ProgressBar so callers can set the track and fill colours from plain colour ints.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Horizontal download progress bar (style and max 100 come from the layout) with settable colours. */
public class BookDownloadProgressBar extends ProgressBar {

    public BookDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgProgressColor(int color) {
        // Tints the unfilled background track. setProgressColor does the same for the filled part.
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * Passes the value straight to setProgress, so it is clamped to the layout's 0 to max range.
     */
    public void setDefProgress(int progress) {
        setProgress(progress);
    }
}
