/*
 * Turns screen and editing events of a video-creation flow into Gson JSON reports. Each report is
 * handed to MediaTracker.trackEvent together with a SSZMediaTrackEventEntity that names its page
 * type, operation and target type. Most track methods read a caller-supplied Map<String, Object>,
 * cast each value to a fixed Java type, and lay it out as event_name, params, position
 * (current_page, pre_page), meta (business_id) and tracker_version. trackActionMediaCaptured
 * starts instead from a MediaCaptureReport through buildEvent, and trackActionMediaItemAlgo and
 * trackMosaic start the envelope with buildEventFromMap. Several impression methods nest the whole
 * event in a viewed_objects array before sending. The only instance state is the Context stored by
 * the constructor, which each track call passes through unchanged.
 */
package app.tracking9;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.data.BeautyInfo;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;
import com.dalveren.sz.sysalia.external.SSZMediaTrackEventEntity;

import app.beauty.BeautyEntity;
import beautify.BeautifyConfigManager;
import app.media.tracking.MediaTracker;
import seltetix.MediaCaptureReport;
import seltetix.ReportEventBase;
import app.files.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Besides context, the class holds only string constants. Those constants serve as JSON keys, as
 * the keys read from the caller's map, as event names and as target types, so their values are the
 * reported wire format. No method checks value types. A key stored with a different boxed type, or
 * a missing key under a primitive cast, ends the call with an exception before MediaTracker is
 * reached.
 */
public class EventTracker {
    /**
     * Operation values given to setOperation. action_video also appears once as a literal page
     * type, in trackMagicUsedToShootTime, where it is not used as an operation.
     */
    private static final String CLICK = "click";
    private static final String VIEW = "view";
    private static final String IMPRESSION = "impression";
    private static final String ACTION_VIDEO = "action_video";
    /**
     * Serves two roles. It is the page type nearly every map-based method reports. It is also the
     * media_type value that decides whether video_duration is read: only the exact text "video"
     * qualifies.
     */
    private static final String VIDEO = "video";
    /**
     * Page type used only by trackActionMediaCaptured, which sets it apart from the video page
     * type used by the map-based reports.
     */
    private static final String MEDIA_CREATE = "media_create";
    /**
     * Page type used only by trackSelectYourCoverButtonClick.
     */
    private static final String ADD_CAPTION_PREVIEW_PAGE = "add_caption_preview_page";
    /**
     * Compared with the caller's current_page in trackTemplateNextButtonClick. need_media_cnt is
     * reported only when the click happens on this page.
     */
    private static final String TEMPLATE_LIBRARY_PAGE = "template_library_page";

    /**
     * Envelope keys shared by the reports. event_name and tracker_version sit at the top level,
     * params holds event-specific values, position holds the two page names, and meta holds
     * business_id.
     */
    private static final String EVENT_NAME = "event_name";
    private static final String PARAMS = "params";
    private static final String POSITION = "position";
    private static final String META = "meta";
    private static final String CURRENT_PAGE = "current_page";
    private static final String PRE_PAGE = "pre_page";
    private static final String BUSINESS_ID = "business_id";
    private static final String TRACKER_VERSION = "tracker_version";
    /**
     * Key of the array in which impression-style reports nest their full event. The outer object
     * that is sent then holds this key alone.
     */
    private static final String VIEWED_OBJECTS = "viewed_objects";

    /**
     * Keys for params entries. In the map-based methods the same text is both the JSON field name
     * and the key read from the caller's map, so a value must be stored under exactly this
     * spelling.
     */
    private static final String STITCH_VIDEO_ID = "stitch_video_id";
    private static final String MEDIA_TYPE = "media_type";
    private static final String DURATION = "duration";
    private static final String VIDEO_DURATION = "video_duration";
    private static final String TRIGGER_MODE = "trigger_mode";
    private static final String RANK = "rank";
    private static final String BEGIN_TIME = "begin_time";
    private static final String END_TIME = "end_time";
    private static final String START_TIME = "start_time";
    private static final String ACTION_TYPE = "action_type";
    private static final String MUISC_MD5 = "music_md5";
    private static final String VOICE_EFFECT_ID = "voice_effect_id";
    private static final String MAGIC_ID = "magic_id";
    private static final String SHOOT_TYPE = "shoot_type";
    private static final String LAYOUT_TYPE = "layout_type";
    private static final String DUET_VIDEO_DIRECTION = "duet_video_direction";
    private static final String FAIL_REASON = "fail_reason";
    private static final String ORIGINAL_SOUND = "original_sound";
    private static final String STITCHED_SOUND = "stitched_sound";
    private static final String DUET_SOUND = "duet_sound";
    private static final String DUET_VIDEO_ID = "duet_video_id";
    private static final String EFFECT_ID = "effect_id";
    private static final String FONT_STYLE = "font_style";
    private static final String MUSIC_DOWNLOAD_TYPE = "music_download_type";
    private static final String MODEL_DOWNLOAD_DURATION = "model_download_duration";
    private static final String ITEM_ID = "item_id";
    private static final String FUNCTION_NAME = "function_name";
    /**
     * In trackStickerInfo a value of 1 makes begin_time and end_time required and reported, and
     * any other value skips both. trackTextInfo reports it without using it as a gate.
     */
    private static final String IS_USE_EFFECTIVE_DURATION = "is_use_effective_duration";
    /**
     * Written into meta, not params. trackTrimmerEditPageView fills it from the int under
     * fromSource, and trackVideoCreatePageView reads it directly as a String under this key.
     */
    private static final String FROM_SOURCE = "from_source";
    // Input key under which the trimmer page passes its source; reported as from_source
    private static final String FROM_SOURCE_INPUT = "fromSource";
    private static final String FLASH_TYPE = "flash_type";
    private static final String REQUEST_ID = "request_id";
    private static final String MUSIC_CREATE_ID = "music_creator_id";
    private static final String MUSIC_CATEGORY = "music_category";
    private static final String CURRENT_MUSIC_ID = "current_music_id";
    private static final String BACKGROUND_TYPE = "background_type";
    private static final String NEED_MEDIA_CNT = "need_media_cnt";
    private static final String SELECTED_MEDIA_CNT = "selected_media_cnt";
    private static final String TEMPLATE_ID = "template_id";
    private static final String TEMPLATE_CREATOR_ID = "template_creator_id";
    private static final String TEMPLATE_TYPE = "template_type";
    private static final String MEDIA_CNT = "media_cnt";
    private static final String MEDIA_WIDTH = "media_width";
    private static final String MEDIA_HEIGHT = "media_height";
    private static final String TEXT_CNT = "text_cnt";
    private static final String TEXT_FONT = "text_font";
    private static final String TEXT_COLOR = "text_color";
    private static final String TEXT_CONTENT = "text_content";
    private static final String EFFECT_TIME = "effect_time";
    private static final String ADD_TIME = "add_time";
    private static final String EFFECT_LIST = "effect_list";
    private static final String IS_ADD_EFFECT = "is_add_effect";
    private static final String TIMER_TYPE = "timer_type";
    private static final String OPTION_TYPE = "option_type";
    private static final String OPTION_RESULT = "option_result";
    private static final String ICON_CNAME = "icon_name";
    /**
     * Read as a String, together with the int segment count below, only when
     * is_create_from_multiple_videos is 1 in trackCreationBasicInfo.
     */
    private static final String MULTIPLE_VIDEO_SEG_CNT_DURATION = "multiple_video_seg_cnt_duration";
    private static final String MULTIPLE_VIDEO_SEG_CNT = "multiple_video_seg_cnt";
    private static final String MAGIC_TAB = "magic_tab";
    private static final String MUSIC_TAB = "music_tab";
    private static final String FINAL_TIME = "final_time";
    private static final String SPEED = "speed";
    private static final String RECORD_SOUND_TYPE = "record_sound_type";
    private static final String RECOMMENDATION_ALGORITHM = "recommendation_algorithm";
    private static final String REQUEST_TYPE = "request_type";
    private static final String SEARCH_SESSION_ID = "search_session_id";
    private static final String PRE_VIDEO_ID = "pre_video_id";
    private static final String CREATE_ID = "create_id";
    private static final String PRE_REQUEST_ID = "pre_request_id";
    private static final String VIDEO_SOURCE = "video_source";
    private static final String STICKER_ID = "sticker_id";
    private static final String ORIGINAL_SOUND_LEVEL = "original_sound_level";
    private static final String MUSIC_SOUND_LEVEL = "music_sound_level";
    private static final String HAS_ICON_POP = "has_icon_pop";
    private static final String TAB_NAME = "tab_name";
    private static final String IS_POPPED = "is_popped";
    private static final String IS_DRAG = "is_drag";
    private static final String SELECTED_COVER_TIME = "selected_cover_time";
    private static final String IS_USE_BEAUTIFY = "is_use_beautify";
    private static final String IS_USE_TIMER = "is_use_timer";
    private static final String PAUSE_DURATION = "pause_duration";
    private static final String IS_SUCCEED = "is_succeed";
    private static final String IS_STITCH_VIDEO = "is_stitch_video";
    private static final String TIME_DURATION = "time_duration";
    private static final String IS_USE_MUSIC = "is_use_music";
    private static final String SMOOTH_SCORE = "smooth_score";
    private static final String WHITEN_SCORE = "whiten_score";
    private static final String FACE_SCORE = "face_score";
    private static final String EYE_SCORE = "eye_score";
    private static final String CLEAR_SCORE = "clear_score";
    private static final String SMALL_HEAD_SCORE = "small_head_score";
    private static final String NOSE_SCORE = "nose_score";
    private static final String MOUTH_SCORE = "mouth_score";
    private static final String EYEBROW_SLANTED_SCORE = "eyebrow_slanted_score";
    private static final String EYEBROW_THICKNESS_SCORE = "eyebrow_thickness_score";
    private static final String LOADING_TYPE = "loading_type";
    private static final String CAMERA_TYPE = "camera_type";
    private static final String IS_USE_CAMERA_MUSIC = "is_use_camera_music";
    private static final String CREATE_TYPE = "create_type";
    private static final String SEG_CNT = "seg_cnt";
    private static final String IS_USE_TRIMMER = "is_use_trimmer";
    private static final String IS_USE_EDIT_MAGIC = "is_use_edit_magic";
    private static final String IS_USE_CAMERA_MAGIC = "is_use_camera_magic";
    private static final String IS_USE_TEXT = "is_use_text";
    private static final String IS_USE_STICKER = "is_use_sticker";
    private static final String IS_USE_SPEED = "is_use_speed";
    private static final String MEDIA_SOURCE = "media_source";
    private static final String CAMERA_MAGIC_ID = "camera_magic_id";
    private static final String EDIT_MAGIC_ID = "edit_magic_id";
    private static final String IS_USE_EFFECT = "is_use_effect";
    private static final String IS_CREATE_FROM_MULTIPLE_VIDEOS = "is_create_from_multiple_videos";
    private static final String IS_USE_VOLUME = "is_use_volume";
    private static final String IS_USE_TIMER_TO_PAUSE = "is_use_timer_to_pause";
    private static final String IS_USE_VOICE_OVER = "is_use_voice_over";
    /**
     * Accepts a value of any type. trackVideoEditPageView writes the String.valueOf text of
     * whatever object is stored here.
     */
    private static final String MAGIC_ID_LIST = "magic_id_list";
    private static final String TRIM_START = "trim_start";
    private static final String TRIM_END = "trim_end";
    private static final String IS_TRIMMED = "is_trimmed";
    private static final String MUSIC_NAME = "music_name";
    private static final String MUSIC_DURATION = "music_duration";
    private static final String VIDEO_MAX_DURATION = "video_max_duration";
    private static final String VIDEO_CAPTURE_DURATION = "video_capture_duration";
    private static final String MAGIC_USED = "magic_used";
    private static final String MUSIC_ID = "music_id";
    private static final String NUM_SEGMENTS = "num_segments";
    private static final String SEGMENTS_CAPTURE_MODE = "segments_capture_mode";
    private static final String ASPECT_RATIO = "aspect_ratio";
    private static final String BEAUTY_USED = "beauty_used";
    private static final String CAPTURE_MODE = "capture_mode";
    private static final String CREATION_ID = "creation_id";
    private static final String TIMER_USED = "timer_used";
    /**
     * index_number comes from MediaCaptureReport.indexNumber in the capture report and from a
     * boxed Integer in trackActionMediaItemAlgo.
     */
    private static final String INDEX_NUMBER = "index_number";
    private static final String MODE = "mode";
    private static final String BEAUTY_USED_V2 = "beauty_used_v2";
    private static final String ITEM_ALGO_USED = "item_algo_used";
    /**
     * In trackActionMediaCaptured the four item_algo_result keys take positions 0 to 3 of
     * itemAlgoResults, in the order upper body, lower body, face, hand. trackActionMediaItemAlgo
     * reads them as optional Strings from the map instead.
     */
    private static final String ITEM_ALGO_RESULT_UPPER_BODY = "item_algo_result_upper_body";
    private static final String ITEM_ALGO_RESULT_LOWER_BODY = "item_algo_result_lower_body";
    private static final String ITEM_ALGO_RESULT_FACE = "item_algo_result_face";
    private static final String ITEM_ALGO_RESULT_HAND = "item_algo_result_hand";
    private static final String BEAUTY_PCT = "beauty_pct";
    private static final String SPEED_SETTING_USED = "speed_setting_used";

