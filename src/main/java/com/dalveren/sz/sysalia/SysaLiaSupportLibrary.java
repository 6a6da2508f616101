package com.dalveren.sz.sysalia;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Holds the SDK's one SysaLiaSupportApplication: the host calls init(context) once before opening any media job,
 * and the SDK's screens reach the application context through get().
 */
@Keep
public class SysaLiaSupportLibrary {

    private static volatile SysaLiaSupportApplication application;

    public static synchronized void init(Context context) {
        if (application == null) {
            application = new SysaLiaSupportApplication(context.getApplicationContext());
        }
    }

    public static SysaLiaSupportApplication get() {
        return application;
    }
}
