/*
 * Publishes the running Application object in a static field once onCreate runs, for code that has
 * no Context.
 */
package com.bravano.vvportal;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
