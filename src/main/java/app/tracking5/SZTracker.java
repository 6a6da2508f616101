/*
 * Turns report calls into protobuf events and hands them to a lazily created tracking client. init
 * must run first to store the application context, since dispatch drops every message until it is
 * set. send gathers device and user details from the SDK into a header, wraps the data bytes as
 * the event body and dispatches the event. The client is built on first dispatch from the
 * registry's HTTP client. Each step catches and logs its failures instead of throwing to the
 * caller.
 */
package app.tracking5;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tracking3.NetworkModule2;
import app.tracking3.TrackingRegistry;
import trackingcore.TrackingClient;
import trackinglog.TrackingLog;
import trackingsdk.TrackingSdk;
import trackingutil.NetworkTypeUtil;

import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.squareup.wire.Message;

import okhttp3.OkHttpClient;

import okio.ByteString;

public class SZTracker {

    public static Object lock = new Object();

    public static volatile TrackingClient tracker;

    public static Context appContext;

    public static void init(final Context context) {
        if (context != null) {
            // The application context is kept rather than the caller's context, so this static
            // field does not hold an activity alive.
            appContext = context.getApplicationContext();
        }
    }

    public static Header buildHeader(@NonNull TrackingInfo info, int busi, int scene, long timestamp, String abtest, String channel) {
        // A timestamp of zero or below means the current time.
        long ts = timestamp <= 0 ? System.currentTimeMillis() : timestamp;
        return new Header.Builder()
                .id(busi)
                .scene_id(scene)
                .uid(info.getUid())
                .client_ip(info.getClientIp())
                .client_version(info.getAppVersion())
                .country(info.getCountry())
                .device_id(info.getDeviceId())
                .device_model(info.getDeviceModel())
                .os(info.getOs())
                .os_version(info.getOsVersion())
                .network(NetworkTypeUtil.getNetworkType(appContext))
                .sdk_version(info.getSdkVersion())
                .ua(info.getUa())
                .timestamp(ts)
                .ab_test(abtest)
                .channel(channel)
                .build();
    }
    public static void send(int busi, int scene, long timestamp, String abtest, String channel, String data) {
        try {
            TrackingInfo info = new TrackingInfo.TrackingInfoBuilder().populateFromSdk().build();
            Header header = buildHeader(info, scene, busi, timestamp, abtest, channel);
            // getBytes uses the platform default charset. A null data throws here, and the catch
            // below logs it.
            sendEvent(header, data.getBytes());
        } catch (Throwable t) {
            TrackingLog.error("SZTracker", "report sz tracking failed.", t);
        }
    }

    public static void sendEvent(Header header, byte[] body) {
        try {
            Event event = new Event.Builder().header(header).body(ByteString.of(body)).build();
            dispatch(event);
        } catch (Throwable t) {
            TrackingLog.error("SZTracker", "report sz tracking failed.", t);
        }
    }

    public static void dispatch(Message message) {
        if (appContext == null) {
            TrackingLog.warn("SZTracker", "SZTracker has not been init yet!");
            return;
        }
        if (message == null) {
            TrackingLog.warn("SZTracker", "message is null!");
            return;
        }
        try {
            if (ensureTracker()) {
                tracker.report(message);
            }
        } catch (Throwable t) {
            TrackingLog.error("SZTracker", "report sz tracking failed.", t);
        }
    }

    public static boolean ensureTracker() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // client, and the second check stops two threads from both building one.
        if (tracker == null) {
            synchronized (lock) {
                if (tracker == null) {
                    TrackingRegistry reg = TrackingSdk.getRegistry();
                    NetworkModule2 networkModule = reg != null ? reg.getNetwork() : null;
                    OkHttpClient client = networkModule == null ? null : networkModule.getClient();
                    // Without an HTTP client nothing is built and the tracker stays null, so this
                    // message is dropped and the next dispatch tries again.
                    if (client != null) {
                        tracker = new TrackerFactory2().buildTracker(appContext, client);
                    }

                    TrackingLog.info("SZTracker", "checkInstance? " + (tracker != null)
                            + ". SZTrackingSDKRegistry? " + (reg != null)
                            + ", NetworkModule? " + (networkModule != null)
                            + ", OkHttpClient? " + (client != null));
                }
            }
        }

        return tracker != null;
    }


}
