/*
 * Base for event creators: buildEvent pairs a common header with a body that each subclass builds
 * as a protobuf message. The header takes the event and scene ids given at construction plus
 * device and client fields read from the report map. The body is serialized to bytes and wrapped
 * with the header in an Event message. The scene id defaults to the FeedVideoTransform scene when
 * the two-argument constructor is used.
 */
package com.dalveren.videorecorder.report.creator;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.dalveren.videorecorder.report.SSZVideoRecorderReportMap;
import com.dalveren.videorecorder.report.proto.VideoRecorderSceneID;
import com.squareup.wire.Message;

import okio.ByteString;

@Keep
public abstract class SSZAbstractVideoEventCreator<T extends Message> {
    @Keep
    @IntDef({BUILD_DEFAULT, BUILD_EXCEPTION})
    public @interface BuildType {
    }

    public static final int BUILD_DEFAULT = 0;
    public static final int BUILD_EXCEPTION = 1;

    public final SSZVideoRecorderReportMap reportMap;
    public int eventId;
    public int scendId;


    public SSZAbstractVideoEventCreator(SSZVideoRecorderReportMap recorderReportMap, int id) {
        this(recorderReportMap, id, VideoRecorderSceneID.FeedVideoTransform.getValue());
    }


    public SSZAbstractVideoEventCreator(SSZVideoRecorderReportMap recorderReportMap, int id, int secenId) {
        // A null map is replaced by an empty one, so header reads return defaults instead of
        // failing.
        reportMap = recorderReportMap == null ? new SSZVideoRecorderReportMap() : recorderReportMap;
        eventId = id;
        scendId = secenId;
    }

    public abstract T buildBody(@BuildType int buildType);

    public Message buildEvent(@BuildType int buildType) {
        Header header = buildHeader(eventId, scendId);

        byte[] body = buildBody(buildType).toByteArray();

        return new Event(
                header,
                ByteString.of(body));
    }

    public Header buildHeader(int eventId, int scendId) {
        // Reads string keys 0 to 8 and integer keys 0, 1, 2 and 5; the two arrays are separate, so
        // string key 0 (device id) and long key 0 (uid) do not clash. The two timestamps come from
        // separate clock calls and can differ.
        return new Header.Builder()
                .id(eventId)
                .scene_id(scendId)
                .uid(reportMap.getLong(0))
                .device_id(reportMap.getString(0))
                .device_model(reportMap.getString(1))
                .os(reportMap.getInteger(1))
                .os_version(reportMap.getString(2))
                .client_version(reportMap.getString(3))
                .client_ip(reportMap.getString(4))
                .network(reportMap.getInteger(2))
                .country(reportMap.getString(5))
                .ua(reportMap.getString(6))
                .sdk_version(reportMap.getString(7))
                .timestamp(System.currentTimeMillis())
                .adjust_timestamp(System.currentTimeMillis())
                .sdk_type(reportMap.getInteger(5))
                .ab_test(reportMap.getString(8))
                .build();
    }
}
