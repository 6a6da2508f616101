package dispatch;

import android.content.Context;

import com.squareup.wire.Message;

import app.tracking5.SZTracker;

/**
 * Sends the media SDK's tracking-kit events (a Wire {@code Event}: header and body) through the
 * app's {@link SZTracker}, which reports them with the tracking SDK's client. A context given to
 * {@link #getInstance} initialises the tracker; a null one keeps the context it already has.
 */
public class ReportDispatcher {
    private static volatile ReportDispatcher instance;

    public static ReportDispatcher getInstance(Context context) {
        SZTracker.init(context);
        if (instance == null) {
            synchronized (ReportDispatcher.class) {
                if (instance == null) {
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }

    public void report(Message message) {
        SZTracker.dispatch(message);
    }
}
