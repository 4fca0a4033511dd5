package com.ixdarix.Common;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the apps built on this library: it keeps the application context for the
 * managers that have no other, and reports uncaught exceptions to the job server.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter());
    }

    public static Context getContext() {
        return context;
    }
}
