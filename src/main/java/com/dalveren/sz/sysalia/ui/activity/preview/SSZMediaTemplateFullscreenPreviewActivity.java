/*
 * Full-screen preview screen where the user fills the numbered media slots of a template, one slot
 * per entry in templateEntities. The static lists previewMedias and selectedMedias are filled by
 * startPreview or startPreviewWithFolder before launch, and are shared with the new instance.
 * selectedMedias is index-aligned with templateEntities, and an empty path marks an empty slot. A
 * selection passes checkMediaValid, then handleSelectMedia chooses native detector checks from the
 * digits in the current slot's vendor type, runs them off the main thread, and finally calls
 * saveSelectedMedia, which fills currentIndex and moves it to the next empty slot. Confirm checks
 * for missing files, then either runs face pre-processing behind a progress dialog or opens the
 * edit page directly.
 */
package com.dalveren.sz.sysalia.ui.activity.preview;

import app.processor.ChildProcessor;
import app.processor.FaceSwapProcessor;
import app.processor.HeadProcessor;
import app.processor.HumanSegmentProcessor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;
import com.dalveren.sz.sysalia.data.SSZTemplatePreviewParams;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplatePreviewActivity;

import app.ids.StringRes2;

import app.files.BitmapUtils;
import app.files.DeviceInfo;
import app.files.NumberUtils;

import dialog.LoadingDialog2;
import dialog.ProgressDialog;

import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;
import app.ids3.ResourcePathUtils;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;

import app.context.ContextHolder;
import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import app.lowres.MediaCompressUtil;
import app.media.MediaUtils;
import app.template.TemplateParser;
import app.ui2.ToastUtils;
import media.mask.NativeFaceUtils;
import media.size.MediaSizeChecker;

import res.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板预览Activity
 */

public class SSZMediaTemplateFullscreenPreviewActivity extends BaseMediaPreviewActivity {

    /**
     * Log tag passed to every MediaLog call in this class.
     */
    public static final String TAG = SSZMediaTemplateFullscreenPreviewActivity.class.getSimpleName();

    /**
     * Posted to the UI thread by preProcessMedias and closes the progress dialog. On failure, type
     * is the vendor digit that preProcessMedias ran (5 or 6), and the matching processor's
     * pre-release is called. Type 0 means no slot was processed, so only the toast is shown.
     */
    private void onPreProcessDone(boolean success, int type) {
        preProcessor.finish();
        preProcessor.dismiss();
        if (success) {
            preProcessor.finish();
            preProcessor.dismiss();
            jumpToEditPage();
        } else {
            showToast(ResourceUtils.getString(StringRes2.preprocessFailed));

            // 预处理失败，释放资源
            if (type == 5) {
                FaceSwapProcessor.preRelease();
            }
            else if (type == 6) {
                ChildProcessor.preRelease();
            }
        }
    }

    /**
     * Hides the loading dialog itself, then shows the toast; used when processMediaCheck finds no
     * face or no frontal face.
     */
    private void showInvalidMediaTip() {
        hideLoading();
        ToastUtils.showShortToastById(this, StringRes2.faceCheckFailed);
    }

    /**
     * Any picture type starting with "image" maps to "photo", and anything else maps to "video",
     * so "video/mp4" gives "video". pictureType must be non-null because startsWith is called on
     * it.
     */
    public final String toMediaType(String pictureType) {
        return pictureType.startsWith("image") ? "photo" : "video";
    }

    /**
     * Checks run in a fixed order, and the first failure shows its own message and returns false:
     * null media, missing file, slot count, video container format, then video duration. Images
     * skip the last two checks.
     */
    @Override
    public boolean checkMediaValid(SSZLocalMedia currentMedia, int index) {
        if (currentMedia == null) {
            return false;
        }
        File file = new File(currentMedia.getPath());
        if (!file.exists()) {
            showToast(ResourceUtils.getString(StringRes2.mediaFileMissing));
            return false;
        }
        SSZMediaGlobalConfig config = getGlobalConfig();
        int max = templateEntities.size();
        // index is the caller's lookup of this media among the selected slots, and -1 means it is
        // a new selection. Only new selections are capped, so with 3 slots all filled, a fourth
        // media is rejected while an already-selected one still passes.
        if (index == -1 && getMediaCount() >= max) {
            showMaxCountError(max);
            return false;
        }
        // A media type code of 2 is treated as video here; the format and duration checks apply
        // only to it.
        boolean isVideo = MediaUtils.getMediaType(currentMedia.getPictureType()) == 2;
        // video type
        if (isVideo) {
            int formatResult = MediaCompressUtil.getFileType(currentMedia.getPath());
            // Any result other than 1 is handed to showPreviewError, which picks the message for
            // that result.
            if (formatResult != 1) {
                showPreviewError(formatResult);
                return false;
            }
        }
        // -1 marks "not computed yet", so the longest template duration is computed once per
        // instance. An empty template list stores 0, which is not recomputed later.
        if (maxDuration == -1) {
            maxDuration = getMaxDuration2();
        }
        // durationLimit comes from the current slot's rule duration, or from the longest template
        // duration when currentIndex is -1. It is passed through millisToSeconds, scaled by 1000
        // and truncated to long. It only feeds the error text.
        long durationLimit = (long) (NumberUtils.millisToSeconds
                (currentIndex >= 0 ? templateEntities.get(currentIndex).getRule().getDuration() : maxDuration) * 1000.0);
        long remoteTime = NumberUtils.roundMillisToSeconds(currentMedia.getDuration(), maxDuration,
                600000L);
        // duration verification for video
        if (isVideo) {
            // The rejection threshold is a fixed 600000 ms (ten minutes) for every video, whatever
            // the slot's own duration is.
            if (remoteTime > 600000L) {
                showDurationError(durationLimit, 600000L);
                return false;
            }
        }

        return true;
    }

