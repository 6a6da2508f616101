package log;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * The service loader's logger: the message is built only when the line is written.
 */
public final class SLogger {

    private SLogger() {
    }

    public static void log(String tag, Function0<String> msg) {
        Log.d(tag, msg.invoke());
    }
}
