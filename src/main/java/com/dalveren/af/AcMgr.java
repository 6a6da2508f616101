/*
 * A deprecated singleton, created lazily with double-checked locking on the class, whose
 * getEnvInfo ignores its context and returns an empty string.
 */
package com.dalveren.af;

import android.content.Context;

@Deprecated
public class AcMgr {

    private static AcMgr instance;

    @Deprecated
    public static AcMgr getInstance() {
        if (instance == null) {
            synchronized (AcMgr.class) {
                if (instance == null) {
                    instance = new AcMgr();
                }
            }
        }

        return instance;
    }

    @Deprecated
    public String getEnvInfo(Context context) {
        return "";
    }

}