    /**
     * One entry per template slot; the list is replaced in initData. An index here refers to the
     * same slot in selectedMedias.
     */
    public ArrayList<SSZMediaTemplateEntity> templateEntities = new ArrayList<SSZMediaTemplateEntity>();
    /**
     * The slot the next accepted media is written to. It becomes -1 when findEmptySlot finds no
     * empty slot, and it is returned to the caller by prepareResult.
     */
    public int currentIndex = 0;
    public String templateId = "";
    /**
     * Flag value taken from the preview params and tested by showMaxCountError to choose the count
     * message.
     */
    public int mediaType;
    /**
     * Longest rule duration across templates, cached by checkMediaValid; -1 until then.
     */
    public long maxDuration = -1L;

    /**
     * Media lists travel through the static fields rather than the Intent, so they must be set
     * before the activity starts. This class reads only the "current_bottom_select_index" and
     * "template_params" keys from the bundle. Request code 100 identifies the result in the
     * caller.
     */
    public static void startPreview(Activity activity, List<SSZLocalMedia> localMedias, List<SSZLocalMedia> selectedMediaList, int defaultPosition, SSZMediaGlobalConfig config, SSZTemplatePreviewParams params, int currentIndex, String preSubPageName) {

        // clear followed by addAll makes the static lists separate lists from the caller's, though
        // they hold the same element objects.
        previewMedias.clear();
        previewMedias.addAll(localMedias);
        selectedMedias.clear();
        selectedMedias.addAll(selectedMediaList);

        Intent intent = new Intent(activity, SSZMediaTemplateFullscreenPreviewActivity.class);
        Bundle mediaPreviewBundle = new Bundle();
        mediaPreviewBundle.putParcelable("config", config);
        mediaPreviewBundle.putInt("default_position", defaultPosition);
        mediaPreviewBundle.putInt("current_bottom_select_index", currentIndex);
        mediaPreviewBundle.putParcelable("template_params", params);
        intent.putExtra("SMediaPreview", mediaPreviewBundle);
        if (!TextUtils.isEmpty(preSubPageName)) {
            intent.putExtra("pre_sub_page_name", preSubPageName);
        }
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Unlike startPreview, previewMedias is left as it was. The folder and the single media are
     * put in the bundle instead, while the selected list is copied into selectedMedias as before.
     */
    public static void startPreviewWithFolder(Activity activity, SSZLocalMediaFolder localMediaFolder, List<SSZLocalMedia> selectedMedias1, SSZLocalMedia localMedia, int defaultPosition, SSZMediaGlobalConfig config, SSZTemplatePreviewParams params, int currentIndex, String preSubPageName) {

        selectedMedias.clear();
        selectedMedias.addAll(selectedMedias1);

        Intent intent = new Intent(activity, SSZMediaTemplateFullscreenPreviewActivity.class);
        Bundle mediaPreviewBundle = new Bundle();
        mediaPreviewBundle.putParcelable("config", config);
        mediaPreviewBundle.putInt("default_position", defaultPosition);
        mediaPreviewBundle.putInt("current_bottom_select_index", currentIndex);
        mediaPreviewBundle.putParcelable("template_params", params);
        mediaPreviewBundle.putParcelable("local_folder", localMediaFolder);
        mediaPreviewBundle.putParcelable("local_media", localMedia);
        intent.putExtra("SMediaPreview", mediaPreviewBundle);
        if (!TextUtils.isEmpty(preSubPageName)) {
            intent.putExtra("pre_sub_page_name", preSubPageName);
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void showDurationError(long limit, long maxDuration) {
        // The limit goes through formatSeconds, and maxDuration is shown in whole seconds: 600000
        // / 1000 gives 600.
        showToast(ResourceUtils.getFormattedString(StringRes2.videoDurationExceeded, formatSeconds(limit), maxDuration / 1000L));
    }

    /**
     * Returns the largest rule duration, and 0 for a null or empty list. Starting from
     * Long.MIN_VALUE lets the first entry always win, so durations of 3000 and 5000 give 5000.
     */
    public final long getMaxDuration2() {
        if (null == templateEntities || templateEntities.size() == 0) {
            return 0L;
        }
        long maxDuration = Long.MIN_VALUE;
        for (SSZMediaTemplateEntity entity : templateEntities) {
            if (entity.getRule().getDuration() > maxDuration) {
                maxDuration = entity.getRule().getDuration();
            }
        }
        return maxDuration;
    }

    @Override
    public void onPageChangedTo(int i) {
        // Refreshes the slot hint for the page the pager moved to.
        updateHintForPosition(i);
    }

    @Override
    public void showMaxCountError(int max) {
        // Picks the flag-specific variant of the count message when mediaType carries only one of
        // the two flags, and the general one otherwise.
        int id = StringRes2.maxMediaCount;
        if (FlagUtils.isFlagOneOnly(mediaType)) {
            id = StringRes2.maxMediaCountFlagOne;
        } else if (FlagUtils.isFlagTwoOnly(mediaType)) {
            id = StringRes2.maxMediaCountFlagTwo;
        }
        showToast(ResourceUtils.getFormattedString(id, max));
    }

    @Override
    public void initView() {
        // Button states are set before the optional page report. The report runs only when a media
        // was carried in, and "video_library_page" is reported as "template_library_page", the
        // same mapping used by every handler below.
        updateConfirmButton();
        updateSubmitState();
        if (null != carryMedia) {
            String prePageName = MediaPageHelper.getPrePageTag(getGlobalConfig().getJobId(), preSubPageName);
            String pageName = prePageName.equals("video_library_page") ? "template_library_page" : prePageName;
            EventReporter.getInstance().reportColor(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig().getJobId()), "template_library_media_preview_page", pageName, getGlobalConfig().getJobId(), toMediaType(carryMedia.getPictureType()), (int) carryMedia.getDuration());
        }
    }

    public final void updateSubmitState() {
        // Confirm is enabled while between 1 and the slot count of slots are filled; with 3 slots,
        // 0 filled disables it and 1 to 3 enable it.
        boolean enabled = getMediaCount() >= 1 && getMediaCount() <= templateEntities.size();
        if (enabled) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Without the "SMediaPreview" bundle, every field keeps its default and templateEntities
        // stays empty. When the bundle is present, template_params must be in it, because its
        // entity list, id, data-JSON path and media type are all read from it.
        Bundle mediaPreviewBundle = getIntent().getBundleExtra("SMediaPreview");
        if (null != mediaPreviewBundle) {
            currentIndex = mediaPreviewBundle.getInt("current_bottom_select_index", 0);
            previewParams = (SSZTemplatePreviewParams) mediaPreviewBundle.getParcelable("template_params");
            templateEntities = (ArrayList<SSZMediaTemplateEntity>) previewParams.getTemplateEntityList();
            templateId = previewParams.getTemplateId();
            templateJsonPath = ResourcePathUtils.getDataJsonPath(previewParams.getTemplateId());

            mediaType = previewParams.getMediaType();
        }
    }

    @Override
    public void trackConfirmClick() {
        // Same image/photo versus video mapping as toMediaType, applied to the media on screen.
        String mediaType = getCurrentMedia().getPictureType().startsWith("image") ? "photo" : "video";
        getTracker().trackLibraryMediaClick(getGlobalConfig().getJobId(), mediaType, templateId);
        String jobId = getGlobalConfig().getJobId();
        String prePageName = MediaPageHelper.getPrePageTag(jobId, preSubPageName);
        String pageName = prePageName.equals("video_library_page") ? "template_library_page" : prePageName;
        EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(jobId)), "template_library_media_preview_page", pageName, jobId);
    }

