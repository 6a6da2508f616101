/*
 * Forwards log calls to android.util.Log with "|DefaultLog|" prefixed to the tag, choosing the Log
 * method by level.
 */
package sdk.infra;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import mmsmodules.LogSink;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogPrinter implements LogSink {

    @Override
    public void log(int level, String tag, String msg, @Nullable Throwable throwable) {
        // Levels without their own case share the VERBOSE branch through default, so ASSERT (7) is
        // logged with Log.v.
        switch (level) {
            case Log.VERBOSE:
            default:
                Log.v("|DefaultLog|" + tag, msg);
                break;
            case Log.DEBUG:
                Log.d("|DefaultLog|" + tag, msg);
                break;
            case Log.INFO:
                Log.i("|DefaultLog|" + tag, msg);
                break;
            case Log.WARN:
                // Only warnings and errors append the stack trace. Log.getStackTraceString returns
                // "" for a null throwable, leaving just the message and a trailing space.
                Log.w("|DefaultLog|" + tag, msg + " " + Log.getStackTraceString(throwable));
                break;
            case Log.ERROR:
                Log.e("|DefaultLog|" + tag, msg + " " + Log.getStackTraceString(throwable));
                break;
        }
    }

}
