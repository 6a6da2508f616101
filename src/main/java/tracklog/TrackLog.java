package tracklog;

import android.util.Log;

import app.log.LoggerFacade;

/**
 * The tracking SDK's log, as its callers use it (the SDK itself is not in the repo): each line goes to the app log,
 * under the caller's tag or "SZTrack".
 */
public final class TrackLog {
    private static final String DEFAULT_TAG = "SZTrack";

    private final String tag;

    private TrackLog(String tag) {
        this.tag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    /** A log that writes under [tag]. */
    public static TrackLog tag(String tag) {
        return new TrackLog(tag);
    }

    public void d(String msg) {
        LoggerFacade.debug(tag, () -> msg);
    }

    public static void e(Throwable e, String msg) {
        LoggerFacade.error(DEFAULT_TAG, () -> msg + "\n" + Log.getStackTraceString(e));
    }

    public static void warn(String tag, String msg) {
        LoggerFacade.warn(new TrackLog(tag).tag, () -> msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        LoggerFacade.error(new TrackLog(tag).tag, () -> msg + "\n" + Log.getStackTraceString(e));
    }
}
