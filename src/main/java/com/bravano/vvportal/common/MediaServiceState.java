package com.bravano.vvportal.common;

public class MediaServiceState {
    /**
     * volatile, so a read on any thread sees the latest value written.
     */
    private static volatile boolean serviceRunning;

    /** True between the media service's onCreate and onDestroy. */
    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public static void setServiceRunning(boolean running) {
        serviceRunning = running;
    }
}