    /**
     * Event names. Most are also used as the target_type of the same report. A few methods write
     * literal strings such as speed_info, sticker_info or effect_cursor_slide, with the same text
     * in both places.
     */
    private static final String ACTION_MEDIA_CAPTURED = "action_media_captured";
    private static final String STEP_NEXT_BUTTON_CLICK = "next_button_click";
    private static final String PAGE_TIME = "page_time";
    private static final String LIBRARY_MEDIA_TAB_SWITCH = "library_media_tab_switch";
    private static final String MEDIA_LIBRARY_LOADING_DURATION = "media_library_loading_duration";
    private static final String EFFECT_RETRY_SHOW = "effect_retry_show";
    private static final String EFFECT_RETRY_CLICK = "effect_retry_click";
    private static final String DUET_LAYOUT_DRAG = "duet_layout_drag";
    private static final String DUET_NO_FACE_POP_CONFIRM_CLICK = "duet_no_face_pop_confirm_click";
    private static final String DUET_NO_FACE_POP_IMPRESSION = "duet_no_face_pop_impression";
    private static final String OPTION_CHOOSE = "option_choose";
    private static final String RECORD_SOUND_BUTTON_CLICK = "record_sound_button_click";
    private static final String EFFECT_INFO = "effect_info";
    private static final String SAVE_EFFECT = "save_effect";
    private static final String EFFECT_ITEM_IMPRESSION = "effect_item_impression";
    private static final String SDK_BACK_BUTTON_CLICK = "sdk_back_button_click";
    private static final String SELECT_MEDIA_CLICK = "select_media_click";
    private static final String SELECT_YOUR_COVER_BUTTON_CLICK = "select_your_cover_button_click";
    private static final String ENTER_MEDIA_EFFECT_PAGE = "enter_media_effect_page";
    private static final String SHOOT_VIDEO = "shoot_video";
    private static final String ENTER_MUSIC_LIBRARY_PAGE = "enter_music_library_page";
    private static final String SHOOT_VIDEO_DELETE = "shoot_video_delete";
    private static final String ENTER_VIDEO_CREATE_PAGE = "enter_video_create_page";
    private static final String ENTER_VIDEO_EDIT_PAGE = "enter_video_edit_page";
    private static final String STICKER_BUTTON_CLICK = "sticker_button_click";
    private static final String ENTER_VIDEO_LIBRARY_PAGE = "enter_video_library_page";
    private static final String FLASHLIGHT_BUTTON_CLICK = "flashlight_button_click";
    private static final String STICKER_ITEM_IMPRESSION = "sticker_item_impression";
    private static final String TEXT_STYLE_IMPRESSION = "text_style_impression";
    private static final String STITCH_GUIDE_POP_CLICK = "stitch_guide_pop_click";
    private static final String FUNCTION_BUTTON_CLICK = "function_button_click";
    private static final String STITCH_GUIDE_POP_IMPRESSION = "stitch_guide_pop_impression";
    private static final String FUNCTION_BUTTON_IMPRESSION = "function_button_impression";
    private static final String FUNCTION_PANEL_IMPRESSION = "function_panel_impression";
    private static final String TEMPLATE_CANCEL_SELECT_MEDIA_CLICK = "template_cancel_select_media_click";
    private static final String ICON_FOLD_BUTTON_CLICK = "icon_fold_button_click";
    private static final String TEMPLATE_LIBRARY_MEDIA_TAB_SWITCH = "template_library_media_tab_switch";
    private static final String ICON_FOLD_BUTTON_IMPRESSION = "icon_fold_button_impression";
    private static final String TEMPLATE_LIBRARY_PAGE_VIEW = "template_library_page_view";
    private static final String ITEM_DOWNLOAD_FAILED = "item_download_failed";
    private static final String TEMPLATE_MEDIA_PREVIEW_PAGE_VIEW = "template_media_preview_page_view";
    private static final String ITEM_DOWNLOAD_LOADING_DURATION = "item_download_loading_duration";
    private static final String TEMPLATE_NEXT_BUTTON_CLICK = "template_next_button_click";
    private static final String LAYOUT_INFO = "layout_info";
    private static final String TEMPLATE_PREVIEW_PAGE_MEDIA_CLICK = "template_preview_page_media_click";
    private static final String TEMPLATE_PREVIEW_PAGE_VIEW = "template_preview_page_view";
    private static final String MAGIC_BUTTON_CLICK = "magic_button_click";
    private static final String TEMPLATE_PROCEEDING_DURATION = "template_proceeding_duration";
    private static final String MAGIC_CHOOSE_ABANDON = "magic_choose_abandon";
    private static final String TEMPLATE_SELECT_MEDIA_CLICK = "template_select_media_click";
    private static final String MAGIC_ENTRANCE_CLICK = "magic_entrance_click";
    private static final String TEXT_BUTTON_CLICK = "text_button_click";
    private static final String MAGIC_INFO = "magic_info";
    private static final String TEXT_INFO = "text_info";
    private static final String ACTIVITY_MAGIC_SHOOT_POP = "activity_magic_shoot_pop";
    private static final String MAGIC_ITEM_IMPRESSION = "magic_item_impression";
    private static final String TIMER_INFO = "timer_info";
    private static final String MAGIC_POP_IMPRESSION = "magic_pop_impression";
    private static final String TIMER_TO_PAUSE_BUTTON_CLICK = "timer_to_pause_button_click";
    private static final String ADD_EFFECT = "add_effect";
    private static final String MAGIC_USED_TO_SHOOT_TIME = "magic_used_to_shoot_time";
    private static final String TIMER_TO_PAUSE_INFO = "timer_to_pause_info";
    private static final String MEDIA_EFFECT_ENTRANCE_CLICK = "media_effect_entrance_click";
    private static final String TIMER_TO_PAUSE_PANEL_IMPRESSION = "timer_to_pause_panel_impression";
    private static final String BEAUTIFY_BUTTON_CLICK = "beautify_button_click";
    private static final String MEDIA_EFFECT_PAGE_VIEW = "media_effect_page_view";
    private static final String TRIMMER_BUTTON_CLICK = "trimmer_button_click";
    private static final String BEAUTIFY_INFO = "beautify_info";
    private static final String TRIMMER_EDIT_PAGE_NEXT_BUTTON_CLICK = "trimmer_edit_page_next_button_click";
    private static final String BEAUTIFY_ITEM_IMPRESSION = "beautify_item_impression";
    private static final String MEDIA_LIBRARY_PAGE_VIEW = "media_library_page_view";
    private static final String TRIMMER_EDIT_PAGE_VIEW = "trimmer_edit_page_view";
    private static final String BKGD_MAGIC_LOCAL_MEDIA_CMPT_ADD_CLICK = "bkgd_magic_local_media_cmpt_add_click";
    private static final String MEDIA_NEXT_BUTTON_CLICK = "media_next_button_click";
    private static final String TRIMMER_INFO = "trimmer_info";
    private static final String BKGD_MAGIC_LOCAL_MEDIA_CMPT_IMPRESSION = "bkgd_magic_local_media_cmpt_impression";
    private static final String MEDIA_PREVIEW_PAGE_VIEW = "media_preview_page_view";
    private static final String USE_THIS_TEMPLATE_BUTTON_CLICK = "use_this_template_button_click";
    private static final String BKGD_MAGIC_SELECT_LOCAL_MEDIA = "bkgd_magic_select_local_media";
    private static final String MUSIC_BUTTON_CLICK = "music_button_click";
    private static final String VIDEO_CREATE_PAGE_VIEW = "video_create_page_view";
    private static final String MUSIC_CREATE_ABANDON = "music_create_abandon";
    private static final String VIDEO_EDIT_PAGE_VIEW = "video_edit_page_view";
    private static final String MUSIC_CREATE_ENTRANCE_CLICK = "music_create_entrance_click";
    private static final String VIDEO_LIBRARY_ENTRANCE_CLICK = "video_library_entrance_click";
    private static final String CAMERA_BUTTON_CLICK = "camera_button_click";
    private static final String MUSIC_CUT_ABANDON = "music_cut_abandon";
    private static final String VIDEO_LIBRARY_PAGE_BACK_BUTTON_CLICK = "video_library_page_back_button_click";
    private static final String CANCEL_ADD_EFFECT = "cancel_add_effect";
    private static final String MUSIC_CUT_BUTTON_CLICK = "music_cut_button_click";
    private static final String VIDEO_TRIM_ABANDON = "video_trim_abandon";
    private static final String CANCEL_SELECT_MEDIA_CLICK = "cancel_select_media_click";
    private static final String MUSIC_CUT_SUCCESS = "music_cut_success";
    private static final String VIDEO_TRIM_SUCCESS = "video_trim_success";
    /**
     * Its text, not the constant's name, is what trackCloseButtonClick sends as event_name and
     * target_type. Editing the value changes the reported name.
     */
    private static final String CLOSE_BUTTON_CICK = "close_button_cick";
    private static final String MUSIC_INFO = "music_info";
    private static final String VOICE_EFFECT_BUTTON_CLICK = "voice_effect_button_click";
    private static final String CREATE_FULL_DURATION = "create_full_duration";
    private static final String MUSIC_ITEM_IMPRESSION = "music_item_impression";
    private static final String VOICE_EFFECT_IMPRESSION = "voice_effect_impression";
    private static final String CREATION_BASIC_INFO = "creation_basic_info";
    private static final String MUSIC_LIBRARY_ENTRANCE_CLICK = "music_library_entrance_click";
    private static final String VOICE_EFFECT_INFO = "voice_effect_info";
    private static final String CREATION_VIDEO_CLICK = "creation_video_click";
    private static final String MUSIC_LIBRARY_PAGE_VIEW = "music_library_page_view";
    private static final String VOICE_EFFECT_ITEM_IMPRESSION = "voice_effect_item_impression";
    private static final String DOWNLOAD_EFFECT = "download_effect";
    private static final String MUSIC_PLAY = "music_play";
    private static final String VOICEOVER_EDIT_PAGE_VIEW = "voiceover_edit_page_view";
    private static final String DOWNLOAD_EFFECT_FAILED = "download_effect_failed";
    private static final String MUSIC_PLAY_COMPLETE = "music_play_complete";
    private static final String VOLUME_BUTTON_CLICK = "volume_button_click";
    private static final String DOWNLOAD_EFFECT_SUCCESS = "download_effect_success";
    private static final String MUSIC_PLAY_TIME = "music_play_time";
    private static final String VOLUME_INFO = "volume_info";
    private static final String DUET_GUIDE_POP_CLICK = "duet_guide_pop_click";
    private static final String MUSIC_SHOW = "music_show";
    private static final String DUET_GUIDE_POP_IMPRESSION = "duet_guide_pop_impression";
    private static final String MUSIC_USE = "music_use";


