package com.dalveren.luban

import android.app.Application
import android.os.SystemClock

/** An Application that notes when it was built, the launch monitor's earliest time point. */
open class LuBanApplication : Application() {
    init {
        initTime = SystemClock.uptimeMillis()
    }

    companion object {
        /** Uptime (ms) at which the application object was built; 0 before. */
        @JvmStatic
        var initTime: Long = 0L
            private set
    }
}
