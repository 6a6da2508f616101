/*
 * Full-screen preview that lets the user pick media and, on confirm, prepares any needed
 * compression before opening an editor. Two static lists hold the state: the launchers copy the
 * caller's selection into selectedMedia, and for startWithSelection the browse list into
 * sourceMedia, before starting the screen with request code 100. Every instance reads and edits
 * those same lists. Tapping the hint icon validates and adds an item, and tapping the hint text
 * removes it. handleConfirmClick auto-selects the current item when nothing is chosen, checks
 * total duration in multi-video mode, then hands the selection to LowResolutionHelper, whose
 * onComplete callback launches the multi-item or single editor.
 */
package com.dalveren.sz.sysalia.ui.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lowres.LowResCallbacksKt;
import app.lowres.LowResolutionHelper;
import app.lowres.MediaCompressUtil;
import app.lowres.MultipleVideoUtil;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity;

import app.ids.StringRes2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaConfigUtil;

import app.export.ExportTask;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import app.log3.MediaLog;
import app.ui2.ToastUtils;
import task.TaskExecutor2;
import media.size.MediaSizeChecker;

public class SSZNewMediaPreviewActivity extends BaseMediaPreviewActivity {

    public static String TAG = "SSZNewMediaPreviewActivity";
    /**
     * Static and final, so it outlives any single instance and is shared by all; only
     * startWithSelection refills it, and startFromAlbum leaves its previous contents in place.
     */
    public static final ArrayList<SSZLocalMedia> sourceMedia = new ArrayList<SSZLocalMedia>();
    /**
     * Shared selection returned by getMediaList and getSelectedMedia and counted by getMediaCount;
     * both launchers replace its contents, and the add, remove and file-existence steps in this
     * class change it in place.
     */
    public static final ArrayList<SSZLocalMedia> selectedMedia = new ArrayList<SSZLocalMedia>();

