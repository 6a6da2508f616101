/*
 * Declares the event-reporting methods for the media capture, edit, trim, music, sticker, text,
 * template, voiceover, beauty and library screens, one method per event. Each event's fields are
 * parameters typed as String, primitives, arrays or Gson JsonObject and JsonArray. MediaTracker
 * hands out its MediaEventTracker through this type, so callers depend only on these signatures.
 * Many methods share an exact parameter list, so the compiler cannot catch a call to the wrong
 * event or two swapped arguments of the same type; bind each call by method name and argument
 * position with care.
 */
package app.media.tracking;

import com.dalveren.sz.sysalia.data.BeautyInfo;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.beauty.BeautyEntity;

/**
 * Every method takes the job id as its first argument (MediaEventTracker, the implementation, reads
 * the business id from it). None is declared default, so adding a
 * method here forces MediaEventTracker and every other implementation to add it too.
 */
public interface Tracker {

    /**
     * Both extra arguments are primitives, so no null can reach the implementation through them,
     * and is_initial comes before index_number.
     */
    void trackMagicViewEvent(String jobId, boolean is_initial, int index_number);

    /**
     * Seven arguments, where is_downloaded and is_cancelled are adjacent booleans, so swapping
     * them compiles. trackMagicPanelClick orders its flags differently, with video_segment_number
     * between them.
     */
    void trackMagicClick(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, boolean is_cancelled, int index_number);

    /**
     * action_type is a String here, but in trackTemplateTrimActionEdit, trackEditDurationAction,
     * trackVoiceoverEditAction and trackTrimEditMediaAction the same name is a JsonObject, so
     * values cannot be passed across unchanged.
     */
    void trackMagicChangedAction(String jobId, String media_type, String magic_id, String action_type, int index_number);

    /**
     * mode and capture_mode are adjacent Strings, as in many methods below, and location and
     * video_segment_number are both int, so order mistakes in either pair compile.
     */
    void trackMagicImpressionEvent(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, boolean is_downloaded, int video_segment_number);

    void trackLibraryExitClick(String jobId, String exit_type, String template_id);

    /**
     * is_selected is a String, not a boolean, here and in trackFullScreenSelectClick, so callers
     * must pass text.
     */
    void trackLibrarySelectClick(String jobId, String media_type, String is_selected, String template_id);

    /**
     * media_selected is an untyped JsonArray, and nothing in the signature constrains its element
     * shape.
     */
    void trackLibraryNextClick(String jobId, JsonArray media_selected, String template_id);

    void trackLibraryMediaClick(String jobId, String media_type, String template_id);

    void trackEditToolClick(String jobId, String mode, int tool_type, boolean tool_toggle, boolean has_music, int index_number);

    void trackOpenLibraryClick(String jobId, String mode, String capture_mode);

