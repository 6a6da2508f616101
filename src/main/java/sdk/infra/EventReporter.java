/*
 * Implements EventSink by forwarding events to SZTracker. The constructor initializes the tracker
 * with a Context. report converts each EventInfo into a tracking Header, field by field, and sends
 * it together with the raw message bytes. Construction comes before report, since this class calls
 * init only in its constructor.
 */
package sdk.infra;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.tracking5.SZTracker;

import com.dalveren.sz.sztrackingkit.entity.Header;

import sdk.api.EventSink;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventReporter implements EventSink {

    /**
     * Calls SZTracker.init on every construction of this class.
     */
    public EventReporter(@NonNull Context context) {
        SZTracker.init(context);
    }

    /**
     * Copies each EventInfo field one-to-one into the matching Header builder setter. A field
     * added to EventInfo is only sent once a setter call is added here.
     */
    public static Header buildHeader(EventSink.EventInfo eventInfo) {
        return new Header.Builder()
                .id(eventInfo.id)
                .scene_id(eventInfo.sceneId)
                .uid(eventInfo.uid)
                .client_ip(eventInfo.clientIp)
                .client_version(eventInfo.clientVersion)
                .country(eventInfo.country)
                .device_id(eventInfo.deviceId)
                .device_model(eventInfo.deviceModel)
                .os(eventInfo.os)
                .os_version(eventInfo.osVersion)
                .network(eventInfo.network)
                .sdk_version(eventInfo.sdkVersion)
                .ua(eventInfo.ua)
                .cpu_model(eventInfo.cpuModel)
                .timestamp(eventInfo.timestamp)
                .ab_test(eventInfo.abTest)
                .domainip_use(eventInfo.domainipUse)
                .domainip_node(eventInfo.domainipNode)
                .sdk_type(eventInfo.sdkType)
                .trace_id(eventInfo.traceId)
                .channel(eventInfo.channel)
                .biz(eventInfo.biz)
                .app_id(eventInfo.appId)
                .build();
    }

    @Override
    public void report(EventSink.EventInfo eventInfo, byte[] message) {
        // The message bytes are passed through unchanged as the event body.
        SZTracker.sendEvent(buildHeader(eventInfo), message);
    }
}
