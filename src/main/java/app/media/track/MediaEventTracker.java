/*
 * Turns user interface events from capture, edit, music, library, template and related screens
 * into Gson JSON payloads and sends each one as a tracking event. Each event method builds a fresh
 * JsonObject, usually starting from addCommonFields (business_id and job_id), then sends it by one
 * of two paths. One path is MediaTracker.trackEvent, with an SSZMediaTrackEventEntity whose page
 * type, section, operation and target type are set inline. The other is the static trackAsync,
 * which looks those four values up by an event key on a background task. Impression payloads wrap
 * their fields in a one-element viewed_objects array, and view payloads nest a view_common object.
 * The only shared state is the context field, so calls need no particular order.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Implements the Tracker callbacks one method per event and keeps no per-event state between
 * calls. Each method's payload is built from its arguments plus the helpers at the bottom, and the
 * Context given at construction is passed through on every send. Because each call allocates its
 * own JsonObject and entity, concurrent calls from different threads do not share payload objects.
 */
public class MediaEventTracker implements Tracker {
    /**
     * Passed unchanged to MediaTracker.trackEvent and trackAsync by the event methods. It is
     * public and mutable, so a reassignment affects only sends made after it. Nothing here checks
     * it for null.
     */
    public Context context;

    /**
     * Only stores the Context; no tracking happens until an event method is called.
     */
    public MediaEventTracker(Context context) {
        this.context = context;
    }

