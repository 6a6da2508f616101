package monitor

import android.content.Context
import app.servicelocator.ServiceLoader
import com.dalveren.android.safemode.SafeModeService

/**
 * Tells whether this launch runs in safe mode: the safe-mode service found the mark a crash loop
 * left at the last exit.
 */
class SafeModeMonitor(private val context: Context) {
    fun isActive(): Boolean = ServiceLoader.getService(SafeModeService::class.java)?.checkSafeMode() == true
}
