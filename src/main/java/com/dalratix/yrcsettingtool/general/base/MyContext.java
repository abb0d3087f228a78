/*
 * Holds the application Context in a process-wide static so code without a Context can reach it.
 * YrcApplication.onCreate creates it through onCreateApplication.
 */
package com.dalratix.yrcsettingtool.general.base;

import android.content.Context;

public class MyContext {
    private final Context applicationContext;
    private static MyContext instance;

    private MyContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    static void onCreateApplication(Context context) {
        instance = new MyContext(context);
    }

    /**
     * Throws until onCreateApplication has run, rather than handing back null.
     */
    public static MyContext getInstance() {
        if (instance == null) {
            throw new RuntimeException("MyContext should be initialized!");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