    /**
     * Sends a payload whose page type, section, operation and target type come from the entity
     * that EventConfigLoader maps to eventKey, rather than from values set by the caller. The info
     * log runs on the calling thread straight away, while lookup, event building and delivery all
     * run later on a Bolts background executor. The method returns before the event is sent.
     * Because the task reads data after the method returns, a caller must not change data
     * afterwards; each caller in this class builds a new object per call and hands it over.
     */
    public static void trackAsync(Context context, final String eventKey, final JsonObject data) {
        MediaLog.logInfo("media sdk", eventKey);
        // Because callInBackground catches anything call() throws and stores it as the task's
        // error, a failed lookup or a failure in the tracking module never reaches the caller of
        // trackAsync.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The event key is the only input to this lookup. Its four fields are copied into
                // the TrackingInfo below, so every trackAsync event's routing depends on the
                // configuration behind EventConfigLoader and not on this class.
                SSZMediaTrackEventEntity specificTrackEventEntity = EventConfigLoader.getInstance(context).getEventEntity(eventKey);
                // The caller's data object is attached as the payload itself, not rebuilt, so keys
                // set by addCommonFields and the event method appear exactly as assembled.
                TrackingEvent.TrackingInfo trackingInfo = new TrackingEvent.TrackingInfo.Builder()
                        .operation(specificTrackEventEntity.getOperation())
                        .data(data)
                        .pageSection(specificTrackEventEntity.getPage_section())
                        .pageType(specificTrackEventEntity.getPage_type())
                        .targetType(specificTrackEventEntity.getTarget_type())
                        .build();
                // The timestamp is read when the background task runs, not when trackAsync was
                // called, so a busy executor can make it later than the user action it records.
                TrackingEvent trackingEvent = new TrackingEvent.Builder()
                        .info(trackingInfo)
                        .type("v3")
                        .source("android")
                        .timestamp(System.currentTimeMillis())
                        .build();
                // Delivery goes through the tracking module from the process-wide
                // AppRuntimeConfig, so this path does not use the Context beyond the configuration
                // lookup.
                AppRuntimeConfig.getInstance().getTrackingModule().logTrackingEvent(trackingEvent);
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

    /**
     * An impression-style payload: the common fields, mode and index_number go into one object,
     * and that object is the single element of viewed_objects, which is the only top-level key.
     * The event goes out through trackAsync with the key media_edit_current_view, so its page type
     * and operation come from configuration. For example, mode "video" and index 2 send
     * {viewed_objects:[{business_id:..., job_id:..., mode:"video", index_number:2}]}.
     */
    @Override
    public void trackEditCurrentView(String jobId, String mode, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_current_view", data);
    }

    /**
     * action_type is a caller-built JsonObject nested as is. Gson's add stores JsonNull for a null
     * value, so a null action_type appears as JSON null instead of being dropped. The job_id write
     * after addCommonFields replaces the identical value already there, and Gson keeps the key's
     * first position, so the payload still has one job_id. The entity sets only page type and
     * operation.
     */
    @Override
    public void trackEditDurationAction(String jobId, JsonObject action_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("action_type", action_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("action_edit_media_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * view_common always carries is_back as the negation of is_initial, so the two flags can never
     * agree. For example, is_initial true sends {is_back:false, is_initial:true} and false sends
     * {is_back:true, is_initial:false}. A null template_id becomes JSON null, because Gson's
     * addProperty stores JsonNull for a null String.
     */
    @Override
    public void trackTemplatePreviewView(String jobId, String template_id, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Click on the use button of a hot-tab music row, with all four entity fields set inline.
     * position and index_number are plain ints with no -1 filtering, so any value the caller
     * passes, including -1, is sent as is.
     */
    @Override
    public void trackHotTabMusicUseClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("is_downloaded", is_downloaded);
        data.addProperty("index_number", index_number);
        data.addProperty("position", position);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * is_active is written as a JSON boolean and job_id is written twice. The second write
     * overwrites the first with the same value, so only one job_id key remains.
     */
    @Override
    public void trackVoiceoverRecordToggle(String jobId, int index_number, boolean is_active) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("is_active", is_active);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("record");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The only method that mixes null checks with a zero check. The string and object music fields
     * are omitted when null, while empty strings are still sent. music_duration is omitted only
     * when it equals 0. The two music-volume fields depend on music_id being present. The
     * original-sound fields and the video range are always written. For example, music_id null,
     * music_duration 0 and music_volume 80 send neither music_id, music_duration,
     * is_music_volume_changed nor music_volume, yet action_type, the original-sound volume,
     * video_start and video_end are present.
     */
    @Override
    public void trackMusicChanged(String jobId, String media_type, String music_id, String music_name, int music_duration, String action_type, JsonObject music_properties, String music_md5, int index_number, boolean is_original_sound_volume_changed, int original_sound_volume, boolean is_music_volume_changed, int music_volume, int video_start, int video_end) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        if (music_id != null) {
            data.addProperty("music_id", music_id);
        }
        if (music_name != null) {
            data.addProperty("music_name", music_name);
        }
        // Zero is the one value dropped here; negative durations such as -1 pass the test and are
        // sent. This differs from the -1 rule in isSegmentValid.
        if (music_duration != 0) {
            data.addProperty("music_duration", music_duration);
        }
        data.addProperty("action_type", action_type);
        if (music_properties != null) {
            data.add("music_properties", music_properties);
        }
        if (music_md5 != null) {
            data.addProperty("music_md5", music_md5);
        }
        data.addProperty("index_number", index_number);
        data.addProperty("is_original_sound_volume_changed", is_original_sound_volume_changed);
        data.addProperty("original_sound_volume", original_sound_volume);
        // Gated on the same music_id null test as the music_id key, so the music volume fields
        // appear only in payloads that also name the music.
        if (music_id != null) {
            data.addProperty("is_music_volume_changed", is_music_volume_changed);
            data.addProperty("music_volume", music_volume);
        }
        data.addProperty("video_start", video_start);
        data.addProperty("video_end", video_end);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setOperation("action_media_music_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Every numeric field is written unconditionally, so a num_segments or video_duration of -1 is
     * sent as -1. Segment-count methods such as trackFlashClick use isSegmentValid and drop it
     * instead.
     */
    @Override
    public void trackCaptureNextClick(String jobId, String capture_mode, boolean is_capturing, int num_segments,
                                      int video_duration, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("is_capturing", is_capturing);

        data.addProperty("num_segments", num_segments);
        data.addProperty("video_duration", video_duration);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("next");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is written without the isSegmentValid check that trackStartOverDiscardClick
     * applies to the same popup. A -1 therefore reaches the payload here but is omitted there.
     */
    @Override
    public void trackStartOverPopupClick(String jobId, String capture_mode, int num_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);

        data.addProperty("num_segments", num_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("start_over");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Optional fields are filtered: mode and capture_mode are dropped when null or empty via
     * hasText, and video_segment_number is dropped when -1. index_number and magic_type are always
     * written. For example, mode "", capture_mode "photo" and segment -1 give a payload with
     * capture_mode, index_number and magic_type plus the common fields, but no mode or
     * video_segment_number.
     */
    @Override
    public void trackMagicLoadRetryClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.addProperty("mode", mode);
        }
        data.addProperty("index_number", index_number);

        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }
        data.addProperty("magic_type", magic_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Paired with trackTemplateDownloadEnd under the same media_create page type. Only the
     * operation differs between the two entities, and location is sent here, while the end event
     * sends user_navigated_away instead.
     */
    @Override
    public void trackTemplateDownloadStart(String jobId, String template_id, int location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_start_download_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the music edit page. view_common is built the same way as in
     * trackTemplatePreviewView, with is_back derived from is_initial.
     */
    @Override
    public void trackMusicEditView(String jobId, int index_number, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_exit, so nothing in this method sets page
     * type, section or target; both string arguments may be null and are then sent as JSON null.
     */
    @Override
    public void trackLibraryExitClick(String jobId, String exit_type, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("exit_type", exit_type);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_exit", data);
    }

    /**
     * Confirm click on the give-up popup of the trim page. The entity's section and target are set
     * after the operation, but setter order on the entity has no effect on the result.
     */
    @Override
    public void trackTrimGiveUpConfirm(String jobId, int video_duration, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("video_duration", video_duration);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The common fields go inside the viewed_objects element rather than at the top level, as in
     * the other impression methods here, so top-level data holds only viewed_objects.
     */
    @Override
    public void trackLocalMusicImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * action_type is a caller-supplied JsonObject nested as is, and template_id and location
     * identify the template slot being trimmed. The entity sets only page type and operation.
     */
    @Override
    public void trackTemplateTrimActionEdit(String jobId, JsonObject action_type, String template_id, int location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("action_type", action_type);
        data.addProperty("template_id", template_id);
        data.addProperty("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("action_edit_template_media");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Remove-magic click inside the magic panel on the edit page. magic_id is sent even when null,
     * as JSON null.
     */
    @Override
    public void trackEditMagicRemoveClick(String jobId, String magic_id, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("remove_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Unlike trackMagicToolClick, video_segment_number is always written, so -1 is sent rather
     * than omitted, and mode and capture_mode are not filtered for empty text.
     */
    @Override
    public void trackSpeedToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("video_segment_number", video_segment_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("speed_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_media; media_type and template_id are
     * written even when null.
     */
    @Override
    public void trackLibraryMediaClick(String jobId, String media_type, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_media", data);
    }

    /**
     * job_id is written inside the viewed_objects element a second time after addCommonFields,
     * which replaces it with the same value. sticker_properties is nested as is, and null becomes
     * JSON null.
     */
    @Override
    public void trackStickerToolHintImpression(String jobId, String mode, int index_number, JsonObject sticker_properties) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);
        objects.add("sticker_properties", sticker_properties);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_tool_hint");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Cancel click on the give-up popup of the edit page. It carries only the common fields and
     * index_number.
     */
    @Override
    public void trackEditCancelClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the permissions popup in the music library, with no target type.
     * trackPermissionsSettingClick and trackPermissionsCancelClick cover the two buttons of the
     * same section.
     */
    @Override
    public void trackPermissionsPopupImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * user_navigated_away is written as a JSON boolean. The entity shares page type with
     * trackTemplateDownloadStart and differs only in operation.
     */
    @Override
    public void trackTemplateDownloadEnd(String jobId, String template_id, boolean user_navigated_away) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("user_navigated_away", user_navigated_away);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_end_download_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * A view payload sent through trackAsync under media_edit_with_trim_view. view_common follows
     * the is_back = !is_initial rule, and the trim page type comes from configuration rather than
     * from the inline entity used by the other trim clicks.
     */
    @Override
    public void trackTrimViewEvent(String jobId, int video_duration, String from_source, boolean is_initial, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("video_duration", video_duration);
        data.addProperty("from_source", from_source);
        data.addProperty("index_number", index_number);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);
        trackAsync(context, "media_edit_with_trim_view", data);
    }

    /**
     * Impression counterpart of trackMusicUseClick: the same page type, section and target with
     * operation impression, and the fields wrapped in viewed_objects. job_id is written again
     * inside the element with the same value.
     */
    @Override
    public void trackMusicUseImpression(String jobId, String music_id, int position, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("music_id", music_id);
        objects.addProperty("position", position);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * All values are written unfiltered inside the viewed_objects element, including a
     * video_segment_number of -1. beauty_setting is a plain string here, unlike the array built in
     * trackBeautyChangedAction.
     */
    @Override
    public void trackBeautyPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("video_segment_number", video_segment_number);
        objects.addProperty("job_id", jobId);
        objects.addProperty("beauty_setting", beauty_setting);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("beauty_setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Setting click on the permissions popup of the music library. It carries only the common
     * fields and index_number.
     */
    @Override
    public void trackPermissionsSettingClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the text edit page; view_common derives is_back from is_initial as elsewhere
     * in this class.
     */
    @Override
    public void trackTextEditView(String jobId, String media_type, boolean is_initial, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("index_number", index_number);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_text");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are written even when null or empty, unlike the hasText filtering used
     * by the magic panel methods.
     */
    @Override
    public void trackOpenLibraryClick(String jobId, String mode, String capture_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("open_media_library");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * text_properties is nested as is and text_content is sent verbatim as a JSON string. Nothing
     * here trims, truncates or checks its length.
     */
    @Override
    public void trackTextSaveAction(String jobId, JsonObject text_properties, String media_type, String text_content, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.add("text_properties", text_properties);
        data.addProperty("media_type", media_type);
        data.addProperty("text_content", text_content);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_text");
        specificEntity.setOperation("action_media_text_save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Confirm click on the voiceover discard popup. trackVoiceoverDiscardCancel builds the
     * identical payload and differs only in target type.
     */
    @Override
    public void trackVoiceoverDiscardConfirm(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Music strings are each dropped when TextUtils.isEmpty reports null or "", while
     * music_duration and page_type are always written. The caller's page_type goes into data, and
     * the entity's page type is the fixed literal "dynamics_page_type". For example, music_id "",
     * music_name "Song" and music_md5 null send music_name but neither music_id nor music_md5.
     */
    @Override
    public void trackTrimMusicConfirm(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        // TextUtils.isEmpty is true for both null and "", so either case leaves the key out rather
        // than sending JSON null or an empty string.
        if (!TextUtils.isEmpty(music_id)) data.addProperty("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * A trim-page impression payload sent through trackAsync under
     * media_edit_with_trim_impression_save, with the common fields and index_number inside the
     * single viewed_objects element.
     */
    @Override
    public void trackTrimImpressionSave(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_save", data);
    }

    /**
     * stickers_available and text_available are caller JsonArrays nested as is, and null becomes
     * JSON null. view_common follows the is_back = !is_initial rule, and job_id is rewritten with
     * the same value.
     */
    @Override
    public void trackDurationView(String jobId, String media_type, int index_number, JsonArray stickers_available, JsonArray text_available, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("stickers_available", stickers_available);
        data.add("text_available", text_available);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * addCommonFields runs after num_media and index_number here. Gson's JsonObject keeps
     * insertion order, so business_id and job_id serialize after those two keys, but the set of
     * keys is the same as in other methods.
     */
    @Override
    public void trackAutoTrimConfirm(String jobId, int num_media, int index_number) {
        JsonObject data = new JsonObject();
        data.addProperty("num_media", num_media);
        data.addProperty("index_number", index_number);
        addCommonFields(data, jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("auto_trim_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * All music fields are written unfiltered, so null strings become JSON null. This differs from
     * the TextUtils.isEmpty filtering in trackTrimMusicConfirm.
     */
    @Override
    public void trackMusicPreviewClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("position", position);
        data.addProperty("index_number", index_number);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Only video_segment_number is filtered, dropped when -1. mode and capture_mode are written as
     * given, null included, inside the viewed_objects element.
     */
    @Override
    public void trackMagicPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.addProperty("video_segment_number", video_segment_number);
        }
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * voiceover_segments is a caller JsonArray nested as is, and is_keep_original_sound is a JSON
     * boolean. The entity uses the general media_edit page type rather than the voiceover page.
     */
    @Override
    public void trackVoiceoverChanged(String jobId, String action_type, int video_duration, int index_number, JsonArray voiceover_segments, boolean is_keep_original_sound) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("action_type", action_type);
        data.addProperty("video_duration", video_duration);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("voiceover_segments", voiceover_segments);
        data.addProperty("is_keep_original_sound", is_keep_original_sound);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_voiceover_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * A click on a music_use target in the music tab of the music edit page. job_id is rewritten
     * with the same value after addCommonFields.
     */
    @Override
    public void trackMusicUseClick(String jobId, String music_id, int position, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("position", position);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Next click on the template preview page. It carries only the common fields and template_id.
     */
    @Override
    public void trackTemplatePreviewNextClick(String jobId, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("next");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the text tool's set-duration target. text_properties is nested inside the
     * viewed_objects element, and job_id is rewritten there with the same value.
     */
    @Override
    public void trackTextDurationImpression(String jobId, String mode, int index_number, JsonObject text_properties) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);
        objects.add("text_properties", text_properties);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_click_save, so the inline trim page type
     * seen in trackTrimBackClick is not used here.
     */
    @Override
    public void trackTrimSaveClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_save", data);
    }

    /**
     * All capture-context fields are written unfiltered, including a -1 video_segment_number. The
     * section and target match trackBeautyPanelImpression, making this its click counterpart.
     */
    @Override
    public void trackBeautySettingClick(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("video_segment_number", video_segment_number);
        data.addProperty("job_id", jobId);
        data.addProperty("beauty_setting", beauty_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_setting");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Hot tab click in the music library. "hot_tab" is the target type here but the page section
     * in trackHotTabImpression and the hot-tab music methods.
     */
    @Override
    public void trackHotTabClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("hot_tab");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * process_media is a caller JsonArray nested as is, and process_config and media_source are
     * strings written even when null.
     */
    @Override
    public void trackUploadClick(String jobId, String process_config, JsonArray process_media, String template_id, int index_number, String media_source) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("process_config", process_config);
        data.add("process_media", process_media);
        data.addProperty("template_id", template_id);
        data.addProperty("index_number", index_number);
        data.addProperty("media_source", media_source);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("upload");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The entity is filled before the array is completed, but nothing is sent until data is fully
     * built on the last line, so the statement order does not change the payload.
     */
    @Override
    public void trackSpeedToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("speed_tool");
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the reset-beauty popup, with capture_mode and a second job_id write inside the
     * viewed_objects element and no target type.
     */
    @Override
    public void trackResetBeautyImpression(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("job_id", jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the template trim page, carrying template_id and template_media_location
     * alongside the usual is_back = !is_initial pair.
     */
    @Override
    public void trackTemplateTrimView(String jobId, String template_id, int template_media_location, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("template_media_location", template_media_location);
        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * action_type here is a JsonObject, not the String used by trackVoiceoverChanged. Both it and
     * voiceover_segments are nested as is.
     */
    @Override
    public void trackVoiceoverEditAction(String jobId, JsonObject action_type, int index_number, JsonArray voiceover_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("action_type", action_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("voiceover_segments", voiceover_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("action_edit_media_voiceover");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The inline -1 test has the same effect as isSegmentValid, so a num_segments of -1 leaves the
     * key out and any other value, including 0, is sent.
     */
    @Override
    public void trackDeleteClick(String jobId, String capture_mode, int num_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);
        if (num_segments != -1) {
            data.addProperty("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("delete");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Volume click in the music tab of the music edit page, carrying only the common fields and
     * index_number.
     */
    @Override
    public void trackMusicVolumeClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("volume");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the discard popup on the duration page. Its click counterparts are
     * trackDurationConfirmClick and trackDurationDiscardCancel, which use the same page type and
     * section.
     */
    @Override
    public void trackDurationDiscardImpression(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("media_type", media_type);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Same payload as trackVoiceoverDiscardConfirm; only the entity's target type differs, cancel
     * instead of confirm.
     */
    @Override
    public void trackVoiceoverDiscardCancel(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped when -1 via isSegmentValid, but mode and capture_mode are
     * written even when empty, unlike the hasText filtering in trackMagicCloseClick.
     */
    @Override
    public void trackMagicToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Magic click inside the magic panel of the magic edit page. The two booleans are sent as JSON
     * booleans, and no field is filtered.
     */
    @Override
    public void trackMagicClick(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, boolean is_cancelled, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("magic_id", magic_id);
        data.addProperty("location", location);
        data.addProperty("magic_type", magic_type);
        data.addProperty("is_downloaded", is_downloaded);
        data.addProperty("is_cancelled", is_cancelled);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * speed_setting is a float, boxed by Gson's Number overload, so 1.5f is sent as the number
     * 1.5. The section speed_panel is set after the target, which has no effect on the result.
     */
    @Override
    public void trackSpeedSettingClick(String jobId, String mode, String capture_mode, int video_segment_number, float speed_setting) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("video_segment_number", video_segment_number);
        data.addProperty("speed_setting", speed_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("speed_setting");
        specificEntity.setPage_section("speed_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the loading-failed panel on the magic edit page. trackMagicRetryClick is the
     * click on the retry button of the same section.
     */
    @Override
    public void trackMagicLoadFailedImpression(String jobId, String magic_type, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("magic_type", magic_type);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped when -1, and is_flash_on is a JSON boolean. mode and capture_mode
     * are not filtered.
     */
    @Override
    public void trackFlashClick(String jobId, String mode, boolean is_flash_on, String capture_mode, int num_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("is_flash_on", is_flash_on);
        data.addProperty("capture_mode", capture_mode);

        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("flash");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Apply action on the magic edit page. Creation-page applies go through trackCreateMagicApply,
     * which filters its optional fields.
     */
    @Override
    public void trackMagicApplyAction(String jobId, String magic_id, String magic_type, int location, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("magic_id", magic_id);
        data.addProperty("magic_type", magic_type);
        data.addProperty("location", location);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_apply_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * All five values are written unfiltered. The operation name is shared with
     * trackMagicIdsAction, which sends an array of magic ids instead of one.
     */
    @Override
    public void trackMagicChangedAction(String jobId, String media_type, String magic_id, String action_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("magic_id", magic_id);
        data.addProperty("action_type", action_type);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_media_magic_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_full_screen_click_select_media. is_selected is a String
     * parameter, so it reaches the payload as a JSON string, not a boolean.
     */
    @Override
    public void trackFullScreenSelectClick(String jobId, String media_type, String is_selected, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("is_selected", is_selected);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_full_screen_click_select_media", data);
    }

    /**
     * Both property objects are nested as is, with null becoming JSON null. job_id is rewritten
     * with the same value.
     */
    @Override
    public void trackDurationSaveAction(String jobId, JsonObject text_properties, String media_type, int index_number, JsonObject sticker_properties) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("text_properties", text_properties);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("sticker_properties", sticker_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("action_media_duration_save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the volume tab of the music edit page. trackVolumeMusicClick covers clicks
     * within the same section.
     */
    @Override
    public void trackVolumeTabImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("volume_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are dropped when hasText fails, and video_segment_number is dropped
     * when -1. magic_id is always written. For example, all three optional values missing still
     * sends business_id, job_id and magic_id.
     */
    @Override
    public void trackCreateMagicRemoveClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }
        data.addProperty("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("remove_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Confirm click on the edit give-up popup, carrying process details. process_media is nested
     * as is.
     */
    @Override
    public void trackGiveUpConfirmClick(String jobId, String process_config, JsonArray process_media, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("process_config", process_config);
        data.add("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * default_speed_setting is a float stored as a JSON number. As in trackSpeedToolImpression,
     * the array is attached after the entity is set up, and sending happens last.
     */
    @Override
    public void trackDefaultSpeedImpression(String jobId, String mode, String capture_mode, int video_segment_number, float default_speed_setting) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("video_segment_number", video_segment_number);
        objects.addProperty("default_speed_setting", default_speed_setting);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("speed_panel");
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Mirrors trackTrimGiveUpConfirm with target cancel. video_duration and index_number are
     * always written.
     */
    @Override
    public void trackTrimCancelClick(String jobId, int video_duration, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("video_duration", video_duration);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_view, carrying num_media, from_source and
     * template_id with the is_back = !is_initial view_common pair.
     */
    @Override
    public void trackEditViewEvent(String jobId, int num_media, String from_source, boolean is_initial, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("num_media", num_media);
        data.addProperty("from_source", from_source);
        data.addProperty("template_id", template_id);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);
        trackAsync(context, "media_edit_view", data);
    }

    /**
     * is_click_open_menu is written as a JSON boolean, and sticker_properties is nested as is.
     * job_id is rewritten with the same value.
     */
    @Override
    public void trackStickerClick(String jobId, String mode, int position, int index_number, JsonObject sticker_properties, boolean is_click_open_menu) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("position", position);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("sticker_properties", sticker_properties);
        data.addProperty("is_click_open_menu", is_click_open_menu);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped when -1, unlike trackStartOverPopupClick and
     * trackStartOverCancelClick on the same popup, which send it unconditionally.
     */
    @Override
    public void trackStartOverDiscardClick(String jobId, String capture_mode, int num_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);

        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("discard");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Back click on the template trim page, sharing the template_id and template_media_location
     * pair with trackTemplateTrimSaveClick.
     */
    @Override
    public void trackTemplateTrimBackClick(String jobId, String template_id, int template_media_location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is dropped when -1, and job_id is written a second time near the end of the
     * element. Gson replaces the value in its original slot, so key order is unchanged.
     */
    @Override
    public void trackTimerImpression(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("is_timer_on", is_timer_on);

        if (isSegmentValid(num_segments)) {
            objects.addProperty("num_segments", num_segments);
        }

        objects.addProperty("job_id", jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("timer");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * The sample-view impression carries only mode and the common fields inside viewed_objects.
     * The extra job_id write changes nothing.
     */
    @Override
    public void trackSampleViewImpression(String jobId, String mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();

        addCommonFields(objects, jobId);

        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sample_view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the give-up popup on the magic edit page, with process_config and
     * process_media inside the viewed_objects element.
     */
    @Override
    public void trackGiveUpMagicImpression(String jobId, String process_config, JsonArray process_media, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);
        objects.addProperty("process_config", process_config);
        objects.add("process_media", process_media);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Template impression on the creation page. template_id and location are written inside the
     * single viewed_objects element.
     */
    @Override
    public void trackTemplateImpression(String jobId, String template_id, int location) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("template_id", template_id);
        objects.addProperty("location", location);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_impression_close. index_number is added
     * before the common fields, which only changes key order.
     */
    @Override
    public void trackTrimCloseImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_close", data);
    }

    /**
     * Sticker set-duration click. The payload matches trackStickerDurationImpression except that
     * the fields sit at the top level instead of inside viewed_objects.
     */
    @Override
    public void trackStickerDurationClick(String jobId, String mode, int index_number, JsonObject sticker_properties) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("sticker_properties", sticker_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the magic edit page. The view_common pair is built with is_back =
     * !is_initial.
     */
    @Override
    public void trackMagicViewEvent(String jobId, boolean is_initial, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_full_screen_view. template_id is added after
     * view_common, which affects only serialized key order.
     */
    @Override
    public void trackFullScreenView(String jobId, String media_type, boolean is_initial, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);

        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        data.addProperty("template_id", template_id);
        trackAsync(context, "media_full_screen_view", data);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_impression_back, with index_number placed
     * ahead of the common fields inside the element.
     */
    @Override
    public void trackTrimBackImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_back", data);
    }

    /**
     * Cancel click on the give-up popup of the magic edit page. trackMagicGiveUpConfirm is its
     * confirm counterpart and also carries process details.
     */
    @Override
    public void trackMagicGiveUpCancelClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Cancel click on the reset-all-beauty-effects popup. trackResetConfirmClick builds the same
     * payload with target confirm.
     */
    @Override
    public void trackResetCancelClick(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Save click on the magic edit page, carrying only the common fields and index_number.
     */
    @Override
    public void trackMagicSaveClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Mirrors trackTimerImpression as a click. num_segments is dropped when -1, and is_timer_on is
     * written last as a JSON boolean.
     */
    @Override
    public void trackTimerClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }
        data.addProperty("is_timer_on", is_timer_on);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("timer");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_full_screen_click_back, with media_type and template_id
     * written even when null.
     */
    @Override
    public void trackFullScreenBackClick(String jobId, String media_type, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_full_screen_click_back", data);
    }

    /**
     * template_id is omitted when null or empty, while media_type is always written. The entity
     * uses the media_full_screen page type with section new_image, set inline rather than through
     * the trackAsync full-screen keys.
     */
    @Override
    public void trackNewImageImpression(String jobId, String media_type, String template_id) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("media_type", media_type);
        if (!TextUtils.isEmpty(template_id)) objects.addProperty("template_id", template_id);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_full_screen");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("new_image");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_click_auto_trim_popup_cancel. trackAutoTrimConfirm
     * sends its confirm counterpart through an inline entity.
     */
    @Override
    public void trackAutoTrimCancelClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        trackAsync(context, "media_edit_click_auto_trim_popup_cancel", data);
    }

    /**
     * num_segments is dropped when -1, and template_id is dropped when TextUtils.isEmpty is true.
     * mode and capture_mode are always written.
     */
    @Override
    public void trackCloseClick(String jobId, String mode, String capture_mode, int num_segments, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }

        if (!TextUtils.isEmpty(template_id)) {
            data.addProperty("template_id", template_id);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_action_edit_media. action_type is a
     * caller JsonObject nested as is.
     */
    @Override
    public void trackTrimEditMediaAction(String jobId, int num_media, JsonObject action_type, String from_source, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("num_media", num_media);
        data.add("action_type", action_type);
        data.addProperty("index_number", index_number);
        data.addProperty("from_source", from_source);
        trackAsync(context, "media_edit_with_trim_action_edit_media", data);
    }

    /**
     * sticker_properties is nested as is, and action_type is a plain string here. It matches the
     * layout of trackTextChangedAction for stickers.
     */
    @Override
    public void trackStickerChangedAction(String jobId, JsonObject sticker_properties, String media_type, String action_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("sticker_properties", sticker_properties);
        data.addProperty("media_type", media_type);
        data.addProperty("action_type", action_type);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_sticker_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Turns each BeautyEntity into a one-key object whose key and value come from getKey and
     * getValue, so two entries give [{k1:v1},{k2:v2}]. An empty list leaves beauty_properties out
     * entirely. beauties must not be null, because the for-each loop dereferences it. job_id is
     * rewritten with the same value.
     */
    @Override
    public void trackBeautySegmentCreateAction(String jobId, String media_type, String action_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("action_type", action_type);
        data.addProperty("segment_used", segment_used);
        data.addProperty("job_id", jobId);

        JsonArray beauty_properties_array = new JsonArray();
        for (BeautyEntity beautyEntity : beauties) {
            JsonObject bp = new JsonObject();
            bp.addProperty(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.add(bp);
        }

        // isNotEmpty checks only for a first element, so one entity is enough to include the key.
        // An empty list omits it rather than sending [].
        if (isNotEmpty(beauty_properties_array)) {
            data.add("beauty_properties", beauty_properties_array);
        }

        data.addProperty("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the sticker limit toast on the edit page, carrying only the common fields and
     * index_number.
     */
    @Override
    public void trackStickerLimitImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();

        addCommonFields(objects, jobId);

        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_limit_toast");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Confirm click on the discard popup of the duration page, sharing the payload layout of
     * trackDurationDiscardCancel.
     */
    @Override
    public void trackDurationConfirmClick(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_impression_next, with index_number ahead
     * of the common fields inside the element.
     */
    @Override
    public void trackTrimNextImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.add(objects);
        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_with_trim_impression_next", data);
    }

    /**
     * Sent through trackAsync under media_create_impression_mode_change, with mode and the common
     * fields inside a single viewed_objects element.
     */
    @Override
    public void trackModeChangeImpression(String jobId, String mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);

        objects.addProperty("mode", mode);

        viewed_objects.add(objects);
        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_create_impression_mode_change", data);
    }

    /**
     * Hot tab impression in the music library. index_number is added before the common fields,
     * which only affects key order.
     */
    @Override
    public void trackHotTabImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);

        addCommonFields(objects, jobId);

        viewed_objects.add(objects);
        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Back click on the trim page, sent with an inline entity, unlike trackTrimCloseClick and
     * trackTrimNextClick, which use trackAsync keys.
     */
    @Override
    public void trackTrimBackClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression counterpart of trackStickerDurationClick. The same fields sit inside
     * viewed_objects, with job_id rewritten in place.
     */
    @Override
    public void trackStickerDurationImpression(String jobId, String mode, int index_number, JsonObject sticker_properties) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);
        objects.add("sticker_properties", sticker_properties);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the sticker panel on the edit page, with no target type.
     * trackStickerImpression covers individual stickers in that panel.
     */
    @Override
    public void trackStickerPanelImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Beauty reset click in the beauty panel. video_segment_number is written unfiltered, so -1 is
     * sent.
     */
    @Override
    public void trackBeautyResetClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("video_segment_number", video_segment_number);
        data.addProperty("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_reset");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Confirm click on the magic give-up popup. process_media is nested as is, and index_number is
     * written before the process fields.
     */
    @Override
    public void trackMagicGiveUpConfirm(String jobId, String process_config, JsonArray process_media, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("process_config", process_config);
        data.add("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * toggle_on is a JSON boolean, and job_id is rewritten with the same value after
     * addCommonFields.
     */
    @Override
    public void trackKeepOriginalSoundClick(String jobId, int index_number, boolean toggle_on) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("toggle_on", toggle_on);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("keep_original_sound");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Cancel click on the duration discard popup. The entity is built immediately after the
     * payload, with no difference in result.
     */
    @Override
    public void trackDurationDiscardCancel(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_selected_media_bar. is_media_selected is a
     * real boolean here, unlike the string is_selected in trackLibrarySelectClick.
     */
    @Override
    public void trackSelectedMediaBarClick(String jobId, String media_type, String template_id, boolean is_media_selected) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("template_id", template_id);
        data.addProperty("is_media_selected", is_media_selected);
        trackAsync(context, "media_library_click_selected_media_bar", data);
    }

    /**
     * Same filtering as trackTrimMusicConfirm: null or empty music strings are left out, while
     * music_duration and page_type are always sent. Only the target type differs.
     */
    @Override
    public void trackTrimMusicCancel(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        if (!TextUtils.isEmpty(music_id)) data.addProperty("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Text menu click, mirroring trackStickerClick for text: text_properties nested as is and
     * is_click_open_menu as a boolean.
     */
    @Override
    public void trackTextMenuClick(String jobId, String mode, int index_number, JsonObject text_properties, boolean is_click_open_menu) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("text_properties", text_properties);
        data.addProperty("is_click_open_menu", is_click_open_menu);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the music library. from_source and index_number sit beside the is_back =
     * !is_initial view_common pair.
     */
    @Override
    public void trackMusicLibraryView(String jobId, String from_source, int index_number, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("from_source", from_source);
        data.addProperty("index_number", index_number);
        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Beauty tool click. video_segment_number is written unfiltered, while
     * trackBeautyToolImpression drops it when -1.
     */
    @Override
    public void trackBeautyToolClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("video_segment_number", video_segment_number);
        data.addProperty("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("beauty_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Unlike the other view events, is_back comes from its own parameter instead of being derived
     * from is_initial. Both flags can therefore be true or both false, for example is_initial true
     * with is_back true. Sent through trackAsync under media_library_view.
     */
    @Override
    public void trackLibraryViewEvent(String jobId, int library_type, boolean is_initial, boolean is_back, String from_source, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("library_type", library_type);
        data.addProperty("from_source", from_source);
        data.addProperty("template_id", template_id);

        JsonObject view_common = new JsonObject();
        // Written directly from the is_back argument; no consistency with is_initial is enforced.
        view_common.addProperty("is_back", is_back);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);
        trackAsync(context, "media_library_view", data);
    }

    /**
     * tool_type is an int and tool_toggle and has_music are booleans. The impression counterpart
     * is trackEditToolImpression, which adds template_id.
     */
    @Override
    public void trackEditToolClick(String jobId, String mode, int tool_type, boolean tool_toggle, boolean has_music, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("tool_type", tool_type);
        data.addProperty("tool_toggle", tool_toggle);
        data.addProperty("has_music", has_music);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("edit_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Preview click on a hot-tab music row. It shares its field set with trackHotTabMusicUseClick
     * and trackHotTabMusicTrimClick, differing only by target.
     */
    @Override
    public void trackMusicPreviewHotClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("is_downloaded", is_downloaded);
        data.addProperty("position", position);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_create_action_swipe, with the previous and new mode
     * strings.
     */
    @Override
    public void trackSwipeAction(String jobId, String mode, String new_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("new_mode", new_mode);
        trackAsync(context, "media_create_action_swipe", data);
    }

    /**
     * Impression of the sticker loading-failed panel. trackStickerRetryClick is the retry click in
     * the same section.
     */
    @Override
    public void trackStickerLoadFailedImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.add(objects);
        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_choose_library. is_folder_changed is a
     * JSON boolean.
     */
    @Override
    public void trackChooseLibraryClick(String jobId, boolean is_folder_changed, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);

        data.addProperty("is_folder_changed", is_folder_changed);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_choose_library", data);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_click_close, carrying only the common
     * fields and index_number.
     */
    @Override
    public void trackTrimCloseClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_close", data);
    }

    /**
     * Confirm click on the capture delete popup. trackDeleteCancelClick and trackDeleteImpression
     * use the same page type and section.
     */
    @Override
    public void trackDeleteConfirmClick(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are dropped when empty, and video_segment_number is dropped when -1.
     * The magic identity fields and the two booleans are always written. The target matches
     * trackMagicImpressionEvent, making this its click counterpart.
     */
    @Override
    public void trackMagicPanelClick(String jobId, String mode, String capture_mode, String magic_id, String magic_type,
                                     int location, boolean is_downloaded, int video_segment_number, boolean is_cancelled) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        data.addProperty("magic_id", magic_id);
        data.addProperty("magic_type", magic_type);
        data.addProperty("location", location);
        data.addProperty("is_downloaded", is_downloaded);
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }
        data.addProperty("is_cancelled", is_cancelled);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }


    /**
     * Sent through trackAsync under media_create_click_change_mode, with the same two mode fields
     * as trackSwipeAction.
     */
    @Override
    public void trackChangeModeClick(String jobId, String mode, String new_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("new_mode", new_mode);
        trackAsync(context, "media_create_click_change_mode", data);
    }

    /**
     * Sent through trackAsync under media_library_impression_tab, with template_id and tab_name
     * inside the single viewed_objects element.
     */
    @Override
    public void trackTabImpression(String jobId, String tab_name, String template_id) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);

        objects.addProperty("template_id", template_id);
        objects.addProperty("tab_name", tab_name);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_library_impression_tab", data);
    }

    /**
     * Retry click on the magic loading-failed panel. magic_type is written unfiltered.
     */
    @Override
    public void trackMagicRetryClick(String jobId, String magic_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("magic_type", magic_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Trim click on a local-tab music row. Its field set matches trackMusicPreviewClick and
     * trackLocalMusicUseClick.
     */
    @Override
    public void trackMusicTrimClick(String jobId, String music_id, String music_name, int music_duration, int position,
                                    String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("position", position);
        data.addProperty("index_number", index_number);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * beauty_setting is always attached, even as an empty array, while beauty_properties is
     * omitted when the entity list is empty. For example, beauty_setting {3, 5} and no entities
     * send beauty_setting [3,5] and no beauty_properties key. Both the array and the list must be
     * non-null for their loops.
     */
    @Override
    public void trackBeautyChangedAction(String jobId, String media_type, String action_type, int segment_used, Integer[] beauty_setting, ArrayList<BeautyEntity> beauties, int segment_applied) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("action_type", action_type);
        data.addProperty("segment_used", segment_used);

        JsonArray beauty_setting_array = new JsonArray();
        // Each element is unboxed with intValue, so the array must hold no null elements.
        for (Integer beauty_level : beauty_setting) {
            beauty_setting_array.add(beauty_level.intValue());
        }
        data.add("beauty_setting", beauty_setting_array);

        JsonArray beauty_properties_array = new JsonArray();
        for (BeautyEntity beautyEntity : beauties) {
            JsonObject bp = new JsonObject();
            bp.addProperty(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.add(bp);
        }

        if (isNotEmpty(beauty_properties_array)) {
            data.add("beauty_properties", beauty_properties_array);
        }

        data.addProperty("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Retry click on the music library loading-failed section. fail_type is written unfiltered.
     */
    @Override
    public void trackMusicRetryClick(String jobId, String fail_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("fail_type", fail_type);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("loading_failed");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_select_media. is_selected is a String
     * parameter, so it is sent as a JSON string.
     */
    @Override
    public void trackLibrarySelectClick(String jobId, String media_type, String is_selected, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("is_selected", is_selected);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_select_media", data);
    }

    /**
     * Every non-common field is optional: mode and capture_mode are dropped when empty and
     * video_segment_number when -1. The smallest payload is just business_id and job_id.
     */
    @Override
    public void trackMagicCloseClick(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Optional mode, capture_mode and video_segment_number follow the same filters as
     * trackMagicCloseClick. magic_id, magic_type and location are always written.
     */
    @Override
    public void trackCreateMagicApply(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, int video_segment_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        if (hasText(mode)) {
            data.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        data.addProperty("magic_id", magic_id);
        data.addProperty("magic_type", magic_type);
        data.addProperty("location", location);
        if (isSegmentValid(video_segment_number)) {
            data.addProperty("video_segment_number", video_segment_number);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_apply_magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_with_trim_click_next, carrying only the common
     * fields and index_number.
     */
    @Override
    public void trackTrimNextClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        trackAsync(context, "media_edit_with_trim_click_next", data);
    }

    /**
     * Sticker click in the sticker panel. sticker_id, position and index_number are written
     * unfiltered.
     */
    @Override
    public void trackStickerPanelClick(String jobId, String sticker_id, int position, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("sticker_id", sticker_id);
        data.addProperty("position", position);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * num_segments is written unconditionally, as in trackStartOverPopupClick, so -1 is sent here
     * though trackStartOverDiscardClick omits it.
     */
    @Override
    public void trackStartOverCancelClick(String jobId, String capture_mode, int num_segments) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);

        data.addProperty("num_segments", num_segments);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the give-up popup on the template trim page. video_duration and location are
     * always sent, and job_id is rewritten with the same value.
     */
    @Override
    public void trackTemplateTrimGiveUpImpression(String jobId, int video_duration, int location) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("video_duration", video_duration);
        objects.addProperty("job_id", jobId);
        objects.addProperty("location", location);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression counterpart of trackMagicLoadRetryClick. mode and capture_mode are dropped when
     * empty and video_segment_number when -1, all inside the viewed_objects element.
     */
    @Override
    public void trackCreateMagicLoadFailed(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        if (hasText(mode)) {
            objects.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            objects.addProperty("capture_mode", capture_mode);
        }
        if (isSegmentValid(video_segment_number)) {
            objects.addProperty("video_segment_number", video_segment_number);
        }
        objects.addProperty("magic_type", magic_type);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_loading_failed_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Text change action on the edit page. text_properties is nested as is, and action_type is a
     * string.
     */
    @Override
    public void trackTextChangedAction(String jobId, JsonObject text_properties, String media_type, String action_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("text_properties", text_properties);
        data.addProperty("media_type", media_type);
        data.addProperty("action_type", action_type);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_text_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Close-panel click on the edit page. job_id is rewritten with the same value.
     */
    @Override
    public void trackEditPanelCloseClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close_panel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * View event for the voiceover page with video_duration. view_common derives is_back from
     * is_initial.
     */
    @Override
    public void trackVoiceoverViewEvent(String jobId, int video_duration, int index_number, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("video_duration", video_duration);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("view");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Local tab click in the music library, paired with trackHotTabClick for the other tab.
     */
    @Override
    public void trackLocalTabClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("local_tab");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_click_back, with mode and index_number.
     */
    @Override
    public void trackEditBackClick(String jobId, String mode, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("index_number", index_number);
        trackAsync(context, "media_edit_click_back", data);
    }

    /**
     * Confirm click on the reset-all-beauty-effects popup. It has the same payload as
     * trackResetCancelClick.
     */
    @Override
    public void trackResetConfirmClick(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("job_id", jobId);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("reset_all_beauty_effects_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Cancel click on the permissions popup of the music library, carrying index_number.
     */
    @Override
    public void trackPermissionsCancelClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("permissions_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the voiceover discard popup, with media_type and index_number inside the
     * single viewed_objects element.
     */
    @Override
    public void trackVoiceoverDiscardImpression(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("media_type", media_type);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setPage_section("discard_changes_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Use click on a local-tab music row. All music fields are written unfiltered, so a null
     * music_md5 becomes JSON null.
     */
    @Override
    public void trackLocalMusicUseClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("index_number", index_number);
        data.addProperty("position", position);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_use");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Confirm click on the template trim give-up popup. trackTemplateTrimCancelClick sends the
     * same fields with target cancel.
     */
    @Override
    public void trackTemplateGiveUpConfirm(String jobId, int video_duration, int location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("video_duration", video_duration);
        data.addProperty("job_id", jobId);
        data.addProperty("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("confirm");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are dropped when empty and video_segment_number when -1. The magic
     * identity, location and is_downloaded are always written inside the viewed_objects element.
     */
    @Override
    public void trackMagicImpressionEvent(String jobId, String mode, String capture_mode, String magic_id, String magic_type,
                                          int location, boolean is_downloaded, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        if (hasText(mode)) {
            objects.addProperty("mode", mode);
        }
        if (hasText(capture_mode)) {
            objects.addProperty("capture_mode", capture_mode);
        }
        objects.addProperty("magic_id", magic_id);
        objects.addProperty("magic_type", magic_type);
        objects.addProperty("location", location);
        objects.addProperty("is_downloaded", is_downloaded);
        if (isSegmentValid(video_segment_number)) {
            objects.addProperty("video_segment_number", video_segment_number);
        }

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Retry click on the sticker loading-failed panel, carrying only the common fields and
     * index_number.
     */
    @Override
    public void trackStickerRetryClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);

        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_loading_failed_panel");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("retry");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode is always written, while capture_mode and aspect_ratio are dropped when empty and
     * num_segments when -1. For example, capture_mode null and num_segments 0 send num_segments 0
     * but no capture_mode.
     */
    @Override
    public void trackCaptureClick(String jobId, String mode, String capture_mode, int num_segments, String aspect_ratio) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        if (hasText(capture_mode)) {
            data.addProperty("capture_mode", capture_mode);
        }
        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }
        if (hasText(aspect_ratio)) {
            data.addProperty("aspect_ratio", aspect_ratio);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("capture");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Close click on the magic edit page with no section, unlike the panel-scoped magic clicks.
     */
    @Override
    public void trackEditMagicClose(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("close");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the start-over popup, with only capture_mode beside the common fields.
     */
    @Override
    public void trackStartOverImpression(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("capture_mode", capture_mode);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_start_over_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Click on the music target in the volume tab. job_id is rewritten with the same value.
     */
    @Override
    public void trackVolumeMusicClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("volume_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the capture delete popup, with only capture_mode inside the viewed_objects
     * element.
     */
    @Override
    public void trackDeleteImpression(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("capture_mode", capture_mode);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Music tool click on the creation page. All music fields are written unfiltered, unlike
     * trackCreateMusicChanged, which drops empty ones.
     */
    @Override
    public void trackMusicToolClick(String jobId, String mode, String capture_mode, boolean is_music_selected,
                                    String music_id, String music_name, int music_duration, String music_md5) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("is_music_selected", is_music_selected);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_selected_media_bar_unselect, with
     * media_type and template_id.
     */
    @Override
    public void trackUnselectClick(String jobId, String media_type, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_selected_media_bar_unselect", data);
    }

    /**
     * Impression variant of the trim-music events. It uses the same TextUtils.isEmpty filtering
     * and the "dynamics_page_type" literal, with operation impression and no target.
     */
    @Override
    public void trackDynamicMusicImpression(String jobId, int index_number, String music_id, String music_name, int music_duration, String page_type, String music_md5) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);

        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        if (!TextUtils.isEmpty(music_id)) data.addProperty("music_id", music_id);
        if (!TextUtils.isEmpty(music_name)) data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("page_type", page_type);
        if (!TextUtils.isEmpty(music_md5)) data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        specificEntity.setPage_section("trim_music_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the music tab of the music edit page. trackVolumeTabImpression covers the
     * neighbouring volume tab.
     */
    @Override
    public void trackMusicTabImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sends magic_ids as a JSON array under the singular key magic_id. Each element is added
     * through Gson's String overload, so a null element becomes JSON null. An empty array sends
     * [], and a null array fails in the for-each loop.
     */
    @Override
    public void trackMagicIdsAction(String jobId, String media_type, String[] magic_ids, String action_type, int segment_used) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);

        data.addProperty("media_type", media_type);

        JsonArray magic_array = new JsonArray();
        for (String magic_id : magic_ids) {
            magic_array.add(magic_id);
        }
        data.add("magic_id", magic_array);

        data.addProperty("action_type", action_type);
        data.addProperty("segment_used", segment_used);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_magic_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Trim click on a hot-tab music row. It shares its fields with the other hot-tab music clicks.
     */
    @Override
    public void trackHotTabMusicTrimClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("is_downloaded", is_downloaded);
        data.addProperty("index_number", index_number);
        data.addProperty("position", position);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("music_trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of a single sticker in the sticker panel, with sticker_id and position inside the
     * viewed_objects element.
     */
    @Override
    public void trackStickerImpression(String jobId, String sticker_id, int position, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("sticker_id", sticker_id);
        objects.addProperty("position", position);
        objects.addProperty("index_number", index_number);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setPage_section("sticker_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("sticker");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_full_screen_click_next. media_selected is nested as is,
     * and num_selected is not checked against its size.
     */
    @Override
    public void trackFullScreenNextClick(String jobId, int num_selected, JsonArray media_selected, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("num_selected", num_selected);
        data.add("media_selected", media_selected);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_full_screen_click_next", data);
    }

    /**
     * Undo click on the voiceover page. job_id is rewritten with the same value.
     */
    @Override
    public void trackVoiceoverUndoClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("undo");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the give-up popup on the trim page. The confirm and cancel clicks are
     * trackTrimGiveUpConfirm and trackTrimCancelClick.
     */
    @Override
    public void trackTrimGiveUpImpression(String jobId, int video_duration, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);
        objects.addProperty("video_duration", video_duration);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_with_trim");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("give_up_edit_popup");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the floating music card. current_tab is a caller string, and all fields are
     * written unfiltered inside the viewed_objects element.
     */
    @Override
    public void trackFloatingCardImpression(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("music_id", music_id);
        objects.addProperty("music_name", music_name);
        objects.addProperty("music_duration", music_duration);
        objects.addProperty("current_tab", current_tab);
        objects.addProperty("index_number", index_number);
        objects.addProperty("music_md5", music_md5);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("floating_card");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Does not call addCommonFields, so the payload has no business_id or job_id. The caller's
     * page_view_id is stored under auto_page_view_id. The same method reports both a permission
     * request and its response, told apart by whether permission_response is empty.
     */
    @Override
    public void trackPermissionEvent(String permission_type, String page_view_id, String permission_response) {
        JsonObject data = new JsonObject();
        data.addProperty("permission_type", permission_type);
        data.addProperty("auto_page_view_id", page_view_id);
        if (!TextUtils.isEmpty(permission_response)) data.addProperty("permission_response", permission_response);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("dynamics_page_type");
        // An empty or null permission_response selects the request operation, and any non-empty
        // value selects the response operation. For example, "granted" yields
        // action_permission_response, while "" yields action_permission_request with no
        // permission_response key.
        if (!TextUtils.isEmpty(permission_response)) {
            specificEntity.setOperation("action_permission_response");
        } else {
            specificEntity.setOperation("action_permission_request");
        }
        specificEntity.setPage_section("permission_popup");

        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Preview click on the floating card. It matches trackFloatingTrimClick and
     * trackFloatingDeleteClick apart from the target type.
     */
    @Override
    public void trackFloatingPreviewClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("index_number", index_number);
        data.addProperty("current_tab", current_tab);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("preview");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * All-music click in the music tab of the music edit page. job_id is rewritten with the same
     * value.
     */
    @Override
    public void trackAllMusicClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_music");
        specificEntity.setPage_section("music_tab");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("all_music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Trim click on the floating card. All music fields are sent unfiltered.
     */
    @Override
    public void trackFloatingTrimClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("current_tab", current_tab);
        data.addProperty("index_number", index_number);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("trim");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * mode and capture_mode are written as given, and video_segment_number is dropped when -1.
     */
    @Override
    public void trackMagicToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.addProperty("video_segment_number", video_segment_number);
        }
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Cancel click on the capture delete popup, with only capture_mode beside the common fields.
     */
    @Override
    public void trackDeleteCancelClick(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("capture_mode", capture_mode);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("capturing_media_delete_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the music library loading-failed section. fail_type and index_number are
     * inside the viewed_objects element.
     */
    @Override
    public void trackLoadFailedImpression(String jobId, String fail_type, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);
        objects.addProperty("fail_type", fail_type);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("loading_failed");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Save click on the duration page. job_id is rewritten with the same value.
     */
    @Override
    public void trackDurationSaveClick(String jobId, String media_type, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_duration");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Back click on the template preview page, carrying only template_id beside the common fields.
     */
    @Override
    public void trackTemplatePreviewBackClick(String jobId, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Click on a template media slot in the preview. The target is set before the operation, which
     * has no effect on the result.
     */
    @Override
    public void trackTemplateMediaClick(String jobId, String template_id, int template_media_location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_preview");
        specificEntity.setTarget_type("template_media");
        specificEntity.setOperation("click");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the full-video toast on the creation page, with only capture_mode inside the
     * viewed_objects element.
     */
    @Override
    public void trackToastVideoImpression(String jobId, String capture_mode) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("capture_mode", capture_mode);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("toast_video_full");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the text tool hint. It mirrors trackStickerToolHintImpression, with
     * text_properties in place of sticker_properties.
     */
    @Override
    public void trackTextHintImpression(String jobId, String mode, int index_number, JsonObject text_properties) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);
        objects.add("text_properties", text_properties);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_hint");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the give-up popup on the edit page. trackGiveUpConfirmClick sends the matching
     * confirm click.
     */
    @Override
    public void trackGiveUpEditImpression(String jobId, String process_config, JsonArray process_media, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("process_config", process_config);
        objects.add("process_media", process_media);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setPage_section("give_up_edit_popup");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Unlike trackMusicChanged, the music strings are filtered with hasText, so empty strings are
     * dropped as well as nulls. music_properties is dropped only when null. media_type and
     * action_type are always written.
     */
    @Override
    public void trackCreateMusicChanged(String jobId, String media_type, String action_type, String music_id, String music_name,
                                        String music_md5, JsonObject music_properties) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("action_type", action_type);
        if (hasText(music_id)) {
            data.addProperty("music_id", music_id);
        }
        if (hasText(music_name)) {
            data.addProperty("music_name", music_name);
        }
        if (hasText(music_md5)) {
            data.addProperty("music_md5", music_md5);
        }
        if (music_properties != null) {
            data.add("music_properties", music_properties);
        }

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_music_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_library_click_next. media_selected is nested as is.
     */
    @Override
    public void trackLibraryNextClick(String jobId, JsonArray media_selected, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.add("media_selected", media_selected);
        data.addProperty("template_id", template_id);
        trackAsync(context, "media_library_click_next", data);
    }

    /**
     * num_segments is dropped when -1. The two panel-visibility booleans are always written.
     */
    @Override
    public void trackSwitchCameraClick(String jobId, String mode, String capture_mode, int num_segments,
                                       boolean is_magic_panel_visible, boolean is_beauty_panel_visible) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }
        data.addProperty("is_magic_panel_visible", is_magic_panel_visible);
        data.addProperty("is_beauty_panel_visible", is_beauty_panel_visible);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("switch_camera");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Builds the capture summary. Scalar durations and counts are dropped when -1, and text fields
     * when empty. The per-segment arrays behave differently when empty: segments_capture_mode and
     * speed_setting_used are always present, even as [], while timer_used and beauty_used_v2 are
     * left out when empty. magic_id and beautyEntities must be non-null, since Arrays.asList and
     * the for-each loop dereference them. The algorithm results need at least four entries.
     */
    @Override
    public void trackCaptureAction(String jobId, String mode, String capture_mode, int video_capture_duration, int video_max_duration,
                                   int num_segments, String[] magic_id, String[] capture_modes, ArrayList<BeautyInfo> beauty_setting,
                                   Boolean[] is_timer_on, String music_id, String music_name, int music_duration,
                                   String aspect_ratio, int index_number, ArrayList<BeautyEntity> beautyEntities, String[] algo_result, boolean item_algo_used, float[] speed_setting) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("capture_mode", capture_mode);
        data.addProperty("index_number", index_number);
        if (hasText(music_name)) {
            data.addProperty("music_name", music_name);
        }
        if (hasText(music_id)) {
            data.addProperty("music_id", music_id);
        }
        // isSegmentValid is applied to durations too, so only -1 drops music_duration,
        // video_capture_duration or video_max_duration, and a duration of 0 is still sent.
        if (isSegmentValid(music_duration)) {
            data.addProperty("music_duration", music_duration);
        }
        if (isSegmentValid(video_capture_duration)) {
            data.addProperty("video_capture_duration", video_capture_duration);
        }
        if (isSegmentValid(video_max_duration)) {
            data.addProperty("video_max_duration", video_max_duration);
        }
        if (isSegmentValid(num_segments)) {
            data.addProperty("num_segments", num_segments);
        }
        // The key is written whenever the list is non-empty, even if no entry contributes. A list
        // whose entries all have a null or empty beautyPct sends beauty_used [].
        if (beauty_setting != null && !beauty_setting.isEmpty()) {
            JsonArray beauty_used_array = new JsonArray();
            for (BeautyInfo beautyInfo : beauty_setting) {
                // Only the first beautyPct element is read. For example, intensities [40, 70]
                // contribute {beauty_pct:40}, and the second value is not sent.
                if (beautyInfo.beautyPct != null && beautyInfo.beautyPct.size() > 0) {
                    JsonObject bu = new JsonObject();
                    bu.addProperty("beauty_pct", beautyInfo.beautyPct.get(0).intensity);
                    beauty_used_array.add(bu);
                }
            }
            data.add("beauty_used", beauty_used_array);
        }
        // isNotEmpty checks only for a first element, so a one-element array with a null entry
        // still attaches magic_used, where that entry becomes JSON null.
        if (isNotEmpty(Arrays.asList(magic_id))) {
            JsonArray magic_used_array = new JsonArray();
            for (String magic : magic_id) {
                magic_used_array.add(magic);
            }
            data.add("magic_used", magic_used_array);
        }
        // The array is attached even when capture_modes is null, so the payload always has
        // segments_capture_mode, possibly [].
        JsonArray segment_capture_mode = new JsonArray();
        if (capture_modes != null) {
            for (String model : capture_modes) {
                segment_capture_mode.add(model);
            }
        }
        data.add("segments_capture_mode", segment_capture_mode);

        JsonArray timer_used = new JsonArray();
        if (is_timer_on != null) {
            for (Boolean use : is_timer_on) {
                timer_used.add(use.booleanValue());
            }
        }

        // Left out when is_timer_on is null or empty. Each element is unboxed with booleanValue,
        // so the array must hold no null elements.
        if (isNotEmpty(timer_used)) {
            data.add("timer_used", timer_used);
        }

        // Same one-key-per-entity shape as beauty_properties in the beauty action methods, sent
        // under beauty_used_v2.
        JsonArray beauty_used_array_v2 = new JsonArray();
        for (BeautyEntity beautyEntity : beautyEntities) {
            JsonObject bu = new JsonObject();
            bu.addProperty(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_used_array_v2.add(bu);
        }
        if(isNotEmpty(beauty_used_array_v2)) {
            data.add("beauty_used_v2", beauty_used_array_v2);
        }
        if (hasText(aspect_ratio)) {
            data.addProperty("aspect_ratio", aspect_ratio);
        }

        // The first four entries map in fixed order to upper body, lower body, face and hand. Any
        // extra entries are ignored, and an array shorter than four sends none of them, while
        // item_algo_used is always written.
        if (algo_result != null && algo_result.length >= 4) {
            data.addProperty("item_algo_result_upper_body", algo_result[0]);
            data.addProperty("item_algo_result_lower_body", algo_result[1]);
            data.addProperty("item_algo_result_face", algo_result[2]);
            data.addProperty("item_algo_result_hand", algo_result[3]);
        }
        data.addProperty("item_algo_used", item_algo_used);

        // A null speed_setting still attaches an empty speed_setting_used array; each float is
        // stored as a JSON number.
        JsonArray speed_setting_array = new JsonArray();
        if (speed_setting != null) {
            for (float item : speed_setting) {
                speed_setting_array.add(item);
            }
        }
        data.add("speed_setting_used", speed_setting_array);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_captured");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Text set-duration click, mirroring trackStickerDurationClick for text. text_properties is
     * nested as is.
     */
    @Override
    public void trackTextDurationClick(String jobId, String mode, int index_number, JsonObject text_properties) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("text_properties", text_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text_tool_set_duration");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Trim change action on the edit page. action_type is a string here, and job_id is rewritten
     * with the same value.
     */
    @Override
    public void trackTrimChangedAction(String jobId, String action_type, int num_media, int video_duration, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("action_type", action_type);
        data.addProperty("num_media", num_media);
        data.addProperty("video_duration", video_duration);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_media_trim_changed");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Sent through trackAsync under media_edit_impression_auto_trim_popup, with index_number
     * placed before the common fields.
     */
    @Override
    public void trackAutoTrimImpression(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        objects.addProperty("index_number", index_number);
        addCommonFields(objects, jobId);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        trackAsync(context, "media_edit_impression_auto_trim_popup", data);
    }

    /**
     * Back click on the voiceover page. job_id is rewritten with the same value.
     */
    @Override
    public void trackVoiceoverBackClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("back");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Edit-text click for the text tool. trackTextEditImpression is the matching impression.
     */
    @Override
    public void trackTextEditClick(String jobId, String mode, int index_number, JsonObject text_properties) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("mode", mode);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);
        data.add("text_properties", text_properties);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("text_tool_edit_text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression counterpart of trackEditToolClick, adding template_id and dropping has_music, all
     * inside the viewed_objects element.
     */
    @Override
    public void trackEditToolImpression(String jobId, String mode, int tool_type, boolean tool_toggle, String template_id, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("tool_type", tool_type);
        objects.addProperty("tool_toggle", tool_toggle);
        objects.addProperty("mode", mode);
        objects.addProperty("template_id", template_id);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("edit_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Save click on the voiceover page, carrying only the common fields and index_number.
     */
    @Override
    public void trackVoiceoverSaveClick(String jobId, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("job_id", jobId);
        data.addProperty("index_number", index_number);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_voiceover");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Save click on the template trim page, with the same fields as trackTemplateTrimBackClick.
     */
    @Override
    public void trackTemplateTrimSaveClick(String jobId, String template_id, int template_media_location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);
        data.addProperty("template_media_location", template_media_location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("save");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * process_config and process_media are reported with the edit page type and the
     * process-success operation. There is no index_number.
     */
    @Override
    public void trackProcessSuccessAction(String jobId, String process_config, JsonArray process_media) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("process_config", process_config);
        data.add("process_media", process_media);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("action_process_success");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of a magic in the magic panel of the magic edit page. trackMagicClick is its
     * click counterpart.
     */
    @Override
    public void trackEditMagicImpression(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("magic_id", magic_id);
        objects.addProperty("location", location);
        objects.addProperty("magic_type", magic_type);
        objects.addProperty("is_downloaded", is_downloaded);
        objects.addProperty("index_number", index_number);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setPage_section("magic_panel");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("magic");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * media_type is an int parameter here, so it is sent as a JSON number, while other methods
     * send it as a string. Sent through trackAsync under media_create_view.
     */
    @Override
    public void trackCreateViewEvent(String jobId, int media_type, String mode, int library_type, boolean is_initial) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("mode", mode);
        data.addProperty("library_type", library_type);
        JsonObject view_common = new JsonObject();
        view_common.addProperty("is_back", !is_initial);
        view_common.addProperty("is_initial", is_initial);
        data.add("view_common", view_common);
        trackAsync(context, "media_create_view", data);
    }

    /**
     * Cancel click on the template trim give-up popup. video_duration and location are always
     * written.
     */
    @Override
    public void trackTemplateTrimCancelClick(String jobId, int video_duration, int location) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("video_duration", video_duration);
        data.addProperty("job_id", jobId);
        data.addProperty("location", location);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_template_trim");
        specificEntity.setPage_section("give_up_edit_popup");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("cancel");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * video_segment_number is dropped when -1, and job_id is written again after it. Gson keeps
     * the key in its original slot, so order is unaffected.
     */
    @Override
    public void trackBeautyToolImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        if (isSegmentValid(video_segment_number)) {
            objects.addProperty("video_segment_number", video_segment_number);
        }
        objects.addProperty("job_id", jobId);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("beauty_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Use-template click on the creation page, carrying only template_id beside the common fields.
     */
    @Override
    public void trackUseTemplateClick(String jobId, String template_id) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("template_id", template_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("use_template");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Delete click on the floating card, sharing its field set with the preview and trim clicks on
     * that card.
     */
    @Override
    public void trackFloatingDeleteClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("music_id", music_id);
        data.addProperty("music_name", music_name);
        data.addProperty("music_duration", music_duration);
        data.addProperty("current_tab", current_tab);
        data.addProperty("index_number", index_number);
        data.addProperty("music_md5", music_md5);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("floating_card");
        specificEntity.setOperation("click");
        specificEntity.setTarget_type("delete");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of the text tool's edit-text target, with text_properties inside the
     * viewed_objects element.
     */
    @Override
    public void trackTextEditImpression(String jobId, String mode, int index_number, JsonObject text_properties) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("job_id", jobId);
        objects.addProperty("index_number", index_number);
        objects.add("text_properties", text_properties);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("text_tool_edit_text");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Edit action on the magic edit page, with magic_id and index_number.
     */
    @Override
    public void trackMagicEffectEditAction(String jobId, String magic_id, int index_number) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("index_number", index_number);
        data.addProperty("magic_id", magic_id);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_edit_magic");
        specificEntity.setOperation("action_media_edit");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Saved counterpart of trackBeautySegmentCreateAction without action_type. beauty_properties
     * is omitted when beauties is empty, and beauties must not be null.
     */
    @Override
    public void trackBeautySavedAction(String jobId, String media_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied) {
        JsonObject data = new JsonObject();
        addCommonFields(data, jobId);
        data.addProperty("media_type", media_type);
        data.addProperty("segment_used", segment_used);
        data.addProperty("job_id", jobId);
        JsonArray beauty_properties_array = new JsonArray();
        for (BeautyEntity beautyEntity : beauties) {
            JsonObject bp = new JsonObject();
            bp.addProperty(beautyEntity.getKey(), beautyEntity.getValue());
            beauty_properties_array.add(bp);
        }

        if (isNotEmpty(beauty_properties_array)) {
            data.add("beauty_properties", beauty_properties_array);
        }

        data.addProperty("segment_applied", segment_applied);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("action_media_beauty_saved");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of a hot-tab music row. is_downloaded and position are written inside the
     * viewed_objects element.
     */
    @Override
    public void trackHotMusicImpression(String jobId, String music_id, boolean is_downloaded, int position, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("music_id", music_id);
        objects.addProperty("index_number", index_number);
        objects.addProperty("is_downloaded", is_downloaded);
        objects.addProperty("position", position);

        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("hot_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression counterpart of trackMusicToolClick. The same unfiltered music fields sit inside
     * viewed_objects.
     */
    @Override
    public void trackMusicToolImpression(String jobId, String mode, String capture_mode, boolean is_music_selected,
                                         String music_id, String music_name, int music_duration, String music_md5) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("is_music_selected", is_music_selected);
        objects.addProperty("music_id", music_id);
        objects.addProperty("music_name", music_name);
        objects.addProperty("music_duration", music_duration);
        objects.addProperty("music_md5", music_md5);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);
        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music_tool");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Beauty panel impression without the beauty_setting field of trackBeautyPanelImpression.
     * video_segment_number is written even when -1.
     */
    @Override
    public void trackBeautyPanelViewImpression(String jobId, String mode, String capture_mode, int video_segment_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("mode", mode);
        objects.addProperty("capture_mode", capture_mode);
        objects.addProperty("video_segment_number", video_segment_number);
        objects.addProperty("job_id", jobId);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_create");
        specificEntity.setPage_section("beauty_panel");
        specificEntity.setOperation("impression");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Impression of a local-tab music row. All music fields are written unfiltered inside the
     * viewed_objects element.
     */
    @Override
    public void trackLocalMusicViewImpression(String jobId, String music_id, String music_name, int music_duration, String music_md5, int position, int index_number) {
        JsonObject data = new JsonObject();
        JsonArray viewed_objects = new JsonArray();
        JsonObject objects = new JsonObject();
        addCommonFields(objects, jobId);
        objects.addProperty("index_number", index_number);
        objects.addProperty("music_id", music_id);
        objects.addProperty("music_name", music_name);
        objects.addProperty("music_duration", music_duration);
        objects.addProperty("music_md5", music_md5);
        objects.addProperty("position", position);
        viewed_objects.add(objects);

        data.add("viewed_objects", viewed_objects);

        SSZMediaTrackEventEntity specificEntity = new SSZMediaTrackEventEntity();
        specificEntity.setPage_type("media_music_library");
        specificEntity.setPage_section("local_tab");
        specificEntity.setOperation("impression");
        specificEntity.setTarget_type("music");
        MediaTracker.trackEvent(context, data, specificEntity);
    }

    /**
     * Called near the start of most event methods on whichever object holds the event's fields:
     * data for clicks and actions, or the viewed_objects element for impressions. A later
     * addProperty with the same key replaces these values, which is why the repeated job_id writes
     * leave one key.
     */
    public final void addCommonFields(JsonObject data, String jobId) {
        // business_id is derived from jobId by MediaConfigUtil.getBusinessId4, so two events with
        // the same job id get the same business_id.
        data.addProperty("business_id", MediaConfigUtil.getBusinessId4(jobId));
        data.addProperty("job_id", jobId);
        // Runs last, so anything it adds comes after business_id and job_id, and a reused key
        // would overwrite them.
        addExtraFields(data);
    }

    /**
     * Called only from addCommonFields, so anything it adds reaches every payload built through
     * addCommonFields. trackPermissionEvent, which skips addCommonFields, would not receive it.
     */
    public final void addExtraFields(JsonObject data) {
        // Adds nothing at present.
    }

    /**
     * Treats -1 as the one value that means absent; any other value passes, including 0 and other
     * negatives such as -2. Callers use it both for segment numbers and for durations.
     */
    public final boolean isSegmentValid(int segment) {
        return segment != -1;
    }

    /**
     * Looks only at whether a first element exists, so it works for both JsonArray and List and
     * does not count elements. A null argument is not handled.
     */
    public final boolean isNotEmpty(Iterable<?> iterable) {
        return iterable.iterator().hasNext();
    }

    /**
     * Returns false for null and for "", and true for any other string, including " ". That
     * matches !TextUtils.isEmpty, which other methods use for the same test.
     */
    public final boolean hasText(String value) {
        return value != null && value.length() != 0;
    }
}