    /**
     * Same parameter list as trackMagicGiveUpConfirm, trackGiveUpMagicImpression and
     * trackGiveUpConfirmClick, so a call bound to the wrong one of these four compiles.
     * trackProcessSuccessAction drops only index_number.
     */
    void trackGiveUpEditImpression(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackMagicGiveUpConfirm(String jobId, String process_config, JsonArray process_media, int index_number);

    /**
     * Named source and index instead of jobId and index_number, yet the types and positions match
     * the String-then-int methods. The same holds for trackTrimCloseImpression,
     * trackAutoTrimCancelClick, trackVolumeTabImpression, trackStickerPanelImpression,
     * trackStickerLoadFailedImpression and trackPermissionsPopupImpression.
     */
    void trackMagicSaveClick(String source, int index);

    void trackMagicGiveUpCancelClick(String jobId, int index_number);

    void trackProcessSuccessAction(String jobId, String process_config, JsonArray process_media);

    void trackTrimImpressionSave(String jobId, int index_number);

    /**
     * Takes jobId plus two ints, like trackTrimCancelClick, trackTrimGiveUpImpression and the
     * template give-up and cancel methods, where the second int is location instead of
     * index_number. The compiler cannot catch a swapped pair.
     */
    void trackTrimGiveUpConfirm(String jobId, int video_duration, int index_number);

    /**
     * Identical parameter list to trackTrimMusicCancel. music_id and music_name are adjacent
     * Strings, and music_duration is an int between name and page_type.
     */
    void trackTrimMusicConfirm(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number);

    void trackMusicEditView(String jobId, int index_number, boolean is_initial);

    void trackTrimViewEvent(String jobId, int video_duration, String from_source, boolean is_initial, int index_number);

    void trackMusicUseClick(String jobId, String music_id, int position, int index_number);

    void trackTrimNextImpression(String jobId, int index_number);

    void trackTrimNextClick(String jobId, int index_number);

    void trackTrimCloseImpression(String source, int index);

    void trackTrimSaveClick(String jobId, int index_number);

    void trackEditCancelClick(String jobId, int index_number);

    void trackGiveUpMagicImpression(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackAutoTrimConfirm(String jobId, int num_media, int index_number);

    void trackTrimCancelClick(String jobId, int video_duration, int index_number);

    void trackAutoTrimCancelClick(String source, int index);

    void trackEditBackClick(String jobId, String mode, int index_number);

    void trackEditMagicClose(String jobId, int index_number);

    void trackEditMagicImpression(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, int index_number);

    void trackEditMagicRemoveClick(String jobId, String magic_id, int index_number);

    void trackCloseClick(String jobId, String mode, String capture_mode, int num_segments, String template_id);

    /**
     * magic_ids is a String array rather than the single magic_id of most methods, and
     * segment_used is a separate int that the compiler does not tie to the array length.
     */
    void trackMagicIdsAction(String jobId, String media_type, String[] magic_ids, String action_type, int segment_used);

    void trackMagicApplyAction(String jobId, String magic_id, String magic_type, int location, int index_number);

    void trackCreateMagicApply(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, int video_segment_number);

    void trackCreateMagicLoadFailed(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type);

    void trackMagicRetryClick(String jobId, String magic_type, int index_number);

    void trackMagicPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackMagicLoadFailedImpression(String jobId, String magic_type, int index_number);

    void trackMagicLoadRetryClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type, int index_number);

    void trackTrimGiveUpImpression(String jobId, int video_duration, int index_number);

    void trackTrimCloseClick(String jobId, int index_number);

    void trackTrimBackClick(String jobId, int index_number);

    void trackUploadClick(String jobId, String process_config, JsonArray process_media, String template_id, int index_number, String media_source);

    void trackTimerClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on);

    void trackKeepOriginalSoundClick(String jobId, int index_number, boolean toggle_on);

    void trackTimerImpression(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on);

