package com.bravano.vvportal;

import android.app.Application;

public class BaseApplication extends Application {
    public static BaseApplication i0;

    @Override
    public void onCreate() {
        super.onCreate();
        i0 = this;
    }
}
