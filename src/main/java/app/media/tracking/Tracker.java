package app.media.tracking;

import com.dalveren.sz.sysalia.data.BeautyInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.beauty.BeautyEntity;

/**
 * Every method takes the job id as its first argument. None is declared default, so adding a
 * method here forces MediaEventTracker and every other implementation to add it too.
 */
public interface Tracker {
    void trackEditCurrentView(String jobId, String mode, int index_number);

    void trackEditDurationAction(String jobId, JsonObject action_type, int index_number);

    void trackTemplatePreviewView(String jobId, String template_id, boolean is_initial);

    void trackHotTabMusicUseClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackVoiceoverRecordToggle(String jobId, int index_number, boolean is_active);

    void trackMusicChanged(String jobId, String media_type, String music_id, String music_name, int music_duration, String action_type, JsonObject music_properties, String music_md5, int index_number, boolean is_original_sound_volume_changed, int original_sound_volume, boolean is_music_volume_changed, int music_volume, int video_start, int video_end);

    void trackCaptureNextClick(String jobId, String capture_mode, boolean is_capturing, int num_segments, int video_duration, int index_number);

    void trackStartOverPopupClick(String jobId, String capture_mode, int num_segments);

    void trackMagicLoadRetryClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type, int index_number);

    void trackTemplateDownloadStart(String jobId, String template_id, int location);

    void trackMusicEditView(String jobId, int index_number, boolean is_initial);

    /**
     * This takes fifteen positional arguments, six of them int and four String after targetType.
     * Swapped values of the same type still compile, so match each argument to its parameter name.
     */
    void trackLibraryExitClick(String jobId, String exit_type, String template_id);

    void trackTrimGiveUpConfirm(String jobId, int video_duration, int index_number);

    void trackLocalMusicImpression(String jobId, int index_number);

    void trackTemplateTrimActionEdit(String jobId, JsonObject action_type, String template_id, int location);

    void trackEditMagicRemoveClick(String jobId, String magic_id, int index_number);

    void trackSpeedToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackLibraryMediaClick(String jobId, String media_type, String template_id);

    void trackStickerToolHintImpression(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackEditCancelClick(String jobId, int index_number);

    void trackPermissionsPopupImpression(String jobId, int index_number);

    void trackTemplateDownloadEnd(String jobId, String template_id, boolean user_navigated_away);

    void trackTrimViewEvent(String jobId, int video_duration, String from_source, boolean is_initial, int index_number);

    void trackMusicUseImpression(String jobId, String music_id, int position, int index_number);

    void trackBeautyPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting);

    void trackPermissionsSettingClick(String jobId, int index_number);

    void trackTextEditView(String jobId, String media_type, boolean is_initial, int index_number);

    void trackOpenLibraryClick(String jobId, String mode, String capture_mode);

    void trackTextSaveAction(String jobId, JsonObject text_properties, String media_type, String text_content, int index_number);

    void trackVoiceoverDiscardConfirm(String jobId, String media_type, int index_number);

    void trackTrimMusicConfirm(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number);

    void trackTrimImpressionSave(String jobId, int index_number);

    void trackDurationView(String jobId, String media_type, int index_number, JsonArray stickers_available, JsonArray text_available, boolean is_initial);

    void trackAutoTrimConfirm(String jobId, int num_media, int index_number);

    void trackMusicPreviewClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    void trackMagicPanelImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackVoiceoverChanged(String jobId, String action_type, int video_duration, int index_number, JsonArray voiceover_segments, boolean is_keep_original_sound);

    void trackMusicUseClick(String jobId, String music_id, int position, int index_number);

    void trackTemplatePreviewNextClick(String jobId, String template_id);

    void trackTextDurationImpression(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackTrimSaveClick(String jobId, int index_number);

    void trackBeautySettingClick(String jobId, String mode, String capture_mode, int video_segment_number, String beauty_setting);

    void trackHotTabClick(String jobId, int index_number);

    void trackUploadClick(String jobId, String process_config, JsonArray process_media, String template_id, int index_number, String media_source);

    void trackSpeedToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackResetBeautyImpression(String jobId, String capture_mode);

    void trackTemplateTrimView(String jobId, String template_id, int template_media_location, boolean is_initial);

    void trackVoiceoverEditAction(String jobId, JsonObject action_type, int index_number, JsonArray voiceover_segments);

    void trackDeleteClick(String jobId, String capture_mode, int num_segments);

    void trackMusicVolumeClick(String jobId, int index_number);

    void trackDurationDiscardImpression(String jobId, String media_type, int index_number);

    void trackVoiceoverDiscardCancel(String jobId, String media_type, int index_number);

    void trackMagicToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackMagicClick(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, boolean is_cancelled, int index_number);

    void trackSpeedSettingClick(String jobId, String mode, String capture_mode, int video_segment_number, float speed_setting);

    void trackMagicLoadFailedImpression(String jobId, String magic_type, int index_number);

    void trackFlashClick(String jobId, String mode, boolean is_flash_on, String capture_mode, int num_segments);

    void trackMagicApplyAction(String jobId, String magic_id, String magic_type, int location, int index_number);

    void trackMagicChangedAction(String jobId, String media_type, String magic_id, String action_type, int index_number);

    void trackFullScreenSelectClick(String jobId, String media_type, String is_selected, String template_id);

    void trackDurationSaveAction(String jobId, JsonObject text_properties, String media_type, int index_number, JsonObject sticker_properties);

    void trackVolumeTabImpression(String jobId, int index_number);

    void trackCreateMagicRemoveClick(String jobId, String mode, String capture_mode, int video_segment_number, String magic_id);

    void trackGiveUpConfirmClick(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackDefaultSpeedImpression(String jobId, String mode, String capture_mode, int video_segment_number, float default_speed_setting);

    void trackTrimCancelClick(String jobId, int video_duration, int index_number);

    void trackEditViewEvent(String jobId, int num_media, String from_source, boolean is_initial, String template_id);

    void trackStickerClick(String jobId, String mode, int position, int index_number, JsonObject sticker_properties, boolean is_click_open_menu);

    void trackStartOverDiscardClick(String jobId, String capture_mode, int num_segments);

    void trackTemplateTrimBackClick(String jobId, String template_id, int template_media_location);

    void trackTimerImpression(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on);

    void trackSampleViewImpression(String jobId, String mode);

    void trackGiveUpMagicImpression(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackTemplateImpression(String jobId, String template_id, int location);

    void trackTrimCloseImpression(String jobId, int index_number);

    void trackStickerDurationClick(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackMagicViewEvent(String jobId, boolean is_initial, int index_number);

    /**
     * data and extraData share a type, so keep them in declared order.
     */
    void trackFullScreenView(String jobId, String media_type, boolean is_initial, String template_id);

    void trackTrimBackImpression(String jobId, int index_number);

    void trackMagicGiveUpCancelClick(String jobId, int index_number);

    void trackResetCancelClick(String jobId, String capture_mode);

    void trackMagicSaveClick(String jobId, int index_number);

    void trackTimerClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_timer_on);

    void trackFullScreenBackClick(String jobId, String media_type, String template_id);

    void trackNewImageImpression(String jobId, String media_type, String template_id);

    void trackAutoTrimCancelClick(String jobId, int index_number);

    void trackCloseClick(String jobId, String mode, String capture_mode, int num_segments, String template_id);

    void trackTrimEditMediaAction(String jobId, int num_media, JsonObject action_type, String from_source, int index_number);

    void trackStickerChangedAction(String jobId, JsonObject sticker_properties, String media_type, String action_type, int index_number);

    void trackBeautySegmentCreateAction(String jobId, String media_type, String action_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied);

    void trackStickerLimitImpression(String jobId, int index_number);

    void trackDurationConfirmClick(String jobId, String media_type, int index_number);

    void trackTrimNextImpression(String jobId, int index_number);

    void trackModeChangeImpression(String jobId, String mode);

    void trackHotTabImpression(String jobId, int index_number);

    void trackTrimBackClick(String jobId, int index_number);

    void trackStickerDurationImpression(String jobId, String mode, int index_number, JsonObject sticker_properties);

    void trackStickerPanelImpression(String jobId, int index_number);

    void trackBeautyResetClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackMagicGiveUpConfirm(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackKeepOriginalSoundClick(String jobId, int index_number, boolean toggle_on);

    void trackDurationDiscardCancel(String jobId, String media_type, int index_number);

    void trackSelectedMediaBarClick(String jobId, String media_type, String template_id, boolean is_media_selected);

    void trackTrimMusicCancel(String jobId, String music_id, String music_name, int music_duration, String page_type, String music_md5, int index_number);

    void trackTextMenuClick(String jobId, String mode, int index_number, JsonObject text_properties, boolean is_click_open_menu);

    void trackMusicLibraryView(String jobId, String from_source, int index_number, boolean is_initial);

    void trackBeautyToolClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackLibraryViewEvent(String jobId, int library_type, boolean is_initial, boolean is_back, String from_source, String template_id);

    void trackEditToolClick(String jobId, String mode, int tool_type, boolean tool_toggle, boolean has_music, int index_number);

    void trackMusicPreviewHotClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackSwipeAction(String jobId, String mode, String new_mode);

    void trackStickerLoadFailedImpression(String jobId, int index_number);

    void trackChooseLibraryClick(String jobId, boolean is_folder_changed, String template_id);

    void trackTrimCloseClick(String jobId, int index_number);

    void trackDeleteConfirmClick(String jobId, String capture_mode);

    void trackMagicPanelClick(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, boolean is_downloaded, int video_segment_number, boolean is_cancelled);

    void trackChangeModeClick(String jobId, String mode, String new_mode);

    void trackTabImpression(String jobId, String tab_name, String template_id);

    void trackMagicRetryClick(String jobId, String magic_type, int index_number);

    void trackMusicTrimClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    /**
     * levels is a boxed Integer array, so unlike an int[] its elements can be null.
     */
    void trackBeautyChangedAction(String jobId, String media_type, String action_type, int segment_used, Integer[] beauty_setting, ArrayList<BeautyEntity> beauties, int segment_applied);

    void trackMusicRetryClick(String jobId, String fail_type, int index_number);

    /**
     * index, count and value are three ints in a row, and the compiler cannot catch a swap among
     * them.
     */
    void trackLibrarySelectClick(String jobId, String media_type, String is_selected, String template_id);

    void trackMagicCloseClick(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackCreateMagicApply(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, int video_segment_number);

    void trackTrimNextClick(String jobId, int index_number);

    void trackStickerPanelClick(String jobId, String sticker_id, int position, int index_number);

    void trackStartOverCancelClick(String jobId, String capture_mode, int num_segments);

    /**
     * This has the same signature as trackTemplateTrimGiveUpConfirm, so the impression and the
     * confirm cannot be told apart by type.
     */
    void trackTemplateTrimGiveUpImpression(String jobId, int video_duration, int location);

    void trackCreateMagicLoadFailed(String jobId, String mode, String capture_mode, int video_segment_number, String magic_type);

    void trackTextChangedAction(String jobId, JsonObject text_properties, String media_type, String action_type, int index_number);

    void trackEditPanelCloseClick(String jobId, int index_number);

    void trackVoiceoverViewEvent(String jobId, int video_duration, int index_number, boolean is_initial);

    void trackLocalTabClick(String jobId, int index_number);

    /**
     * items and extraItems share a type, so passing them in the wrong order compiles without
     * warning.
     */
    void trackEditBackClick(String jobId, String mode, int index_number);

    void trackResetConfirmClick(String jobId, String capture_mode);

    void trackPermissionsCancelClick(String jobId, int index_number);

    void trackVoiceoverDiscardImpression(String jobId, String media_type, int index_number);

    void trackLocalMusicUseClick(String jobId, String music_id, String music_name, int music_duration, int position, String music_md5, int index_number);

    void trackTemplateGiveUpConfirm(String jobId, int video_duration, int location);

    void trackMagicImpressionEvent(String jobId, String mode, String capture_mode, String magic_id, String magic_type, int location, boolean is_downloaded, int video_segment_number);

    void trackStickerRetryClick(String jobId, int index_number);

    void trackCaptureClick(String jobId, String mode, String capture_mode, int num_segments, String aspect_ratio);

    void trackEditMagicClose(String jobId, int index_number);

    void trackStartOverImpression(String jobId, String capture_mode);

    void trackVolumeMusicClick(String jobId, int index_number);

    void trackDeleteImpression(String jobId, String capture_mode);

    void trackMusicToolClick(String jobId, String mode, String capture_mode, boolean is_music_selected, String music_id, String music_name, int music_duration, String music_md5);

    void trackUnselectClick(String jobId, String media_type, String template_id);

    void trackDynamicMusicImpression(String jobId, int index_number, String music_id, String music_name, int music_duration, String page_type, String music_md5);

    void trackMusicTabImpression(String jobId, int index_number);

    void trackMagicIdsAction(String jobId, String media_type, String[] magic_ids, String action_type, int segment_used);

    void trackHotTabMusicTrimClick(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackStickerImpression(String jobId, String sticker_id, int position, int index_number);

    void trackFullScreenNextClick(String jobId, int num_selected, JsonArray media_selected, String template_id);

    void trackVoiceoverUndoClick(String jobId, int index_number);

    void trackTrimGiveUpImpression(String jobId, int video_duration, int index_number);

    void trackFloatingCardImpression(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackPermissionEvent(String permission_type, String page_view_id, String permission_response);

    void trackFloatingPreviewClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackAllMusicClick(String jobId, int index_number);

    void trackFloatingTrimClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    /**
     * trackMagicToolImpression, trackBeautyToolImpression and trackMusicToolImpression have the
     * same signature. Choosing the wrong one compiles silently.
     */
    void trackMagicToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackDeleteCancelClick(String jobId, String capture_mode);

    void trackLoadFailedImpression(String jobId, String fail_type, int index_number);

    /**
     * This has the same signature as trackDurationSaveAction. The two are separate methods and the
     * compiler will not flag a mix-up.
     */
    void trackDurationSaveClick(String jobId, String media_type, int index_number);

    void trackTemplatePreviewBackClick(String jobId, String template_id);

    void trackTemplateMediaClick(String jobId, String template_id, int template_media_location);

    void trackToastVideoImpression(String jobId, String capture_mode);

    void trackTextHintImpression(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackGiveUpEditImpression(String jobId, String process_config, JsonArray process_media, int index_number);

    void trackCreateMusicChanged(String jobId, String media_type, String action_type, String music_id, String music_name, String music_md5, JsonObject music_properties);

    void trackLibraryNextClick(String jobId, JsonArray media_selected, String template_id);

    /**
     * The two booleans, selected and enabled, sit next to each other and are easy to exchange.
     */
    void trackSwitchCameraClick(String jobId, String mode, String capture_mode, int num_segments, boolean is_magic_panel_visible, boolean is_beauty_panel_visible);

    /**
     * This takes nineteen positional arguments, including five arrays and two beauty lists with
     * different element types. flags holds boxed Booleans that can be null. Check every position
     * against this declaration when calling or changing it.
     */
    void trackCaptureAction(String jobId, String mode, String capture_mode, int video_capture_duration, int video_max_duration, int num_segments, String[] magic_id, String[] capture_modes, ArrayList<BeautyInfo> beauty_setting, Boolean[] is_timer_on, String music_id, String music_name, int music_duration, String aspect_ratio, int index_number, ArrayList<BeautyEntity> beautyEntities, String[] algo_result, boolean item_algo_used, float[] speed_setting);

    void trackTextDurationClick(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackTrimChangedAction(String jobId, String action_type, int num_media, int video_duration, int index_number);

    void trackAutoTrimImpression(String jobId, int index_number);

    void trackVoiceoverBackClick(String jobId, int index_number);

    void trackTextEditClick(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackEditToolImpression(String jobId, String mode, int tool_type, boolean tool_toggle, String template_id, int index_number);

    void trackVoiceoverSaveClick(String jobId, int index_number);

    /**
     * info comes after index, apart from the other Strings. Adding a String at the end would shift
     * nothing else but is easy to misplace.
     */
    void trackTemplateTrimSaveClick(String jobId, String template_id, int template_media_location);

    void trackProcessSuccessAction(String jobId, String process_config, JsonArray process_media);

    void trackEditMagicImpression(String jobId, String magic_id, int location, String magic_type, boolean is_downloaded, int index_number);

    void trackCreateViewEvent(String jobId, int media_type, String mode, int library_type, boolean is_initial);

    void trackTemplateTrimCancelClick(String jobId, int video_duration, int location);

    void trackBeautyToolImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackUseTemplateClick(String jobId, String template_id);

    void trackFloatingDeleteClick(String jobId, String music_id, String music_name, int music_duration, String current_tab, String music_md5, int index_number);

    void trackTextEditImpression(String jobId, String mode, int index_number, JsonObject text_properties);

    void trackWelraLinAction(String jobId, String magic_id, int index_number);

    void trackBeautySavedAction(String jobId, String media_type, int segment_used, ArrayList<BeautyEntity> beauties, int segment_applied);

    void trackHotMusicImpression(String jobId, String music_id, boolean is_downloaded, int position, int index_number);

    void trackMusicToolImpression(String jobId, String mode, String capture_mode, boolean is_music_selected, String music_id, String music_name, int music_duration, String music_md5);

    void trackBeautyPanelViewImpression(String jobId, String mode, String capture_mode, int video_segment_number);

    void trackLocalMusicViewImpression(String jobId, String music_id, String music_name, int music_duration, String music_md5, int position, int index_number);
}