    /**
     * is_magic_panel_visible and is_beauty_panel_visible are adjacent booleans, so a swap
     * compiles.
     */
    void trackSwitchCameraClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_magic_panel_visible, boolean is_beauty_panel_visible);

    void trackAllMusicClick(String jobId, int index_number);

    void trackToastVideoImpression(String jobId, String capture_mode);

    void trackChooseLibraryClick(String jobId, boolean is_folder_changed, String template_id);

    void trackUnselectClick(String jobId, String media_type, String template_id);

    void trackSelectedMediaBarClick(String jobId, String media_type, String template_id, boolean is_media_selected);

    /**
     * num_selected is passed separately from media_selected, and nothing here requires it to equal
     * the array size.
     */
    void trackFullScreenNextClick(String jobId, int num_selected, JsonArray media_selected, String template_id);

    void trackFullScreenView(String jobId, String media_type, boolean is_initial, String template_id);

    void trackFullScreenSelectClick(String jobId, String media_type, String is_selected, String template_id);

    /**
     * One of nine methods taking jobId, mode, capture_mode and video_segment_number, along with
     * the magic, beauty and speed tool methods, trackMagicPanelImpression and
     * trackMagicCloseClick. The compiler cannot tell them apart by arguments.
     */
    void trackBeautyResetClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackChangeModeClick(String jobId, String mode, String new_mode);

    void trackBeautyToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackMagicToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    /**
     * Identical parameter list to trackMusicToolImpression, so the two are interchangeable to the
     * compiler. music_id and music_name are adjacent Strings.
     */
    void trackMusicToolClick(String jobId, String mode, String capture_mode, boolean is_music_selected, String music_id, String music_name, int music_duration, String music_md5);

    void trackMagicToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackBeautyToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    /**
     * media_type and library_type are int here, while media_type is a String in most other
     * methods.
     */
    void trackCreateViewEvent(String jobId, int media_type, String mode, int library_type, boolean is_initial);

    void trackMagicEffectEditAction(String jobId, String magic_id, int index_number);

    void trackNewImageImpression(String jobId, String media_type, String template_id);

    void trackFlashClick(String jobId, String mode, boolean is_flash_on, String capture_mode, int num_segments);

    void trackMusicRetryClick(String jobId, String fail_type, int index_number);

    void trackModeChangeImpression(String jobId, String mode);

    void trackSwipeAction(String jobId, String mode, String new_mode);

    void trackTabImpression(String jobId, String tab_name, String template_id);

    void trackTemplateMediaClick(String jobId, String template_id, int template_media_location);

    /**
     * Only two Strings and no int, unlike the other source-named methods.
     */
    void trackUseTemplateClick(String source, String targetType);

    void trackFullScreenBackClick(String jobId, String media_type, String template_id);

    void trackCaptureNextClick(String jobId, String capture_mode, boolean is_capturing, int num_segments, int video_duration, int index_number);

    void trackCaptureClick(String jobId, String mode, String capture_mode, int num_segments, String aspect_ratio);

    /**
     * Takes position and index_number as adjacent ints before sticker_properties.
     * trackTextMenuClick has the same shape without position, using text_properties instead.
     */
    void trackStickerClick(String jobId, String mode, int position, int index_number, JsonObject sticker_properties, boolean is_click_open_menu);

    void trackTextMenuClick(String jobId, String mode, int index_number, JsonObject text_properties, boolean is_click_open_menu);

    /**
     * jobId, mode, index_number and a JsonObject form the same shape as trackTextDurationClick,
     * the text hint and duration impressions, and the sticker duration and tool-hint methods. A
     * sticker JsonObject can therefore be passed to a text method unnoticed.
     */
    void trackTextEditClick(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackTextDurationClick(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackStartOverDiscardClick(String jobId, String capture_mode, int num_segments);

    void trackStartOverCancelClick(String source, String targetType, int index);

    void trackTextChangedAction(String jobId, JsonObject text_properties, String media_type, String action_type, int index_number);

    void trackStickerChangedAction(String jobId, JsonObject sticker_properties, String media_type, String action_type, int index_number);

    void trackDurationSaveClick(String jobId, String media_type, int index_number);

    /**
     * text_properties and sticker_properties are both JsonObject but sit at positions two and
     * five, so passing them in the wrong order compiles.
     */
    void trackDurationSaveAction(String jobId, JsonObject text_properties, String media_type, int index_number, JsonObject sticker_properties);

    void trackDurationConfirmClick(String jobId, String media_type, int index_number);

    void trackDurationDiscardCancel(String jobId, String media_type, int index_number);

    void trackDurationDiscardImpression(String jobId, String media_type, int index_number);

    /**
     * Only jobId and capture_mode, the same two Strings taken by the delete, reset and
     * trackStartOverImpression calls, so only the method name selects the event.
     */
    void trackDeleteConfirmClick(String jobId, String capture_mode);

    void trackDeleteCancelClick(String jobId, String capture_mode);

    void trackDeleteImpression(String jobId, String capture_mode);

    void trackStartOverImpression(String jobId, String capture_mode);

    void trackDeleteClick(String jobId, String capture_mode, int num_segments);

    /**
     * Its three String parameters are permission_type, page_view_id and permission_response. None
     * is named jobId or source, and any order mistake among them compiles.
     */
    void trackPermissionEvent(String permission_type, String page_view_id, String permission_response);

    void trackLoadFailedImpression(String jobId, String fail_type, int index_number);

    void trackBeautyPanelViewImpression(String source, String targetType, String detail, int index);

    /**
     * trackFloatingDeleteClick, trackFloatingPreviewClick, trackFloatingTrimClick and
     * trackFloatingCardImpression share this exact list. current_tab takes the place that
     * page_type has in the trim music methods.
     */
    void trackFloatingDeleteClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackFloatingPreviewClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackFloatingTrimClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackFloatingCardImpression(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    /**
     * speed_setting is a float, the only scalar float besides default_speed_setting in
     * trackDefaultSpeedImpression.
     */
    void trackSpeedSettingClick(String jobId, String mode, String capture_mode, int video_segment_number, float speed_setting);

    void trackSpeedToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackSpeedToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackDefaultSpeedImpression(String jobId, String mode, String capture_mode, int video_segment_number, float default_speed_setting);

    void trackDynamicMusicImpression(String jobId, int index_number, String music_id, String music_name, int music_duration, String page_type, String music_md5);

    /**
     * Same list as trackMusicPreviewHotClick, trackHotTabMusicTrimClick and
     * trackHotTabMusicUseClick, with position and index_number as adjacent ints.
     */
    void trackHotMusicImpression(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackMusicToolImpression(String jobId, String mode, String capture_mode, boolean is_music_selected, String music_id, String music_name, int music_duration, String music_md5);

    void trackHotTabClick(String jobId, int index_number);

    /**
     * levels is an Integer array, so its elements are boxed and may be null, unlike the int
     * arguments. count is separate and not tied by the signature to either collection's size.
     */
    void trackBeautyChangedAction(String source, String targetType, String detail, int index, Integer[] levels,
                                  ArrayList<BeautyEntity> beautyEntities, int count);

    void trackMusicTabImpression(String jobId, int index_number);

    void trackMusicPreviewHotClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackHotTabMusicTrimClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackHotTabMusicUseClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    /**
     * Same list as trackMusicTrimClick and trackLocalMusicUseClick, with music_duration and
     * position as adjacent ints.
     */
    void trackMusicPreviewClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    void trackMusicTrimClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    void trackMusicUseImpression(String jobId, String music_id, int position, int index_number);

    void trackMusicVolumeClick(String jobId, int index_number);

    void trackVolumeMusicClick(String jobId, int index_number);

    void trackVolumeTabImpression(String source, int index);

    void trackStickerDurationClick(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackStickerPanelImpression(String source, int index);

    void trackStickerLimitImpression(String jobId, int index_number);

    void trackStickerDurationImpression(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackStickerLoadFailedImpression(String source, int index);

    void trackTextDurationImpression(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackTextHintImpression(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackStickerImpression(String jobId, String sticker_id, int position, int index_number);

    void trackTemplateTrimBackClick(String jobId, String template_id, int template_media_location);

    void trackTemplateTrimSaveClick(String jobId, String template_id, int template_media_location);

    void trackTemplateTrimActionEdit(String jobId, JsonObject action_type, String template_id, int location);

    void trackTemplateDownloadEnd(String jobId, String template_id, boolean user_navigated_away);

    void trackTemplateDownloadStart(String jobId, String template_id, int location);

    void trackEditCurrentView(String jobId, String mode, int index_number);

    void trackEditDurationAction(String jobId, JsonObject action_type, int index_number);

    void trackPermissionsCancelClick(String jobId, int index_number);

    void trackPermissionsPopupImpression(String source, int index);

    void trackPermissionsSettingClick(String jobId, int index_number);

    void trackTemplateGiveUpConfirm(String jobId, int video_duration, int location);

    void trackTemplatePreviewNextClick(String jobId, String template_id);

    void trackTemplatePreviewBackClick(String jobId, String template_id);

    void trackTemplatePreviewView(String jobId, String template_id, boolean is_initial);

    void trackTemplateImpression(String jobId, String template_id, int location);

    void trackTemplateTrimView(String jobId, String template_id, int template_media_location, boolean is_initial);

    void trackTemplateTrimGiveUpImpression(String jobId, int video_duration, int location);

    void trackLocalMusicUseClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    /**
     * Carries the same values as trackLocalMusicUseClick but puts music_md5 before position. A
     * straight positional copy from that call fails to compile, since position is int and
     * music_md5 is a String.
     */
    void trackLocalMusicViewImpression(String jobId, String music_id, String music_name, int music_duration, String music_md5, int position, int index_number);

    void trackLocalTabClick(String jobId, int index_number);

    /**
     * data is the same Gson JsonObject type as the imported JsonObject, only written fully
     * qualified.
     */
    void trackTextEditImpression(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackStickerRetryClick(String jobId, int index_number);

    /**
     * Nineteen positional parameters, six String and five int, so a swapped pair of the same type
     * compiles silently. flags is a boxed Boolean array whose elements may be null, and both the
     * beautyInfos and beautyEntities lists are taken.
     */
    void trackCaptureAction(String source, String targetType, String detail, int index, int count, int value, String[] names,
                            String[] values, ArrayList<BeautyInfo> beautyInfos, Boolean[] flags, String label,
                            String extra, int type, String info, int position, ArrayList<BeautyEntity> beautyEntities,
                            String[] extras, boolean selected, float[] ratios);

    /**
     * Like trackBeautyChangedAction without detail and levels, and count again is passed apart
     * from the list.
     */
    void trackBeautySavedAction(String source, String targetType, int index, ArrayList<BeautyEntity> beautyEntities,
                                int count);

    void trackVoiceoverRecordToggle(String jobId, int index_number, boolean is_active);

    /**
     * Fifteen parameters, where each volume flag is followed by its int volume and video_start and
     * video_end are adjacent ints. Keep that pairing when adding fields.
     */
    void trackMusicChanged(String jobId, String media_type, String music_id, String music_name, int music_duration, String action_type, JsonObject music_properties, String music_md5, int index_number, boolean is_original_sound_volume_changed, int original_sound_volume, boolean is_music_volume_changed, int music_volume, int video_start, int video_end);

    void trackStartOverPopupClick(String jobId, String capture_mode, int num_segments);

    void trackLocalMusicImpression(String jobId, int index_number);

    void trackStickerToolHintImpression(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackBeautyPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting);

    void trackTextEditView(String jobId, String media_type, boolean is_initial, int index_number);

    void trackTextSaveAction(String jobId, JsonObject text_properties, String media_type, String text_content, int index_number);

    void trackVoiceoverDiscardConfirm(String jobId, String media_type, int index_number);

    /**
     * stickers_available and text_available are adjacent JsonArrays, so a swap compiles.
     */
    void trackDurationView(String jobId, String media_type, int index_number, JsonArray stickers_available, JsonArray text_available, boolean is_initial);

    void trackVoiceoverChanged(String jobId, String action_type, int video_duration, int index_number, JsonArray voiceover_segments, boolean is_keep_original_sound);

    void trackBeautySettingClick(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting);

    void trackResetBeautyImpression(String jobId, String capture_mode);

    void trackVoiceoverEditAction(String jobId, JsonObject action_type, int index_number, JsonArray voiceover_segments);

    void trackVoiceoverDiscardCancel(String jobId, String media_type, int index_number);

    void trackCreateMagicRemoveClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_id);

    void trackGiveUpConfirmClick(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackEditViewEvent(String jobId, int num_media, String from_source, boolean is_initial, String template_id);

    void trackSampleViewImpression(String jobId, String mode);

    void trackTrimBackImpression(String jobId, int index_number);

    void trackResetCancelClick(String jobId, String capture_mode);

    void trackTrimEditMediaAction(String jobId, int num_media, JsonObject action_type, String from_source, int index_number);

    /**
     * segment_used and segment_applied are both int, on either side of the beauties list, so
     * swapping them compiles.
     */
    void trackBeautySegmentCreateAction(String jobId, String media_type, String action_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied);

    void trackHotTabImpression(String jobId, int index_number);

    void trackTrimMusicCancel(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number);

    void trackMusicLibraryView(String jobId, String from_source, int index_number, boolean is_initial);

    /**
     * is_initial and is_back are adjacent booleans, and from_source and template_id are adjacent
     * Strings.
     */
    void trackLibraryViewEvent(String jobId, int library_type, boolean is_initial, boolean is_back, String from_source, String template_id);

    /**
     * Nine arguments. Compared with trackMagicClick it adds mode and capture_mode and reorders
     * location and is_cancelled, so code that builds both calls must not reuse one argument order.
     */
    void trackMagicPanelClick(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, boolean is_downloaded, int video_segment_number, boolean is_cancelled);

    void trackMagicCloseClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackStickerPanelClick(String jobId, String sticker_id, int position, int index_number);

    void trackEditPanelCloseClick(String jobId, int index_number);

    void trackVoiceoverViewEvent(String jobId, int video_duration, int index_number, boolean is_initial);

    void trackResetConfirmClick(String jobId, String capture_mode);

    void trackVoiceoverDiscardImpression(String jobId, String media_type, int index_number);

    void trackVoiceoverUndoClick(String jobId, int index_number);

    /**
     * Puts action_type before music_id, the reverse of trackMusicChanged. All six leading
     * arguments are Strings, so a reused order compiles with values in the wrong fields.
     */
    void trackCreateMusicChanged(String jobId, String media_type, String action_type, String music_id, String music_name, String music_md5, JsonObject music_properties);

    void trackTrimChangedAction(String jobId, String action_type, int num_media, int video_duration, int index_number);

    void trackAutoTrimImpression(String jobId, int index_number);

    void trackVoiceoverBackClick(String jobId, int index_number);

    /**
     * Differs from trackEditToolClick only in its fifth argument: a String template_id instead of
     * the boolean has_music.
     */
    void trackEditToolImpression(String jobId, String mode, int tool_type, boolean tool_toggle, String template_id, int index_number);

    void trackVoiceoverSaveClick(String jobId, int index_number);

    /**
     * Same types as trackTemplateGiveUpConfirm and trackTemplateTrimGiveUpImpression: jobId,
     * video_duration and location.
     */
    void trackTemplateTrimCancelClick(String jobId, int video_duration, int location);
}