    /**
     * Public and mutable. Each track method reads it at the moment of the call, so reassigning it
     * changes the Context used by later reports. A null value is passed on unchecked.
     */
    public Context context;

    /**
     * Only stores the Context. No map, JSON object or tracker state is prepared here.
     */
    public EventTracker(Context context) {
        this.context = context;
    }

    /**
     * Copies a Boolean from the map into the JSON object under the same key, or leaves the key out
     * when it is absent or mapped to null. {item_algo_used=true} adds item_algo_used: true, and an
     * empty map adds nothing. A non-Boolean value such as the Integer 1 throws ClassCastException.
     */
    public static void putOptionalBoolean(JsonObject jsonObject, Map<String, Object> envData, String key) {
        Boolean val = (Boolean)envData.get(key);
        if (val != null) {
            jsonObject.addProperty(key, val);
        }
    }

    /**
     * The String counterpart of putOptionalBoolean. A present non-null String is copied under the
     * same key, and an absent or null value leaves the key out. {item_algo_result_face="ok"} adds
     * item_algo_result_face: "ok". Any non-String value throws ClassCastException.
     */
    public static void putOptionalString(JsonObject jsonObject, Map<String, Object> envData, String key) {
        String val = (String)envData.get(key);
        if (val != null) {
            jsonObject.addProperty(key, val);
        }
    }

    /**
     * Builds the common envelope from a map by copying four values into a ReportEventBase and
     * delegating to buildEvent. business_id must be an Integer or absent. tracker_version and
     * creation_id are not read from the map; the tracker version comes from the ReportEventBase as
     * constructed.
     */
    public static JsonObject buildEventFromMap(Map<String, Object> envData) {
        ReportEventBase eventBase = new ReportEventBase();
        Integer val = (Integer)envData.get("business_id");
        // Unboxes only when present, so a missing business_id becomes 0 instead of throwing as the
        // (int) casts in other methods do. An empty map gives business_id 0, while a String such
        // as "7" throws ClassCastException at the cast above.
        eventBase.businessId = val != null ? val.intValue() : 0;
        eventBase.eventName = (String)envData.get("event_name");
        eventBase.prePage = (String)envData.get("pre_page");
        eventBase.currentPage = (String)envData.get("current_page");
        return buildEvent(eventBase);
    }

    /**
     * Lays out event_name, tracker_version, position {current_page, pre_page} and meta
     * {business_id} from eventBase, without a params object; callers add params afterwards. Null
     * names go through addProperty, which Gson stores as JSON null.
     */
    public static JsonObject buildEvent(ReportEventBase eventBase) {
        JsonObject event = new JsonObject();
        event.addProperty("event_name", eventBase.eventName);

        JsonObject position = new JsonObject();
        position.addProperty("current_page", eventBase.currentPage);
        position.addProperty("pre_page", eventBase.prePage);

        JsonObject meta = new JsonObject();
        meta.addProperty("business_id", eventBase.businessId);
        // tracker_version is added before position and meta. Gson's JsonObject keeps insertion
        // order, so the serialised key order is event_name, tracker_version, position, meta.
        event.addProperty("tracker_version", eventBase.trackerVersion);

        event.add("position", position);
        event.add("meta", meta);

        return event;
    }

