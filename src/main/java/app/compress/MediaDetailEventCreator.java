/*
 * Builds the detail tracking event with id 10051 from a nested JsonObject that describes one media
 * job. buildBody copies top-level scalar keys into a SysaLiaDetailEvent builder. Five helper
 * methods then each turn one JSON array of objects (magics, stickers, musics, input media and
 * output media) into a list of proto messages and set it on the same builder. The helpers read the
 * shared params field and are only called after buildBody has checked that it is non-null.
 */
package app.compress;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.proto.SysaLiaDetailEvent;
import com.dalveren.sz.sysalia.proto.SysaLiaInputMedia;
import com.dalveren.sz.sysalia.proto.SysaLiaMagic;
import com.dalveren.sz.sysalia.proto.SysaLiaMusic;
import com.dalveren.sz.sysalia.proto.SysaLiaOutputMedia;
import com.dalveren.sz.sysalia.proto.SysaLiaSticker;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.dalveren.videorecorder.report.SSZVideoRecorderReportMap;
import com.dalveren.videorecorder.report.creator.SSZAbstractVideoEventCreator;

import java.util.ArrayList;
import java.util.List;

import app.log3.MediaLog;

public class MediaDetailEventCreator extends SSZAbstractVideoEventCreator<SysaLiaDetailEvent> {

    /**
     * Job description read by buildBody and by every add method. The add methods expect it to be
     * non-null.
     */
    public JsonObject params;

    public MediaDetailEventCreator(JsonObject params, SSZVideoRecorderReportMap reportMap) {
        // 10051 is the event id that is also written in the debug logs below.
        super(reportMap, 10051, 11);
        this.params = params;
    }

    @Override
    public SysaLiaDetailEvent buildBody(int event) {
        SysaLiaDetailEvent.Builder body = new SysaLiaDetailEvent.Builder();
        // With null params, the body is built with no fields or lists set.
        if (null != params) {
            body.business_id(GsonUtils.getString(params, "business_id"))
                    .job_id(GsonUtils.getString(params, "job_id"))
                    .sdk_version(GsonUtils.getString(params, "sdk_version"))
                    .cpu_arch(GsonUtils.getString(params, "cpu_arch"))
                    .source(GsonUtils.getString(params, "source"))
                    .template_id(GsonUtils.getString(params, "template_id"))
                    .start_time(GsonUtils.getLong(params, "start_time"))
                    .input_type(GsonUtils.getInt(params, "input_type"))
                    .is_cross_platform(GsonUtils.getInt(params, "is_cross_platform"));
            // Each helper sets its list even when its array is absent or empty, so with non-null
            // params all five lists are present, possibly empty.
            addMagics(body);
            addStickers(body);
            addMusics(body);
            addInputMedias(body);
            addOutputMedias(body);
        }

        SysaLiaDetailEvent media = body.build();
        if (null != media) {
            MediaLog.logDebug("SSZSelteTixEvent", "SSZSelteTixEvent EVENT_ID = " + 10051 + ", " + media.toString());
        }
        return media;
    }

    @Override
    public Header buildHeader(int paramValue, int subType) {
        // The header comes from the superclass; only logging is added here.
        Header header = super.buildHeader(paramValue, subType);
        if (null != header) {
            MediaLog.logDebug("SSZSelteTixEvent", "SSZSelteTixEvent EVENT_ID = " + 10051 + ", " + header.toString());
        }
        return header;
    }

    /**
     * Converts params "input_medias" into SysaLiaInputMedia messages in array order. Each element
     * must be a JSON object; any other element type makes the cast throw ClassCastException out of
     * buildBody.
     */
    public final void addInputMedias(SysaLiaDetailEvent.Builder body) {
        JsonArray inputMedias = GsonUtils.getArray(params, "input_medias");
        List<SysaLiaInputMedia> inputMediaList = new ArrayList<>();
        if (null != inputMedias && inputMedias.size() > 0) {
            for (JsonElement jsonElement : inputMedias) {
                JsonObject inoutMediaObj = (JsonObject) jsonElement;
                // Durations and clip times here are read as int, while the top-level start_time is
                // read as long.
                SysaLiaInputMedia inputMedia = new SysaLiaInputMedia.Builder()
                        .position(GsonUtils.getInt(inoutMediaObj, "position"))
                        .media_type(GsonUtils.getString(inoutMediaObj, "media_type"))
                        .media_w(GsonUtils.getInt(inoutMediaObj, "media_w"))
                        .media_h(GsonUtils.getInt(inoutMediaObj, "media_h"))
                        .in_video_duration(GsonUtils.getInt(inoutMediaObj, "in_video_duration"))
                        .start_clip_time(GsonUtils.getInt(inoutMediaObj, "start_clip_time"))
                        .end_clip_time(GsonUtils.getInt(inoutMediaObj, "end_clip_time"))
                        .in_video_fps(GsonUtils.getInt(inoutMediaObj, "in_video_fps"))
                        .in_video_bitrate(GsonUtils.getInt(inoutMediaObj, "in_video_bitrate"))
                        .in_audio_bitrate(GsonUtils.getInt(inoutMediaObj, "in_audio_bitrate"))
                        .in_audio_channel(GsonUtils.getInt(inoutMediaObj, "in_audio_channel"))
                        .is_user_ffmpeg(GsonUtils.getBoolean(inoutMediaObj, "is_user_ffmpeg"))
                        .build();
                inputMediaList.add(inputMedia);
            }
        }
        body.input_medias(inputMediaList);
    }