    @Override
    public void trackPreview(boolean preview, int position) {
        // Reports only when the position lies below the size of the preview list.
        if (getAllMediaSources().size() > 0 && position < getAllMediaSources().size()) {
            String mediaType = getAllMediaSources().get(position).getPictureType().startsWith("image") ? "photo" : "video";
            getTracker().trackFullScreenView(getGlobalConfig().getJobId(), mediaType, preview, templateId);
        }
    }

    @Override
    public List<SSZLocalMedia> getMediaList() {
        return selectedMedias;
    }

    @Override
    public List<SSZLocalMedia> getAllMediaSources() {
        return previewMedias;
    }

    @Override
    public boolean onExitRequested(boolean isReady) {
        // Closes the pre-processing dialog, if one was created, before the base class handles the
        // exit.
        if (preProcessor != null) {
            preProcessor.dismiss();
        }
        return super.onExitRequested(isReady);
    }

    @Override
    public boolean isDataReady() {
        // Returns true when some slot's file has disappeared, and handleConfirmClick treats true
        // as a reason to stop. Each such slot is emptied in both the entity and selectedMedias,
        // which must be at least as long as templateEntities. currentIndex ends on the last
        // emptied slot, so the next pick refills it.
        boolean hasInvalid = false;
        for (int i = 0; i < templateEntities.size(); i++) {
            SSZMediaTemplateEntity templateEntity = templateEntities.get(i);
            if (templateEntity.getData() != null && !TextUtils.isEmpty(templateEntity.getData().getPath()) && !new File(templateEntity.getData().getPath()).exists()) {
                currentIndex = i;
                templateEntity.getData().setPath("");
                selectedMedias.get(i).setPath("");
                hasInvalid = true;
            }
        }
        return hasInvalid;
    }

    @Override
    public void prepareResult(Intent intent) {
        // Returns the slot index the user ended on to the caller.
        intent.putExtra("preview_result_selected_pos", currentIndex);
    }