    /**
     * Reports a duet layout drag as an action_video operation. IS_DRAG and BUSINESS_ID must be
     * present Integers, because the (int) casts unbox them and a missing value throws
     * NullPointerException. The event name is the literal duet_layout_drag, the same text as
     * DUET_LAYOUT_DRAG used for the target type.
     */
    public void trackDuetLayoutDrag(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "duet_layout_drag");
        JsonObject params = new JsonObject();
        // A missing creation_id does not throw: only a String cast is applied, and Gson writes the
        // null as JSON null. The same holds for every String-cast key in this class.
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(IS_DRAG, (int) eventData.get(IS_DRAG));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        // Here tracker_version comes from the caller's map, whereas buildEvent takes it from
        // ReportEventBase. The two paths can therefore report different versions for the same
        // flow.
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        // The entity classifies the report separately from the JSON: page type video, operation
        // action_video, target duet_layout_drag.
        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(DUET_LAYOUT_DRAG);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports the next-step button click, with only creation_id in params. BUSINESS_ID must be a
     * String here or absent, which gives JSON null. An Integer stored under business_id throws
     * ClassCastException, so the map for this call differs in shape from the one used by the duet
     * methods.
     */
    public void trackNextButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, STEP_NEXT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(STEP_NEXT_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports the confirm click on the no-face duet pop, with only creation_id in params.
     * BUSINESS_ID must be a present Integer.
     */
    public void trackDuetNoFacePopConfirmClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DUET_NO_FACE_POP_CONFIRM_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(DUET_NO_FACE_POP_CONFIRM_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Records which option was chosen. option_type and option_result are both copied as Strings,
     * and business_id is read as a String. One map with a single business_id type therefore cannot
     * serve both this method and trackDuetNoFacePopConfirmClick.
     */
    public void trackOptionChoose(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, OPTION_CHOOSE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(OPTION_TYPE, (String) eventData.get(OPTION_TYPE));
        params.addProperty(OPTION_RESULT, (String) eventData.get(OPTION_RESULT));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(OPTION_CHOOSE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Builds a normal event, then sends only a wrapper: {viewed_objects: [{event_name, params,
     * position, meta, tracker_version}]}. The other wrapped impressions use the same shape.
     * BUSINESS_ID must be a present Integer.
     */
    public void trackDuetNoFacePopImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DUET_NO_FACE_POP_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(DUET_NO_FACE_POP_IMPRESSION);

        // The array holds exactly one object here. The wrapper carries no event_name or meta of
        // its own; everything sits inside the array element.
        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras,eventType);
    }

    /**
     * Reports time spent on a page along with request and recommendation context. DURATION must be
     * a Long: casting an Object to long unboxes only a Long, so 1500L is written as 1500 while an
     * Integer 1500 throws ClassCastException. The six String keys may be missing and then appear
     * as JSON null.
     */
    public void trackPageTime(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, PAGE_TIME);
        JsonObject params = new JsonObject();
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(DURATION, (long) eventData.get(DURATION));
        params.addProperty(RECOMMENDATION_ALGORITHM, (String) eventData.get(RECOMMENDATION_ALGORITHM));
        params.addProperty(REQUEST_TYPE, (String) eventData.get(REQUEST_TYPE));
        params.addProperty(SEARCH_SESSION_ID, (String) eventData.get(SEARCH_SESSION_ID));
        params.addProperty(PRE_VIDEO_ID, (String) eventData.get(PRE_VIDEO_ID));
        params.addProperty(CREATE_ID, (String) eventData.get(CREATE_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(PAGE_TIME);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports where the effect timeline cursor stopped. final_time is taken as a String rather
     * than a number, and business_id as a String. Event name and target type are the literal
     * effect_cursor_slide, which has no constant.
     */
    public void trackEffectCursorSlide(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "effect_cursor_slide");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FINAL_TIME, (String) eventData.get(FINAL_TIME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type("effect_cursor_slide");
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the record-sound button, with record_sound_type as a String. BUSINESS_ID must be a
     * present Integer.
     */
    public void trackRecordSoundButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, RECORD_SOUND_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(RECORD_SOUND_TYPE, (String) eventData.get(RECORD_SOUND_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(RECORD_SOUND_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports one effect action with its time span and rank. BEGIN_TIME, END_TIME, RANK and
     * BUSINESS_ID must be present Integers. trackTextInfo reads its times as Longs and
     * trackVideoTrimSuccess reads them as Strings, so each caller must box times to suit the
     * method it calls.
     */
    public void trackEffectInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, EFFECT_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        params.addProperty(BEGIN_TIME, (int) eventData.get(BEGIN_TIME));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(END_TIME, (int) eventData.get(END_TIME));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(EFFECT_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports saving effects. effect_list is passed through as a String, so any list formatting is
     * done by the caller. trigger_mode and business_id are Strings too.
     */
    public void trackSaveEffect(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SAVE_EFFECT);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(EFFECT_LIST, (String) eventData.get(EFFECT_LIST));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(SAVE_EFFECT);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Builds the event in a separate inner object and wraps it in viewed_objects on the outer one,
     * so the object sent carries nothing else. RANK and BUSINESS_ID must be present Integers; a
     * missing rank throws before the wrapper is built.
     */
    public void trackEffectItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject apply_effect_item_impression = new JsonObject();
        apply_effect_item_impression.addProperty(EVENT_NAME, EFFECT_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        params.addProperty(RANK, (int) eventData.get(RANK));
        apply_effect_item_impression.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        apply_effect_item_impression.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        apply_effect_item_impression.add(META, meta);
        apply_effect_item_impression.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(EFFECT_ITEM_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(apply_effect_item_impression);
        event.add(VIEWED_OBJECTS, viewedObjects);

        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the back button with creation_id only. BUSINESS_ID must be a present Integer.
     */
    public void trackSdkBackButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SDK_BACK_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(SDK_BACK_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the retry click after an effect failure. It uses the same map shape as
     * trackEffectRetryShow, with business_id read as a String.
     */
    public void trackEffectRetryClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, EFFECT_RETRY_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(EFFECT_RETRY_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a media pick in the library. video_duration is read only when media_type is exactly
     * "video". With media_type video and video_duration 12000, params gain video_duration 12000;
     * with media_type photo the key is never read and may be absent. RANK and BUSINESS_ID must be
     * present Integers.
     */
    public void trackSelectMediaClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SELECT_MEDIA_CLICK);
        JsonObject params = new JsonObject();
        String mediaType = (String) eventData.get(MEDIA_TYPE);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        // Calling equals on the constant tolerates a missing media_type: the check is false, and
        // media_type is later written as JSON null.
        if (VIDEO.equals(mediaType)) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(RANK, (int) eventData.get(RANK));
        // media_type is written after the other params, from the same local read at the top, so
        // the gate and the reported value cannot disagree.
        params.addProperty(MEDIA_TYPE, mediaType);
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(SELECT_MEDIA_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Its operation is impression, yet the event is sent unwrapped, without a viewed_objects
     * array, so the receiver sees event_name at the top level. business_id is read as a String.
     */
    public void trackEffectRetryShow(Map<String, Object> eventData){
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, EFFECT_RETRY_SHOW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(EFFECT_RETRY_SHOW);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * The one report filed under the add_caption_preview_page page type. SELECTED_COVER_TIME must
     * be a Long, and an Integer throws ClassCastException. BUSINESS_ID must be a present Integer.
     */
    public void trackSelectYourCoverButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SELECT_YOUR_COVER_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(SELECTED_COVER_TIME, (long) eventData.get(SELECTED_COVER_TIME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(ADD_CAPTION_PREVIEW_PAGE);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(SELECT_YOUR_COVER_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * is_add_effect is copied as a String here and in trackMediaEffectEntranceClick, so a flag
     * such as 1 must be stored as the text "1"; a boxed Integer throws ClassCastException.
     * effect_list is a String as well.
     */
    public void trackEnterMediaEffectPage(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ENTER_MEDIA_EFFECT_PAGE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(IS_ADD_EFFECT, (String) eventData.get(IS_ADD_EFFECT));
        params.addProperty(EFFECT_LIST, (String) eventData.get(EFFECT_LIST));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(ENTER_MEDIA_EFFECT_PAGE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a shot with its settings. The boxed (Integer) casts let is_use_beautify,
     * is_use_timer, rank and business_id be missing: Gson's addProperty writes a null Number as
     * JSON null instead of throwing, unlike the (int) casts in most other methods. speed and
     * pause_duration are Strings.
     */
    public void trackShootVideo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SHOOT_VIDEO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(SHOOT_TYPE, (String) eventData.get(SHOOT_TYPE));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(IS_USE_BEAUTIFY, (Integer) eventData.get(IS_USE_BEAUTIFY));
        params.addProperty(SPEED, (String) eventData.get(SPEED));
        // isUseTimer stays boxed for the same reason; unboxing it to int would throw on a missing
        // key.
        Integer isUseTimer = ((Integer) eventData.get(IS_USE_TIMER));
        params.addProperty(IS_USE_TIMER, isUseTimer);
        params.addProperty(PAUSE_DURATION, (String) eventData.get(PAUSE_DURATION));
        params.addProperty(RANK, (Integer) eventData.get(RANK));

        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(SHOOT_VIDEO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports entry to the music library as a view operation, with creation_id only. business_id
     * is read as a String.
     */
    public void trackEnterMusicLibraryPage(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ENTER_MUSIC_LIBRARY_PAGE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(ENTER_MUSIC_LIBRARY_PAGE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports deleting a shot. shoot_type is a String. is_succeed, is_stitch_video and business_id
     * are required Integers, and a missing one throws NullPointerException at its cast.
     */
    public void trackShootVideoDelete(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, SHOOT_VIDEO_DELETE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(SHOOT_TYPE, (String) eventData.get(SHOOT_TYPE));
        params.addProperty(IS_SUCCEED, (int) eventData.get(IS_SUCCEED));
        params.addProperty(IS_STITCH_VIDEO, (int) eventData.get(IS_STITCH_VIDEO));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(SHOOT_VIDEO_DELETE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports entry to the create page. pre_request_id is written before creation_id, the only
     * params here not led by creation_id. The order changes the serialised layout, not the fields
     * present.
     */
    public void trackEnterVideoCreatePage(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ENTER_VIDEO_CREATE_PAGE);
        JsonObject params = new JsonObject();
        params.addProperty(PRE_REQUEST_ID, (String) eventData.get(PRE_REQUEST_ID));
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS,params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(ENTER_VIDEO_CREATE_PAGE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a speed change. The event and target name is the literal speed_info. speed is a
     * String and rank a required Integer, while business_id is read as a String.
     */
    public void trackSpeedInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "speed_info");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(SPEED, (String) eventData.get(SPEED));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type("speed_info");
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports entry to the edit page. video_source is a String, and business_id is read as a
     * String.
     */
    public void trackEnterVideoEditPage(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ENTER_VIDEO_EDIT_PAGE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(VIDEO_SOURCE, (String) eventData.get(VIDEO_SOURCE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(ENTER_VIDEO_EDIT_PAGE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the sticker button click, with creation_id only. business_id is a String.
     */
    public void trackStickerButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, STICKER_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(STICKER_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports entry to the video library as a view operation. business_id is a String.
     */
    public void trackEnterVideoLibraryPage(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ENTER_VIDEO_LIBRARY_PAGE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(ENTER_VIDEO_LIBRARY_PAGE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a sticker action under the literal name sticker_info. is_use_effective_duration is a
     * required Integer and also gates the time span. With 1, begin_time and end_time must be
     * present Integers and are written. With 0, as in {is_use_effective_duration=0} with no times,
     * neither key is read. business_id is a String.
     */
    public void trackStickerInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "sticker_info");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        int isUseEffectiveDuration = (int) eventData.get(IS_USE_EFFECTIVE_DURATION);
        params.addProperty(IS_USE_EFFECTIVE_DURATION,isUseEffectiveDuration);
        params.addProperty(STICKER_ID, (String) eventData.get(STICKER_ID));
        // Only exactly 1 opens the gate; any other number, including 2, skips the times.
        if (isUseEffectiveDuration==1) {
            params.addProperty(BEGIN_TIME, (int) eventData.get(BEGIN_TIME));
            params.addProperty(END_TIME, (int) eventData.get(END_TIME));
        }
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type("sticker_info");
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the flashlight toggle, with flash_type as a String. BUSINESS_ID must be a present
     * Integer.
     */
    public void trackFlashlightButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, FLASHLIGHT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FLASH_TYPE, (String) eventData.get(FLASH_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(FLASHLIGHT_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped like trackEffectItemImpression: sticker_id and rank go into the inner event, and
     * only viewed_objects is sent. RANK and BUSINESS_ID must be present Integers.
     */
    public void trackStickerItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject apply_sticker_item_impression = new JsonObject();
        apply_sticker_item_impression.addProperty(EVENT_NAME, STICKER_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(STICKER_ID, (String) eventData.get(STICKER_ID));
        params.addProperty(RANK, (int) eventData.get(RANK));
        apply_sticker_item_impression.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        apply_sticker_item_impression.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        apply_sticker_item_impression.add(META, meta);
        apply_sticker_item_impression.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(STICKER_ITEM_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(apply_sticker_item_impression);
        event.add(VIEWED_OBJECTS, viewedObjects);

        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression for a text style, with font_style as a String. The inner object holds the
     * full envelope, and the outer object holds only the one-element viewed_objects array.
     */
    public void trackTextStyleImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject text_style_impression = new JsonObject();
        text_style_impression.addProperty(EVENT_NAME, TEXT_STYLE_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FONT_STYLE, (String) eventData.get(FONT_STYLE));
        text_style_impression.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        text_style_impression.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        text_style_impression.add(META, meta);
        text_style_impression.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(TEXT_STYLE_IMPRESSION);
        eventType.setPage_type(VIDEO);
        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(text_style_impression);
        event.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the click on the stitch guide pop, with creation_id only. BUSINESS_ID must be a
     * present Integer.
     */
    public void trackStitchGuidePopClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, STITCH_GUIDE_POP_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(STITCH_GUIDE_POP_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a function button click, with function_name as a String. It uses the same params as
     * trackFunctionButtonImpression but sends them unwrapped.
     */
    public void trackFunctionButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, FUNCTION_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FUNCTION_NAME, (String) eventData.get(FUNCTION_NAME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(FUNCTION_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of the stitch guide pop. The event is built first and then placed alone
     * in viewed_objects on a new extras object, which is what gets sent.
     */
    public void trackStitchGuidePopImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, STITCH_GUIDE_POP_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));

        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(STITCH_GUIDE_POP_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Wrapped impression of a function button, carrying function_name. BUSINESS_ID must be a
     * present Integer.
     */
    public void trackFunctionButtonImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, FUNCTION_BUTTON_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FUNCTION_NAME, (String) eventData.get(FUNCTION_NAME));

        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(FUNCTION_BUTTON_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Reports a volume change under the literal switch_volume_score. The sound levels are Strings
     * here, while trackVolumeInfo takes int levels with -1 meaning absent. business_id is a
     * String.
     */
    public void trackSwitchVolumeScore(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "switch_volume_score");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(ORIGINAL_SOUND_LEVEL, (String) eventData.get(ORIGINAL_SOUND_LEVEL));
        params.addProperty(MUSIC_SOUND_LEVEL, (String) eventData.get(MUSIC_SOUND_LEVEL));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type("switch_volume_score");
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of a function panel, with the same params as the button impression.
     */
    public void trackFunctionPanelImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, FUNCTION_PANEL_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FUNCTION_NAME, (String) eventData.get(FUNCTION_NAME));

        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(FUNCTION_PANEL_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Reports cancelling a media pick for a template. media_type is read with
     * eventData.get(MEDIA_TYPE).equals(VIDEO), so a missing media_type throws
     * NullPointerException, unlike trackSelectMediaClick. rank is reported only when zero or
     * positive, but the key must still be present as an Integer.
     */
    public void trackTemplateCancelSelectMediaClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_CANCEL_SELECT_MEDIA_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MEDIA_TYPE, (String) eventData.get(MEDIA_TYPE));
        if (eventData.get(MEDIA_TYPE).equals(VIDEO)) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));

        int rank = (int)eventData.get(RANK);
        // Rank 3 is written as 3, and rank 0 is kept. Rank -1 or any other negative value leaves
        // the key out.
        if (rank >= 0) {
            params.addProperty(RANK, (int) eventData.get(RANK));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEMPLATE_CANCEL_SELECT_MEDIA_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the fold-icon button. trigger_mode is a String, while has_icon_pop and business_id
     * are required Integers.
     */
    public void trackIconFoldButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ICON_FOLD_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(HAS_ICON_POP, (int) eventData.get(HAS_ICON_POP));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(ICON_FOLD_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports switching the media tab in the template library. tab_name and trigger_mode are
     * Strings, and BUSINESS_ID is a required Integer.
     */
    public void trackTemplateLibraryMediaTabSwitch(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_LIBRARY_MEDIA_TAB_SWITCH);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(TAB_NAME, (String) eventData.get(TAB_NAME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEMPLATE_LIBRARY_MEDIA_TAB_SWITCH);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of the fold-icon button, with the same params as
     * trackIconFoldButtonClick.
     */
    public void trackIconFoldButtonImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ICON_FOLD_BUTTON_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(HAS_ICON_POP, (int) eventData.get(HAS_ICON_POP));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(ICON_FOLD_BUTTON_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Reports viewing the template library, with creation_id only. BUSINESS_ID is a required
     * Integer.
     */
    public void trackTemplateLibraryPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_LIBRARY_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(TEMPLATE_LIBRARY_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a failed item download. fail_reason, function_name and item_id are Strings. position
     * is built with pre_page before current_page, and Gson keeps that order in the output.
     */
    public void trackItemDownloadFailed(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ITEM_DOWNLOAD_FAILED);

        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(FAIL_REASON, (String) eventData.get(FAIL_REASON));
        params.addProperty(FUNCTION_NAME, (String) eventData.get(FUNCTION_NAME));
        params.addProperty(ITEM_ID, (String) eventData.get(ITEM_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(ITEM_DOWNLOAD_FAILED);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports viewing a media preview for a template. As in trackTemplateCancelSelectMediaClick,
     * equals is called on the map value, so media_type must be present, and video_duration is read
     * only when it is "video".
     */
    public void trackTemplateMediaPreviewPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_MEDIA_PREVIEW_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MEDIA_TYPE, (String) eventData.get(MEDIA_TYPE));
        if (eventData.get(MEDIA_TYPE).equals(VIDEO)) {
            params.addProperty(VIDEO_DURATION, (int)eventData.get(VIDEO_DURATION));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(TEMPLATE_MEDIA_PREVIEW_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports download timing. DURATION and MODEL_DOWNLOAD_DURATION must both be Longs; an Integer
     * in either throws ClassCastException. music_download_type, function_name and item_id are
     * Strings.
     */
    public void trackItemDownloadLoadingDuration(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ITEM_DOWNLOAD_LOADING_DURATION);

        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(DURATION, (long) eventData.get(DURATION));
        params.addProperty(FUNCTION_NAME, (String) eventData.get(FUNCTION_NAME));
        params.addProperty(ITEM_ID, (String) eventData.get(ITEM_ID));
        params.addProperty(MUSIC_DOWNLOAD_TYPE, (String) eventData.get(MUSIC_DOWNLOAD_TYPE));
        params.addProperty(MODEL_DOWNLOAD_DURATION, (long) eventData.get(MODEL_DOWNLOAD_DURATION));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(ITEM_DOWNLOAD_LOADING_DURATION);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports the template next button. SELECTED_MEDIA_CNT, DURATION and BUSINESS_ID are required
     * Integers. DURATION is an int here, though trackPageTime and trackTemplateProceedingDuration
     * need a Long under the same key.
     */
    public void trackTemplateNextButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_NEXT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        // equals is called on the map value, so current_page must be present. With current_page
        // template_library_page and need_media_cnt 4, params gain need_media_cnt 4; on any other
        // page the count is not read.
        if (eventData.get(CURRENT_PAGE).equals(TEMPLATE_LIBRARY_PAGE)) {
            params.addProperty(NEED_MEDIA_CNT, (int) eventData.get(NEED_MEDIA_CNT));
        }
        params.addProperty(SELECTED_MEDIA_CNT, (int) eventData.get(SELECTED_MEDIA_CNT));
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(DURATION, (int) eventData.get(DURATION));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEMPLATE_NEXT_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a duet layout choice. layout_type, action_type and duet_video_direction are Strings,
     * and BUSINESS_ID is a required Integer.
     */
    public void trackLayoutInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, LAYOUT_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(LAYOUT_TYPE, (String) eventData.get(LAYOUT_TYPE));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(DUET_VIDEO_DIRECTION, (String) eventData.get(DUET_VIDEO_DIRECTION));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(LAYOUT_INFO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports tapping media on the template preview. need_media_cnt, selected_media_cnt,
     * video_duration and rank are all required Integers. video_duration is read without a
     * media_type gate, unlike the preview and select methods.
     */
    public void trackTemplatePreviewPageMediaClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_PREVIEW_PAGE_MEDIA_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(NEED_MEDIA_CNT, (int) eventData.get(NEED_MEDIA_CNT));
        params.addProperty(SELECTED_MEDIA_CNT, (int) eventData.get(SELECTED_MEDIA_CNT));
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEMPLATE_PREVIEW_PAGE_MEDIA_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports switching the media tab in the plain library, with the same map shape as
     * trackTemplateLibraryMediaTabSwitch.
     */
    public void trackLibraryMediaTabSwitch(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, LIBRARY_MEDIA_TAB_SWITCH);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(TAB_NAME, (String) eventData.get(TAB_NAME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(LIBRARY_MEDIA_TAB_SWITCH);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports viewing the template preview. It takes the same counts as the media click except
     * rank, and video_duration is always required.
     */
    public void trackTemplatePreviewPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_PREVIEW_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(NEED_MEDIA_CNT, (int) eventData.get(NEED_MEDIA_CNT));
        params.addProperty(SELECTED_MEDIA_CNT, (int) eventData.get(SELECTED_MEDIA_CNT));
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(TEMPLATE_PREVIEW_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the magic button. is_popped may be missing, and business_id is read as a String.
     */
    public void trackMagicButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        Integer is_popped = (Integer)eventData.get(IS_POPPED);
        // A missing is_popped defaults to 0, so {} gives is_popped 0 and {is_popped=1} gives 1. A
        // non-Integer value still throws ClassCastException at the cast above.
        params.addProperty(IS_POPPED, is_popped == null ? 0 : is_popped);
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MAGIC_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }
    /**
     * Reports how long template processing took. DURATION must be a Long and BUSINESS_ID a present
     * Integer.
     */
    public void trackTemplateProceedingDuration(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_PROCEEDING_DURATION);

        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(DURATION, (long) eventData.get(DURATION));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(TEMPLATE_PROCEEDING_DURATION);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports leaving the magic picker without a choice, with creation_id only. business_id is a
     * String.
     */
    public void trackMagicChooseAbandon(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_CHOOSE_ABANDON);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MAGIC_CHOOSE_ABANDON);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a media pick for a template. media_type must be present, video_duration is read only
     * for "video", and rank is written only when zero or positive; these are the same rules as the
     * cancel variant.
     */
    public void trackTemplateSelectMediaClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TEMPLATE_SELECT_MEDIA_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MEDIA_TYPE, (String) eventData.get(MEDIA_TYPE));
        if (eventData.get(MEDIA_TYPE).equals(VIDEO)) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));

        int rank = (int)eventData.get(RANK);
        if (rank >= 0) {
            params.addProperty(RANK, (int) eventData.get(RANK));
        }

        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEMPLATE_SELECT_MEDIA_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a finished capture from a MediaCaptureReport rather than a map. The envelope comes
     * from buildEvent(event.eventBase), so tracker_version, business_id and the page names come
     * from that base object. Optional fields are added only when non-null, and arrays only when
     * they have at least one element.
     */
    public void trackActionMediaCaptured(MediaCaptureReport event) {
        JsonObject report = buildEvent(event.eventBase);

        JsonObject params = new JsonObject();
        // mode, capture_mode, num_segments, creation_id and index_number are written
        // unconditionally, whatever their values.
        params.addProperty(MODE, event.mode);
        params.addProperty(CAPTURE_MODE, event.captureMode);
        if (event.videoCaptureDuration != null) {
            params.addProperty(VIDEO_CAPTURE_DURATION, event.videoCaptureDuration);
        }
        if (event.videoMaxDuration != null) {
            params.addProperty(VIDEO_MAX_DURATION, event.videoMaxDuration);
        }
        params.addProperty(NUM_SEGMENTS, event.numSegments);

        // A null or empty magicUsed leaves magic_used out entirely rather than sending [].
        // {"m1","m2"} becomes magic_used ["m1","m2"] in the same order.
        if (event.magicUsed != null && event.magicUsed.length > 0) {
            JsonArray magicUsed = new JsonArray();
            for (String magicId : event.magicUsed) {
                magicUsed.add(magicId);
            }
            params.add(MAGIC_USED, magicUsed);
        }

        // Follows the same rule as magic_used: one string per segment, in array order, and omitted
        // when null or empty.
        if (event.segmentsCaptureMode != null && event.segmentsCaptureMode.length > 0) {
            JsonArray segmentsCaptureMode = new JsonArray();
            for (String captureMode : event.segmentsCaptureMode) {
                segmentsCaptureMode.add(captureMode);
            }
            params.add(SEGMENTS_CAPTURE_MODE, segmentsCaptureMode);
        }
        if (event.aspectRatio != null) {
            params.addProperty(ASPECT_RATIO, event.aspectRatio);
        }
        if (event.musicId != null) {
            params.addProperty(MUSIC_ID, event.musicId);
        }
        // Each BeautyInfo contributes one {beauty_pct: n} object, using only the intensity of the
        // first entry in its beautyPct list. Entries whose list is null or empty are skipped. Two
        // items, the first with intensities 70 and 40 and the second empty, give beauty_used
        // [{beauty_pct: 70}]. If every item is skipped, the key is still added with an empty
        // array.
        if (event.beautyUsed != null && event.beautyUsed.size() > 0) {
            JsonArray beautyUsed = new JsonArray();
            for (BeautyInfo beauty : event.beautyUsed) {
                JsonObject item = new JsonObject();
                List<SSZMEBeautyInfoItem> beautyPct = beauty.beautyPct;
                if (beautyPct != null && beautyPct.size() > 0) {
                    int intensity = beauty.beautyPct.get(0).intensity;
                    item.addProperty(BEAUTY_PCT, intensity);
                    beautyUsed.add(item);
                }
            }
            params.add(BEAUTY_USED, beautyUsed);
        }

        if (event.musicName != null) {
            params.addProperty(MUSIC_NAME, event.musicName);
        }
        if (event.musicDuration != null) {
            params.addProperty(MUSIC_DURATION, event.musicDuration);
        }
        // creation_id is taken from eventBase, not from a top-level report field, and buildEvent
        // does not write it.
        params.addProperty(CREATION_ID, event.eventBase.creationId);
        params.addProperty(INDEX_NUMBER, event.indexNumber);
        // Each Boolean is added in order. {true, false} gives timer_used [true, false], and a null
        // or empty array omits the key.
        if (event.timerUsed != null && event.timerUsed.length > 0) {
            JsonArray timerUsed = new JsonArray();
            for (Boolean timerUsedArr : event.timerUsed) {
                timerUsed.add(timerUsedArr);
            }
            params.add(TIMER_USED, timerUsed);
        }

        // Each BeautyEntity becomes a one-key object named by its own key, so entries (a, 1) and
        // (b, 2) give beauty_used_v2 [{a: 1}, {b: 2}]. Duplicate keys survive as separate objects.
        if (event.beautyUsedV2 != null && event.beautyUsedV2.size() > 0) {
            JsonArray beautyUsedV2 = new JsonArray();
            for (BeautyEntity item : event.beautyUsedV2) {
                JsonObject field = new JsonObject();
                field.addProperty(item.getKey(), item.getValue());
                beautyUsedV2.add(field);
            }
            params.add(BEAUTY_USED_V2, beautyUsedV2);
        }

        if (event.itemAlgoUsed != null) {
            params.addProperty(ITEM_ALGO_USED, event.itemAlgoUsed);
        }
        // Needs at least four results and reads indices 0 to 3 as upper body, lower body, face and
        // hand. A three-element array writes none of the four, and elements past index 3 are
        // ignored.
        if (event.itemAlgoResults != null && event.itemAlgoResults.length >= 4) {
            params.addProperty(ITEM_ALGO_RESULT_UPPER_BODY, event.itemAlgoResults[0]);
            params.addProperty(ITEM_ALGO_RESULT_LOWER_BODY, event.itemAlgoResults[1]);
            params.addProperty(ITEM_ALGO_RESULT_FACE, event.itemAlgoResults[2]);
            params.addProperty(ITEM_ALGO_RESULT_HAND, event.itemAlgoResults[3]);
        }

        // Each float is boxed and added in order; {1.0f, 2.0f} gives speed_setting_used [1.0,
        // 2.0].
        if (event.speedSettingUsed != null && event.speedSettingUsed.length > 0) {
            JsonArray speed_setting_used = new JsonArray();
            for (float speedSet : event.speedSettingUsed) {
                speed_setting_used.add(speedSet);
            }
            params.add(SPEED_SETTING_USED, speed_setting_used);
        }
        report.add(PARAMS, params);
        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(ACTION_MEDIA_CAPTURED);
        // Filed under media_create rather than the video page type used by the map-based reports.
        eventType.setPage_type(MEDIA_CREATE);
        MediaTracker.trackEvent(context, report,eventType);
    }

    /**
     * Reports the magic entrance click, with creation_id only. business_id is a String.
     */
    public void trackMagicEntranceClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_ENTRANCE_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MAGIC_ENTRANCE_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * The event name is the literal text_button_click, identical to TEXT_BUTTON_CLICK used for the
     * target type. business_id is a String.
     */
    public void trackTextButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "text_button_click");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TEXT_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports item-algorithm results for one media item through buildEventFromMap. business_id may
     * be a missing or null Integer and then becomes 0. index_number uses a boxed cast, so a
     * missing value is sent as JSON null. Filed under page type media_edit.
     */
    public void trackActionMediaItemAlgo(Map<String, Object> eventData) {
        // Writes into the caller's map before building, because buildEventFromMap reads event_name
        // from it. The map must accept put, and the key stays set after the call returns.
        eventData.put(EVENT_NAME, "action_media_item_algo");
        JsonObject report = buildEventFromMap(eventData);

        JsonObject params = new JsonObject();
        params.addProperty(MEDIA_TYPE, (String) eventData.get(MEDIA_TYPE));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(INDEX_NUMBER, (Integer) eventData.get(INDEX_NUMBER));
        // The four result Strings and the item_algo_used Boolean are copied only when present, so
        // a partial result set produces only the keys supplied.
        putOptionalString(params, eventData, ITEM_ALGO_RESULT_FACE);
        putOptionalString(params, eventData, ITEM_ALGO_RESULT_HAND);
        putOptionalString(params, eventData, ITEM_ALGO_RESULT_LOWER_BODY);
        putOptionalString(params, eventData, ITEM_ALGO_RESULT_UPPER_BODY);
        putOptionalBoolean(params, eventData, ITEM_ALGO_USED);
        report.add(PARAMS, params);

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type("media_edit");
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type("action_media_item_algo");

        MediaTracker.trackEvent(context, report, eventType);
    }

    /**
     * Reports a magic action. magic_id, magic_tab and action_type are Strings. rank must be a
     * present Integer and is written only when zero or positive; rank -1 drops it. business_id is
     * a String.
     */
    public void trackMagicInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(MAGIC_TAB, (String) eventData.get(MAGIC_TAB));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        int rank = (int)eventData.get(RANK);
        if (rank >= 0) {
            params.addProperty(RANK, (int) eventData.get(RANK));
        }
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MAGIC_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a text action under the literal name text_info. begin_time and end_time must be
     * Longs here, while text_cnt, text_font and is_use_effective_duration are required Integers.
     * Unlike trackStickerInfo, the effective-duration flag does not gate the times; both are
     * always read.
     */
    public void trackTextInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "text_info");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TEXT_CNT, (int) eventData.get(TEXT_CNT));
        params.addProperty(TEXT_FONT, (int) eventData.get(TEXT_FONT));
        params.addProperty(TEXT_COLOR, (String) eventData.get(TEXT_COLOR));
        params.addProperty(TEXT_CONTENT, (String) eventData.get(TEXT_CONTENT));
        params.addProperty(IS_USE_EFFECTIVE_DURATION, (int) eventData.get(IS_USE_EFFECTIVE_DURATION));
        params.addProperty(BEGIN_TIME, (long)eventData.get(BEGIN_TIME));
        params.addProperty(END_TIME, (long)eventData.get(END_TIME));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(FONT_STYLE, (String) eventData.get(FONT_STYLE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(TEXT_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the magic shoot pop with an impression operation but unwrapped. The boxed Integer
     * cast lets business_id be missing, giving JSON null.
     */
    public void trackActivityMagicShootPop(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ACTIVITY_MAGIC_SHOOT_POP);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type("activity_magic_shoot_pop");
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Wrapped impression of a magic item. magic_id, rank and magic_tab go into the inner event.
     * RANK and BUSINESS_ID must be present Integers.
     */
    public void trackMagicItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject magicItem = new JsonObject();
        magicItem.addProperty(EVENT_NAME, MAGIC_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(MAGIC_TAB, (String) eventData.get(MAGIC_TAB));
        magicItem.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        magicItem.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        magicItem.add(META, meta);
        magicItem.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(MAGIC_ITEM_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(magicItem);

        event.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the chosen timer, with timer_type as a String. BUSINESS_ID is a required Integer.
     */
    public void trackTimerInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TIMER_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TIMER_TYPE, (String) eventData.get(TIMER_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(TIMER_INFO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a magic pop with an impression operation, sent unwrapped. is_popped defaults to 0
     * when missing, as in trackMagicButtonClick, and business_id is read as a String.
     */
    public void trackMagicPopImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_POP_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        Integer is_popped = (Integer)eventData.get(IS_POPPED);
        params.addProperty(IS_POPPED, is_popped == null ? 0 : is_popped);
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(MAGIC_POP_IMPRESSION);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the timer-to-pause button, with creation_id only. BUSINESS_ID is a required Integer.
     */
    public void trackTimerToPauseButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TIMER_TO_PAUSE_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TIMER_TO_PAUSE_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports adding an effect. start_time, effect_time and add_time are Strings.
     * trackCancelAddEffect takes the same five params under a different event name.
     */
    public void trackAddEffect(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, ADD_EFFECT);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        params.addProperty(START_TIME, (String) eventData.get(START_TIME));
        params.addProperty(EFFECT_TIME, (String) eventData.get(EFFECT_TIME));
        params.addProperty(ADD_TIME, (String) eventData.get(ADD_TIME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(ADD_EFFECT);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);

    }

    /**
     * Reports time from choosing a magic to shooting. time_duration and business_id use boxed
     * casts and may be missing. The page type is the literal action_video rather than VIDEO, with
     * an impression operation.
     */
    public void trackMagicUsedToShootTime(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MAGIC_USED_TO_SHOOT_TIME);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TIME_DURATION, (Integer) eventData.get(TIME_DURATION));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type("action_video");
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(MAGIC_USED_TO_SHOOT_TIME);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a timer-to-pause setting. is_use_music, rank, duration and business_id are required
     * Integers, and action_type is a String.
     */
    public void trackTimerToPauseInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TIMER_TO_PAUSE_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(IS_USE_MUSIC, (int) eventData.get(IS_USE_MUSIC));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(DURATION, (int) eventData.get(DURATION));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(TIMER_TO_PAUSE_INFO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the media effect entrance. is_add_effect and effect_list are Strings, as in
     * trackEnterMediaEffectPage, and business_id is a String.
     */
    public void trackMediaEffectEntranceClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MEDIA_EFFECT_ENTRANCE_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(IS_ADD_EFFECT, (String) eventData.get(IS_ADD_EFFECT));
        params.addProperty(EFFECT_LIST, (String) eventData.get(EFFECT_LIST));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MEDIA_EFFECT_ENTRANCE_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the timer-to-pause panel with an impression operation, sent unwrapped. BUSINESS_ID
     * is a required Integer.
     */
    public void trackTimerToPausePanelImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TIMER_TO_PAUSE_PANEL_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(TIMER_TO_PAUSE_PANEL_IMPRESSION);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the beautify button, with creation_id only. business_id is a String.
     */
    public void trackBeautifyButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, BEAUTIFY_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(BEAUTIFY_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports viewing the media effect page. BUSINESS_ID is a required Integer.
     */
    public void trackMediaEffectPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MEDIA_EFFECT_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(MEDIA_EFFECT_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the trimmer button, with creation_id only. business_id is a String.
     */
    public void trackTrimmerButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TRIMMER_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TRIMMER_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports beautify scores. The five base scores and rank are required Integers. The boxed
     * business_id cast lets business_id be missing.
     */
    public void trackBeautifyInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, BEAUTIFY_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(SMOOTH_SCORE, (int) eventData.get(SMOOTH_SCORE));
        params.addProperty(WHITEN_SCORE, (int) eventData.get(WHITEN_SCORE));
        params.addProperty(FACE_SCORE, (int) eventData.get(FACE_SCORE));
        params.addProperty(EYE_SCORE, (int) eventData.get(EYE_SCORE));
        params.addProperty(CLEAR_SCORE, (int) eventData.get(CLEAR_SCORE));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));

        // The five extra scores are read only when BeautifyConfigManager reports beauty version 2.
        // With any other version they may be absent from the map; with version 2 each must be a
        // present Integer.
        if(BeautifyConfigManager.getInstance().getBeautyVersion() == 2) {
            params.addProperty(SMALL_HEAD_SCORE, (int) eventData.get(SMALL_HEAD_SCORE));
            params.addProperty(NOSE_SCORE, (int) eventData.get(NOSE_SCORE));
            params.addProperty(MOUTH_SCORE, (int) eventData.get(MOUTH_SCORE));
            params.addProperty(EYEBROW_SLANTED_SCORE, (int) eventData.get(EYEBROW_SLANTED_SCORE));
            params.addProperty(EYEBROW_THICKNESS_SCORE, (int) eventData.get(EYEBROW_THICKNESS_SCORE));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(BEAUTIFY_INFO);
        MediaTracker.trackEvent(context, event,eventType);

    }

    /**
     * Reports how long the media library took to load. loading_type is a String and DURATION must
     * be a Long. position lists pre_page first.
     */
    public void trackMediaLibraryLoadingDuration(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MEDIA_LIBRARY_LOADING_DURATION);

        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(LOADING_TYPE, (String) eventData.get(LOADING_TYPE));
        params.addProperty(DURATION, (long) eventData.get(DURATION));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MEDIA_LIBRARY_LOADING_DURATION);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports the next button on the trimmer page. video_duration and business_id are required
     * Integers, and rank must be present even when it ends up omitted.
     */
    public void trackTrimmerEditPageNextButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TRIMMER_EDIT_PAGE_NEXT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        // Only -1 means no rank: rank 5 and rank -2 are both written, while -1 drops the key. The
        // template methods use rank >= 0 instead, which drops -2 as well.
        if ((int) eventData.get(RANK) != -1) {
            params.addProperty(RANK, (int) eventData.get(RANK));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(TRIMMER_EDIT_PAGE_NEXT_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of a beautify item. icon_name and rank go into the inner event. The boxed
     * business_id cast tolerates a missing value, but rank is unboxed and required.
     */
    public void trackBeautifyItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject beautify_item = new JsonObject();
        beautify_item.addProperty(EVENT_NAME, BEAUTIFY_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(ICON_CNAME, (String) eventData.get(ICON_CNAME));
        params.addProperty(RANK, (int) eventData.get(RANK));
        beautify_item.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        beautify_item.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        beautify_item.add(META, meta);
        beautify_item.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(BEAUTIFY_ITEM_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(beautify_item);

        event.add(VIEWED_OBJECTS, viewedObjects);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports viewing the media library. BUSINESS_ID is a required Integer.
     */
    public void trackMediaLibraryPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MEDIA_LIBRARY_PAGE_VIEW);

        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(MEDIA_LIBRARY_PAGE_VIEW);

        MediaTracker.trackEvent(context, event, eventType);
    }
    /**
     * Reports viewing the trimmer page. stitch_video_id is optional, and fromSource adds
     * from_source to meta when non-zero. BUSINESS_ID and fromSource are required Integers.
     */
    public void trackTrimmerEditPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "trimmer_edit_page_view");
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        String stitch_id = (String)eventData.get(STITCH_VIDEO_ID);
        // Writes stitch_video_id only for real ids. Null, the empty string and the four-letter
        // text "null" are all skipped, so {stitch_video_id="null"} omits the key while "v1"
        // includes it.
        if ( stitch_id != null && !"".equals(stitch_id) && !"null".equals(stitch_id)) {
            params.addProperty(STITCH_VIDEO_ID, (String) eventData.get(STITCH_VIDEO_ID));
        }
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        // fromSource must be a present Integer. Zero means no source and leaves from_source out of
        // meta; any other value, such as 2, is copied into meta as from_source 2.
        if ((int)eventData.get(FROM_SOURCE_INPUT) != 0 ) {
            meta.addProperty(FROM_SOURCE, (int) eventData.get(FROM_SOURCE_INPUT));
        }
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(TRIMMER_EDIT_PAGE_VIEW);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports adding local media to a background magic. magic_id and background_type are Strings,
     * and BUSINESS_ID is a required Integer.
     */
    public void trackBkgdMagicLocalMediaCmptAddClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, BKGD_MAGIC_LOCAL_MEDIA_CMPT_ADD_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(BACKGROUND_TYPE, (String) eventData.get(BACKGROUND_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(BKGD_MAGIC_LOCAL_MEDIA_CMPT_ADD_CLICK);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the next button in the media library. duration and media_cnt are required Integers
     * here.
     */
    public void trackMediaNextButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MEDIA_NEXT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(DURATION, (int) eventData.get(DURATION));
        params.addProperty(MEDIA_CNT, (int) eventData.get(MEDIA_CNT));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MEDIA_NEXT_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event, eventType);
    }
    /**
     * Reports a trim action. begin_time, end_time, rank and business_id are required Integers.
     */
    public void trackTrimmerInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, TRIMMER_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(BEGIN_TIME, (int) eventData.get(BEGIN_TIME));
        params.addProperty(END_TIME, (int) eventData.get(END_TIME));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(TRIMMER_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of the background-magic local media component, with the same params as
     * the add click.
     */
    public void trackBkgdMagicLocalMediaCmptImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, BKGD_MAGIC_LOCAL_MEDIA_CMPT_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(BACKGROUND_TYPE, (String) eventData.get(BACKGROUND_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(BKGD_MAGIC_LOCAL_MEDIA_CMPT_IMPRESSION);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Reports viewing a media preview. It uses the null-tolerant VIDEO.equals check, so a missing
     * media_type skips video_duration instead of throwing.
     */
    public void trackMediaPreviewPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, "media_preview_page_view");
        JsonObject params = new JsonObject();
        String mediaType = (String) eventData.get(MEDIA_TYPE);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        if (VIDEO.equals(mediaType)) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(MEDIA_TYPE, mediaType);
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(MEDIA_PREVIEW_PAGE_VIEW);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports choosing a template. It carries no creation_id, only template_id, template_type and
     * template_creator_id as Strings. The boxed business_id cast lets business_id be missing.
     */
    public void trackUseThisTemplateButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, USE_THIS_TEMPLATE_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(TEMPLATE_TYPE, (String) eventData.get(TEMPLATE_TYPE));
        params.addProperty(TEMPLATE_CREATOR_ID, (String) eventData.get(TEMPLATE_CREATOR_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(USE_THIS_TEMPLATE_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports selecting local media for a background magic. media_width, media_height, is_succeed
     * and rank are always-required Integers.
     */
    public void trackBkgdMagicSelectLocalMedia(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, BKGD_MAGIC_SELECT_LOCAL_MEDIA);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        params.addProperty(BACKGROUND_TYPE, (String) eventData.get(BACKGROUND_TYPE));
        params.addProperty(MEDIA_WIDTH, (int) eventData.get(MEDIA_WIDTH));
        params.addProperty(MEDIA_HEIGHT, (int) eventData.get(MEDIA_HEIGHT));
        // Calling equals on the literal tolerates a missing background_type. Only "video", the
        // same text as VIDEO, makes video_duration required and reported.
        if ("video".equals(eventData.get(BACKGROUND_TYPE))) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(IS_SUCCEED, (int) eventData.get(IS_SUCCEED));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(BKGD_MAGIC_SELECT_LOCAL_MEDIA);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the music button, with creation_id only. business_id is a String.
     */
    public void trackMusicButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MUSIC_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports viewing the create page, with tab_name and an optional duet_video_id. The boxed
     * business_id cast tolerates absence.
     */
    public void trackVideoCreatePageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_CREATE_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TAB_NAME, (String) eventData.get(TAB_NAME));
        // duet_video_id is added only when StringUtils.isEmpty returns false for it.
        if (!StringUtils.isEmpty((String) eventData.get(DUET_VIDEO_ID))) {
            params.addProperty(DUET_VIDEO_ID, (String) eventData.get(DUET_VIDEO_ID));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (Integer) eventData.get(BUSINESS_ID));
        // from_source is read here directly as a String under from_source and added to meta
        // unconditionally, so a missing value appears as JSON null. This differs from the int
        // fromSource handling in trackTrimmerEditPageView.
        meta.addProperty(FROM_SOURCE, (String) eventData.get(FROM_SOURCE));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(VIEW);
        eventType.setTarget_type(VIDEO_CREATE_PAGE_VIEW);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports abandoning music creation. This is one of the music reports sharing request_id,
     * music_id, music_name, music_creator_id, rank and music_category. In this group rank is a
     * String, so an Integer rank throws ClassCastException. business_id is a String.
     */
    public void trackMusicCreateAbandon(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_CREATE_ABANDON);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_CREATE_ABANDON);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports viewing the edit page. is_use_beautify, is_use_camera_music and business_id are
     * required Integers, and template_id and music_id are Strings.
     */
    public void trackVideoEditPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject params = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_EDIT_PAGE_VIEW);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        // magic_id_list accepts any object and is written as its String.valueOf text. An ArrayList
        // of "a" and "b" becomes the string "[a, b]", not a JSON array. A missing value leaves the
        // key out.
        Object magicIdList = (eventData.get(MAGIC_ID_LIST));
        if (magicIdList != null) {
            params.addProperty(MAGIC_ID_LIST, String.valueOf(magicIdList));
        }
        params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        params.addProperty(IS_USE_BEAUTIFY, (int) eventData.get(IS_USE_BEAUTIFY));
        params.addProperty(IS_USE_CAMERA_MUSIC, (int) eventData.get(IS_USE_CAMERA_MUSIC));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(VIDEO_EDIT_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the music-creation entrance, with trigger_mode as a String. business_id is a String.
     */
    public void trackMusicCreateEntranceClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_CREATE_ENTRANCE_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MUSIC_CREATE_ENTRANCE_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the video library entrance, with creation_id only. business_id is a String.
     */
    public void trackVideoLibraryEntranceClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_LIBRARY_ENTRANCE_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(VIDEO_LIBRARY_ENTRANCE_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the camera button, with camera_type as a String. BUSINESS_ID is a required Integer.
     */
    public void trackCameraButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CAMERA_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(CAMERA_TYPE, (String) eventData.get(CAMERA_TYPE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(CAMERA_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports abandoning a music cut. It uses the music map shape, with rank as a String.
     */
    public void trackMusicCutAbandon(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_CUT_ABANDON);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_CUT_ABANDON);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports leaving the video library, with an optional background_type. BUSINESS_ID is a
     * required Integer.
     */
    public void trackVideoLibraryPageBackButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_LIBRARY_PAGE_BACK_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        // Only the exact empty string is skipped. A missing key yields null, which is not equal to
        // "", so background_type is then written as JSON null.
        if (!"".equals(eventData.get(BACKGROUND_TYPE)))
        {
            params.addProperty(BACKGROUND_TYPE, (String) eventData.get(BACKGROUND_TYPE));
        }
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setTarget_type(VIDEO_LIBRARY_PAGE_BACK_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports cancelling an added effect, with the same String params as trackAddEffect.
     */
    public void trackCancelAddEffect(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CANCEL_ADD_EFFECT);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        params.addProperty(START_TIME, (String) eventData.get(START_TIME));
        params.addProperty(EFFECT_TIME, (String) eventData.get(EFFECT_TIME));
        params.addProperty(ADD_TIME, (String) eventData.get(ADD_TIME));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(CANCEL_ADD_EFFECT);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the music cut button, using the music map shape with rank as a String.
     */
    public void trackMusicCutButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_CUT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setPage_type(VIDEO);
        eventType.setTarget_type(MUSIC_CUT_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports abandoning a video trim, with creation_id only. business_id is a String.
     */
    public void trackVideoTrimAbandon(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_TRIM_ABANDON);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(VIDEO_TRIM_ABANDON);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports cancelling a media pick in the plain library. It uses the null-tolerant media_type
     * check, and rank is always required and written, without the >= 0 filter of the template
     * variant.
     */
    public void trackCancelSelectMediaClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CANCEL_SELECT_MEDIA_CLICK);
        JsonObject params = new JsonObject();
        String mediaType = (String) eventData.get(MEDIA_TYPE);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        if (VIDEO.equals(mediaType)) {
            params.addProperty(VIDEO_DURATION, (int) eventData.get(VIDEO_DURATION));
        }
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(MEDIA_TYPE, mediaType);
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(CANCEL_SELECT_MEDIA_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a successful music cut. It uses the music map shape plus begin_time, end_time and
     * current_music_id, all Strings.
     */
    public void trackMusicCutSuccess(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_CUT_SUCCESS);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        params.addProperty(BEGIN_TIME, (String) eventData.get(BEGIN_TIME));
        params.addProperty(END_TIME, (String) eventData.get(END_TIME));
        params.addProperty(CURRENT_MUSIC_ID, (String) eventData.get(CURRENT_MUSIC_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_CUT_SUCCESS);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a successful trim. begin_time and end_time are Strings here, rank is a required
     * Integer, and business_id is a String.
     */
    public void trackVideoTrimSuccess(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VIDEO_TRIM_SUCCESS);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(BEGIN_TIME, (String) eventData.get(BEGIN_TIME));
        params.addProperty(END_TIME, (String) eventData.get(END_TIME));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(VIDEO_TRIM_SUCCESS);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the close button, with creation_id only. business_id is a String.
     */
    public void trackCloseButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CLOSE_BUTTON_CICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(CLOSE_BUTTON_CICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a music action. is_trimmed, trim_end and trim_start are required Integers.
     * music_md5, action_type and magic_id are Strings, and business_id is a String.
     */
    public void trackMusicInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(IS_TRIMMED, (int) eventData.get(IS_TRIMMED));
        params.addProperty(TRIM_END, (int) eventData.get(TRIM_END));
        params.addProperty(TRIM_START, (int) eventData.get(TRIM_START));
        params.addProperty(MUISC_MD5, (String) eventData.get(MUISC_MD5));
        params.addProperty(ACTION_TYPE, (String) eventData.get(ACTION_TYPE));
        params.addProperty(MAGIC_ID, (String) eventData.get(MAGIC_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the voice-effect button, with creation_id only. BUSINESS_ID is a required Integer.
     */
    public void trackVoiceEffectButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOICE_EFFECT_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(VOICE_EFFECT_BUTTON_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the full duration of a creation. It carries no creation_id, only create_type as a
     * String and DURATION as a required Long.
     */
    public void trackCreateFullDuration(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CREATE_FULL_DURATION);

        JsonObject params = new JsonObject();
        params.addProperty(CREATE_TYPE, (String) eventData.get(CREATE_TYPE));
        params.addProperty(DURATION, (long) eventData.get(DURATION));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        event.add(POSITION, position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(CREATE_FULL_DURATION);

        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Wrapped impression of a music item. rank is a required Integer here, unlike the String rank
     * of the other music reports.
     */
    public void trackMusicItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(RANK, (int) eventData.get(RANK));
        params.addProperty(MUSIC_TAB, (String) eventData.get(MUSIC_TAB));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(MUSIC_ITEM_IMPRESSION);
        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);
        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS,viewedObjects);
        MediaTracker.trackEvent(context, extras, eventType);
    }

    /**
     * Reports a voice effect with an impression operation, sent unwrapped, with voice_effect_id as
     * a String.
     */
    public void trackVoiceEffectImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOICE_EFFECT_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(VOICE_EFFECT_ID, (String) eventData.get(VOICE_EFFECT_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(VOICE_EFFECT_IMPRESSION);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a creation summary. Most flags are required Integers, while template, music, stitch
     * and duet ids are added only when set. The camera-magic and effect lists are JsonArray values
     * gated by their flags. Multiple-video details are added only when
     * is_create_from_multiple_videos is 1.
     */
    public void trackCreationBasicInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject params = new JsonObject();
        event.addProperty(EVENT_NAME, CREATION_BASIC_INFO);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        // TextUtils.isEmpty is true for null and for "", so template_id and music_id are omitted
        // in both cases.
        if (!TextUtils.isEmpty((String) eventData.get(TEMPLATE_ID))) {
            params.addProperty(TEMPLATE_ID, (String) eventData.get(TEMPLATE_ID));
        }
        if (!TextUtils.isEmpty((String) eventData.get(MUSIC_ID))) {
            params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        }
        // These nine flags must be present Integers; any missing one throws NullPointerException
        // before anything is sent.
        params.addProperty(SEG_CNT, (int) eventData.get(SEG_CNT));
        params.addProperty(IS_USE_BEAUTIFY, (int) eventData.get(IS_USE_BEAUTIFY));
        params.addProperty(IS_USE_TIMER, (int) eventData.get(IS_USE_TIMER));
        params.addProperty(IS_USE_TRIMMER, (int) eventData.get(IS_USE_TRIMMER));
        params.addProperty(IS_USE_EDIT_MAGIC, (int) eventData.get(IS_USE_EDIT_MAGIC));
        params.addProperty(IS_USE_CAMERA_MAGIC, (int) eventData.get(IS_USE_CAMERA_MAGIC));
        params.addProperty(IS_USE_TEXT, (int) eventData.get(IS_USE_TEXT));
        params.addProperty(IS_USE_STICKER, (int) eventData.get(IS_USE_STICKER));
        params.addProperty(IS_USE_SPEED, (int) eventData.get(IS_USE_SPEED));
        params.addProperty(MEDIA_SOURCE, (String) eventData.get(MEDIA_SOURCE));
        params.addProperty(VOICE_EFFECT_ID, (String) eventData.get(VOICE_EFFECT_ID));
        // With the camera-magic flag at 1, CAMERA_MAGIC_ID must hold an JsonArray instance; a String
        // there throws ClassCastException. With the flag at 0 the key is never read.
        if ((int) eventData.get(IS_USE_CAMERA_MAGIC) == 1) {
            params.add(CAMERA_MAGIC_ID, (JsonArray) eventData.get(CAMERA_MAGIC_ID));
        }
        // Uses the same three-way filter as trackTrimmerEditPageView: null, "" and the text "null"
        // all omit stitch_video_id.
        String stitch_id = (String)eventData.get(STITCH_VIDEO_ID);
        if ( stitch_id != null && !"".equals(stitch_id) && !"null".equals(stitch_id)) {
            params.addProperty(STITCH_VIDEO_ID, (String) eventData.get(STITCH_VIDEO_ID));
        }

        if ((int) eventData.get(IS_USE_EDIT_MAGIC) == 1 || TextUtils.isEmpty((String) eventData.get(EDIT_MAGIC_ID)) ) {
            params.addProperty(EDIT_MAGIC_ID, (String) eventData.get(EDIT_MAGIC_ID));
        }
        // Here EFFECT_ID must be an JsonArray instance, while every other method in this class reads
        // EFFECT_ID as a String. It is read only when IS_USE_EFFECT is 1.
        if ((int) eventData.get(IS_USE_EFFECT) == 1) {
            params.add(EFFECT_ID, (JsonArray) eventData.get(EFFECT_ID));
        }
        // Read once and reused for both the reported flag and the gate below, so the two cannot
        // differ.
        int is_stitch = (int) eventData.get(IS_CREATE_FROM_MULTIPLE_VIDEOS);
        params.addProperty(IS_CREATE_FROM_MULTIPLE_VIDEOS, is_stitch);
        params.addProperty(IS_USE_VOLUME, (int) eventData.get(IS_USE_VOLUME));
        params.addProperty(IS_USE_EFFECT, (int) eventData.get(IS_USE_EFFECT));
        params.addProperty(IS_USE_TIMER_TO_PAUSE, (int) eventData.get(IS_USE_TIMER_TO_PAUSE));
        params.addProperty(IS_USE_VOICE_OVER, (int) eventData.get(IS_USE_VOICE_OVER));
        // With is_create_from_multiple_videos at 1, the segment duration (a String) and the
        // segment count (an Integer) are added. At 0, neither key is read and both may be absent.
        if (is_stitch == 1) {
            params.addProperty(MULTIPLE_VIDEO_SEG_CNT_DURATION,
                    (String) eventData.get(MULTIPLE_VIDEO_SEG_CNT_DURATION));
            params.addProperty(MULTIPLE_VIDEO_SEG_CNT, (int) eventData.get(MULTIPLE_VIDEO_SEG_CNT));
        }
        // duet_video_id is added only when StringUtils.isEmpty returns false for it.
        if (!StringUtils.isEmpty((String) eventData.get(DUET_VIDEO_ID))) {
            params.addProperty(DUET_VIDEO_ID, (String) eventData.get(DUET_VIDEO_ID));
        }
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(CREATION_BASIC_INFO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the music library entrance, with trigger_mode as a String. business_id is a String.
     */
    public void trackMusicLibraryEntranceClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_LIBRARY_ENTRANCE_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MUSIC_LIBRARY_ENTRANCE_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a voice-effect choice, with voice_effect_id as a String. BUSINESS_ID is a required
     * Integer.
     */
    public void trackVoiceEffectInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOICE_EFFECT_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(VOICE_EFFECT_ID, (String) eventData.get(VOICE_EFFECT_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(VOICE_EFFECT_INFO);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a click on a creation video, with trigger_mode as a String. business_id is a String.
     */
    public void trackCreationVideoClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, CREATION_VIDEO_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(TRIGGER_MODE, (String) eventData.get(TRIGGER_MODE));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(CREATION_VIDEO_CLICK);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports viewing the music library. BUSINESS_ID is a required Integer.
     */
    public void trackMusicLibraryPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_LIBRARY_PAGE_VIEW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(MUSIC_LIBRARY_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);

    }

    /**
     * Wrapped impression of a voice-effect item. voice_effect_id is a required Integer here, while
     * the other voice-effect reports read it as a String.
     */
    public void trackVoiceEffectItemImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOICE_EFFECT_ITEM_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(VOICE_EFFECT_ID, (int) eventData.get(VOICE_EFFECT_ID));
        params.addProperty(RANK, (int) eventData.get(RANK));
        event.add(PARAMS, params);

        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);

        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(VOICE_EFFECT_ITEM_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras,eventType);
    }

    /**
     * Reports the start of an effect download with a click operation. effect_id is a String, and
     * business_id is a String.
     */
    public void trackDownloadEffect(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DOWNLOAD_EFFECT);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(DOWNLOAD_EFFECT);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }
    /**
     * Reports music playback starting, using the music map shape with rank as a String.
     */
    public void trackMusicPlay(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_PLAY);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_PLAY);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports mosaic_button_click (the edit page's menu item 100). BUSINESS_ID must be a present Integer.
     */
    public void trackMosaic(Map<String, Object> eventData) {
        // event_name comes from whatever the caller stored under event_name; unlike
        // trackActionMediaItemAlgo, this method does not set it. tracker_version is not read from
        // the map.
        JsonObject event = buildEventFromMap(eventData);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type("mosaic_button_click");
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports viewing the voiceover edit page. BUSINESS_ID is a required Integer.
     */
    public void trackVoiceoverEditPageView(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        JsonObject params = new JsonObject();
        event.addProperty(EVENT_NAME, VOICEOVER_EDIT_PAGE_VIEW);
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(VIEW);
        eventType.setTarget_type(VOICEOVER_EDIT_PAGE_VIEW);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a failed effect download under a click operation. effect_id is a String, and
     * business_id is a String.
     */
    public void trackDownloadEffectFailed(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DOWNLOAD_EFFECT_FAILED);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(DOWNLOAD_EFFECT_FAILED);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports music playback completing, using the music map shape with rank as a String.
     */
    public void trackMusicPlayComplete(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_PLAY_COMPLETE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_PLAY_COMPLETE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports the volume button, with creation_id only. BUSINESS_ID is a required Integer.
     */
    public void trackVolumeButtonClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOLUME_BUTTON_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(VOLUME_BUTTON_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports a finished effect download under a click operation, with the same params as
     * trackDownloadEffect.
     */
    public void trackDownloadEffectSuccess(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DOWNLOAD_EFFECT_SUCCESS);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(EFFECT_ID, (String) eventData.get(EFFECT_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(DOWNLOAD_EFFECT_SUCCESS);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports music play time. duration is a String here, while trackPageTime needs a Long under
     * the same key.
     */
    public void trackMusicPlayTime(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_PLAY_TIME);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        params.addProperty(DURATION, (String) eventData.get(DURATION));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(MUSIC_PLAY_TIME);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports volume levels. Each of the three sound keys must be a present Integer, with -1
     * meaning not reported. duet_video_id is optional, and BUSINESS_ID is a required Integer.
     */
    public void trackVolumeInfo(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, VOLUME_INFO);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        // -1 is the only skip value. original_sound 80 and stitched_sound -1 give params with
        // original_sound 80 and no stitched_sound. A 0 level is still written.
        if ((int) eventData.get(ORIGINAL_SOUND) != -1) {
            params.addProperty(ORIGINAL_SOUND, (int) eventData.get(ORIGINAL_SOUND));
        }
        if ((int) eventData.get(STITCHED_SOUND) != -1) {
            params.addProperty(STITCHED_SOUND, (int) eventData.get(STITCHED_SOUND));
        }
        if ((int) eventData.get(DUET_SOUND) != -1) {
            params.addProperty(DUET_SOUND, (int) eventData.get(DUET_SOUND));
        }
        if (!StringUtils.isEmpty((String) eventData.get(DUET_VIDEO_ID))) {
            params.addProperty(DUET_VIDEO_ID, (String) eventData.get(DUET_VIDEO_ID));
        }

        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int)eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(ACTION_VIDEO);
        eventType.setTarget_type(VOLUME_INFO);
        MediaTracker.trackEvent(context, event, eventType);
    }

    /**
     * Reports the duet guide pop click, with creation_id only. BUSINESS_ID is a required Integer.
     */
    public void trackDuetGuidePopClick(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DUET_GUIDE_POP_CLICK);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(CLICK);
        eventType.setTarget_type(DUET_GUIDE_POP_CLICK);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Reports music being shown. It has an impression operation but is sent unwrapped, and it uses
     * the music map shape with rank as a String.
     */
    public void trackMusicShow(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_SHOW);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(MUSIC_SHOW);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }

    /**
     * Wrapped impression of the duet guide pop, with creation_id only inside the viewed_objects
     * element.
     */
    public void trackDuetGuidePopImpression(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, DUET_GUIDE_POP_IMPRESSION);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (int) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setPage_type(VIDEO);
        eventType.setOperation(IMPRESSION);
        eventType.setTarget_type(DUET_GUIDE_POP_IMPRESSION);

        JsonArray viewedObjects = new JsonArray();
        viewedObjects.add(event);

        JsonObject extras = new JsonObject();
        extras.add(VIEWED_OBJECTS, viewedObjects);
        MediaTracker.trackEvent(context, extras,eventType);
    }

    /**
     * Reports using a music track under a click operation. It uses the music map shape with rank
     * and business_id as Strings.
     */
    public void trackMusicUse(Map<String, Object> eventData) {
        JsonObject event = new JsonObject();
        event.addProperty(EVENT_NAME, MUSIC_USE);
        JsonObject params = new JsonObject();
        params.addProperty(CREATION_ID, (String) eventData.get(CREATION_ID));
        params.addProperty(REQUEST_ID, (String) eventData.get(REQUEST_ID));
        params.addProperty(MUSIC_ID, (String) eventData.get(MUSIC_ID));
        params.addProperty(MUSIC_NAME, (String) eventData.get(MUSIC_NAME));
        params.addProperty(MUSIC_CREATE_ID, (String) eventData.get(MUSIC_CREATE_ID));
        params.addProperty(RANK, (String) eventData.get(RANK));
        params.addProperty(MUSIC_CATEGORY, (String) eventData.get(MUSIC_CATEGORY));
        event.add(PARAMS, params);
        JsonObject position = new JsonObject();
        position.addProperty(CURRENT_PAGE, (String) eventData.get(CURRENT_PAGE));
        position.addProperty(PRE_PAGE, (String) eventData.get(PRE_PAGE));
        event.add(POSITION,position);
        JsonObject meta = new JsonObject();
        meta.addProperty(BUSINESS_ID, (String) eventData.get(BUSINESS_ID));
        event.add(META, meta);
        event.addProperty(TRACKER_VERSION, (String) eventData.get(TRACKER_VERSION));

        SSZMediaTrackEventEntity eventType = new SSZMediaTrackEventEntity();
        eventType.setOperation(CLICK);
        eventType.setTarget_type(MUSIC_USE);
        eventType.setPage_type(VIDEO);
        MediaTracker.trackEvent(context, event,eventType);
    }
}
