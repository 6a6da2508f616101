package util

import android.os.Looper
import com.dalveren.apm.base.extension.formatStack

/** Stack traces as text for monitoring reports. */
object StackTraceUtil {

    /** The main thread's current stack, one frame a line. */
    @JvmStatic
    fun getStack(): String = Looper.getMainLooper().thread.formatStack()
}
