package app.media.track;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.sdk.modules.app.tracker.TrackingEvent;
import com.dalveren.sz.sysalia.data.BeautyInfo;
import com.dalveren.sz.sysalia.external.SSZMediaTrackEventEntity;

import app.beauty.BeautyEntity;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import bolts.Continuation;
import bolts.Task;

import runtime.AppRuntimeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import xc.e_2;
import xc.k;

/**
 * Implements every Tracker event through two dispatch paths. trackAsync resolves page type,
 * section, operation and target from an event key. Every other method builds an
 * SSZMediaTrackEventEntity inline and hands it to MediaTracker.trackEvent, so for those events the
 * values written here are the ones sent.
 */
public class MediaEventTracker implements Tracker {
    /**
     * Every event is sent with this context. The constructor does not check it for null.
     */
    public Context context;

    public MediaEventTracker(Context context) {
        this.context = context;
    }

    /**
     * Static, so it uses the context argument rather than the instance field. The event key is
     * logged before the Callable is handed to h.f, so the log line appears even when the lookup or
     * the send inside call() goes wrong later.
     */
    public static void trackAsync(Context context, final String eventKey, final k data) {
        MediaLog.logInfo("media sdk", eventKey);
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The event key must match an entry that EventConfigLoader knows. Operation, page
                // section, page type and target type all come from the entity returned for that
                // key, so changing them for a trackAsync event means changing that entry, not this
                // file.
                SSZMediaTrackEventEntity specificTrackEventEntity = EventConfigLoader.getInstance(context).getEventEntity(eventKey);
                TrackingEvent.TrackingInfo trackingInfo = new TrackingEvent.TrackingInfo.Builder()
                        .operation(specificTrackEventEntity.getOperation())
                        .data(data)
                        .pageSection(specificTrackEventEntity.getPage_section())
                        .pageType(specificTrackEventEntity.getPage_type())
                        .targetType(specificTrackEventEntity.getTarget_type())
                        .build();
                // Type "v3" and source "android" are fixed for every event built here. The
                // timestamp is read inside call(), so it records when the callable runs, not when
                // trackAsync was invoked.
                TrackingEvent trackingEvent = new TrackingEvent.Builder()
                        .info(trackingInfo)
                        .type("v3")
                        .source("android")
                        .timestamp(System.currentTimeMillis())
                        .build();
                // The finished event goes to the tracking manager held by the AppRuntimeConfig
                // singleton. call() returns null because nothing reads its result.
                AppRuntimeConfig.getInstance().getTrackingManager().logTrackingEvent(trackingEvent);
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {

            @Override
            public Object then(Task<Object> task) throws Exception {
                // Only a non-null value of task.getError() is logged, at verbose level, and nothing is
                // re-thrown from here.
                if (task.getError() != null) {
                    MediaLog.logVerbose("media sdk", task.getError().toString());
                }
                return null;
            }
        });
    }

    @Override
    public void trackEditCurrentView(String jobId, String mode, int index_number) {
        // Impression-style payload. The common fields go on objects, which is nested under
        // viewed_objects, so business_id and job_id do not appear at the top level of data. The
        // page fields come from the entry for the media_edit_current_view key.
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_current_view", data);
    }

    @Override
    public void trackEditDurationAction(String jobId, k action_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("action_type", action_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        // Only page type and operation are set on this entity; page section and target type are
        // not set here.
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("action_edit_media_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplatePreviewView(String jobId, String template_id, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);

        // In the view events, is_back is always the negation of is_initial, so exactly one of them
        // is true. trackLibraryViewEvent is the one exception.
        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackHotTabMusicUseClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.p("is_downloaded", is_downloaded);
        data.r("index_number", index_number);
        data.r("position", position);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverRecordToggle(String jobId, int index_number, boolean is_active) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.p("is_active", is_active);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("record");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Optional fields follow different absence rules here. String and object fields are left out
     * only on null, so an empty string is still sent. music_duration is left out on 0, not on -1.
     */
    @Override
    public void trackMusicChanged(String jobId, String media_type, String music_id, String music_name, int music_duration, String action_type, k music_properties, String music_md5, int index_number, boolean is_original_sound_volume_changed, int original_sound_volume, boolean is_music_volume_changed, int music_volume, int video_start, int video_end) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        if (music_id != null) {
            data.s("music_id", music_id);
        }
        if (music_name != null) {
            data.s("music_name", music_name);
        }
        if (music_duration != 0) {
            data.r("music_duration", music_duration);
        }
        data.s("action_type", action_type);
        if (music_properties != null) {
            data.o("music_properties", music_properties);
        }
        if (music_md5 != null) {
            data.s("music_md5", music_md5);
        }
        data.r("index_number", index_number);
        data.p("is_original_sound_volume_changed", is_original_sound_volume_changed);
        data.r("original_sound_volume", original_sound_volume);
        // The music volume pair depends on music_id, not on is_music_volume_changed. With a null
        // music_id neither value is sent, even when the flag is true. The original-sound pair is
        // always sent.
        if (music_id != null) {
            data.p("is_music_volume_changed", is_music_volume_changed);
            data.r("music_volume", music_volume);
        }
        data.r("video_start", video_start);
        data.r("video_end", video_end);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setOperation("action_media_music_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackCaptureNextClick(String jobId, String capture_mode, boolean is_capturing, int num_segments,
                                      int video_duration, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);
        data.p("is_capturing", is_capturing);

        data.r("num_segments", num_segments);
        data.r("video_duration", video_duration);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("next");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is passed even when it is -1, unlike trackStartOverDiscardClick, which drops
     * -1.
     */
    @Override
    public void trackStartOverPopupClick(String jobId, String capture_mode, int num_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);

        data.r("num_segments", num_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("start_over");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are left out when null or empty, and video_segment_number when -1.
     * magic_type and index_number are always sent.
     */
    @Override
    public void trackMagicLoadRetryClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        data.r("index_number", index_number);

        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }
        data.s("magic_type", magic_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateDownloadStart(String jobId, String template_id, int location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.r("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_start_download_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicEditView(String jobId, int index_number, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLibraryExitClick(String jobId, String exit_type, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("exit_type", exit_type);
        data.s("template_id", template_id);
        // Sent through trackAsync, so page type, operation and target come from the
        // media_library_click_exit entry.
        trackAsync(context, "media_library_click_exit", data);
    }

    @Override
    public void trackTrimGiveUpConfirm(String jobId, int video_duration, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.r("video_duration", video_duration);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLocalMusicImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateTrimActionEdit(String jobId, k action_type, String template_id, int location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("action_type", action_type);
        data.s("template_id", template_id);
        data.r("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("action_edit_template_media");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditMagicRemoveClick(String jobId, String magic_id, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("remove_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackSpeedToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("video_segment_number", video_segment_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("speed_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLibraryMediaClick(String jobId, String media_type, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("template_id", template_id);
        trackAsync(context, "media_library_click_media", data);
    }

    @Override
    public void trackStickerToolHintImpression(String jobId, String mode, int index_number, k sticker_properties) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);
        objects.o("sticker_properties", sticker_properties);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_tool_hint");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditCancelClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackPermissionsPopupImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateDownloadEnd(String jobId, String template_id, boolean user_navigated_away) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.p("user_navigated_away", user_navigated_away);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_end_download_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimViewEvent(String jobId, int video_duration, String from_source, boolean is_initial, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("video_duration", video_duration);
        data.s("from_source", from_source);
        data.r("index_number", index_number);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);
        trackAsync(context, "media_edit_with_trim_view", data);
    }

    @Override
    public void trackMusicUseImpression(String jobId, String music_id, int position, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("music_id", music_id);
        objects.r("position", position);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackBeautyPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        objects.r("video_segment_number", video_segment_number);
        objects.s("job_id", jobId);
        objects.s("beauty_setting", beauty_setting);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("beauty_setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackPermissionsSettingClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextEditView(String jobId, String media_type, boolean is_initial, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.r("index_number", index_number);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_text");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackOpenLibraryClick(String jobId, String mode, String capture_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("open_media_library");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextSaveAction(String jobId, k text_properties, String media_type, String text_content, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.o("text_properties", text_properties);
        data.s("media_type", media_type);
        data.s("text_content", text_content);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_text");
        specificEntity.setOperation("action_media_text_save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverDiscardConfirm(String jobId, String media_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The entity page type is the literal "dynamics_page_type", and the caller's page_type is sent
     * in the payload. music_id, music_name and music_md5 are left out when null or empty;
     * music_duration is always sent.
     */
    @Override
    public void trackTrimMusicConfirm(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        if (!TextUtils.isEmpty(music_id)) data.s("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimImpressionSave(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_save", data);
    }

    @Override
    public void trackDurationView(String jobId, String media_type, int index_number, e_2 stickers_available, e_2 text_available, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("stickers_available", stickers_available);
        data.o("text_available", text_available);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackAutoTrimConfirm(String jobId, int num_media, int index_number) {
        k data = new k();
        data.r("num_media", num_media);
        data.r("index_number", index_number);
        addCommonFields(data, jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("auto_trim_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicPreviewClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.r("position", position);
        data.r("index_number", index_number);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped on -1; mode and capture_mode are sent even when null or
     * empty.
     */
    @Override
    public void trackMagicPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.r("video_segment_number", video_segment_number);
        }
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverChanged(String jobId, String action_type, int video_duration, int index_number, e_2 voiceover_segments, boolean is_keep_original_sound) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("action_type", action_type);
        data.r("video_duration", video_duration);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("voiceover_segments", voiceover_segments);
        data.p("is_keep_original_sound", is_keep_original_sound);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_voiceover_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicUseClick(String jobId, String music_id, int position, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.r("position", position);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplatePreviewNextClick(String jobId, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("next");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextDurationImpression(String jobId, String mode, int index_number, k text_properties) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);
        objects.o("text_properties", text_properties);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimSaveClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_save", data);
    }

    @Override
    public void trackBeautySettingClick(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("video_segment_number", video_segment_number);
        data.s("job_id", jobId);
        data.s("beauty_setting", beauty_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackHotTabClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("hot_tab");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackUploadClick(String jobId, String process_config, e_2 process_media, String template_id, int index_number, String media_source) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("process_config", process_config);
        data.o("process_media", process_media);
        data.s("template_id", template_id);
        data.r("index_number", index_number);
        data.s("media_source", media_source);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("upload");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackSpeedToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("speed_tool");
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackResetBeautyImpression(String jobId, String capture_mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("capture_mode", capture_mode);
        objects.s("job_id", jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateTrimView(String jobId, String template_id, int template_media_location, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.r("template_media_location", template_media_location);
        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverEditAction(String jobId, k action_type, int index_number, e_2 voiceover_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("action_type", action_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("voiceover_segments", voiceover_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("action_edit_media_voiceover");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The explicit -1 check gives the same result as isSegmentValid.
     */
    @Override
    public void trackDeleteClick(String jobId, String capture_mode, int num_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);
        if (num_segments != -1) {
            data.r("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("delete");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicVolumeClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("volume");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDurationDiscardImpression(String jobId, String media_type, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("media_type", media_type);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverDiscardCancel(String jobId, String media_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped on -1; mode and capture_mode are sent even when null or
     * empty.
     */
    @Override
    public void trackMagicToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicClick(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, boolean is_cancelled, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("magic_id", magic_id);
        data.r("location", location);
        data.s("magic_type", magic_type);
        data.p("is_downloaded", is_downloaded);
        data.p("is_cancelled", is_cancelled);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * speed_setting is a float and is passed without rounding.
     */
    @Override
    public void trackSpeedSettingClick(String jobId, String mode, String capture_mode, int video_segment_number, float speed_setting) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("video_segment_number", video_segment_number);
        data.r("speed_setting", speed_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("speed_setting");
        specificEntity.setPage_section("speed_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicLoadFailedImpression(String jobId, String magic_type, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("magic_type", magic_type);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped on -1; every other field is always sent.
     */
    @Override
    public void trackFlashClick(String jobId, String mode, boolean is_flash_on, String capture_mode, int num_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.p("is_flash_on", is_flash_on);
        data.s("capture_mode", capture_mode);

        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("flash");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicApplyAction(String jobId, String magic_id, String magic_type, int location, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("magic_id", magic_id);
        data.s("magic_type", magic_type);
        data.r("location", location);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_apply_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicChangedAction(String jobId, String media_type, String magic_id, String action_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("magic_id", magic_id);
        data.s("action_type", action_type);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_media_magic_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * is_selected arrives as a String and is sent as text, not as a boolean.
     */
    @Override
    public void trackFullScreenSelectClick(String jobId, String media_type, String is_selected, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("is_selected", is_selected);
        data.s("template_id", template_id);
        trackAsync(context, "media_full_screen_click_select_media", data);
    }

    @Override
    public void trackDurationSaveAction(String jobId, k text_properties, String media_type, int index_number, k sticker_properties) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("text_properties", text_properties);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("sticker_properties", sticker_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("action_media_duration_save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVolumeTabImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("volume_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are left out when null or empty, and video_segment_number when -1.
     * magic_id is always sent.
     */
    @Override
    public void trackCreateMagicRemoveClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_id) {
        k data = new k();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }
        data.s("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("remove_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * process_media is passed as the caller built it.
     */
    @Override
    public void trackGiveUpConfirmClick(String jobId, String process_config, e_2 process_media, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("process_config", process_config);
        data.o("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * default_speed_setting is a float and is passed without rounding.
     */
    @Override
    public void trackDefaultSpeedImpression(String jobId, String mode, String capture_mode, int video_segment_number, float default_speed_setting) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        objects.r("video_segment_number", video_segment_number);
        objects.r("default_speed_setting", default_speed_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("speed_panel");
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimCancelClick(String jobId, int video_duration, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.r("video_duration", video_duration);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditViewEvent(String jobId, int num_media, String from_source, boolean is_initial, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("num_media", num_media);
        data.s("from_source", from_source);
        data.s("template_id", template_id);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);
        // Sent through trackAsync, so page type, operation and target come from the
        // media_edit_view entry.
        trackAsync(context, "media_edit_view", data);
    }

    @Override
    public void trackStickerClick(String jobId, String mode, int position, int index_number, k sticker_properties, boolean is_click_open_menu) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.r("position", position);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("sticker_properties", sticker_properties);
        data.p("is_click_open_menu", is_click_open_menu);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStartOverDiscardClick(String jobId, String capture_mode, int num_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);

        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("discard");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateTrimBackClick(String jobId, String template_id, int template_media_location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.r("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped on -1; the timer flag is always sent.
     */
    @Override
    public void trackTimerImpression(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        objects.p("is_timer_on", is_timer_on);

        if (isSegmentValid(num_segments)) {
            objects.r("num_segments", num_segments);
        }

        objects.s("job_id", jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("timer");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackSampleViewImpression(String jobId, String mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();

        addCommonFields(objects, jobId);

        objects.s("mode", mode);
        objects.s("job_id", jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sample_view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackGiveUpMagicImpression(String jobId, String process_config, e_2 process_media, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);
        objects.s("process_config", process_config);
        objects.o("process_media", process_media);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateImpression(String jobId, String template_id, int location) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("template_id", template_id);
        objects.r("location", location);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimCloseImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_close", data);
    }

    @Override
    public void trackStickerDurationClick(String jobId, String mode, int index_number, k sticker_properties) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("sticker_properties", sticker_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicViewEvent(String jobId, boolean is_initial, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFullScreenView(String jobId, String media_type, boolean is_initial, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);

        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        data.s("template_id", template_id);
        trackAsync(context, "media_full_screen_view", data);
    }

    @Override
    public void trackTrimBackImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_back", data);
    }

    @Override
    public void trackMagicGiveUpCancelClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackResetCancelClick(String jobId, String capture_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);
        data.s("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicSaveClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped on -1; the timer flag is always sent.
     */
    @Override
    public void trackTimerClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }
        data.p("is_timer_on", is_timer_on);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("timer");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFullScreenBackClick(String jobId, String media_type, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("template_id", template_id);
        trackAsync(context, "media_full_screen_click_back", data);
    }

    /**
     * template_id is left out when null or empty; media_type is always sent.
     */
    @Override
    public void trackNewImageImpression(String jobId, String media_type, String template_id) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("media_type", media_type);
        if (!TextUtils.isEmpty(template_id)) objects.s("template_id", template_id);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_full_screen");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("new_image");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackAutoTrimCancelClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        trackAsync(context, "media_edit_click_auto_trim_popup_cancel", data);
    }

    /**
     * num_segments is dropped on -1 and template_id when null or empty. mode and capture_mode are
     * always sent.
     */
    @Override
    public void trackCloseClick(String jobId, String mode, String capture_mode, int num_segments, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }

        if (!TextUtils.isEmpty(template_id)) {
            data.s("template_id", template_id);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimEditMediaAction(String jobId, int num_media, k action_type, String from_source, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("num_media", num_media);
        data.o("action_type", action_type);
        data.r("index_number", index_number);
        data.s("from_source", from_source);
        trackAsync(context, "media_edit_with_trim_action_edit_media", data);
    }

    @Override
    public void trackStickerChangedAction(String jobId, k sticker_properties, String media_type, String action_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("sticker_properties", sticker_properties);
        data.s("media_type", media_type);
        data.s("action_type", action_type);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_sticker_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * beauties must not be null. An empty list leaves beauty_properties out, while segment_used
     * and segment_applied are always passed.
     */
    @Override
    public void trackBeautySegmentCreateAction(String jobId, String media_type, String action_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("action_type", action_type);
        data.r("segment_used", segment_used);
        data.s("job_id", jobId);

        e_2 beauty_properties_array = new e_2();
        for (BeautyEntity beautyEntity : beauties) {
            k bp = new k();
            bp.r(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.r(bp);
        }

        if (isNotEmpty(beauty_properties_array)) {
            data.o("beauty_properties", beauty_properties_array);
        }

        data.r("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStickerLimitImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();

        addCommonFields(objects, jobId);

        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_limit_toast");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDurationConfirmClick(String jobId, String media_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimNextImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.r(objects);
        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_next", data);
    }

    @Override
    public void trackModeChangeImpression(String jobId, String mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);

        objects.s("mode", mode);

        viewed_objects.r(objects);
        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_create_impression_mode_change", data);
    }

    @Override
    public void trackHotTabImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);

        addCommonFields(objects, jobId);

        viewed_objects.r(objects);
        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimBackClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStickerDurationImpression(String jobId, String mode, int index_number, k sticker_properties) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);
        objects.o("sticker_properties", sticker_properties);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStickerPanelImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackBeautyResetClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("video_segment_number", video_segment_number);
        data.s("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_reset");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicGiveUpConfirm(String jobId, String process_config, e_2 process_media, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("process_config", process_config);
        data.o("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackKeepOriginalSoundClick(String jobId, int index_number, boolean toggle_on) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.p("toggle_on", toggle_on);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("keep_original_sound");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDurationDiscardCancel(String jobId, String media_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackSelectedMediaBarClick(String jobId, String media_type, String template_id, boolean is_media_selected) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("template_id", template_id);
        data.p("is_media_selected", is_media_selected);
        trackAsync(context, "media_library_click_selected_media_bar", data);
    }

    /**
     * Same absence rules and fixed page type as trackTrimMusicConfirm; only the target differs.
     */
    @Override
    public void trackTrimMusicCancel(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        if (!TextUtils.isEmpty(music_id)) data.s("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextMenuClick(String jobId, String mode, int index_number, k text_properties, boolean is_click_open_menu) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("text_properties", text_properties);
        data.p("is_click_open_menu", is_click_open_menu);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicLibraryView(String jobId, String from_source, int index_number, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("from_source", from_source);
        data.r("index_number", index_number);
        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackBeautyToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("video_segment_number", video_segment_number);
        data.s("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Unlike the other view events, is_back is not derived from is_initial. Both come from the
     * caller, so they can be true together or false together.
     */
    @Override
    public void trackLibraryViewEvent(String jobId, int library_type, boolean is_initial, boolean is_back, String from_source, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("library_type", library_type);
        data.s("from_source", from_source);
        data.s("template_id", template_id);

        k view_common = new k();
        view_common.p("is_back", is_back);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);
        // Sent through trackAsync, so page type, operation and target come from the
        // media_library_view entry.
        trackAsync(context, "media_library_view", data);
    }

    @Override
    public void trackEditToolClick(String jobId, String mode, int tool_type, boolean tool_toggle, boolean has_music, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.r("tool_type", tool_type);
        data.p("tool_toggle", tool_toggle);
        data.p("has_music", has_music);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("edit_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicPreviewHotClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.p("is_downloaded", is_downloaded);
        data.r("position", position);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackSwipeAction(String jobId, String mode, String new_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("new_mode", new_mode);
        trackAsync(context, "media_create_action_swipe", data);
    }

    @Override
    public void trackStickerLoadFailedImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.r(objects);
        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackChooseLibraryClick(String jobId, boolean is_folder_changed, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);

        data.p("is_folder_changed", is_folder_changed);
        data.s("template_id", template_id);
        trackAsync(context, "media_library_click_choose_library", data);
    }

    @Override
    public void trackTrimCloseClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_close", data);
    }

    @Override
    public void trackDeleteConfirmClick(String jobId, String capture_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are dropped when null or empty, and video_segment_number on -1. The
     * remaining fields are always sent.
     */
    @Override
    public void trackMagicPanelClick(String jobId, String mode, String capture_mode, String magic_id, String magic_type,
                                     int location, boolean is_downloaded, int video_segment_number, boolean is_cancelled) {
        k data = new k();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        data.s("magic_id", magic_id);
        data.s("magic_type", magic_type);
        data.r("location", location);
        data.p("is_downloaded", is_downloaded);
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }
        data.p("is_cancelled", is_cancelled);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }


    @Override
    public void trackChangeModeClick(String jobId, String mode, String new_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("new_mode", new_mode);
        trackAsync(context, "media_create_click_change_mode", data);
    }

    @Override
    public void trackTabImpression(String jobId, String tab_name, String template_id) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);

        objects.s("template_id", template_id);
        objects.s("tab_name", tab_name);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_library_impression_tab", data);
    }

    @Override
    public void trackMagicRetryClick(String jobId, String magic_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("magic_type", magic_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicTrimClick(String jobId, String music_id, String music_name, int music_duration, int position,
                                    String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.r("position", position);
        data.r("index_number", index_number);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Neither beauty_setting nor beauties may be null, and beauty_setting may hold no null element
     * because intValue unboxes each one. beauty_setting is always passed, empty for an empty
     * array. beauty_properties is passed only when beauties is non-empty.
     */
    @Override
    public void trackBeautyChangedAction(String jobId, String media_type, String action_type, int segment_used, Integer[] beauty_setting, ArrayList<BeautyEntity> beauties, int segment_applied) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("action_type", action_type);
        data.r("segment_used", segment_used);

        e_2 beauty_setting_array = new e_2();
        for (Integer beauty_level : beauty_setting) {
            beauty_setting_array.p(beauty_level.intValue());
        }
        data.o("beauty_setting", beauty_setting_array);

        e_2 beauty_properties_array = new e_2();
        // Each BeautyEntity gets its own fresh entry keyed by getKey(). Two entities with the same
        // key therefore stay separate items and do not overwrite each other.
        for (BeautyEntity beautyEntity : beauties) {
            k bp = new k();
            bp.r(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.r(bp);
        }

        if (isNotEmpty(beauty_properties_array)) {
            data.o("beauty_properties", beauty_properties_array);
        }

        data.r("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicRetryClick(String jobId, String fail_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("fail_type", fail_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("loading_failed");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * is_selected arrives as a String and is sent as text, not as a boolean.
     */
    @Override
    public void trackLibrarySelectClick(String jobId, String media_type, String is_selected, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("is_selected", is_selected);
        data.s("template_id", template_id);
        trackAsync(context, "media_library_click_select_media", data);
    }

    /**
     * Each of the three fields is optional, so a call with no mode, no capture_mode and a -1
     * segment sends only the common fields.
     */
    @Override
    public void trackMagicCloseClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are dropped when null or empty, and video_segment_number on -1. The
     * magic fields and location are always sent.
     */
    @Override
    public void trackCreateMagicApply(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, int video_segment_number) {
        k data = new k();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        data.s("magic_id", magic_id);
        data.s("magic_type", magic_type);
        data.r("location", location);
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_apply_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimNextClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_next", data);
    }

    @Override
    public void trackStickerPanelClick(String jobId, String sticker_id, int position, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("sticker_id", sticker_id);
        data.r("position", position);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * As in trackStartOverPopupClick, num_segments is passed even when it is -1.
     */
    @Override
    public void trackStartOverCancelClick(String jobId, String capture_mode, int num_segments) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);

        data.r("num_segments", num_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateTrimGiveUpImpression(String jobId, int video_duration, int location) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("video_duration", video_duration);
        objects.s("job_id", jobId);
        objects.r("location", location);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The same optional-field rules as trackMagicLoadRetryClick apply, but inside the
     * viewed_objects entry instead of at the top level.
     */
    @Override
    public void trackCreateMagicLoadFailed(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        if (hasText(mode)) {
            objects.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            objects.s("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            objects.r("video_segment_number", video_segment_number);
        }
        objects.s("magic_type", magic_type);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextChangedAction(String jobId, k text_properties, String media_type, String action_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("text_properties", text_properties);
        data.s("media_type", media_type);
        data.s("action_type", action_type);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_text_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditPanelCloseClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverViewEvent(String jobId, int video_duration, int index_number, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("video_duration", video_duration);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLocalTabClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("local_tab");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditBackClick(String jobId, String mode, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.r("index_number", index_number);
        trackAsync(context, "media_edit_click_back", data);
    }

    @Override
    public void trackResetConfirmClick(String jobId, String capture_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);
        data.s("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackPermissionsCancelClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverDiscardImpression(String jobId, String media_type, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("media_type", media_type);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLocalMusicUseClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.r("index_number", index_number);
        data.r("position", position);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateGiveUpConfirm(String jobId, int video_duration, int location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("video_duration", video_duration);
        data.s("job_id", jobId);
        data.r("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMagicImpressionEvent(String jobId, String mode, String capture_mode, String magic_id, String magic_type,
                                          int location, boolean is_downloaded, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        if (hasText(mode)) {
            data.s("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        objects.s("magic_id", magic_id);
        objects.s("magic_type", magic_type);
        objects.r("location", location);
        objects.p("is_downloaded", is_downloaded);
        if (isSegmentValid(video_segment_number)) {
            data.r("video_segment_number", video_segment_number);
        }

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStickerRetryClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);

        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode is always sent. capture_mode and aspect_ratio are dropped when null or empty, and
     * num_segments on -1.
     */
    @Override
    public void trackCaptureClick(String jobId, String mode, String capture_mode, int num_segments, String aspect_ratio) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        if (hasText(capture_mode)) {
            data.s("capture_mode", capture_mode);
        }
        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }
        if (hasText(aspect_ratio)) {
            data.s("aspect_ratio", aspect_ratio);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("capture");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditMagicClose(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStartOverImpression(String jobId, String capture_mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("capture_mode", capture_mode);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVolumeMusicClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("volume_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDeleteImpression(String jobId, String capture_mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("capture_mode", capture_mode);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicToolClick(String jobId, String mode, String capture_mode, boolean is_music_selected,
                                    String music_id, String music_name, int music_duration, String music_md5) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.p("is_music_selected", is_music_selected);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackUnselectClick(String jobId, String media_type, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("template_id", template_id);
        trackAsync(context, "media_library_click_selected_media_bar_unselect", data);
    }

    /**
     * Same absence rules and fixed page type as trackTrimMusicConfirm, sent as an impression
     * without a target type.
     */
    @Override
    public void trackDynamicMusicImpression(String jobId, int index_number, String music_id, String music_name, int music_duration, String page_type, String music_md5) {
        k data = new k();
        addCommonFields(data, jobId);

        data.s("job_id", jobId);
        data.r("index_number", index_number);

        if (!TextUtils.isEmpty(music_id)) data.s("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicTabImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * magic_ids must not be null. An empty array still sends magic_id, as an empty container, and
     * the singular key holds every id.
     */
    @Override
    public void trackMagicIdsAction(String jobId, String media_type, String[] magic_ids, String action_type, int segment_used) {
        k data = new k();
        addCommonFields(data, jobId);

        data.s("media_type", media_type);

        e_2 magic_array = new e_2();
        for (String magic_id : magic_ids) {
            magic_array.q(magic_id);
        }
        data.o("magic_id", magic_array);

        data.s("action_type", action_type);
        data.r("segment_used", segment_used);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_magic_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackHotTabMusicTrimClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.p("is_downloaded", is_downloaded);
        data.r("index_number", index_number);
        data.r("position", position);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackStickerImpression(String jobId, String sticker_id, int position, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("sticker_id", sticker_id);
        objects.r("position", position);
        objects.r("index_number", index_number);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * media_selected is passed as the caller built it, next to num_selected; nothing here checks
     * that the two agree.
     */
    @Override
    public void trackFullScreenNextClick(String jobId, int num_selected, e_2 media_selected, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("num_selected", num_selected);
        data.o("media_selected", media_selected);
        data.s("template_id", template_id);
        trackAsync(context, "media_full_screen_click_next", data);
    }

    @Override
    public void trackVoiceoverUndoClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("undo");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimGiveUpImpression(String jobId, int video_duration, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);
        objects.r("video_duration", video_duration);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("give_up_edit_popup");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFloatingCardImpression(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("music_id", music_id);
        objects.s("music_name", music_name);
        objects.r("music_duration", music_duration);
        objects.s("current_tab", current_tab);
        objects.r("index_number", index_number);
        objects.s("music_md5", music_md5);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("floating_card");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The only event that skips addCommonFields, so it carries no business_id and no job_id. The
     * caller's page_view_id is passed under the key auto_page_view_id.
     */
    @Override
    public void trackPermissionEvent(String permission_type, String page_view_id, String permission_response) {
        k data = new k();
        data.s("permission_type", permission_type);
        data.s("auto_page_view_id", page_view_id);
        if (!TextUtils.isEmpty(permission_response)) data.s("permission_response", permission_response);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        // The operation depends on whether permission_response has text. null or "" gives
        // action_permission_request and leaves permission_response out; anything else gives
        // action_permission_response and sends the response with it.
        if (!TextUtils.isEmpty(permission_response)) {
            specificEntity.setOperation("action_permission_response");
        } else {
            specificEntity.setOperation("action_permission_request");
        }
        specificEntity.setPage_section("permission_popup");

        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFloatingPreviewClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.r("index_number", index_number);
        data.s("current_tab", current_tab);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackAllMusicClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("all_music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFloatingTrimClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("current_tab", current_tab);
        data.r("index_number", index_number);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped on -1; mode and capture_mode are sent even when null or
     * empty.
     */
    @Override
    public void trackMagicToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.r("video_segment_number", video_segment_number);
        }
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDeleteCancelClick(String jobId, String capture_mode) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLoadFailedImpression(String jobId, String fail_type, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);
        objects.s("fail_type", fail_type);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("loading_failed");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackDurationSaveClick(String jobId, String media_type, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplatePreviewBackClick(String jobId, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateMediaClick(String jobId, String template_id, int template_media_location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.r("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setTarget_type("template_media");
        specificEntity.setOperation("click");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackToastVideoImpression(String jobId, String capture_mode) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("capture_mode", capture_mode);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("toast_video_full");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextHintImpression(String jobId, String mode, int index_number, k text_properties) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);
        objects.o("text_properties", text_properties);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_hint");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackGiveUpEditImpression(String jobId, String process_config, e_2 process_media, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("process_config", process_config);
        objects.o("process_media", process_media);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("give_up_edit_popup");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * music_id, music_name and music_md5 are dropped when null or empty, and music_properties only
     * when null. trackMusicChanged, by contrast, keeps empty strings.
     */
    @Override
    public void trackCreateMusicChanged(String jobId, String media_type, String action_type, String music_id, String music_name,
                                        String music_md5, k music_properties) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.s("action_type", action_type);
        if (hasText(music_id)) {
            data.s("music_id", music_id);
        }
        if (hasText(music_name)) {
            data.s("music_name", music_name);
        }
        if (hasText(music_md5)) {
            data.s("music_md5", music_md5);
        }
        if (music_properties != null) {
            data.o("music_properties", music_properties);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_music_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLibraryNextClick(String jobId, e_2 media_selected, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.o("media_selected", media_selected);
        data.s("template_id", template_id);
        trackAsync(context, "media_library_click_next", data);
    }

    /**
     * num_segments is dropped on -1; both panel flags are always sent.
     */
    @Override
    public void trackSwitchCameraClick(String jobId, String mode, String capture_mode, int num_segments,
                                       boolean is_magic_panel_visible, boolean is_beauty_panel_visible) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }
        data.p("is_magic_panel_visible", is_magic_panel_visible);
        data.p("is_beauty_panel_visible", is_beauty_panel_visible);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("switch_camera");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Optional scalars are left out on their sentinel. Text fields are dropped when null or empty,
     * and numeric fields when -1, so a music_duration of 0 is still sent. beautyEntities is
     * iterated without a check and must not be null; the other arrays and lists may be null.
     */
    @Override
    public void trackCaptureAction(String jobId, String mode, String capture_mode, int video_capture_duration, int video_max_duration,
                                   int num_segments, String[] magic_id, String[] capture_modes, ArrayList<BeautyInfo> beauty_setting,
                                   Boolean[] is_timer_on, String music_id, String music_name, int music_duration,
                                   String aspect_ratio, int index_number, ArrayList<BeautyEntity> beautyEntities, String[] algo_result, boolean item_algo_used, float[] speed_setting) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("capture_mode", capture_mode);
        data.r("index_number", index_number);
        if (hasText(music_name)) {
            data.s("music_name", music_name);
        }
        if (hasText(music_id)) {
            data.s("music_id", music_id);
        }
        if (isSegmentValid(music_duration)) {
            data.r("music_duration", music_duration);
        }
        if (isSegmentValid(video_capture_duration)) {
            data.r("video_capture_duration", video_capture_duration);
        }
        if (isSegmentValid(video_max_duration)) {
            data.r("video_max_duration", video_max_duration);
        }
        if (isSegmentValid(num_segments)) {
            data.r("num_segments", num_segments);
        }
        // beauty_used is left out when beauty_setting is null or empty. When the list is non-empty
        // but no entry has a beautyPct list, beauty_used is still passed, with nothing appended by
        // the loop.
        if (beauty_setting != null && !beauty_setting.isEmpty()) {
            e_2 beauty_used_array = new e_2();
            for (BeautyInfo beautyInfo : beauty_setting) {
                // Only the intensity of the first beautyPct entry is taken for each BeautyInfo,
                // and entries whose list is null or empty are skipped. For example, three
                // BeautyInfo where the second has no beautyPct give two beauty_pct items.
                if (beautyInfo.beautyPct != null && beautyInfo.beautyPct.size() > 0) {
                    k bu = new k();
                    bu.r("beauty_pct", beautyInfo.beautyPct.get(0).intensity);
                    beauty_used_array.r(bu);
                }
            }
            data.o("beauty_used", beauty_used_array);
        }
        // magic_id must not be null, because Arrays.asList on a null array throws. An empty array
        // leaves magic_used out.
        if (isNotEmpty(Arrays.asList(magic_id))) {
            e_2 magic_used_array = new e_2();
            for (String magic : magic_id) {
                magic_used_array.q(magic);
            }
            data.o("magic_used", magic_used_array);
        }
        // segments_capture_mode is always passed, unlike magic_used and timer_used. It is empty
        // when capture_modes is null.
        e_2 segment_capture_mode = new e_2();
        if (capture_modes != null) {
            for (String model : capture_modes) {
                segment_capture_mode.q(model);
            }
        }
        data.o("segments_capture_mode", segment_capture_mode);

        e_2 timer_used = new e_2();
        // is_timer_on itself may be null, but none of its elements may be, since booleanValue
        // unboxes each one.
        if (is_timer_on != null) {
            for (Boolean use : is_timer_on) {
                timer_used.o(use.booleanValue());
            }
        }

        // timer_used is left out when is_timer_on is null or empty.
        if (isNotEmpty(timer_used)) {
            data.o("timer_used", timer_used);
        }

        e_2 beauty_used_array_v2 = new e_2();
        for (BeautyEntity beautyEntity : beautyEntities) {
            k bu = new k();
            bu.r(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_used_array_v2.r(bu);
        }
        if(isNotEmpty(beauty_used_array_v2)) {
            data.o("beauty_used_v2", beauty_used_array_v2);
        }
        if (hasText(aspect_ratio)) {
            data.s("aspect_ratio", aspect_ratio);
        }

        // The four keys go together. With fewer than four results none of them is sent, and
        // entries past index 3 are ignored. The positions are fixed: 0 upper body, 1 lower body, 2
        // face, 3 hand. item_algo_used is passed whether or not the results are present.
        if (algo_result != null && algo_result.length >= 4) {
            data.s("item_algo_result_upper_body", algo_result[0]);
            data.s("item_algo_result_lower_body", algo_result[1]);
            data.s("item_algo_result_face", algo_result[2]);
            data.s("item_algo_result_hand", algo_result[3]);
        }
        data.p("item_algo_used", item_algo_used);

        // speed_setting_used is always passed, as an empty container when speed_setting is null.
        e_2 speed_setting_array = new e_2();
        if (speed_setting != null) {
            for (float item : speed_setting) {
                speed_setting_array.p(item);
            }
        }
        data.o("speed_setting_used", speed_setting_array);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_captured");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextDurationClick(String jobId, String mode, int index_number, k text_properties) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("text_properties", text_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTrimChangedAction(String jobId, String action_type, int num_media, int video_duration, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("action_type", action_type);
        data.r("num_media", num_media);
        data.r("video_duration", video_duration);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_trim_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackAutoTrimImpression(String jobId, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        objects.r("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_impression_auto_trim_popup", data);
    }

    @Override
    public void trackVoiceoverBackClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextEditClick(String jobId, String mode, int index_number, k text_properties) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("mode", mode);
        data.s("job_id", jobId);
        data.r("index_number", index_number);
        data.o("text_properties", text_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text_tool_edit_text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditToolImpression(String jobId, String mode, int tool_type, boolean tool_toggle, String template_id, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("tool_type", tool_type);
        objects.p("tool_toggle", tool_toggle);
        objects.s("mode", mode);
        objects.s("template_id", template_id);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("edit_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackVoiceoverSaveClick(String jobId, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("job_id", jobId);
        data.r("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTemplateTrimSaveClick(String jobId, String template_id, int template_media_location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);
        data.r("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * process_media is passed as the caller built it.
     */
    @Override
    public void trackProcessSuccessAction(String jobId, String process_config, e_2 process_media) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("process_config", process_config);
        data.o("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_process_success");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackEditMagicImpression(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("magic_id", magic_id);
        objects.r("location", location);
        objects.s("magic_type", magic_type);
        objects.p("is_downloaded", is_downloaded);
        objects.r("index_number", index_number);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * media_type and library_type are ints here, while most other events take media_type as text.
     */
    @Override
    public void trackCreateViewEvent(String jobId, int media_type, String mode, int library_type, boolean is_initial) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("media_type", media_type);
        data.s("mode", mode);
        data.r("library_type", library_type);
        k view_common = new k();
        view_common.p("is_back", !is_initial);
        view_common.p("is_initial", is_initial);
        data.o("view_common", view_common);
        // Sent through trackAsync, so page type, operation and target come from the
        // media_create_view entry.
        trackAsync(context, "media_create_view", data);
    }

    @Override
    public void trackTemplateTrimCancelClick(String jobId, int video_duration, int location) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("video_duration", video_duration);
        data.s("job_id", jobId);
        data.r("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped on -1; mode and capture_mode are sent even when null or
     * empty.
     */
    @Override
    public void trackBeautyToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.r("video_segment_number", video_segment_number);
        }
        objects.s("job_id", jobId);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("beauty_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackUseTemplateClick(String jobId, String template_id) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("use_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackFloatingDeleteClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("music_id", music_id);
        data.s("music_name", music_name);
        data.r("music_duration", music_duration);
        data.s("current_tab", current_tab);
        data.r("index_number", index_number);
        data.s("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("delete");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackTextEditImpression(String jobId, String mode, int index_number, k text_properties) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("job_id", jobId);
        objects.r("index_number", index_number);
        objects.o("text_properties", text_properties);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_edit_text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackWelraLinAction(String jobId, String magic_id, int index_number) {
        k data = new k();
        addCommonFields(data, jobId);
        data.r("index_number", index_number);
        data.s("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_media_edit");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Same rules as trackBeautySegmentCreateAction: beauties must not be null, and an empty list
     * leaves beauty_properties out. The operation here is action_media_beauty_saved.
     */
    @Override
    public void trackBeautySavedAction(String jobId, String media_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied) {
        k data = new k();
        addCommonFields(data, jobId);
        data.s("media_type", media_type);
        data.r("segment_used", segment_used);
        data.s("job_id", jobId);
        e_2 beauty_properties_array = new e_2();
        for (BeautyEntity beautyEntity : beauties) {
            k bp = new k();
            bp.r(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.r(bp);
        }

        if (isNotEmpty(beauty_properties_array)) {
            data.o("beauty_properties", beauty_properties_array);
        }

        data.r("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_saved");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackHotMusicImpression(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("music_id", music_id);
        objects.r("index_number", index_number);
        objects.p("is_downloaded", is_downloaded);
        objects.r("position", position);

        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackMusicToolImpression(String jobId, String mode, String capture_mode, boolean is_music_selected,
                                         String music_id, String music_name, int music_duration, String music_md5) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        objects.p("is_music_selected", is_music_selected);
        objects.s("music_id", music_id);
        objects.s("music_name", music_name);
        objects.r("music_duration", music_duration);
        objects.s("music_md5", music_md5);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackBeautyPanelViewImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.s("mode", mode);
        objects.s("capture_mode", capture_mode);
        objects.r("video_segment_number", video_segment_number);
        objects.s("job_id", jobId);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    @Override
    public void trackLocalMusicViewImpression(String jobId, String music_id, String music_name, int music_duration, String music_md5, int position, int index_number) {
        k data = new k();
        e_2 viewed_objects = new e_2();
        k objects = new k();
        addCommonFields(objects, jobId);
        objects.r("index_number", index_number);
        objects.s("music_id", music_id);
        objects.s("music_name", music_name);
        objects.r("music_duration", music_duration);
        objects.s("music_md5", music_md5);
        objects.r("position", position);
        viewed_objects.r(objects);

        data.o("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Every event except trackPermissionEvent starts with these fields. business_id comes from
     * MediaConfigUtil.getBusinessId4 for the same jobId, so the two always describe the same job.
     * Impressions call this on the inner objects entry, so there business_id and job_id sit under
     * viewed_objects rather than at the top level of data.
     */
    public final void addCommonFields(k data, String jobId) {
        data.s("business_id", MediaConfigUtil.getBusinessId4(jobId));
        data.s("job_id", jobId);
        addExtraFields(data);
    }

    /**
     * Called last from addCommonFields, so anything added here would reach every event that takes
     * the common fields. trackPermissionEvent would still not get it.
     */
    public final void addExtraFields(k data) {
        // Adds nothing at present.
    }

    /**
     * -1 is the only value treated as "not set"; 0 and other negative numbers pass. For example, 0
     * segments is still sent while -1 is left out. trackCaptureAction also applies it to
     * durations, so a duration of -1 is dropped there.
     */
    public final boolean isSegmentValid(int segment) {
        return segment != -1;
    }

    /**
     * True when at least one element exists. It asks the argument for an iterator, so the argument
     * must not be null.
     */
    public final boolean isNotEmpty(Iterable<?> iterable) {
        return iterable.iterator().hasNext();
    }

    /**
     * null and "" both count as having no text, while a string of spaces counts as text. The
     * result is the same as a negated TextUtils.isEmpty, which other methods use for the same
     * check.
     */
    public final boolean hasText(String value) {
        return value != null && value.length() != 0;
    }
}