    @Override
    public void handleHintIconAction(View v, SSZLocalMedia currentMedia) {
        String prePageName = MediaPageHelper.getPrePageTag(getGlobalConfig().getJobId(), preSubPageName);
        String pageName = prePageName.equals("video_library_page") ? "template_library_page" : prePageName;
        // The slot index is reported as -1 for single-slot templates, and currentIndex otherwise.
        EventReporter.getInstance().reportPan(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig().getJobId()), "template_library_media_preview_page", pageName, getGlobalConfig().getJobId(), toMediaType(currentMedia.getPictureType()), (int) currentMedia.getDuration(), "choose_icon_click", templateEntities.size() <= 1 ? -1 : currentIndex);
        int index = indexOfMediaPath(currentMedia.getPath());
        // Only a media that passes checkMediaValid goes on to the slot checks; a rejected one is
        // tracked as "exceed_selection".
        boolean valid = checkMediaValid(getCurrentMedia(), index);
        if (valid) {
            handleSelectMedia(currentMedia);
        } else {
            getTracker().trackFullScreenSelectClick(getGlobalConfig().getJobId(), getMediaTypeName(currentMedia), "exceed_selection", templateId);
        }
    }

    /**
     * Deselects: the slot holding this media gets an empty path in both lists, which lowers
     * getMediaCount. currentIndex moves to that slot so the next selection refills it. A media
     * found in no slot (-1) only produces the report.
     */
    @Override
    public void handleHintTextAction(View v, SSZLocalMedia currentMedia) {
        String prePageName = MediaPageHelper.getPrePageTag(getGlobalConfig().getJobId(), preSubPageName);
        String pageName = prePageName.equals("video_library_page") ? "template_library_page" : prePageName;
        int index = indexOfMediaPath(currentMedia.getPath());
        EventReporter.getInstance().reportFrame(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig().getJobId()), "template_library_media_preview_page", pageName, getGlobalConfig().getJobId(), toMediaType(currentMedia.getPictureType()), (int) currentMedia.getDuration(), "choose_icon_click", index);
        if (-1 != index) {
            selectedMedias.get(index).setPath("");
            templateEntities.get(index).getData().setPath("");
            hideHint();
            updateConfirmButton();
            updateSubmitState();
            currentIndex = index;
            getTracker().trackFullScreenSelectClick(getGlobalConfig().getJobId(), getMediaTypeName(currentMedia), "cancel_selection", templateId);
        }
    }

    /**
     * Returns false only when a slot file is missing. Otherwise it reports, tracks, then either
     * starts pre-processing, which opens the edit page once it succeeds, or opens it right away.
     */
    @Override
    public boolean handleConfirmClick(View currentView) {
        if (previewParams != null) {
            String prePageName = MediaPageHelper.getPrePageTag(getGlobalConfig().getJobId(), preSubPageName);
            String pageName = prePageName.equals("video_library_page") ? "template_library_page" : prePageName;
            EventReporter.getInstance().reportLayer(MediaConfigUtil.getBusinessIdAsInt(getGlobalConfig().getJobId()), "template_library_media_preview_page", pageName, getGlobalConfig().getJobId(), previewParams.getNeedMediaCnt(), getMediaCount(), templateId, previewParams.getTemplateDuration());
        }

        if (isDataReady()) {
            showToast(ResourceUtils.getString(StringRes2.mediaFileMissing));
            return false;
        }
        getTracker().trackFullScreenNextClick(getGlobalConfig().getJobId(), getMediaList().size(), buildMediaArray(), templateId);
        if (needsPreProcess()) {
            startPreProcess();
        } else {
            jumpToEditPage();
        }

        return true;
    }

    /**
     * The new params always carry media type 3 and the current filled count. Counts, duration and
     * hashtags come from the incoming field this.previewParams, which the local variable of the
     * same name hides.
     */
    public final void jumpToEditPage() {
        SSZTemplatePreviewParams previewParams = new SSZTemplatePreviewParams();
        previewParams.setTemplateEntityList(templateEntities);
        previewParams.setMediaType(3);
        previewParams.setTemplateId(templateId);
        previewParams.setSelectMediaCnt(getMediaCount());
        previewParams.setNeedMediaCnt(this.previewParams.getNeedMediaCnt());
        previewParams.setTemplateDuration(this.previewParams.getTemplateDuration());
        previewParams.setHashTags(this.previewParams.getHashTags());
        SSZMediaTemplatePreviewActivity.launchPage(this, previewParams, getGlobalConfig(), null, templateId, "");
    }

    /**
     * Shows the icon toast only for videos, only when the album config enables the tip, and only
     * when MediaSizeChecker judges the media too small.
     */
    public final void showLowResolutionTip(SSZLocalMedia media) {
        if (null == media) {
            return;
        }
        if (!media.isVideo()) {
            return;
        }
        if (!getGlobalConfig().getAlbumConfig().isShowLowResolutionTip()) {
            return;
        }

        MediaLog.logDebug(TAG,
            "handleSelectMediaLowResolutionTip, path: " + media.getPath() + ", width: " + media.getWidth() + ", height: " + media.getHeight());

        if (MediaSizeChecker.isTooSmall(media)) {
            ToastUtils.showShortToastWithIconById(this, StringRes2.lowResolutionTip);
        }
    }

    /**
     * Called from background checks as well, so the slot update is posted to the main thread. The
     * bound check reads currentIndex before the post, and the post reads it again. The clone()
     * result, not localMedia itself, is what goes into the slot.
     */
    public final void saveSelectedMedia(final SSZLocalMedia localMedia) {
        if (currentIndex >= selectedMedias.size()) {
            return;
        }

        runOnMainThread(() -> {
            SSZLocalMedia tempMedia = localMedia.clone();
            // update cache
            int index = currentIndex;
            if (index != -1) {
                selectedMedias.set(index, tempMedia);
                templateEntities.get(index).setData(tempMedia);
            }
            // The hint shows the 1-based number of the slot just filled (slot 0 shows "1"). It
            // must run before currentIndex moves on.
            showHint(String.valueOf(currentIndex + 1));
            updateConfirmButton();
            updateSubmitState();
            // Moves to the next empty slot, searching from the one just filled and wrapping to the
            // start.
            currentIndex = findEmptySlot();
            getTracker().trackFullScreenSelectClick(getGlobalConfig().getJobId(), getMediaTypeName(localMedia), "true", templateId);
            showLowResolutionTip(tempMedia);
        });
    }

    /**
     * Chooses the checks from the current slot's vendor type using substring tests, so any code
     * containing the digit matches. Digits 5 and 6 count only when their feature flags are on.
     * Branches are tried in order, so a type with 4, 3 and 2 takes the first branch. Non-image
     * media reaching the 4 or 5 checks are logged and dropped, while the other branches save
     * videos directly.
     */
    public final void handleSelectMedia(SSZLocalMedia media){
        if (currentIndex == -1 || currentIndex >= templateEntities.size()) {
            return;
        }
        String vendorTypes = templateEntities.get(currentIndex).getRule().getVendorType();

        boolean useSeg = vendorTypes.contains(
            String.valueOf(4));
        boolean useMorph = vendorTypes.contains(
            String.valueOf(5)) && FeatureFlags.isMorphEnabled();
        boolean useBeauty = vendorTypes.contains(
            String.valueOf(3));
        boolean useEffect = vendorTypes.contains(
            String.valueOf(2));
        boolean useFace = vendorTypes.contains(String.valueOf(6)) && FeatureFlags.isFaceChildEnabled();

        // 4 or 5 together with 3 and 2: face check, then head detection, then human segmentation.
        if ((useSeg || useMorph) && useEffect && useBeauty) {
            dispatchSegmentCheck(media, useSeg, useMorph);
        }
        else if ((useSeg || useMorph) && useBeauty) {
            dispatchFaceCheck(media, useSeg, useMorph);
        }
        else if ((useSeg || useMorph) && useEffect) {
            dispatchMorphCheck(media, useSeg, useMorph);
        }
        else if (useBeauty && useEffect) {
            if (media.isImage()) {
                checkResForBoth(media);
            } else {
                saveSelectedMedia(media);
            }
        }
        else if (useMorph) {
            checkResForMorph(media, false, false);
        }
        else if (useSeg) {
            checkResForFace(media, false, false);
        }
        else if (useBeauty) {
            if (media.isImage()) {
                checkResForEffect(media, false, true);
            } else {
                saveSelectedMedia(media);
            }
        }
        else if (useEffect) {
            if (media.isImage()) {
                checkResForSegment(media, true);
            } else {
                saveSelectedMedia(media);
            }
        }
        else if (useFace) {
            if (media.isImage()) {
                checkResForBeauty(media);
            } else {
                saveSelectedMedia(media);
            }
        }
        else {
            saveSelectedMedia(media);
        }
    }

    /**
     * Runs the face-child detection on a background thread.
     */
    public final void checkResForBeauty(SSZLocalMedia wmImageData) {
        runInBackground(() -> checkFaceMedia(wmImageData));
    }

    /**
     * With needCheckSeg true, the check runs in the background behind the loading dialog. With
     * false, it runs synchronously on the calling thread, which is already a background thread in
     * the face and head chains. A bitmap that cannot be decoded ends the check with no message.
     */
    public final void checkResForSegment(SSZLocalMedia wmImageData, boolean needCheckSeg) {
        if(needCheckSeg){
            runInBackground(() -> checkSegmentMedia(wmImageData));
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
            if(bitmap != null){
                boolean isValid = HumanSegmentProcessor.detectHumanSegment(bitmap,true);
                if(isValid){
                    saveSelectedMedia(wmImageData);
                } else {
                    runOnUiThread(() -> {
                        showNoSegmentTip();
                    });
                }
            }
        }
    }

    /**
     * Background body of the segmentation check. saveSelectedMedia posts its own update, and
     * hideLoading is posted last, after the result.
     */
    private void checkSegmentMedia(SSZLocalMedia wmImageData) {
        runOnMainThread(() -> showLoading());
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
        if(bitmap != null){
            boolean isValid = HumanSegmentProcessor.detectHumanSegment(bitmap,true);
            if(isValid){
                saveSelectedMedia(wmImageData);
            } else {
                runOnUiThread(() -> {
                    showNoSegmentTip();
                });
            }
        }
        runOnMainThread(() -> hideLoading());
    }

    /**
     * Background body of the face-child check, using the face-child model path. Loading is shown
     * before decoding and hidden once the result is known.
     */
    private void checkFaceMedia(SSZLocalMedia wmImageData) {
        runOnUiThread(() -> showLoading());
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
        if(bitmap != null){
            String filePath = ResourcePathUtils.getFaceChildPath();
            boolean isValid = NativeFaceUtils.detectFaceChild(bitmap,filePath,true);
            if(isValid){
                saveSelectedMedia(wmImageData);
            } else {
                runOnUiThread(() -> {
                    showNoFaceTip();
                });
            }
        }
        runOnUiThread(() -> hideLoading());
    }

    private void showNoFaceTip() {
        showToast(ResourceUtils.getString(StringRes2.faceCheckFailed));
    }

    private void showNoSegmentTip() {
        showToast(ResourceUtils.getString(StringRes2.noHumanDetected));
    }

    /**
     * Three modes. With needCheckMorph, a detected head leads to synchronous human segmentation.
     * With needCheckBeauty, head detection runs in the background. Otherwise a detected head saves
     * the media on the current thread. needCheckMorph wins when both flags are true.
     */
    public final void checkResForEffect(SSZLocalMedia wmImageData, boolean needCheckMorph,
        boolean needCheckBeauty) {
        if(needCheckMorph){
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
            if(bitmap != null){
                boolean isValid = HeadProcessor.detectHead(bitmap,true);
                if(isValid){
                    checkResForSegment(wmImageData,false);
                } else {
                    runOnUiThread(() -> {
                        showNoStyleTip();
                    });
                }
            }
        } else if(needCheckBeauty){
            runInBackground(() -> checkEffectMedia(wmImageData));
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
            if(bitmap != null){
                boolean isValid = HeadProcessor.detectHead(bitmap,true);
                if(isValid){
                    saveSelectedMedia(wmImageData);
                } else {
                    runOnUiThread(() -> {
                        showNoBeautyTip();
                    });
                }
            }
            // Hides any loading dialog shown by the caller of this synchronous path.
            runOnMainThread(() -> hideLoading());
        }
    }

    private void showNoStyleTip() {
        showToast(ResourceUtils.getString(StringRes2.noHeadDetected));
    }

    /**
     * Background body of the head check: shows loading, detects a head, saves or warns, then hides
     * loading.
     */
    private void checkEffectMedia(SSZLocalMedia wmImageData) {
        runOnMainThread(() -> showLoading());
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(wmImageData.getPath());
        if(bitmap != null){
            boolean isValid = HeadProcessor.detectHead(bitmap,true);
            if(isValid){
                saveSelectedMedia(wmImageData);
            } else {
                runOnUiThread(() -> {
                    showNoBeautyTip();
                });
            }
        }
        runOnMainThread(() -> hideLoading());
    }

    private void showNoBeautyTip() {
        showToast(ResourceUtils.getString(StringRes2.noHeadDetected));
    }

    /**
     * A null or non-image media is only logged and produces no toast. Otherwise
     * processPortraitMedia runs on a background thread.
     */
    public final void checkResForFace(SSZLocalMedia wmImageData, boolean needCheckSeg,
        boolean needCheckMorph) {
        if (wmImageData == null) {
            MediaLog.logNotice(TAG," checkResForMorph: localMedia null");
            return;
        }

        if (!wmImageData.isImage()) {
            MediaLog.logNotice(TAG," checkResForMorph: morph不支持选择非图片");
            return;
        }
        runInBackground(() -> processPortraitMedia(wmImageData,needCheckSeg,needCheckMorph));
    }

    /**
     * Decodes the image within a square bound, requires a face in the full image and again in its
     * 9:16 crop, then continues synchronously. needCheckSeg leads to head detection, plus
     * segmentation when needCheckMorph is also set. needCheckMorph alone leads to segmentation.
     * Neither saves the media. For example, dispatchSegmentCheck with 4 gives face, crop, head,
     * then segmentation.
     */
    private void processPortraitMedia(SSZLocalMedia wmImageData,boolean needCheckSeg, boolean needCheckMorph) {
        runOnUiThread(() -> showLoading());

        // Screens at 450 dpi or more decode at up to 2048 px, and other screens at up to 1440 px.
        int spec = DeviceInfo.getDensityDpi(ContextHolder.getContext()) >= 450?2048:1440;
        Bitmap bitmap = BitmapUtils.decodeFileWithBounds(wmImageData.getPath(),spec,spec);
        int count = countDetectedObjects(bitmap,false);
        // A null bitmap also counts as zero faces, because countDetectedObjects returns 0 for it.
        if(count <= 0){
            runOnUiThread(() -> {
                showUnsupportedTip();
            });
            // The early return skips the final hideLoading, so showUnsupportedTip hides the dialog
            // itself.
            BitmapUtils.recycleBitmap(bitmap);
            return;
        }
        // faces must still be found after cropping to 9:16
        Bitmap cropBitmap = BitmapUtils.cropToAspectRatio(bitmap, 9, 16, false);
        int count2 = countDetectedObjects(cropBitmap, false);
        if(count2 <= 0){
            runOnUiThread(() -> {
                showNoPortraitTip();
            });
        } else {
            if(needCheckSeg){
                checkResForEffect(wmImageData, needCheckMorph, false);
            } else if(needCheckMorph){
                checkResForSegment(wmImageData, false);
            } else {
                runOnUiThread(() -> {
                    onMediaSelected(wmImageData);
                });
            }
        }

        // Both bitmaps are recycled only after the synchronous chain returns; later steps decode
        // their own bitmaps.
        BitmapUtils.recycleBitmap(cropBitmap);
        BitmapUtils.recycleBitmap(bitmap);

        runOnUiThread(() -> hideLoading());
    }

    /**
     * Also hides the loading dialog, because the early exit in processPortraitMedia skips the
     * usual hide.
     */
    private void showUnsupportedTip() {
        hideLoading();
        ToastUtils.showShortToastById(this, StringRes2.noFaceDetected);
    }

    /**
     * Creates the dialog on first use and reuses it after that. Background callers post this to
     * the UI thread.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    private void onMediaSelected(SSZLocalMedia wmImageData) {
        saveSelectedMedia(wmImageData);
    }

    private void showNoPortraitTip() {
        ToastUtils.showShortToastById(this, StringRes2.faceOutOfFrame);
    }

    /**
     * Returns the native face count from the face-detection model, and 0 for a null bitmap.
     */
    public final int countDetectedObjects(Bitmap bitmap, boolean isTrimMemory) {
        if (bitmap == null) {
            return 0;
        }
        String faceModePath = ResourcePathUtils.getFaceDetectionModelPath();
        return NativeFaceUtils.detectFace(bitmap, faceModePath, isTrimMemory);
    }

    /**
     * Used for 4 or 5 with 2 and without 3: 5 is preferred, and needCheckMorph true adds human
     * segmentation after the face check.
     */
    public final void dispatchMorphCheck(SSZLocalMedia imageData, boolean useSeg, boolean useMorph) {
        if(useMorph){
            checkResForMorph(imageData, false, true);
        } else if(useSeg){
            checkResForFace(imageData, false, true);
        }
    }

    /**
     * Same guards as checkResForFace; accepted images go through processMediaCheck in the
     * background.
     */
    public final void checkResForMorph(SSZLocalMedia wmImageData, boolean needCheckSeg,
        boolean needCheckMorph) {
        if (wmImageData == null) {
            MediaLog.logNotice(TAG," checkResForMorph: localMedia null");
            return;
        }

        if (!wmImageData.isImage()) {
            MediaLog.logNotice(TAG," checkResForMorph: morph不支持选择非图片");
            return;
        }
        runInBackground(() -> processMediaCheck(wmImageData,needCheckSeg,needCheckMorph));
    }

    /**
     * Requires both a detected face and a frontal face in the same decoded bitmap. There is no
     * 9:16 crop, but the follow-up chain is the same as in processPortraitMedia. The bitmap is
     * recycled after the chain returns.
     */
    private void processMediaCheck(SSZLocalMedia wmImageData, boolean needCheckSeg,
        boolean needCheckMorph) {
        runOnUiThread(() -> showLoading());

        int spec = DeviceInfo.getDensityDpi(ContextHolder.getContext()) >= 450?2048:1440;
        Bitmap bitmap = BitmapUtils.decodeFileWithBounds(wmImageData.getPath(),spec,spec);
        int count = countDetectedObjects(bitmap,false);
        if(count > 0 && isBitmapValid(bitmap,false)){
            if(needCheckSeg){
                checkResForEffect(wmImageData,needCheckMorph,false);
            } else if(needCheckMorph){
                checkResForSegment(wmImageData, false);
            } else {
                runOnUiThread(() -> {
                    onMediaReady(wmImageData);
                });
            }
        } else {
            runOnUiThread(() -> {
                showInvalidMediaTip();
            });
        }
        BitmapUtils.recycleBitmap(bitmap);

        runOnUiThread(() -> hideLoading());
    }

    private void onMediaReady(SSZLocalMedia wmImageData) {
        saveSelectedMedia(wmImageData);
    }

    /**
     * True only when the native frontal check returns exactly 1; a null bitmap gives false.
     */
    public final boolean isBitmapValid(Bitmap bitmap, boolean isTrimMemory) {
        if(bitmap == null){
            return false;
        }
        String modelPath = ResourcePathUtils.getFaceSwapPath();
        int index = NativeFaceUtils.checkFaceFront(bitmap, modelPath, isTrimMemory);
        return index == 1;
    }

    /**
     * checkResForEffect(true, true) takes its head-then-segmentation branch, which runs
     * synchronously on this background thread between the posted show and hide.
     */
    public final void checkResForBoth(SSZLocalMedia wmImageData) {
        runInBackground(() -> {
            runOnMainThread(() -> showLoading());
            checkResForEffect(wmImageData, true,true);
            runOnMainThread(() -> hideLoading());
        });
    }

    /**
     * Used for 4 or 5 with 3 and without 2: needCheckSeg true with needCheckMorph false means head
     * detection only after the face check.
     */
    public final void dispatchFaceCheck(SSZLocalMedia imageData, boolean useSeg, boolean useMorph) {
        if(useMorph){
            checkResForMorph(imageData, true, false);
        } else if(useSeg){
            checkResForFace(imageData, true, false);
        }
    }

    /**
     * Used when 4 or 5, 3 and 2 are all present: the face check, then head detection, then human
     * segmentation.
     */
    public final void dispatchSegmentCheck(SSZLocalMedia imageData, boolean useSeg, boolean useMorph) {
        if(useMorph){
            checkResForMorph(imageData, true, true);
        } else if(useSeg){
            checkResForFace(imageData, true, true);
        }
    }

    @Override
    public void onResumeRefresh2() {
        // Re-evaluates confirm availability after returning to this screen, since slots may have
        // changed meanwhile.
        updateSubmitState();
    }

    @Override
    public String getPageExtra() {
        return "template_library_media_preview_page";
    }

    @Override
    public int getMediaCount() {
        // Counts filled slots: a null or empty path marks an empty slot, which is how deselection
        // and missing-file checks clear a slot.
        int count = 0;
        for (SSZLocalMedia localMedia : selectedMedias) {
            if (!TextUtils.isEmpty(localMedia.getPath())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getTrackExtra() {
        return templateId;
    }

    /**
     * Removes every "input" occurrence and parses the rest, so "input2" gives 2. Non-numeric text,
     * or a null path (whose NullPointerException is caught too), gives -1.
     */
    public final int parseIndex(String assetPath) {
        int index = -1;
        try {
            index = Integer.parseInt(assetPath.replace("input",""));
        } catch (Exception ignored) {}

        return index;
    }

    /**
     * Static, so the launcher and every instance share these lists.
     */
    public static ArrayList<SSZLocalMedia> previewMedias = new ArrayList<>();
    /**
     * Index-aligned with templateEntities; an entry with an empty path is an empty slot.
     */
    public static ArrayList<SSZLocalMedia> selectedMedias = new ArrayList<>();

    /**
     * Created lazily by showLoading.
     */
    public LoadingDialog2 loadingDialog;
    public String templateJsonPath;
    public SSZTemplatePreviewParams previewParams;

    /**
     * Progress dialog for pre-processing, created lazily in startPreProcess and closed in
     * onPreProcessDone or on exit.
     */
    public ProgressDialog preProcessor;

    /**
     * Builds a renderer on the template's data JSON and scans its timeline. It returns the slot
     * number parsed from the first range of asset type 9 (its single key) or type 7 (the first of
     * its pair keys) that yields one. It returns -1 when none does.
     */
    public final int findPreProcessIndex() {
        final String preJsonPath = ResourcePathUtils.getDataJsonPath(templateId);
        final SSZMediaTemplateRender templateRender = new SSZMediaTemplateRender();
        templateRender.setJsonPath(preJsonPath);
        ArrayList<SSZMediaTimeLineRange> ranges = templateRender.getTimeLine();
        MediaLog.logDebug(TAG, GsonUtils.g(ranges));
        for (SSZMediaTimeLineRange range : ranges) {

            if (range.getAssetType() == 9) {
                int index = -1;
                String assetPath = TemplateParser.getSingleKey(range.getAssetPath());
                if (!TextUtils.isEmpty(assetPath)){
                    index = parseIndex(assetPath);
                }
                if (index != -1) {
                    return index;
                }
            } else if (range.getAssetType() == 7) {
                int index = -1;
                String[] pairs = TemplateParser.getPairKeys(range.getAssetPath());
                if (pairs != null && pairs.length > 0){
                    index = parseIndex(pairs[0]);
                }
                if (index != -1) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Searches for an empty path from currentIndex to the end, then from 0 up to currentIndex.
     * With 4 slots, currentIndex 2 and slots 2 and 3 filled, it returns 0. All filled gives -1,
     * and -1 stays -1.
     */
    public final int findEmptySlot() {
        if (currentIndex == -1) {
            return -1;
        }

        int size = selectedMedias.size();
        for (int i = currentIndex; i < size ; i++) {
            if (selectedMedias.get(i).getPath().equals("")) {
                return i;
            }
        }
        for (int i = 0; i < currentIndex ; i++) {
            if (selectedMedias.get(i).getPath().equals("")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Runs on a background thread. It processes only the slot chosen by findPreProcessIndex.
     * Vendor digit 6 uses the child processor and takes precedence over 5, which uses face swap
     * with the template's blend path. An out-of-range index leaves success false and type 0.
     */
    private void preProcessMedias(ArrayList<SSZMediaTemplateEntity> templates) {
        boolean success = false;
        int type = 0;
        int preProcessIndex = findPreProcessIndex();
        MediaLog.logDebug(TAG, "pre process index = " + preProcessIndex);
        if (preProcessIndex >= 0 && preProcessIndex < templates.size()) {
            SSZMediaTemplateEntity entity = templates.get(preProcessIndex);
            final SSZLocalMedia media = entity.getData();
            String vendorType = entity.getRule().getVendorType();
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
            if (vendorType.contains(String.valueOf(6))) {
                success = ChildProcessor.processChildBitmap(bitmap, ResourcePathUtils.getFaceChildPath(), true);
                type = 6;
            } else if (vendorType.contains(String.valueOf(5))) {
                success = FaceSwapProcessor.swapFace(bitmap, ResourcePathUtils.getFaceBlendPath(templateId), ResourcePathUtils.getFaceSwapPath(), true);
                type = 5;
            }
        }

        // Effectively final copies, needed to capture the results in the lambda.
        boolean finalSuccess = success;
        int finalType = type;
        runOnUiThread(() -> onPreProcessDone(finalSuccess, finalType));
    }

    /**
     * True only when the pre-process slot index is in range, its vendor type has 6 or 5 with the
     * matching feature flag on, its media is not a video, and the template config is not
     * real-time. A null config counts as real-time. For example, type "5" with morph enabled, an
     * image and isRealTime false gives true.
     */
    public final boolean needsPreProcess() {
        if (templateEntities == null || templateEntities.isEmpty()) {
            return false;
        }

        // Indexes the list returned by fillInvalidEntries rather than the field, which the local
        // variable hides.
        ArrayList<SSZMediaTemplateEntity> templateEntities = SSZMediaTemplatePreviewActivity.fillInvalidEntries(this.templateEntities);
        int preIndex = findPreProcessIndex();
        if (preIndex >= templateEntities.size() || preIndex < 0) {
            return false;
        }

        SSZMediaTemplateEntity templateEntity = templateEntities.get(preIndex);
        String vendorTypes = templateEntity.getRule().getVendorType();
        boolean child = vendorTypes.contains(String.valueOf(6));
        boolean morph = vendorTypes.contains(String.valueOf(5));
        boolean types = (child || morph);
        SSZTemplateConfig config = previewParams.getTemplateConfig();
        // 实时模式不需要处理
        boolean rtm = (config == null) || ((config.getConfig() != null) && (config.getConfig().isRealTime()));

        boolean faceChildSwitch = child && (FeatureFlags.isFaceChildEnabled());
        boolean morphSwitch = morph && (FeatureFlags.isMorphEnabled());
        boolean switches = (faceChildSwitch || morphSwitch);
        // 需要处理的情况：类型匹配，非实时模式，且开关开启
        return types && !(templateEntity.getData().getPictureType().startsWith("video")) && !rtm && switches;
    }

    /**
     * Starts the duration recording and shows the reusable progress dialog. The work then runs on
     * a background thread, and onPreProcessDone closes the dialog and decides the next screen.
     */
    public final void startPreProcess() {
        if (templateEntities == null || templateEntities.isEmpty()) {
            return;
        }

        MediaTimeRecorder.getInstance().startRecordResourceCompressDuration(getPageName(), "compress_and_load_model");
        ArrayList<SSZMediaTemplateEntity> templates = SSZMediaTemplatePreviewActivity.fillInvalidEntries(templateEntities);
        if (preProcessor == null) {
            preProcessor = new ProgressDialog(this);
        }
        preProcessor.showWithProgress(0.3f,0.99f, 0.7f);

        runInBackground(() -> {
            preProcessMedias(templates);
        });
    }
}
