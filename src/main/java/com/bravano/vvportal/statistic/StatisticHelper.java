package com.bravano.vvportal.statistic;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is outside this code and not rebuilt: each event is
 * only written to the log.
 */
public class StatisticHelper {

    /**
     * openTime is written unconverted, so its unit is whatever the caller passes.
     */
    public static void logOpenBook(boolean online, int bookId, int companyId, int page, long openTime, boolean purchased) {
        Log.i("StatisticHelper", "open book " + bookId + " company " + companyId + " page " + page
                + " at " + openTime + (online ? " online" : " offline") + (purchased ? " purchased" : ""));
    }
}
