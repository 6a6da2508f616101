package app.media.tracking;

import com.dalveren.sz.sysalia.data.BeautyInfo;

import java.util.ArrayList;

import app.beauty.BeautyEntity;

/**
 * Every method takes the event source as its first argument. None is declared default, so adding a
 * method here forces MediaEventTracker and every other implementation to add it too.
 */
public interface Tracker {

    void trackMagicViewEvent(String source, String targetType, int index);

    void trackMagicClick(String source, com.google.gson.JsonObject data, int index);

    void trackMagicChangedAction(String source, String targetType, boolean selected);

    void trackMagicImpressionEvent(String source, String targetType, boolean selected, int index, int count);

    void trackLibraryView(String source, int index, boolean selected);

    /**
     * This takes fifteen positional arguments, six of them int and four String after targetType.
     * Swapped values of the same type still compile, so match each argument to its parameter name.
     */
    void trackLibraryExitClick(String source, String targetType, String detail, String label, int index, String extra, com.google.gson.JsonObject data,
                               String info, int count, boolean selected, int value, boolean enabled, int type, int position,
                               int duration);

    /**
     * index, count and value are three ints in a row, and the compiler cannot catch a swap among
     * them.
     */
    void trackLibrarySelectClick(String source, String targetType, boolean selected, int index, int count, int value);

    void trackLibraryNextClick(String source, String targetType, int index);

    void trackLibraryMediaClick(String source, String targetType, String detail, int index, String label, int count);

    void trackEditToolClick(String source, String targetType, int index);

    void trackOpenLibraryClick(String source, int index, boolean selected);

    void trackGiveUpEditImpression(String source, String targetType, String detail);

    void trackMagicGiveUpConfirm(String source, int index, int count);

    void trackMagicSaveClick(String source, int index);

    void trackMagicBackClick(String source, com.google.gson.JsonObject data, String targetType, int index);

    void trackMagicGiveUpCancelClick(String source, String targetType, int index);

    void trackProcessSuccessAction(String source, String targetType, String detail, int index);

    void trackTrimImpressionSave(String source, String targetType, String detail);

