package renreren.sdk.storage

import android.annotation.SuppressLint

public class LogFacade {

    /**
     * Named companion, so Java callers can use LogFacade.LogImpl or the static LogFacade.log.
     */
    public companion object LogImpl {

        // Logging is disabled; messages are dropped.
        @JvmStatic
        @SuppressLint("LogNotTimber")
        fun log(msg: String) {
        }
    }
}
