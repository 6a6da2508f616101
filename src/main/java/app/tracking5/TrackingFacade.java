/*
 * Passes calls straight through to SZTracker. init does nothing, so SZTracker.init must still be
 * called for reports to be sent. report passes no ab test or channel.
 */
package app.tracking5;

import android.content.Context;

import com.squareup.wire.Message;

public class TrackingFacade {

    @Deprecated
    public static void init(Context context) {
    }

    public static void report(int busi, int scene, long timestamp, String data) {
        reportWithParams(busi, scene, timestamp, null, null, data);
    }

    public static void reportWithParams(int busi, int scene, long timestamp, String abTest, String channel, String data) {
        SZTracker.send(busi, scene, timestamp, abTest, channel, data);
    }

    public static void reportMessage(Message message) {
        SZTracker.dispatch(message);
    }
}