    void trackTrimGiveUpConfirm(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackTrimMusicConfirm(String source, int index);

    void trackMusicEditView(String source, int index);

    void trackTrimViewEvent(String source, String targetType, boolean selected);

    void trackMusicUseClick(String source, int index, String targetType, boolean selected, int count);

    void trackTrimNextImpression(String source, String targetType, int index, int count);

    void trackTrimNextClick(String source, String targetType, String detail, int index, String label);

    void trackTrimCloseImpression(String source, int index);

    void trackTrimSaveClick(String source, String targetType, boolean selected, int index);

    void trackEditCancelClick(String source, String targetType, String detail);

    void trackGiveUpMagicImpression(String source, com.google.gson.JsonObject data, String targetType, String detail, int index);

    void trackAutoTrimConfirm(String source, String targetType, int index);

    void trackTrimCancelClick(String source, String targetType, String detail, int index, String label, String extra, int count);

    void trackAutoTrimCancelClick(String source, int index);

    /**
     * items and extraItems share a type, so passing them in the wrong order compiles without
     * warning.
     */
    void trackEditBackClick(String source, String targetType, int index, com.google.gson.JsonArray items, com.google.gson.JsonArray extraItems, boolean selected);

    void trackEditMagicClose(String source, int index, int count);

    void trackEditMagicImpression(String source, String targetType, String detail, int index, int count, String label, int value);

    void trackEditMagicRemoveClick(String source, String targetType, String detail, int index);

    void trackCloseClick(String source, String targetType, int index, int count, com.google.gson.JsonArray items, boolean selected);

    void trackMagicIdsAction(String source, String targetType, int index, int count);

    void trackMagicApplyAction(String source, String targetType);

    void trackCreateMagicApply(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackCreateMagicLoadFailed(String source, int index);

    void trackMagicRetryClick(String source, String targetType, String detail, int index, String label);

    void trackMagicPanelImpression(String source, int index);

    void trackMagicLoadFailedImpression(String source, String targetType, com.google.gson.JsonArray items, String detail, int index, String label);

    void trackMagicLoadRetryClick(String source, String targetType, String detail, int index);

    void trackTrimGiveUpImpression(String source, String targetType);

    void trackGiveUpEditConfirm(String source, String targetType, int index, boolean selected);

    void trackTrimCloseClick(String source, com.google.gson.JsonObject data, int index, com.google.gson.JsonArray items);

    void trackTrimBackClick(String source, String targetType, int index);

    void trackUploadClick(String source, int index);

    void trackTimerClick(String source, String targetType, int index);

    void trackKeepOriginalSoundClick(String source, String targetType, int index);

    void trackTimerImpression(String source, String targetType, String detail, int index);

    /**
     * The two booleans, selected and enabled, sit next to each other and are easy to exchange.
     */
    void trackSwitchCameraClick(String source, String targetType, int index, String detail, boolean selected, boolean enabled,
                                int count);

    void trackAllMusicClick(String source, String targetType, String detail, int index, float ratio);

    void trackToastVideoImpression(String source, String targetType, int index);

    void trackChooseLibraryClick(String source, String targetType, boolean selected, String detail, int index);

    void trackUnselectClick(String source, String targetType, String detail, int index, int count);

    void trackSelectedMediaBarClick(String source, String targetType, String detail, String label, int index);

    void trackFullScreenNextClick(String source, String targetType, String detail, String label);

    /**
     * data and extraData share a type, so keep them in declared order.
     */
    void trackFullScreenView(String source, com.google.gson.JsonObject data, String targetType, int index, com.google.gson.JsonObject extraData);

    void trackFullScreenSelectClick(String source, int index);

    void trackBeautyResetClick(String source, String targetType, String detail, int index, String label);

    void trackBeautyPanelClick(String source, String targetType, com.google.gson.JsonArray items, int index);

    void trackChangeModeClick(String source, String targetType, String detail, int index, float ratio);

    void trackBeautyToolClick(String source, int index, int count);

    void trackMagicToolClick(String source, int index, String targetType, boolean selected, String detail);

    void trackMusicToolClick(String source, String targetType, int index, int count, com.google.gson.JsonObject data, boolean selected);

    /**
     * trackMagicToolImpression, trackBeautyToolImpression and trackMusicToolImpression have the
     * same signature. Choosing the wrong one compiles silently.
     */
    void trackMagicToolImpression(String source, String targetType, int index);

    void trackBeautyToolImpression(String source, String targetType, int index);

    void trackCreateViewEvent(String source, String targetType, String detail, int index, boolean selected);

    void trackWelraLinAction(String source, String targetType);

    void trackNewImageImpression(String source, String targetType, com.google.gson.JsonArray items, int index);

    void trackFlashClick(String source, String targetType, int index);

    void trackMusicRetryClick(String source, int index);

    void trackCreateTabClick(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackModeChangeImpression(String source, boolean selected, int index);

    void trackSwipeAction(String source, String targetType, boolean selected, String detail);

    void trackTabImpression(String source, int index);

    void trackTemplateMediaClick(String source, int index);

    void trackUseTemplateClick(String source, String targetType);

    void trackFullScreenBackClick(String source, int index);

    void trackCaptureNextClick(String source, String targetType, String detail, int index, boolean selected);

    void trackCaptureClick(String source, String targetType, String detail);

    void trackEditTabClick(String source, String targetType, String detail);

    void trackStickerClick(String source, int index);

    void trackTextMenuClick(String source, String targetType, String detail, int index, String label);

    void trackTextEditClick(String source, int index, com.google.gson.JsonObject data, String targetType, int count);

    void trackTextDurationClick(String source, com.google.gson.JsonObject data, String targetType, String detail, int index);

    void trackBeautyAppliedAction(String source, String targetType, String detail, int index,
                                  ArrayList<BeautyEntity> beautyEntities, int count);

    void trackStartOverDiscardClick(String source, int index);

    void trackStartOverCancelClick(String source, String targetType, int index);

    void trackTextChangedAction(String source, int index);

    void trackStickerChangedAction(String source, String targetType);

    /**
     * This has the same signature as trackDurationSaveAction. The two are separate methods and the
     * compiler will not flag a mix-up.
     */
    void trackDurationSaveClick(String source, int index);

    void trackDurationSaveAction(String source, int index);

    void trackDurationConfirmClick(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackDurationDiscardCancel(String source, int index);

    void trackDurationDiscardImpression(String source, String targetType, String detail, int index);

    void trackDeleteConfirmClick(String source, String targetType, com.google.gson.JsonArray items, int index);

    void trackDeleteCancelClick(String source, int index, boolean selected);

    void trackDeleteImpression(String source, String targetType, int index);

    void trackStartOverImpression(String source, String targetType, String detail, boolean selected);

    void trackDeleteClick(String source, String targetType, String detail, int index, String label, String extra, int count);

    void trackPermissionEvent(String source, String targetType, int index, com.google.gson.JsonObject data, boolean selected);

    void trackLoadFailedImpression(String source, String targetType, int index, boolean selected);

    void trackBeautyPanelViewImpression(String source, String targetType, String detail, int index);

    void trackFloatingDeleteClick(String source, int index, boolean selected, boolean enabled, String targetType, String detail);

    void trackFloatingPreviewClick(String source, String targetType, int index, boolean selected, boolean enabled, int count);

    void trackFloatingTrimClick(String source, String targetType, boolean selected, int index, int count);

    void trackFloatingCardImpression(String source, String targetType, String detail);

    void trackSpeedSettingClick(String source, int index);

    void trackSpeedToolClick(String source, boolean selected, String targetType);

    void trackSpeedToolImpression(String source, int index);

    void trackDefaultSpeedImpression(String source, String targetType);

    /**
     * Four Strings follow targetType, then index, selected, count and enabled. The two booleans
     * are separated only by an int.
     */
    void trackOptionClick(String source, String targetType, String detail, String label, String extra, int index,
                          boolean selected, int count, boolean enabled);

    void trackDynamicMusicImpression(String source, String targetType, String detail);

    void trackHotMusicImpression(String source, String targetType, String detail);

    void trackMusicToolImpression(String source, String targetType, int index);

    void trackHotTabClick(String source, String targetType, String detail, int index, int count, String label, int value);

    /**
     * levels is a boxed Integer array, so unlike an int[] its elements can be null.
     */
    void trackBeautyChangedAction(String source, String targetType, String detail, int index, Integer[] levels,
                                  ArrayList<BeautyEntity> beautyEntities, int count);

    void trackMusicTabImpression(String source, String targetType, int index);

    void trackMusicPreviewHotClick(String source, String targetType, String detail, String label);

    void trackHotTabMusicTrimClick(String source, String targetType, String detail, int index);

    void trackHotTabMusicUseClick(String source, String targetType, String detail, String label, String extra, int index,
                                  int count);

    void trackMusicPreviewClick(String source, int index);

    void trackMusicTrimClick(String source, String targetType, int index, int count);

    void trackMusicUseImpression(String source, String targetType, int index);

    void trackMusicVolumeClick(String source, int index, int count);

    void trackChangedVolume(String source, String targetType, String detail, int index, String label);

    void trackVolumeMusicClick(String source, com.google.gson.JsonObject data, String targetType, String detail, int index);

    void trackVolumeTabImpression(String source, int index);

    void trackStickerDurationClick(String source, int index, int count, boolean selected);

    void trackStickerPanelImpression(String source, int index);

    void trackStickerLimitImpression(String source, String targetType, int index);

    void trackStickerDurationImpression(String source, String targetType);

    void trackStickerLoadFailedImpression(String source, int index);

    void trackTextDurationImpression(String source, String targetType, int index);

    void trackTextHintImpression(String source, String targetType, String detail, int index, int count, String label, int value);

    void trackStickerImpression(String source, int index, int count);

    /**
     * Here index comes after the Strings and before selected and count. This order differs from
     * most neighbouring methods.
     */
    void trackMagicRemoveClick(String source, String targetType, String detail, String label, String extra, int index,
                               boolean selected, int count);

    void trackTrimFragmentView(String source, int index);

    void trackNoVideoMagicClick(String source, String targetType, String detail, int index, String label);

    void trackTemplateTrimSaveImpression(String source, int index);

    void trackTemplateTrimCancelImpression(String source, String targetType);

    void trackTemplateTrimCancelConfirm(String source, int index);

    void trackTemplateTrimBackClick(String source, String targetType);

    /**
     * info comes after index, apart from the other Strings. Adding a String at the end would shift
     * nothing else but is easy to misplace.
     */
    void trackTemplateTrimSaveClick(String source, String targetType, String detail, boolean selected, String label,
                                    String extra, int index, String info);

    void trackTemplateTrimChangedAction(String source, String targetType, String detail);

    void trackTemplateTrimActionEdit(String source, int index, String targetType, String detail, int count, String label,
                                     String extra);

    void trackTemplateDownloadEnd(String source, int index);

    void trackTemplateDownloadStart(String source, String targetType, String[] names, String detail, int index);

    void trackEditCurrentView(String source, String targetType, boolean selected, int index, int count);

    void trackEditDurationAction(String source, String targetType, int index, int count);

    void trackPermissionsCancelClick(String source, int index, com.google.gson.JsonArray items, String targetType);

    void trackPermissionsPopupImpression(String source, int index);

    void trackPermissionsSettingClick(String source, int index, int count);

    void trackTemplateGiveUpConfirm(String source, String targetType, String detail, int index, String label, String extra,
                                    int count);

    void trackTemplatePreviewNextClick(String source, String targetType, String detail);

    void trackTemplatePreviewBackClick(String source, String targetType, String detail, int index, String label, String extra,
                                       int count);

    void trackTemplatePreviewView(String source, int index);

    void trackTemplateImpression(String source, String targetType, String detail, int index, String label, String extra,
                                 int count);

    void trackTemplateDownloadFailImpression(String source, String targetType, String detail, int index);

    void trackTemplateTrimView(String source, String targetType);

    /**
     * This has the same signature as trackTemplateTrimGiveUpConfirm, so the impression and the
     * confirm cannot be told apart by type.
     */
    void trackTemplateTrimGiveUpImpression(String source, String targetType, int index);

    void trackTemplateTrimGiveUpConfirm(String source, String targetType, int index);

    void trackLocalMusicUseClick(String source, String targetType);

    void trackLocalMusicViewImpression(String source, String targetType, int index);

    void trackLocalTabClick(String source, String targetType);

    void trackTextEditImpression(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackStickerRetryClick(String source, String targetType, com.google.gson.JsonArray items, int index);

    void trackDynamicCardClick(String source, String targetType, String detail, String label, String extra, String info,
                               com.google.gson.JsonObject data);

    void trackMusicPanelImpression(String source, com.google.gson.JsonArray items, String targetType);

    void trackMusicSearchClick(String source, String targetType, String detail, int index, boolean selected, boolean enabled);

    /**
     * This takes nineteen positional arguments, including five arrays and two beauty lists with
     * different element types. flags holds boxed Booleans that can be null. Check every position
     * against this declaration when calling or changing it.
     */
    void trackCaptureAction(String source, String targetType, String detail, int index, int count, int value, String[] names,
                            String[] values, ArrayList<BeautyInfo> beautyInfos, Boolean[] flags, String label,
                            String extra, int type, String info, int position, ArrayList<BeautyEntity> beautyEntities,
                            String[] extras, boolean selected, float[] ratios);

    void trackMusicFavoriteClick(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackFilterClick(String source, String targetType, int index, int count, int value);

    void trackFilterImpression(String source, int index);

    void trackFilterChangedAction(String source, int index);

    void trackRatioClick(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackCountdownClick(String source, String targetType, int index, boolean selected, String detail, int count);

    void trackAlbumImpression(String source, int index);

    void trackAlbumSelectClick(String source, String targetType, int index);

    void trackPreviewPlayClick(String source, String targetType, com.google.gson.JsonArray items);

    void trackPreviewPauseClick(String source, String targetType, int index, String detail, boolean selected, int count);

    void trackExportStart(String source, int index, String targetType, int count, boolean selected);

    void trackExportEnd(String source, int index, int count);

    void trackExportFailed(String source, String targetType, String detail, int index);

    void trackCoverClick(String source, String targetType);

    void trackCoverImpression(String source, String targetType, String detail, int index, String label, String extra, int count);

    void trackVoiceoverClick(String source, String targetType, int index, com.google.gson.JsonObject data);

    void trackVoiceoverImpression(String source, String targetType, int index);

    void trackBeautySavedAction(String source, String targetType, int index, ArrayList<BeautyEntity> beautyEntities,
                                int count);

    void trackTransitionClick(String source, String targetType, boolean selected, int index, int count);

    /**
     * As in trackTemplateTrimSaveClick, info trails index instead of sitting with the other
     * Strings.
     */
    void trackTransitionImpression(String source, String targetType, String detail, boolean selected, String label,
                                   String extra, int index, String info);

    void trackCropClick(String source, String targetType, String detail, int index);

    void trackCropSaveClick(String source, String targetType, String detail, int index, String label, int count, int value);
}
