/*
 * Builds the tracking event with id 10050 from a flat JsonObject of compression results. The
 * superclass supplies the header and holds the report map. buildBody copies each named key from
 * params into a SysaLiaGeneralEvent field, and both build methods log what they produce.
 */
package app.compress;

import com.google.gson.JsonObject;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.proto.SysaLiaGeneralEvent;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.dalveren.videorecorder.report.SSZVideoRecorderReportMap;
import com.dalveren.videorecorder.report.creator.SSZAbstractVideoEventCreator;

import app.log3.MediaLog;

public class GeneralEventCreator extends SSZAbstractVideoEventCreator<SysaLiaGeneralEvent> {

    /**
     * Source of every body field. It is read on each buildBody call, so changes made after
     * construction appear in later bodies.
     */
    public JsonObject params;

    public GeneralEventCreator(JsonObject params, SSZVideoRecorderReportMap reportMap) {
        // 10050 is the event id that is also written in the debug logs of both build methods.
        super(reportMap, 10050, 11);
        this.params = params;
    }

    @Override
    public SysaLiaGeneralEvent buildBody(int event) {
        SysaLiaGeneralEvent media = new SysaLiaGeneralEvent.Builder()
                .business_id(GsonUtils.getString(params, "business_id"))
                .job_id(GsonUtils.getString(params, "job_id"))
                .sdk_version(GsonUtils.getString(params, "sdk_version"))
                .media_type(GsonUtils.getString(params, "media_type"))
                .start_time(GsonUtils.getLong(params, "start_time"))
                .result_code(GsonUtils.getInt(params, "result_code"))
                .result_sub_code(GsonUtils.getInt(params, "result_sub_code"))
                .compress_duration(GsonUtils.getLong(params, "compress_duration"))
                .out_video_duration(GsonUtils.getLong(params, "out_video_duration"))
                .out_video_w(GsonUtils.getInt(params, "out_video_w"))
                .out_video_h(GsonUtils.getInt(params, "out_video_h"))
                .out_video_fps(GsonUtils.getInt(params, "out_video_fps"))
                .out_video_bitrate(GsonUtils.getInt(params, "out_video_bitrate"))
                .video_encode_datatype(GsonUtils.getString(params, "video_encode_datatype"))
                .video_decode_type(GsonUtils.getString(params, "video_decode_type"))
                .video_encode_type(GsonUtils.getString(params, "video_encode_type"))
                .is_switch_encode(GsonUtils.getBoolean(params, "is_switch_encode"))
                .audio_sample_rate(GsonUtils.getInt(params, "audio_sample_rate"))
                .audio_bitrate(GsonUtils.getInt(params, "audio_bitrate"))
                .audio_channel(GsonUtils.getInt(params, "audio_channel"))
                .input_type(GsonUtils.getInt(params, "input_type"))
                .is_cross_platform(GsonUtils.getInt(params, "is_cross_platform"))
                .build();
        if (null != media) {
            MediaLog.logDebug("SSZSelteTixEvent", "SSZSelteTixEvent EVENT_ID = " + 10050 + ", " + media.toString());
        }
        return media;
    }

    @Override
    public Header buildHeader(int paramValue, int subType) {
        // Header contents come entirely from the superclass; this override only adds a debug log.
        Header header = super.buildHeader(paramValue, subType);
        if (null != header) {
            MediaLog.logDebug("SSZSelteTixEvent", "SSZSelteTixEvent EVENT_ID = " + 10050 + ", " + header.toString());
        }
        return header;
    }
}
