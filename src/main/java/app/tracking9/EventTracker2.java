/*
 * Builds analytics event payloads for a video-creation flow. Each public static method copies its
 * arguments into a fresh HashMap under fixed snake_case keys and returns it. Nearly all maps share
 * a common tail: event_name, creation_id taken from the serial argument, current_page, pre_page,
 * business_id and tracker_version set to "2.0". Event-specific fields are added alongside that
 * tail. No state is kept between calls, and only mosaic calls another method: it takes
 * voiceoverEditPageView's map and replaces its event_name. Values keep the boxed type of their
 * argument, so one key can hold an Integer in one event and a String or Long in another.
 */
package app.tracking9;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The class declares no fields and no constructor, so Java adds a public no-argument one that none
 * of the static methods needs. Because nothing is cached, two calls with equal arguments return
 * two distinct but equal maps, and a caller may add or remove entries in one without touching
 * another. Every event_name is a literal string inside its method rather than something derived
 * from the method name, so renaming a method leaves the emitted event unchanged.
 */
public class EventTracker2 {

    /**
     * var is_use_voice_over : 是否使用了配音功能
     */
    public static Map<String, Object> creationBasicInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String template_id,
            final String music_id,
            final int seg_cnt,
            final int is_use_beauty,
            final int is_use_timer,
            final int is_use_trimmer,
            final int is_use_edit_magic,
            final int is_use_camera_magic,
            final int is_use_text,
            final int is_use_sticker,
            final int is_use_speed,
            final String media_source,
            final String voice_effect_id,
            final JsonArray camera_magic_id,
            final String stitch_video_id,
            final String edit_magic_id,
            final JsonArray effect_id,
            final int is_use_volume,
            final int is_use_effect,
            int is_use_timer_to_pause,
            int is_use_voiceover,
            final String duet_video_id,
            int isCreateFromMultipleVideos,
            final String multiple_video_seg_cnt_duration,
            int multiple_video_seg_cnt
    ) {
        // Takes 29 arguments and writes 31 entries: one per argument plus event_name and
        // tracker_version. The returned map's size() is therefore 31 whatever the values, since a
        // HashMap counts null values as entries. Several adjacent parameters are plain ints, for
        // example is_use_beauty through is_use_speed. Passing two of them in swapped order still
        // compiles and files each value under the other's key, so only the positional order of the
        // call keeps the flags right.
        Map<String, Object> params = new HashMap<>();
        // Most methods in this class share the same tail keys, so this literal is the entry that
        // tells this map apart from the others.
        params.put("event_name", "creation_basic_info");
        // The parameter called serial is stored under creation_id, the key other methods fill from
        // their own serial or creation_id argument. Maps built for one creation with the same
        // serial therefore hold equal creation_id values.
        params.put("creation_id", serial);
        params.put("template_id", template_id);
        params.put("music_id", music_id);
        params.put("seg_cnt", seg_cnt);
        // The argument is named is_use_beauty but the key is is_use_beautify, the same key
        // shootVideo and videoEditPageView write, so search by key rather than by parameter name.
        params.put("is_use_beautify", is_use_beauty);
        params.put("is_use_timer", is_use_timer);
        params.put("is_use_trimmer", is_use_trimmer);
        params.put("is_use_edit_magic", is_use_edit_magic);
        params.put("is_use_camera_magic", is_use_camera_magic);
        params.put("is_use_text", is_use_text);
        params.put("is_use_sticker", is_use_sticker);
        params.put("is_use_speed", is_use_speed);
        params.put("media_source", media_source);
        params.put("voice_effect_id", voice_effect_id);
        // camera_magic_id is a JsonArray, not a String like the other ids in this map. It
        // is stored as that object.
        params.put("camera_magic_id", camera_magic_id);
        params.put("stitch_video_id", stitch_video_id);
        params.put("edit_magic_id", edit_magic_id);
        // effect_id is also a JsonArray here. In effectItemImpression, downloadEffect and
        // effectInfo the same key holds a String, so readers of effect_id must not assume one type
        // across events.
        params.put("effect_id", effect_id);
        // The camelCase parameter isCreateFromMultipleVideos lands under the snake_case key
        // is_create_from_multiple_videos, and its value is an Integer because the parameter is an
        // int.
        params.put("is_create_from_multiple_videos", isCreateFromMultipleVideos);
        params.put("is_use_volume", is_use_volume);
        params.put("is_use_effect", is_use_effect);
        params.put("is_use_timer_to_pause", is_use_timer_to_pause);
        // The parameter is_use_voiceover is stored under is_use_voice_over, with an extra
        // underscore between voice and over.
        params.put("is_use_voice_over", is_use_voiceover);
        params.put("duet_video_id", duet_video_id);
        // multiple_video_seg_cnt_duration arrives as a String and is stored as one, while the
        // neighbouring multiple_video_seg_cnt is an int boxed to Integer. Nothing here derives
        // either value from the other.
        params.put("multiple_video_seg_cnt_duration", multiple_video_seg_cnt_duration);
        params.put("multiple_video_seg_cnt", multiple_video_seg_cnt);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        // businessId is an int in this method, so business_id holds an Integer here, unlike the
        // many methods below that take it as a String.
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : create duration
     */
    public static Map<String, Object> createFullDuration(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String create_type,
            final long duration
    ) {
        // The method takes no serial, so this map carries no creation_id and holds seven entries.
        // The long duration is boxed to Long. templateNextButtonClick stores an Integer under
        // duration and musicPlayTime stores a String, so a reader that casts duration to one type
        // fails on the others.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "create_full_duration");
        params.put("create_type", create_type);
        params.put("duration", duration);
        params.put("pre_page", prePage);
        params.put("current_page", currentPageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }

    /**
     * var : 页面展示埋点
     */
    public static Map<String, Object> templateLibraryPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Builds the smallest shape used in this class, six entries: event_name, creation_id,
        // current_page, pre_page, business_id and tracker_version. Many methods below return
        // exactly this shape, changing only the event_name literal and the boxed type of
        // business_id. Here business_id is an Integer because the parameter is an int.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_library_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 模板媒体选择埋点
     */
    public static Map<String, Object> templateSelectMediaClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String media_type,
            final int video_duration,
            final String trigger_mode,
            final int rank
    ) {
        // Writes the same ten entries as templateCancelSelectMediaClick, and only the event_name
        // literal differs. A select and its cancel built with the same arguments therefore hold
        // equal creation_id, media_type and rank values. The String and int parameters alternate,
        // so shifting one argument by a position fails to compile.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_select_media_click");
        params.put("creation_id", serial);
        params.put("media_type", media_type);
        params.put("video_duration", video_duration);
        params.put("trigger_mode", trigger_mode);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 模板媒体取消选择埋点
     */
    public static Map<String, Object> templateCancelSelectMediaClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String media_type,
            final int video_duration,
            final String trigger_mode,
            final int rank
    ) {
        // Mirror of templateSelectMediaClick under the cancel event name. Adding a field to only
        // one of the two makes the pair carry different key sets.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_cancel_select_media_click");
        params.put("creation_id", serial);
        params.put("media_type", media_type);
        params.put("video_duration", video_duration);
        params.put("trigger_mode", trigger_mode);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 模板预览页媒体点击埋点
     */
    public static Map<String, Object> templatePreviewPageMediaClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int need_media_cnt,
            final int selected_media_cnt,
            final String template_id,
            final int video_duration,
            final int rank
    ) {
        // need_media_cnt and selected_media_cnt are stored exactly as passed, and nothing compares
        // them. A call with need 3 and selected 5 yields Integer 3 and Integer 5 under those keys
        // without any error. The two are adjacent ints, so swapping them compiles.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_preview_page_media_click");
        params.put("creation_id", serial);
        params.put("need_media_cnt", need_media_cnt);
        params.put("selected_media_cnt", selected_media_cnt);
        params.put("template_id", template_id);
        params.put("video_duration", video_duration);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击下一步（模板库）埋点
     */
    public static Map<String, Object> templateNextButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int need_media_cnt,
            final int selected_media_cnt,
            final String template_id,
            final int duration
    ) {
        // Stores its int under the key duration, not video_duration as templatePreviewPageView
        // does. Apart from that key and the event_name literal, the two maps hold the same keys:
        // need_media_cnt, selected_media_cnt, template_id and the base tail.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_next_button_click");
        params.put("creation_id", serial);
        params.put("need_media_cnt", need_media_cnt);
        params.put("selected_media_cnt", selected_media_cnt);
        params.put("template_id", template_id);
        params.put("duration", duration);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 切换媒体 tab 埋点
     */
    public static Map<String, Object> templateLibraryMediaTabSwitch(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode,
            final String tab_name
    ) {
        // Same key set as libraryMediaTabSwitch further down; only the event_name literal tells
        // the template-library tab switch from the media-library one. trigger_mode and tab_name
        // are adjacent Strings, so a swapped call compiles.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_library_media_tab_switch");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("tab_name", tab_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 模板预览页页面展示埋点
     */
    public static Map<String, Object> templatePreviewPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int need_media_cnt,
            final int selected_media_cnt,
            final String template_id,
            final int video_duration
    ) {
        // Holds the keys of templatePreviewPageMediaClick except rank. A page view and a media
        // click built from the same counts therefore agree on need_media_cnt and
        // selected_media_cnt.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_preview_page_view");
        params.put("creation_id", serial);
        params.put("need_media_cnt", need_media_cnt);
        params.put("selected_media_cnt", selected_media_cnt);
        params.put("template_id", template_id);
        params.put("video_duration", video_duration);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击魔法按钮
     */
    public static Map<String, Object> magicButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final int is_popped
    ) {
        // businessId is a String in this method, so business_id holds a String here, while
        // siblings such as magicItemImpression store an Integer under the same key. Code reading
        // business_id across events has to accept both types. is_popped is an int flag stored as
        // an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_button_click");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("is_popped", is_popped);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击魔法入口按钮
     */
    public static Map<String, Object> magicEntranceClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape, with business_id stored as the String passed in.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_entrance_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 魔法列表添加物品impression
     */
    public static Map<String, Object> magicItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final String magic_tab,
            final int rank
    ) {
        // businessId is an int here, unlike magicButtonClick and magicInfo, so business_id is an
        // Integer. magic_id, magic_tab and rank are added to the base shape. rank is put before
        // magic_tab, which does not matter because a HashMap keeps no insertion order.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_item_impression");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("rank", rank);
        params.put("magic_tab", magic_tab);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 魔法配置信息
     */
    public static Map<String, Object> magicInfo(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final String magic_tab,
            final int rank,
            final String action_type
    ) {
        // action_type is put after tracker_version. Because a HashMap keeps no insertion order and
        // no key repeats within this method, the position of a put has no effect on the map
        // returned. magic_id and magic_tab are adjacent Strings, so swapping them compiles.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_info");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("magic_tab", magic_tab);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        params.put("action_type", action_type);
        return params;
    }


    /**
     * var : 魔法弹窗展示
     */
    public static Map<String, Object> magicPopImpression(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final int is_popped
    ) {
        // Writes the same keys as magicButtonClick, with a String business_id and an Integer
        // is_popped. Only the event_name literal separates the button click from the popup
        // impression.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_pop_impression");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("is_popped", is_popped);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 魔法拍摄使用
     */
    public static Map<String, Object> magicUsedToShootTime(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final int time_duration
    ) {
        // The int goes under time_duration rather than the duration key that other timing events
        // use, so it never mixes with their duration values.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_used_to_shoot_time");
        params.put("creation_id", serial);
        params.put("time_duration", time_duration);
        params.put("magic_id", magic_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 魔法取消选择
     */
    public static Map<String, Object> magicChooseAbandon(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id. It carries no magic_id, so only
        // creation_id and the page fields identify the abandoned choice.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "magic_choose_abandon");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体库页面展示
     */
    public static Map<String, Object> mediaLibraryPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape; business_id is an Integer because this method takes an int.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_library_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体库预览页
     */
    public static Map<String, Object> mediaPreviewPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int video_duration,
            final String media_type
    ) {
        // The parameters run video_duration then media_type, the reverse of
        // templateMediaPreviewPageView. Because one is an int and the other a String, a call
        // written in the other method's order fails to compile instead of mislabeling data.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_preview_page_view");
        params.put("creation_id", serial);
        params.put("video_duration", video_duration);
        params.put("media_type", media_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 切换媒体tab
     */
    public static Map<String, Object> libraryMediaTabSwitch(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode,
            final String tab_name
    ) {
        // Twin of templateLibraryMediaTabSwitch under a different event_name. Both store
        // trigger_mode and tab_name as the Strings given.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "library_media_tab_switch");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("tab_name", tab_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击下一步
     */
    public static Map<String, Object> mediaNextButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int duration,
            final int media_cnt
    ) {
        // duration and media_cnt are adjacent ints, and the map checks neither. A call with (…, 3,
        // 10) where (…, 10, 3) was meant compiles and stores duration 3 and media_cnt 10.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_next_button_click");
        params.put("creation_id", serial);
        params.put("duration", duration);
        params.put("media_cnt", media_cnt);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体库item添加点击
     */
    public static Map<String, Object> selectMediaClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int video_duration,
            final String trigger_mode,
            final int rank,
            final String media_type
    ) {
        // Same keys as templateSelectMediaClick, but media_type is moved to the last parameter.
        // Reusing that method's argument order here fails to compile, because the int and String
        // positions alternate the other way.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "select_media_click");
        params.put("creation_id", serial);
        params.put("video_duration", video_duration);
        params.put("trigger_mode", trigger_mode);
        params.put("rank", rank);
        params.put("media_type", media_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 取消选择媒体
     */
    public static Map<String, Object> cancelSelectMediaClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int video_duration,
            final String trigger_mode,
            final int rank,
            final String media_type
    ) {
        // Same keys and parameter order as selectMediaClick; only the event_name literal marks it
        // as the cancel.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "cancel_select_media_click");
        params.put("creation_id", serial);
        params.put("video_duration", video_duration);
        params.put("trigger_mode", trigger_mode);
        params.put("rank", rank);
        params.put("media_type", media_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体库页面加载耗时
     */
    public static Map<String, Object> mediaLibraryLoadingDuration(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String loading_type,
            final long duration
    ) {
        // duration is a long here and is stored as a Long. loading_type is a free String; this
        // method checks it against no fixed set of values.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_library_loading_duration");
        params.put("creation_id", serial);
        params.put("loading_type", loading_type);
        params.put("duration", duration);
        params.put("pre_page", prePage);
        params.put("current_page", currentPageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 活动魔法拍摄弹窗
     */
    public static Map<String, Object> activityMagicShootPop(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id
    ) {
        // Adds only magic_id to the base shape; business_id is an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "activity_magic_shoot_pop");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 拍摄视频
     */
    public static Map<String, Object> shootVideo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String shoot_type,
            final String magic_id,
            final int is_use_beautify,
            final String speed,
            final int is_use_timer,
            final String pause_duration,
            final int rank
    ) {
        // speed and pause_duration are Strings, while is_use_beautify, is_use_timer and rank are
        // ints, so the map mixes String and Integer values. speedInfo also stores speed as a
        // String, so that key has one type in both events. The tail keys are put before magic_id,
        // which changes nothing in a HashMap.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "shoot_video");
        params.put("creation_id", serial);
        params.put("shoot_type", shoot_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        params.put("magic_id", magic_id);
        params.put("is_use_beautify", is_use_beautify);
        params.put("speed", speed);
        params.put("is_use_timer", is_use_timer);
        params.put("pause_duration", pause_duration);
        params.put("rank", rank);
        return params;
    }


    /**
     * var : 删除拍摄视频
     */
    public static Map<String, Object> shootVideoDelete(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String shoot_type,
            final int is_succeed,
            final int is_stitch_video
    ) {
        // is_succeed and is_stitch_video are adjacent int flags, so swapping them compiles and
        // exchanges their values in the map.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "shoot_video_delete");
        params.put("creation_id", serial);
        params.put("shoot_type", shoot_type);
        params.put("is_succeed", is_succeed);
        params.put("is_stitch_video", is_stitch_video);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 进入视频创作页
     */
    public static Map<String, Object> enterVideoCreatePage(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String pre_request_id,
            final String serial,
            final boolean is_preloaded,
            final boolean is_cached
    ) {
        // pre_request_id comes before serial, and both are Strings, so the compiler cannot catch a
        // swap. pre_request_id is stored under its own name and serial under creation_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "enter_video_create_page");
        params.put("pre_request_id", pre_request_id);
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 进入视频编辑页
     */
    public static Map<String, Object> enterVideoEditPage(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String video_source,
            final boolean is_preloaded,
            final boolean is_cached
    ) {
        // Adds video_source to the base shape. The String businessId makes business_id a String
        // here.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "enter_video_edit_page");
        params.put("creation_id", serial);
        params.put("video_source", video_source);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 变速信息
     */
    public static Map<String, Object> speedInfo(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String speed,
            final int rank,
            final String action_type
    ) {
        // speed is a String, as in shootVideo; rank is an int and action_type a free String.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "speed_info");
        params.put("creation_id", serial);
        params.put("speed", speed);
        params.put("rank", rank);
        params.put("action_type", action_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : based from video library
     */
    public static Map<String, Object> enterVideoLibraryPage(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final boolean is_preloaded,
            final boolean is_cached
    ) {
        // Produces the six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "enter_video_library_page");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐库页进入打点
     */
    public static Map<String, Object> enterMusicLibraryPage(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final boolean is_preloaded,
            final boolean is_cached
    ) {
        // Six-entry base shape with a String business_id, the same as enterVideoLibraryPage apart
        // from the event_name literal.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "enter_music_library_page");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐按钮点击打点
     */
    public static Map<String, Object> musicButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐列表添加物品Impression
     */
    public static Map<String, Object> musicItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String music_id,
            final String music_tab,
            final int rank
    ) {
        // rank is an int here and is stored as an Integer, while musicShow and the other music
        // list events take rank as a String. Readers of rank must handle both types across music
        // events.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_item_impression");
        params.put("creation_id", serial);
        params.put("music_id", music_id);
        params.put("rank", rank);
        params.put("music_tab", music_tab);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐配置信息
     */
    public static Map<String, Object> musicInfo(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String music_id,
            final int is_trimmed,
            final int trim_end,
            final int trim_start,
            final String music_md5,
            final String action_type,
            final String magic_id
    ) {
        // trim_end comes before trim_start in the parameter list, and both are ints, so a call in
        // start-then-end order compiles and stores them reversed. Nothing compares them, so
        // trim_start 5000 with trim_end 1000 is kept as given. magic_id is put last, after
        // tracker_version, which changes nothing in a HashMap.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_info");
        params.put("creation_id", serial);
        params.put("music_id", music_id);
        params.put("is_trimmed", is_trimmed);
        params.put("trim_end", trim_end);
        params.put("trim_start", trim_start);
        params.put("music_md5", music_md5);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("action_type", action_type);
        params.put("tracker_version", "2.0");
        params.put("magic_id", magic_id);
        return params;
    }


    /**
     * var : 音效Impression
     */
    public static Map<String, Object> voiceEffectImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String voice_effect_id
    ) {
        // Holds voice_effect_id as a String. voiceEffectInfo writes the same keys under another
        // event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "voice_effect_impression");
        params.put("creation_id", serial);
        params.put("voice_effect_id", voice_effect_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音效配置信息
     */
    public static Map<String, Object> voiceEffectInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String voice_effect_id
    ) {
        // Same keys as voiceEffectImpression, with voice_effect_id as a String and business_id as
        // an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "voice_effect_info");
        params.put("creation_id", serial);
        params.put("voice_effect_id", voice_effect_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : CreationVideoClick
     */
    public static Map<String, Object> creationVideoClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode
    ) {
        // Adds trigger_mode to the base shape; business_id is a String.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "creation_video_click");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音效item impression
     */
    public static Map<String, Object> voiceEffectItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int voice_effect_id,
            final int rank
    ) {
        // voice_effect_id is an int here and becomes an Integer. voiceEffectImpression,
        // voiceEffectInfo and creationBasicInfo store a String under that key.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "voice_effect_item_impression");
        params.put("creation_id", serial);
        params.put("voice_effect_id", voice_effect_id);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : music_show
     */
    public static Map<String, Object> musicShow(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Stores ten String arguments under ten keys, plus event_name and tracker_version, for
        // twelve entries. musicPlay, musicCutButtonClick, musicUse, musicCutAbandon,
        // musicCreateAbandon and musicPlayComplete write the same entries, and only event_name
        // differs. Since every parameter is a String, the compiler cannot catch swapped arguments
        // such as music_name and music_creator_id. In this family rank is a String too.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_show");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : music_play
     */
    public static Map<String, Object> musicPlay(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Same twelve entries as musicShow, under event_name music_play.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_play");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 下载特效
     */
    public static Map<String, Object> downloadEffect(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String effect_id
    ) {
        // effect_id is a String here, as in downloadEffectFailed and downloadEffectSuccess, which
        // write the same keys. Only event_name tells the three download outcomes apart.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "download_effect");
        params.put("creation_id", serial);
        params.put("effect_id", effect_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐库入口点击
     */
    public static Map<String, Object> musicLibraryEntranceClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode
    ) {
        // Same keys as musicCreateEntranceClick; trigger_mode is the only field beyond the base
        // shape.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_library_entrance_click");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击音乐裁剪按钮点击埋点
     */
    public static Map<String, Object> musicCutButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Same twelve entries as musicShow, under the cut-button event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_cut_button_click");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐创作入口点击
     */
    public static Map<String, Object> musicCreateEntranceClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode
    ) {
        // Twin of musicLibraryEntranceClick under the create-entrance event name, with a String
        // business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_create_entrance_click");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击裁剪音乐成功
     */
    public static Map<String, Object> musicCutSuccess(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category,
            final String begin_time,
            final String end_time,
            final String current_music_id
    ) {
        // Extends the musicShow key set with begin_time, end_time and current_music_id, all
        // Strings, giving 15 entries. begin_time and end_time are stored as passed, with no
        // parsing or order check. trimmerInfo and stickerInfo store Integers under those keys, and
        // textInfo stores Longs. This method does not relate current_music_id to music_id; both
        // are stored side by side.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_cut_success");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("current_music_id", current_music_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 使用当前音乐
     */
    public static Map<String, Object> musicUse(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Same twelve entries as musicShow, under event_name music_use.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_use");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 取消裁剪音乐
     */
    public static Map<String, Object> musicCutAbandon(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Same twelve entries as musicShow, under event_name music_cut_abandon.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_cut_abandon");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 创建阶段音乐取消
     */
    public static Map<String, Object> musicCreateAbandon(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        // Same twelve entries as musicShow, under event_name music_create_abandon, with every
        // value a String as given.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_create_abandon");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 关闭页面
     */
    public static Map<String, Object> closeButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "close_button_cick");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 下一步按钮点击
     */
    public static Map<String, Object> nextButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id. Unlike mediaNextButtonClick and
        // templateNextButtonClick, it carries no duration or counts.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "next_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 点击背景替换打点
     */
    public static Map<String, Object> bkgdMagicLocalMediaCmptAddClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final String background_type
    ) {
        // Adds magic_id and background_type, both Strings. bkgdMagicLocalMediaCmptImpression
        // writes the same keys.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "bkgd_magic_local_media_cmpt_add_click");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("background_type", background_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 背景替换页面拍摄展示打点
     */
    public static Map<String, Object> bkgdMagicLocalMediaCmptImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final String background_type
    ) {
        // Twin of bkgdMagicLocalMediaCmptAddClick with the impression event name and an Integer
        // business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "bkgd_magic_local_media_cmpt_impression");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("background_type", background_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 背景替换本地媒体媒体选中打点
     */
    public static Map<String, Object> bkgdMagicSelectLocalMedia(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String magic_id,
            final String background_type,
            final int media_width,
            final int media_height,
            final int video_duration,
            final String trigger_mode,
            final int is_succeed,
            final int rank
    ) {
        // Writes 14 entries. media_width, media_height and video_duration are three adjacent ints,
        // and is_succeed and rank are two more, so argument order is the only guard against a
        // width landing under height. No value is range-checked, so zero or negative sizes are
        // stored as given.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "bkgd_magic_select_local_media");
        params.put("creation_id", serial);
        params.put("magic_id", magic_id);
        params.put("background_type", background_type);
        params.put("media_width", media_width);
        params.put("media_height", media_height);
        params.put("video_duration", video_duration);
        params.put("trigger_mode", trigger_mode);
        params.put("is_succeed", is_succeed);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 视频库入口点击
     */
    public static Map<String, Object> videoLibraryEntranceClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_library_entrance_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 视频库页面返回按钮点击
     */
    public static Map<String, Object> videoLibraryPageBackButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String background_type
    ) {
        // Adds background_type to the base shape; business_id is an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_library_page_back_button_click");
        params.put("creation_id", serial);
        params.put("background_type", background_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 美颜按钮点击埋点
     */
    public static Map<String, Object> beautifyButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "beautify_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 特效列表物品impression
     */
    public static Map<String, Object> effectItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String effect_id,
            final int rank
    ) {
        // effect_id is a String and rank an Integer; business_id is an Integer because the
        // parameter is an int.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "effect_item_impression");
        params.put("creation_id", serial);
        params.put("effect_id", effect_id);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 下载特效失败
     */
    public static Map<String, Object> downloadEffectFailed(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String effect_id
    ) {
        // Same keys as downloadEffect under the failure event name. It records no failure reason,
        // unlike itemDownloadFailed.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "download_effect_failed");
        params.put("creation_id", serial);
        params.put("effect_id", effect_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : video_create_page_view
     */
    public static Map<String, Object> videoCreatePageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String tab_name,
            final String from_source,
            final String duet_video_id
    ) {
        // from_source is a String under a snake_case key, while trimmerEditPageView stores an int
        // under fromSource, so the two never share a key. duet_video_id is the same key
        // creationBasicInfo and volumeInfo write.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_create_page_view");
        params.put("creation_id", serial);
        params.put("tab_name", tab_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("from_source", from_source);
        params.put("duet_video_id", duet_video_id);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音效按钮点击
     */
    public static Map<String, Object> voiceEffectButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "voice_effect_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音量按钮点击
     */
    public static Map<String, Object> volumeButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id, differing from voiceEffectButtonClick
        // only in event_name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "volume_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音量调整完成
     */
    public static Map<String, Object> volumeInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int original_sound,
            final int stitched_sound,
            final int duet_sound,
            final String duet_video_id
    ) {
        // original_sound, stitched_sound and duet_sound are three adjacent ints, so their order in
        // the call decides which key each lands under. switchVolumeScore stores its levels as
        // Strings under different keys.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "volume_info");
        params.put("creation_id", serial);
        params.put("original_sound", original_sound);
        params.put("stitched_sound", stitched_sound);
        params.put("duet_sound", duet_sound);
        params.put("duet_video_id", duet_video_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 剪辑按钮点击
     */
    public static Map<String, Object> trimmerButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "trimmer_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : View duet_guide_pop
     */
    public static Map<String, Object> duetGuidePopImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id. The duet, stitch and no-face popup
        // methods below share this shape and differ only in event_name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "duet_guide_pop_impression");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : duet_guide_pop_click
     */
    public static Map<String, Object> duetGuidePopClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape, paired with duetGuidePopImpression under the click event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "duet_guide_pop_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : stitch_guide_pop_impression
     */
    public static Map<String, Object> stitchGuidePopImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "stitch_guide_pop_impression");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : stitch_guide_pop_click
     */
    public static Map<String, Object> stitchGuidePopClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape, paired with stitchGuidePopImpression under the click event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "stitch_guide_pop_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : duet_no_face_pop_impression
     */
    public static Map<String, Object> duetNoFacePopImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "duet_no_face_pop_impression");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : duet_no_face_pop_confirm_click
     */
    public static Map<String, Object> duetNoFacePopConfirmClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape, paired with duetNoFacePopImpression under the confirm-click event
        // name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "duet_no_face_pop_confirm_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : view_video_edit_page
     */
    public static Map<String, Object> videoEditPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String music_id,
            final JsonArray magic_id_list,
            final String template_id,
            final int is_use_beauty,
            final int is_use_camera_music
    ) {
        // Unlike the other methods, this one omits keys instead of storing empty values. music_id,
        // template_id and magic_id_list appear only when they hold content, so the map has between
        // 8 and 11 entries. For example, music_id "", a null magic_id_list and template_id "t"
        // give 9 entries.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_edit_page_view");
        params.put("creation_id", serial);
        // TextUtils.isEmpty returns true for both null and a zero-length string, so either one
        // skips music_id. A string of spaces is not empty and is stored.
        if (!TextUtils.isEmpty(music_id)) {
            params.put("music_id", music_id);
        }
        // The null check must stay before size(). The && stops evaluation there, so no method is
        // ever called on a null list. The key is added only when size() is above zero, which means
        // an empty JsonArray leaves magic_id_list out. The value stored is the JsonArray object,
        // not a String.
        if (magic_id_list != null && magic_id_list.size() > 0) {
            params.put("magic_id_list", magic_id_list);
        }
        // Same rule as music_id: null or "" leaves template_id out of the map rather than mapping
        // it to null.
        if (!TextUtils.isEmpty(template_id)) {
            params.put("template_id", template_id);
        }
        // Written unconditionally, unlike the three ids above, so is_use_beautify is present even
        // when its value is 0.
        params.put("is_use_beautify", is_use_beauty);
        params.put("is_use_camera_music", is_use_camera_music);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 美颜事件
     */
    public static Map<String, Object> beautifyInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int smooth_score,
            final int whiten_score,
            final int face_score,
            final int eye_score,
            final int clear_score,
            final int rank,
            final String action_type,
            final int small_head_score,
            final int nose_score,
            final int mouth_score,
            final int eyebrow_slanted_score,
            final int eyebrow_thickness_score
    ) {
        // Writes 18 entries. The ten scores and rank are ints stored as Integers without clamping,
        // so any out-of-range score passes through unchanged. Five scores and rank come first,
        // then the String action_type, then five more scores. Within each run of ints a swapped
        // pair compiles silently, while action_type's position makes a shifted argument list fail
        // to compile.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "beautify_info");
        params.put("creation_id", serial);
        params.put("smooth_score", smooth_score);
        params.put("whiten_score", whiten_score);
        params.put("face_score", face_score);
        params.put("eye_score", eye_score);
        params.put("clear_score", clear_score);
        params.put("rank", rank);
        params.put("action_type", action_type);
        params.put("small_head_score", small_head_score);
        params.put("nose_score", nose_score);
        params.put("mouth_score", mouth_score);
        params.put("eyebrow_slanted_score", eyebrow_slanted_score);
        params.put("eyebrow_thickness_score", eyebrow_thickness_score);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 美颜Impression
     */
    public static Map<String, Object> beautifyItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String icon_name,
            final int rank
    ) {
        // icon_name names the beauty item, where other impression events use an id; rank is an
        // Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "beautify_item_impression");
        params.put("creation_id", serial);
        params.put("icon_name", icon_name);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 录音按钮点击
     */
    public static Map<String, Object> recordSoundButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String record_sound_type
    ) {
        // Adds record_sound_type, a String, to the base shape; business_id is an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "record_sound_button_click");
        params.put("creation_id", serial);
        params.put("record_sound_type", record_sound_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 功能按钮点击
     */
    public static Map<String, Object> functionButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String function_name
    ) {
        // function_name is the only added field. functionPanelImpression and
        // functionButtonImpression write the same keys, so event_name alone separates the click,
        // the panel impression and the button impression.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "function_button_click");
        params.put("creation_id", serial);
        params.put("function_name", function_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var :  function_panel_impression
     */
    public static Map<String, Object> functionPanelImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String function_name
    ) {
        // Same keys as functionButtonClick, under the panel-impression event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "function_panel_impression");
        params.put("creation_id", serial);
        params.put("function_name", function_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var :  function_button_impression
     */
    public static Map<String, Object> functionButtonImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String function_name
    ) {
        // Same keys as functionButtonClick, under the button-impression event name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "function_button_impression");
        params.put("creation_id", serial);
        params.put("function_name", function_name);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : view_voiceover_edit_page
     */
    /**
     * var : 编辑页马赛克点击 (the edit page's menu item 100)
     */
    public static Map<String, Object> mosaic(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Starts from the map voiceoverEditPageView builds, so mosaic carries exactly its six
        // entries. That method returns a new HashMap on each call, so the put below changes only
        // this call's map.
        Map<String, Object> params = voiceoverEditPageView(businessId, currentPageSerial, prePage, serial);
        // Must follow the call above. A put on an existing key replaces its value, so event_name
        // goes from "voiceover_edit_page_view" to "mosaic_button_click" and the map stays at six
        // entries.
        params.put("event_name", "mosaic_button_click");
        return params;
    }

    /**
     * Also serves as the base of mosaic, so a key added here appears in mosaic's map too. A change
     * to event_name here never reaches mosaic, because mosaic overwrites that key.
     */
    public static Map<String, Object> voiceoverEditPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "voiceover_edit_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 拍照点击
     */
    public static Map<String, Object> cameraButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String camera_type
    ) {
        // Adds camera_type, a String, to the base shape; business_id is an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "camera_button_click");
        params.put("creation_id", serial);
        params.put("camera_type", camera_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 增加字体样式
     */
    public static Map<String, Object> textFontInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String font_style
    ) {
        // The event_name literal is the same one textInfo writes, so both methods emit text_info
        // maps. This one carries font_style as its only added field, while textInfo carries
        // font_style plus eight more text fields.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "text_info");
        params.put("creation_id", serial);
        params.put("font_style", font_style);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 贴纸点击
     */
    public static Map<String, Object> stickerButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "sticker_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 贴纸物品impression
     */
    public static Map<String, Object> stickerItemImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String sticker_id,
            final int rank
    ) {
        // sticker_id is a String, the same type stickerInfo uses for that key, and rank is an
        // Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "sticker_item_impression");
        params.put("creation_id", serial);
        params.put("sticker_id", sticker_id);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 闪光灯按钮点击
     */
    public static Map<String, Object> flashlightButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String flash_type
    ) {
        // Adds flash_type, a String, to the base shape; business_id is an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "flashlight_button_click");
        params.put("creation_id", serial);
        params.put("flash_type", flash_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 重试预览
     */
    public static Map<String, Object> effectRetryShow(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id. effectRetryClick below differs only in
        // event_name.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "effect_retry_show");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 重试预览按钮点击
     */
    public static Map<String, Object> effectRetryClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape, the click counterpart of effectRetryShow.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "effect_retry_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * final_time is the only added field and is kept as the String passed in; business_id is a
     * String.
     */
    public static Map<String, Object> effectCursorSlide(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String final_time
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "effect_cursor_slide");
        params.put("creation_id", serial);
        params.put("final_time", final_time);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 视频裁剪成功
     */
    public static Map<String, Object> videoTrimSuccess(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String beginTime,
            final String endTime,
            final int rank
    ) {
        // The camelCase parameters beginTime and endTime are stored as Strings under begin_time
        // and end_time. rank is put after business_id, which has no effect on a HashMap.
        // trimmerInfo stores Integers under these same keys.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_trim_success");
        params.put("creation_id", serial);
        params.put("begin_time", beginTime);
        params.put("end_time", endTime);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("rank", rank);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 取消裁剪
     */
    public static Map<String, Object> videoTrimAbandon(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "video_trim_abandon");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : SDK返回按钮埋点
     */
    public static Map<String, Object> sdkBackButtonClick(
            int businessId,
            String currentPageSerial,
            String prePageSerial,
            String creationSerial
    ) {
        // The parameters are named prePageSerial and creationSerial and are not final. They are
        // never reassigned and fill the usual pre_page and creation_id keys, so the result matches
        // the six-entry shape with an Integer business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "sdk_back_button_click");
        params.put("creation_id", creationSerial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 音乐库页面展示
     */
    public static Map<String, Object> musicLibraryPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id. enterMusicLibraryPage writes the same
        // keys with a String business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_library_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 剪辑编辑页页面展示
     */
    public static Map<String, Object> trimmerEditPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int fromSource,
            final String stitch_video_id
    ) {
        // fromSource keeps its camelCase spelling as the key and is an int. stitch_video_id is the
        // same key creationBasicInfo writes.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "trimmer_edit_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("fromSource", fromSource);
        params.put("stitch_video_id", stitch_video_id);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 页面停留时长
     */
    public static Map<String, Object> pageTime(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String request_id,
            final long duration,
            final String recommendation_algorithm,
            final String request_type,
            final String search_session_id,
            final String pre_video_id,
            final String create_id
    ) {
        // The creation identifier goes under create_id, not creation_id, and there is no serial
        // parameter, so this map has no creation_id entry. duration is a long boxed to Long.
        // search_session_id, pre_video_id and the request fields are Strings stored as passed,
        // null included.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "page_time");
        params.put("request_id", request_id);
        params.put("duration", duration);
        params.put("recommendation_algorithm", recommendation_algorithm);
        params.put("request_type", request_type);
        params.put("search_session_id", search_session_id);
        params.put("pre_video_id", pre_video_id);
        params.put("create_id", create_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体算法结果，不含 event_name
     */
    public static Map<String, Object> mediaAlgorithmResult(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String mediaType,
            final String actionType,
            final String creationSerial,
            final int indexNumber,
            final String[] algoResults,
            final boolean algoUsed
    ) {
        // Never writes event_name, so this is the only method here whose result lacks that key.
        // creationSerial is the sixth parameter, after mediaType and actionType, not the fourth as
        // elsewhere. All three are Strings, so a call written in the usual order compiles and
        // mislabels them.
        Map<String, Object> params = new HashMap<>();
        params.put("business_id", businessId);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("media_type", mediaType);
        params.put("action_type", actionType);
        params.put("creation_id", creationSerial);
        params.put("index_number", indexNumber);
        // Reads four fixed slots of algoResults. A null array throws NullPointerException, and one
        // shorter than four throws ArrayIndexOutOfBoundsException partway through the puts, so no
        // map is returned. For {"u","l","f","h"}, upper_body gets "u" and hand gets "h"; slots
        // past index 3 are ignored.
        params.put("item_algo_result_upper_body", algoResults[0]);
        params.put("item_algo_result_lower_body", algoResults[1]);
        params.put("item_algo_result_face", algoResults[2]);
        params.put("item_algo_result_hand", algoResults[3]);
        // algoUsed is stored as a Boolean. This is the only boolean value any method in this class
        // puts into a map.
        params.put("item_algo_used", algoUsed);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 模板处理耗时
     */
    public static Map<String, Object> templateProceedingDuration(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String template_id,
            final long duration
    ) {
        // Adds template_id and a long duration, stored as a Long. templateNextButtonClick stores
        // its duration as an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_proceeding_duration");
        params.put("creation_id", serial);
        params.put("template_id", template_id);
        params.put("duration", duration);
        params.put("pre_page", prePage);
        params.put("current_page", currentPageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 媒体特效页展示
     */
    public static Map<String, Object> mediaEffectPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        // Six-entry base shape with an Integer business_id.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_effect_page_view");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 进入媒体特效页面
     */
    public static Map<String, Object> enterMediaEffectPage(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String creation_id,
            final String is_add_effect,
            final String effect_list
    ) {
        // The identifier arrives as creation_id rather than serial but fills the same key.
        // is_add_effect is a String here, not an int flag, and effect_list is a single String, not
        // a JsonArray. mediaEffectEntranceClick writes both keys with the same types.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "enter_media_effect_page");
        params.put("creation_id", creation_id);
        params.put("is_add_effect", is_add_effect);
        params.put("effect_list", effect_list);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 添加特效
     */
    public static Map<String, Object> addEffect(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String creation_id,
            final String effect_id,
            final String start_time,
            final String effect_time,
            final String add_time
    ) {
        // start_time, effect_time and add_time are three adjacent Strings that the compiler cannot
        // tell apart, so argument order alone decides which key gets which value. cancelAddEffect
        // writes the same ten entries.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "add_effect");
        params.put("creation_id", creation_id);
        params.put("effect_id", effect_id);
        params.put("start_time", start_time);
        params.put("effect_time", effect_time);
        params.put("add_time", add_time);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 取消添加特效
     */
    public static Map<String, Object> cancelAddEffect(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String creation_id,
            final String effect_id,
            final String start_time,
            final String effect_time,
            final String add_time
    ) {
        // Same ten entries as addEffect, under cancel_add_effect, with every field a String.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "cancel_add_effect");
        params.put("creation_id", creation_id);
        params.put("effect_id", effect_id);
        params.put("start_time", start_time);
        params.put("effect_time", effect_time);
        params.put("add_time", add_time);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 保存
     */
    public static Map<String, Object> saveEffect(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String creation_id,
            final String trigger_mode,
            final String effect_list
    ) {
        // trigger_mode and effect_list are adjacent Strings, and effect_list is stored as one
        // String.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "save_effect");
        params.put("creation_id", creation_id);
        params.put("trigger_mode", trigger_mode);
        params.put("effect_list", effect_list);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * var : 选择封面
     */
    public static Map<String, Object> selectYourCoverButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String creation_id,
            final String trigger_mode,
            final long selected_cover_time
    ) {
        // selected_cover_time is a long stored as a Long, and business_id is an Integer. The
        // parameter is named creation_id but fills the usual key.
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "select_your_cover_button_click");
        params.put("creation_id", creation_id);
        params.put("trigger_mode", trigger_mode);
        params.put("selected_cover_time", selected_cover_time);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Stores begin_time and end_time as Integers, while textInfo uses Longs and musicCutSuccess
     * and videoTrimSuccess use Strings under those keys. is_use_effective_duration is an int flag
     * and sticker_id a String. No ordering check is made between the two times.
     */
    public static Map<String, Object> stickerInfo(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int is_use_effective_duration,
            final String sticker_id,
            final int begin_time,
            final int end_time,
            final String action_type
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "sticker_info");
        params.put("creation_id", serial);
        params.put("is_use_effective_duration", is_use_effective_duration);
        params.put("sticker_id", sticker_id);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("action_type", action_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Sound levels here are Strings under original_sound_level and music_sound_level, unlike
     * volumeInfo's int fields, so the two events share no level key.
     */
    public static Map<String, Object> switchVolumeScore(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String original_sound_level,
            final String music_sound_level
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "switch_volume_score");
        params.put("creation_id", serial);
        params.put("original_sound_level", original_sound_level);
        params.put("music_sound_level", music_sound_level);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * has_icon_pop is an int flag stored as an Integer. iconFoldButtonImpression writes the same
     * keys.
     */
    public static Map<String, Object> iconFoldButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode,
            final int has_icon_pop
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "icon_fold_button_click");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("has_icon_pop", has_icon_pop);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Same keys as iconFoldButtonClick, under the impression event name.
     */
    public static Map<String, Object> iconFoldButtonImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode,
            final int has_icon_pop
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "icon_fold_button_impression");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("has_icon_pop", has_icon_pop);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * fail_reason, function_name and item_id are three adjacent Strings, so their order in the
     * call is unchecked; business_id is an Integer.
     */
    public static Map<String, Object> itemDownloadFailed(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String fail_reason,
            final String function_name,
            final String item_id
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "item_download_failed");
        params.put("creation_id", serial);
        params.put("fail_reason", fail_reason);
        params.put("function_name", function_name);
        params.put("item_id", item_id);
        params.put("pre_page", prePage);
        params.put("current_page", currentPageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * duration and model_download_duration are both longs stored as Longs. They sit apart with
     * Strings between them, so moving one into a String slot fails to compile. The method keeps no
     * relation between the two durations, and music_download_type is a free String.
     */
    public static Map<String, Object> itemDownloadLoadingDuration(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final long duration,
            final String function_name,
            final String item_id,
            final String music_download_type,
            final long model_download_duration
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "item_download_loading_duration");
        params.put("creation_id", serial);
        params.put("duration", duration);
        params.put("function_name", function_name);
        params.put("item_id", item_id);
        params.put("music_download_type", music_download_type);
        params.put("model_download_duration", model_download_duration);
        params.put("pre_page", prePage);
        params.put("current_page", currentPageSerial);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Same keys as mediaPreviewPageView, with the parameters in media_type then video_duration
     * order.
     */
    public static Map<String, Object> templateMediaPreviewPageView(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String media_type,
            final int video_duration
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "template_media_preview_page_view");
        params.put("creation_id", serial);
        params.put("media_type", media_type);
        params.put("video_duration", video_duration);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * layout_type, action_type and duet_video_direction are adjacent Strings stored as given.
     */
    public static Map<String, Object> layoutInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String layout_type,
            final String action_type,
            final String duet_video_direction
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "layout_info");
        params.put("creation_id", serial);
        params.put("layout_type", layout_type);
        params.put("action_type", action_type);
        params.put("duet_video_direction", duet_video_direction);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Six-entry base shape with a String business_id.
     */
    public static Map<String, Object> textButtonClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "text_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Writes 15 entries. begin_time and end_time are longs stored as Longs. text_font is an int,
     * while text_color and text_content are Strings, and text_content is stored verbatim,
     * including an empty string or null.
     */
    public static Map<String, Object> textInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int text_cnt,
            final int text_font,
            final String text_color,
            final String text_content,
            final int is_use_effective_duration,
            final long begin_time,
            final long end_time,
            final String action_type,
            final String font_style
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "text_info");
        params.put("creation_id", serial);
        params.put("text_cnt", text_cnt);
        params.put("text_font", text_font);
        params.put("text_color", text_color);
        params.put("text_content", text_content);
        params.put("is_use_effective_duration", is_use_effective_duration);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("action_type", action_type);
        params.put("font_style", font_style);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Adds timer_type, a String, to the base shape; business_id is an Integer.
     */
    public static Map<String, Object> timerInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String timer_type
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "timer_info");
        params.put("creation_id", serial);
        params.put("timer_type", timer_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Six-entry base shape with an Integer business_id.
     */
    public static Map<String, Object> timerToPauseButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "timer_to_pause_button_click");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Carries the fields of enterMediaEffectPage plus trigger_mode. is_add_effect and effect_list
     * stay Strings.
     */
    public static Map<String, Object> mediaEffectEntranceClick(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String trigger_mode,
            final String is_add_effect,
            final String effect_list
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "media_effect_entrance_click");
        params.put("creation_id", serial);
        params.put("trigger_mode", trigger_mode);
        params.put("is_add_effect", is_add_effect);
        params.put("effect_list", effect_list);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * duration is an int here, stored as an Integer. is_use_music, rank and duration are adjacent
     * ints, so a swap among them compiles.
     */
    public static Map<String, Object> timerToPauseInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String action_type,
            final int is_use_music,
            final int rank,
            final int duration
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "timer_to_pause_info");
        params.put("creation_id", serial);
        params.put("action_type", action_type);
        params.put("is_use_music", is_use_music);
        params.put("rank", rank);
        params.put("duration", duration);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Six-entry base shape with an Integer business_id.
     */
    public static Map<String, Object> timerToPausePanelImpression(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "timer_to_pause_panel_impression");
        params.put("creation_id", serial);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * video_duration and rank are adjacent ints, so their order in the call decides which key each
     * fills.
     */
    public static Map<String, Object> trimmerEditPageNextButtonClick(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int video_duration,
            final int rank
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "trimmer_edit_page_next_button_click");
        params.put("creation_id", serial);
        params.put("video_duration", video_duration);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * begin_time and end_time are ints stored as Integers. action_type and rank are put after
     * tracker_version, which has no effect on a HashMap.
     */
    public static Map<String, Object> trimmerInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int begin_time,
            final int end_time,
            final String action_type,
            final int rank
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "trimmer_info");
        params.put("creation_id", serial);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        params.put("action_type", action_type);
        params.put("rank", rank);
        return params;
    }


    /**
     * businessId is a boxed Integer, so a null argument is stored as a null business_id rather
     * than failing, which an int parameter could not carry. No creation_id is written.
     * template_id, template_type and template_creator_id are three adjacent Strings.
     */
    public static Map<String, Object> useThisTemplateButtonClick(
            final Integer businessId,
            final String currentPageSerial,
            final String prePage,
            final String template_id,
            final String template_type,
            final String template_creator_id
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "use_this_template_button_click");
        params.put("template_id", template_id);
        params.put("template_type", template_type);
        params.put("template_creator_id", template_creator_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Same keys as downloadEffect and downloadEffectFailed, under the success event name.
     */
    public static Map<String, Object> downloadEffectSuccess(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String effect_id
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "download_effect_success");
        params.put("creation_id", serial);
        params.put("effect_id", effect_id);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Same twelve entries as musicShow, under music_play_complete.
     */
    public static Map<String, Object> musicPlayComplete(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_play_complete");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Adds duration as a String, making 13 entries. This is the only method here that stores
     * duration as a String rather than an Integer or a Long.
     */
    public static Map<String, Object> musicPlayTime(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String request_id,
            final String music_id,
            final String music_name,
            final String music_creator_id,
            final String rank,
            final String music_category,
            final String duration
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "music_play_time");
        params.put("creation_id", serial);
        params.put("request_id", request_id);
        params.put("music_id", music_id);
        params.put("music_name", music_name);
        params.put("music_creator_id", music_creator_id);
        params.put("rank", rank);
        params.put("music_category", music_category);
        params.put("duration", duration);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * is_drag is an int flag stored as an Integer.
     */
    public static Map<String, Object> duetLayoutDrag(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final int is_drag
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "duet_layout_drag");
        params.put("creation_id", serial);
        params.put("is_drag", is_drag);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * option_result and option_type are adjacent Strings, so a swapped call compiles.
     */
    public static Map<String, Object> optionChoose(
            final String businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String option_result,
            final String option_type
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "option_choose");
        params.put("creation_id", serial);
        params.put("option_result", option_result);
        params.put("option_type", option_type);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }


    /**
     * Writes 11 entries. begin_time and end_time are ints separated by the String action_type.
     * Exchanging begin and end still compiles, while moving action_type out of its slot does not.
     */
    public static Map<String, Object> effectInfo(
            final int businessId,
            final String currentPageSerial,
            final String prePage,
            final String serial,
            final String effect_id,
            final int begin_time,
            final String action_type,
            final int end_time,
            final int rank
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("event_name", "effect_info");
        params.put("creation_id", serial);
        params.put("effect_id", effect_id);
        params.put("begin_time", begin_time);
        params.put("action_type", action_type);
        params.put("end_time", end_time);
        params.put("rank", rank);
        params.put("current_page", currentPageSerial);
        params.put("pre_page", prePage);
        params.put("business_id", businessId);
        params.put("tracker_version", "2.0");
        return params;
    }
}