    /**
     * Builds one SysaLiaMagic per element of params "magics", keeping only magic_id. Non-object
     * elements make the cast throw.
     */
    public final void addMagics(SysaLiaDetailEvent.Builder body) {
        JsonArray magics = GsonUtils.getArray(params, "magics");
        List<SysaLiaMagic> magicList = new ArrayList<>();
        if (null != magics && magics.size() > 0) {
            for (JsonElement jsonElement : magics) {
                JsonObject magicObj = (JsonObject) jsonElement;
                SysaLiaMagic magic = new SysaLiaMagic.Builder()
                        .magic_id(GsonUtils.getString(magicObj, "magic_id"))
                        .build();
                magicList.add(magic);
            }
        }
        body.magics(magicList);
    }

    /**
     * Builds one SysaLiaMusic per element of params "musics", with its id, name, duration and clip
     * range. Non-object elements make the cast throw.
     */
    public final void addMusics(SysaLiaDetailEvent.Builder body) {
        JsonArray musics = GsonUtils.getArray(params, "musics");
        List<SysaLiaMusic> musicList = new ArrayList<>();
        if (null != musics && musics.size() > 0) {
            for (JsonElement jsonElement : musics) {
                JsonObject musicObj = (JsonObject) jsonElement;
                SysaLiaMusic music = new SysaLiaMusic.Builder()
                        .music_id(GsonUtils.getString(musicObj, "music_id"))
                        .music_name(GsonUtils.getString(musicObj, "music_name"))
                        .music_duration(GsonUtils.getInt(musicObj, "music_duration"))
                        .start_clip_time(GsonUtils.getInt(musicObj, "start_clip_time"))
                        .end_clip_time(GsonUtils.getInt(musicObj, "end_clip_time"))
                        .build();
                musicList.add(music);
            }
        }
        body.musics(musicList);
    }

    /**
     * Reads the key "outout_medias" exactly as spelled and sets the builder's outout_medias field.
     * Input that uses any other spelling of the key leaves the list empty.
     */
    public final void addOutputMedias(SysaLiaDetailEvent.Builder body) {
        JsonArray outoutMedias = GsonUtils.getArray(params, "outout_medias");
        List<SysaLiaOutputMedia> outputMediaList = new ArrayList<>();
        if (null != outoutMedias && outoutMedias.size() > 0) {
            for (JsonElement jsonElement : outoutMedias) {
                JsonObject outputObj = (JsonObject) jsonElement;

                // The fields mirror the single output in the general event, but every numeric
                // value here is read as int, including compress_duration and out_video_duration.
                SysaLiaOutputMedia outputMedia = new SysaLiaOutputMedia.Builder()
                        .media_type(GsonUtils.getString(outputObj, "media_type"))
                        .result_code(GsonUtils.getInt(outputObj, "result_code"))
                        .result_sub_code(GsonUtils.getInt(outputObj, "result_sub_code"))
                        .compress_duration(GsonUtils.getInt(outputObj, "compress_duration"))
                        .out_video_duration(GsonUtils.getInt(outputObj, "out_video_duration"))
                        .out_video_w(GsonUtils.getInt(outputObj, "out_video_w"))
                        .out_video_h(GsonUtils.getInt(outputObj, "out_video_h"))
                        .out_video_fps(GsonUtils.getInt(outputObj, "out_video_fps"))
                        .out_video_bitrate(GsonUtils.getInt(outputObj, "out_video_bitrate"))
                        .video_encode_datatype(GsonUtils.getString(outputObj, "video_encode_datatype"))
                        .video_decode_type(GsonUtils.getString(outputObj, "video_decode_type"))
                        .video_encode_type(GsonUtils.getString(outputObj, "video_encode_type"))
                        .is_switch_encode(GsonUtils.getBoolean(outputObj, "is_switch_encode"))
                        .audio_sample_rate(GsonUtils.getInt(outputObj, "audio_sample_rate"))
                        .audio_bitrate(GsonUtils.getInt(outputObj, "audio_bitrate"))
                        .audio_channel(GsonUtils.getInt(outputObj, "audio_channel"))
                        .build();
                outputMediaList.add(outputMedia);
            }
        }
        body.outout_medias(outputMediaList);
    }

    /**
     * Builds one SysaLiaSticker per element of params "stickers", with id, type and text size.
     * Non-object elements make the cast throw.
     */
    public final void addStickers(SysaLiaDetailEvent.Builder body) {
        JsonArray stickers = GsonUtils.getArray(params, "stickers");
        List<SysaLiaSticker> stickerList = new ArrayList<>();
        if (null != stickers && stickers.size() > 0) {
            for (JsonElement jsonElement : stickers) {
                JsonObject stickerObj = (JsonObject) jsonElement;
                SysaLiaSticker sticker = new SysaLiaSticker.Builder()
                        .sticker_id(GsonUtils.getString(stickerObj, "sticker_id"))
                        .sticker_type(GsonUtils.getString(stickerObj, "sticker_type"))
                        .text_size(GsonUtils.getInt(stickerObj, "text_size"))
                        .build();
                stickerList.add(sticker);
            }
        }
        body.stickers(stickerList);
    }
}