    public static void startFromAlbum(Activity activity, SSZLocalMediaFolder folder, SSZLocalMedia media, List<SSZLocalMedia> selectedMediaList,
            int entry, SSZMediaGlobalConfig config, MusicInfo musicInfo, String subPageName) {
        // Clearing before addAll makes the list a copy of the caller's selection rather than an
        // append; selectedMediaList must be non-null, since addAll throws on null.
        selectedMedia.clear();
        selectedMedia.addAll(selectedMediaList);
        Intent intent = new Intent(activity, SSZNewMediaPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        if(musicInfo != null){
            bundle.putParcelable("music_info", musicInfo);
        }
        bundle.putInt("default_position", entry);
        bundle.putParcelable("local_folder", folder);
        bundle.putParcelable("local_media", media);
        // Everything except the sub-page name is nested in one bundle under the SMediaPreview key;
        // the sub-page name is a top-level extra written only when non-empty.
        intent.putExtra("SMediaPreview", bundle);
        if (!TextUtils.isEmpty(subPageName)){
            intent.putExtra("pre_sub_page_name", subPageName);
        }
        // Request code 100 is what SSZMediaTemplateAlbumActivity.onActivityResult checks for.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Takes both lists from the caller and puts no folder or media item in the bundle;
     * getAllMediaSources then returns the copied sourceMedia.
     */
    public static void startWithSelection(Activity activity, List<SSZLocalMedia> sourceMediaList, List<SSZLocalMedia> selectedMediaList,
                                          int entry, SSZMediaGlobalConfig config, MusicInfo musicInfo, String subPageName) {
        sourceMedia.clear();
        sourceMedia.addAll(sourceMediaList);
        selectedMedia.clear();
        selectedMedia.addAll(selectedMediaList);
        Intent intent = new Intent(activity, SSZNewMediaPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        if(musicInfo != null){
            bundle.putParcelable("music_info", musicInfo);
        }
        bundle.putInt("default_position", entry);
        intent.putExtra("SMediaPreview", bundle);
        if (!TextUtils.isEmpty(subPageName)){
            intent.putExtra("pre_sub_page_name", subPageName);
        }
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void initView() {
        //do nothing
    }

    @Override
    public void handleHintIconAction(View view, SSZLocalMedia media) {
        // position is the index of the tapped item's path from indexOfMediaPath, and
        // checkMediaValid receives the current page's media together with it.
        int position = indexOfMediaPath(media.getPath());
        if (checkMediaValid(getCurrentMedia(), position)) {
            // Appended only after validation passes; the hint then shows the new count, for
            // example 3 after a third item is added.
            selectedMedia.add(media);
            showHint(String.valueOf(selectedMedia.size()));
            updateConfirmButton();

            showLowResolutionTip(media);

            // The reported index selectedMedia.size() - 1 is the zero-based slot of the item just
            // added, so the third pick reports 2.
            String jobId = getGlobalConfig().getJobId();
            String mediaType = getMediaTypeName(media);
            getTracker().trackFullScreenSelectClick(jobId, mediaType, "true", "");
            EventReporter.getInstance().reportTemplate(
                MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),
                "media_preview_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                jobId,
                (int) getCurrentMedia().getDuration(),
                "graph_click",
                selectedMedia.size() - 1,
                getCurrentMedia().isImage() ? "photo" : "video"
            );
        } else {
            // A failed check only sends the exceed_selection click; the list and hint stay as they
            // were.
            String mediaType = getMediaTypeName(media);
            getTracker().trackFullScreenSelectClick(getGlobalConfig().getJobId(), mediaType, "exceed_selection", "");
        }
    }

    /**
     * Returns false when there is nothing to confirm or a check fails, and true once compression
     * has been started; the editor is opened later from onComplete, not before this returns.
     */
    @Override
    public boolean handleConfirmClick(View view) {
        String jobId = getGlobalConfig().getJobId();

        // This value serves both as the cap in the duration check and as the limit passed to
        // totalDuration in the quality report.
        long maxDuration = MultipleVideoUtil.getMinAlbumDuration(getGlobalConfig());

        // With nothing chosen, the current page item is validated and selected, so confirm works
        // on a single viewed item; it is reported with index 0 because it becomes the first entry.
        if (selectedMedia.isEmpty()) {
            SSZLocalMedia currentMedia = getCurrentMedia();
            if (currentMedia != null) {
                int position = indexOfMediaPath(currentMedia.getPath());
                if (!checkMediaValid(currentMedia, position)) {
                    return false;
                }
                EventReporter.getInstance().reportTemplate(
                    MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),
                    "media_preview_page",
                    MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                    jobId,
                    (int) currentMedia.getDuration(),
                    "graph_click",
                    0,
                    currentMedia.isImage() ? "photo" : "video"
                );
                selectedMedia.add(currentMedia);
                showHint(selectedMedia.size() + "");
                showLowResolutionTip(currentMedia);
            } else {
                // Without a current item there is nothing to confirm.
                return false;
            }
        }

        // The tracked count is the selection size, since getMediaList returns selectedMedia.
        getTracker().trackFullScreenNextClick(jobId, getMediaList().size(), buildMediaArray(), "");
        EventReporter.getInstance().reportQuality(
                MediaConfigUtil.getBusinessIdAsInt(jobId),
                "media_preview_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                jobId,
                (int) MultipleVideoUtil.totalDuration(selectedMedia, maxDuration),
                selectedMedia.size()

        );

        // with multiple videos, the total duration must stay within the limit
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(jobId)) {
            // checkTotalDuration gets the cap through the listener and reports any message through
            // onError, which shows a toast; a false result stops confirm before any compression
            // starts.
            if (!MultipleVideoUtil.checkTotalDuration(selectedMedia, new MultipleVideoUtil.DurationListener() {
                @Override
                public long getMaxDuration() {
                    return maxDuration;
                }

                @Override
                public void onError(String message) {
                    showToast(message);
                }
            })) {
                return false;
            }
        }

        // One pass over the selection counts the videos that need compressing, which sizes
        // LowResolutionHelper, and collects the images that need compressing, which become its
        // media list; one item can count toward both.
        int videoCount = 0;
        ArrayList<SSZLocalMedia> medias = new ArrayList<>();
        if (selectedMedia != null && selectedMedia.size() > 0) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (MediaCompressUtil.needsVideoCompress(selectedMedia.get(i), false)) {
                    videoCount++;
                }
                if (MediaCompressUtil.needsImageCompress(jobId, selectedMedia.get(i))) {
                    medias.add(selectedMedia.get(i));
                }
            }
        }
        // Built with the video count and job id; the listener is set and the media list is given
        // before start runs it.
        LowResolutionHelper helper = new LowResolutionHelper(this, videoCount, jobId);
        helper.setListener(new LowResolutionHelper.CompressCallback() {
            @Override
            public void onQueuesReady(@NonNull Queue<ExportTask> exportQueue, @NonNull Queue<String> pathQueue) {
                // Each selected item that yields an export task adds its path and its task in the
                // same iteration, so the two queues stay aligned by position.
                if (getSelectedMedia() != null && getSelectedMedia().size() > 0) {
                    for (int i = 0; i < getSelectedMedia().size(); i++) {
                        ExportTask task = MediaCompressUtil.compressVideoIfNeeded((SSZLocalMedia) getSelectedMedia().get(i), false, helper);
                        if (task != null) {
                            // The casts are needed because getSelectedMedia returns a raw
                            // ArrayList.
                            MediaLog.logDebug("LowResolutionHelper", "Path Queue insert success: " + pathQueue.offer(((SSZLocalMedia) getSelectedMedia().get(i)).getPath()));
                            MediaLog.logDebug("LowResolutionHelper", "Engine Queue insert success: " + exportQueue.offer(task));
                        }
                    }
                }
                // A refresh is posted only when the helper reports work to do, and it goes through
                // TaskExecutor2 rather than running directly in the callback.
                if (helper.getNeededCount() > 0) {
                    TaskExecutor2.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshCurrentPage();
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // This is the same feature flag that chose the validation path and the duration
                // check, so multi-video selections go to the multi-item editor.
                if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(jobId)) {
                    MediaLog.logDebug("SSZBaseMediaPreviewActivity", "jump2EditPage: SSZMultipleEditActivity");
                    SSZMultipleEditActivity.Launcher.startFromAlbum(
                            SSZNewMediaPreviewActivity.this,
                            getSelectedMedia(),
                            getGlobalConfig(),
                            onSourceUpdated,
                            ""
                    );
                } else {
                    MediaLog.logDebug("SSZBaseMediaPreviewActivity", "jump2EditPage: SSZMediaEditActivity");
                    SSZMediaEditActivity.launchWithMedia(
                            SSZNewMediaPreviewActivity.this,
                            getSelectedMedia(),
                            getGlobalConfig(),
                            null,
                            onSourceUpdated,
                            ""
                    );
                }
            }

            @Override
            public void onShow() {
                // onShow removes this callback from LowResCallbacksKt and onHide adds it back.
                LowResCallbacksKt.unregisterCallback(this);
            }

            @Override
            public void onHide() {
                LowResCallbacksKt.registerCallback(this);
            }
        });
        helper.setMediaList(medias);
        helper.start();
        return true;
    }

    @Override
    public void trackConfirmClick() {
        // Runs the base tracking first, then adds the sticker event for this page.
        super.trackConfirmClick();
        String jobId = getGlobalConfig().getJobId();
        EventReporter.getInstance().reportSticker(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),
            "media_preview_page",
            MediaPageHelper.getPrePageTag(jobId, preSubPageName),
            jobId
        );
    }

    @Override
    public void onPageChangedTo(int position) {
        updateHintForPosition(position);
    }

    @Override
    public void handleHintTextAction(View view, SSZLocalMedia media) {
        // The event is sent before removeSelectedMedia, so the reported index is the item's
        // position in the selection while it is still there.
        String jobId = getGlobalConfig().getJobId();
        //  report on cancel
        EventReporter.getInstance().reportPublishTime(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)),
            "media_preview_page",
            MediaPageHelper.getPrePageTag(jobId, preSubPageName),
            jobId,
            (int) getCurrentMedia().getDuration(),
            "choose_icon_click",
            MultipleVideoUtil.indexOfPath(selectedMedia, media.getPath()),
            getCurrentMedia().isImage() ? "photo" : "video"
        );

        // Removes by path, so the entry is found even when the list holds a different object with
        // the same path.
        removeSelectedMedia(media);
        hideHint();
        updateConfirmButton();
        String mediaType = getMediaTypeName(media);
        getTracker().trackFullScreenSelectClick(getGlobalConfig().getJobId(), mediaType, "cancel_selection", "");
    }


    /**
     * Returns the live static list itself, so callers see and can change the same selection; the
     * raw type forces callers to cast elements.
     */
    public static ArrayList getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * Shows the low-resolution toast only for a non-null video, when the album config enables the
     * tip and MediaSizeChecker judges the video too small; every other case returns silently.
     */
    public final void showLowResolutionTip(SSZLocalMedia media) {
        if (media == null) {
            return;
        }
        if (!media.isVideo()) {
            return;
        }
        if (!getGlobalConfig().getAlbumConfig().isShowLowResolutionTip()) {
            return;
        }
        MediaLog.logDebug(TAG, "handleSelectMediaLowResolutionTip, path: " + media.getPath() + ", width: " + media.getWidth() + ", height: " + media.getHeight());
        if (MediaSizeChecker.isTooSmall(media)) {
            //视频分辨率太低
            ToastUtils.showShortToastWithIconById(this, StringRes2.lowResolutionVideoTip);
        }
    }

    /**
     * Drops only the first entry whose path equals the given media's path, so later entries with
     * the same path stay. The iterator's remove avoids a ConcurrentModificationException while the
     * list is being walked.
     */
    public final void removeSelectedMedia(SSZLocalMedia media) {
        Iterator<SSZLocalMedia> iterator = selectedMedia.iterator();
        while (iterator.hasNext()) {
            SSZLocalMedia sszMedia = iterator.next();
            if (sszMedia.getPath().equals(media.getPath())) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the config and carryMedia only after super.onCreate has run; without carryMedia
        // the event reports duration 0 and photo.
        String jobId = getGlobalConfig().getJobId();
        EventReporter.getInstance().reportResolution(
            MediaConfigUtil.getBusinessIdAsInt(jobId),
            "media_preview_page",
            MediaPageHelper.getPrePageTag(jobId, preSubPageName),
            jobId,
            carryMedia == null ? 0 : (int)carryMedia.getDuration(),
            carryMedia != null && carryMedia.isVideo() ? "video" : "photo"
        );
    }

    @Override
    public boolean checkMediaValid(SSZLocalMedia media, int position) {
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(getGlobalConfig().getJobId())) {
            return MultipleVideoUtil.checkMedia(getMediaCount(), media, new MultipleVideoUtil.MediaValidateCallback() {
                @Override
                public boolean isUnlimited() {
                    return position != -1;
                }

                @Override
                public int getMaxFileSize() {
                    // A missing config or album config gives a max size of 0.
                    if (getGlobalConfig() == null || getGlobalConfig().getAlbumConfig() == null) {
                        return 0;
                    }
                    return getGlobalConfig().getAlbumConfig().getVideoMaxSize();
                }
                @Override
                public boolean isVideoRestricted(){
                    // Defers to the aspect-ratio check using this page's name.
                    return MediaCompressUtil.isAspectRatioOutOfRange(media, getPageName());
                }

                @Override
                public void onError(String message) {
                    showToast(message);
                }
            });
        } else {
            return super.checkMediaValid(media, position);
        }
    }

    @Override
    public boolean isDataReady() {
        Iterator<SSZLocalMedia> iterator = selectedMedia.iterator();
        boolean isDataChanged = false;
        while (iterator.hasNext()) {
            SSZLocalMedia sszMedia = iterator.next();
            File file = new File(sszMedia.getPath());
            if (!file.exists()) {
                iterator.remove();
                isDataChanged = true;
            }
        }
        return isDataChanged;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getMediaCount() {
        return selectedMedia.size();
    }

    @Override
    public List<SSZLocalMedia> getAllMediaSources() {
        return sourceMedia;
    }

    @Override
    public List<SSZLocalMedia> getMediaList() {
        return selectedMedia;
    }

    @Override
    public String getPageExtra() {
        return "media_preview_page";
    }
}
