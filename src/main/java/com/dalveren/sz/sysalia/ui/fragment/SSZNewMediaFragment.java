/*
 * Runs a media picker page that joins a top bar showing the folder title, a gallery child fragment
 * and a bottom bar of chosen items, with a MediaSelector that is set up in onCreate before the
 * superclass runs. Gallery taps reach galleryManager, are checked by checkMediaValid, and are then
 * either appended to selectedMedia and the bottom bar when more than one item may be chosen, or
 * sent straight to the edit page. selectedMedia is the shared list that notifySelectionChanged
 * pushes to galleryManager and the gallery after every change. Leaving for editing goes through
 * jumpToEditPage, which runs a LowResolutionHelper compression pass before starting an edit
 * activity. A trimmed single video comes back through trimCallback, which initData registers and
 * onDestroyView removes, and an EventBus subscription between initUi and onDestroyView keeps the
 * chosen music in musicInfo.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.concurrent.TaskExecutor2;
import app.mainthread.MainThreadExecutor;
import app.media.events.MediaEventDispatcher;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import app.export.ExportTask;
import app.files.FileUtils;
import app.files.PathUtils;
import app.files.StringUtils;
import popup.FolderPopup;
import app.gallery.ui.MediaSelector;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.lowres.LowResCallbacksKt;
import app.lowres.LowResolutionHelper;
import app.lowres.MediaCompressUtil;
import app.lowres.MultipleVideoUtil;
import app.lowres.TrimLauncher;
import app.ids3.BusinessFeaturesUtils;
import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;
import app.media.MediaUtils;
import app.log3.MediaLog;
import app.media.ui.MediaPickerFragment;
import app.ids.ActivityStack;
import mediares.R;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import elmelio.PickTopBar;
import events.MusicResultEvent;
import app.media.template.MediaEditBottomBarView;
import media.size.MediaSizeChecker;
import resource.ResourceUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.trimmer.TrimmerHandlerRegistry;
import app.ui2.TextFitUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewMarginHelper;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimEntranceBean;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity;
import com.dalveren.sz.sysalia.ui.activity.preview.SSZNewMediaPreviewActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.greenrobot.eventbus.ThreadMode;

public class SSZNewMediaFragment extends MediaPickerFragment implements
        SSZMediaActivity.MediaSelectionListener {
    /**
     * Also passed as the source or sub-page tag when the preview, edit and trimmer pages are
     * started, besides being the log tag.
     */
    private static final String TAG = "SSZNewMediaFragment";
    /**
     * Delay handed to postTask when the low-resolution toast comes from the preview path in
     * openPreview; a delay of zero or less shows the toast at once instead.
     */
    private static final int DELAY_TIME_POPUP_TIP = 100;
    /**
     * 相册内容视图
     */
    public MediaGalleryFragment albumFragment;
    /**
     * 底栏视图
     */
    public MediaEditBottomBarView bottomBarView;
    /**
     * Built by initGalleryManager in onCreate before the superclass call, so it exists by the time
     * createFragments reads its media type and wires the gallery callback to it.
     */
    public MediaSelector<MediaEditBottomBarEntity> galleryManager;
    /**
     * 已选中的素材列表
     */
    public List<SSZLocalMedia> selectedMedia;
    /**
     * Replaced or cleared by onMusicResultEvent, passed to every preview and edit launch, and its
     * fromSource is set to "media_edit" just before an edit page starts.
     */
    public MusicInfo musicInfo;
    /**
     * 头部视图
     */
    public PickTopBar topBarView;
    /**
     * Created by initFolderPopup from initUi; onLibraryClick, onCursorLoaded and applyFolderList
     * all dereference it, so they rely on initUi having run first.
     */
    public FolderPopup folderPopup;
    /**
     * 标题最大长度设置
     */
    public int titleMaxLength = 10;
    /**
     * Optional host hook; every use is null-checked, so a page without a callback simply skips the
     * first-media notice and, outside integration type 2, closing does nothing but track.
     */
    public PickCallback pickCallback;
    /**
     * Gates reportOpenPage so it fires only on the first reportPageShow call that finds both
     * tracker and config present; it is flipped to false right after.
     */
    public boolean firstReport = true;

    /**
     * Builds the bottom bar of chosen items and wires its three events back to onNextClick,
     * onBottomItemClick and onBottomItemRemove.
     */
    @Override
    public View createHeaderView() {
        // Read once so the log line and setMediaConfig see the same flag value.
        boolean isMultiVideo = BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(getMediaConfig().getJobId());
        bottomBarView = new MediaEditBottomBarView(getContext());
        String message = String.format(Locale.CHINA,
                "create MediaPickMediaBottomBarView by mediaType: %d, maxCount: %d, isMultiVideo: %d",
                getMediaType2(), getMaxCount2(), isMultiVideo ? 1 : 0);
        MediaLog.logDebug(TAG, message);
        bottomBarView.setMediaConfig(getMediaType2(), getMaxCount2(), isMultiVideo);
        bottomBarView.setOnBottomEventCallBack(new MediaEditBottomBarView.BottomEventCallBack() {

            @Override
            public void onNextClicked() {
                MediaLog.logDebug(TAG, "OnBottomEventCallBack onNextClick.");
                onNextClick();
            }

            @Override
            public void onItemSelected(MediaEditBottomBarEntity localMedia, int position) {
                MediaLog.logDebug(TAG, "OnBottomEventCallBack onMediaItemClick: " + position
                        + " MediaEditBottomBarEntity: " + localMedia.toString());
                onBottomItemClick(localMedia, position);
            }

            @Override
            public void onItemRemoved(MediaEditBottomBarEntity localMedia, int removeIndex) {
                MediaLog.logDebug(TAG, "OnBottomEventCallBack onRemoveMediaItem: " + removeIndex
                        + " MediaEditBottomBarEntity: " + localMedia.toString());
                onBottomItemRemove(localMedia, removeIndex);
            }
        });

        // With a limit of one, addSelectedMedia never puts anything in the bar and jumps straight
        // to editing, so the bar is hidden.
        if (getMaxCount2() == 1) {
            bottomBarView.setVisibility(View.GONE);
        }

        // Starts the bar in its zero-selection state before any media is loaded.
        bottomBarView.setNextText(0);
        bottomBarView.updateEmptyState();
        return bottomBarView;
    }

    /**
     * The multiple-video flag overrides the album config: with the flag on and a config maxCount
     * of 9 this returns 15; with it off it returns 9.
     */
    public final int getMaxCount2() {
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(getMediaConfig().getJobId())) {
            return 15;
        } else {
            return getMediaConfig().getAlbumConfig().getMaxCount();
        }
    }

    /**
     * With the multiple-video flag on the type is forced to 3; otherwise the superclass value
     * stands.
     */
    @Override
    public int getMediaType2() {
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(getMediaConfig().getJobId())) {
            return 3;
        }
        return super.getMediaType2();
    }

    /**
     * Creates the single gallery child page and the callback through which it queries and updates
     * selection state held by this fragment and galleryManager.
     */
    @Override
    public ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // selectedMedia is (re)created here as an empty list, so any earlier selection is dropped,
        // and isMediaSelected, checkMediaValid and indexOfMediaPath all need this to have run.
        selectedMedia = new ArrayList<>();
        String message = String.format(Locale.CHINA,
                "create SSZMediaAlbumFragment by mediaType: %d, maxCount: %d", getMediaType2(), getMaxCount2());
        MediaLog.logDebug(TAG, message);
        // The gallery gets galleryManager's type, which initGalleryManager set to 0, alongside
        // this page's own type and limit from getMediaType2 and getMaxCount2.
        albumFragment = MediaGalleryFragment.newInstance(galleryManager.getMediaType(), getMediaConfig(),
                getMediaType2(), preSubPage, getMaxCount2());
        albumFragment.setCallback(new MediaGalleryFragment.GalleryCallback() {
            @Override
            public void onMediaFocused(SSZLocalMedia ssizLocalMedia) {
                // Without a host callback the focused media is just ignored.
                if (pickCallback != null) {
                    MediaLog.logDebug(TAG, "MediaAlbumCallBack onMediaAlbumGetFirstMedia SSZLocalMedia: "
                            + ssizLocalMedia.toString());
                    pickCallback.onFirstMedia(ssizLocalMedia);
                }
            }

            @Override
            public boolean canSelectPath(String path) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack checkIsContain: " + path);
                return galleryManager.containsPath(path);
            }

            @Override
            public boolean canSelectMedia(SSZLocalMedia ssizLocalMedia) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack checkBeforeSelect: " + ssizLocalMedia.toString());
                return galleryManager.isSelected(ssizLocalMedia);
            }

            // Position of the path in selectedMedia, or -1 when absent or empty.
            @Override
            public int getSelectIndex(String path) {
                return indexOfMediaPath(path);
            }

            // Selection and deselection taps are both handed to galleryManager, which decides what
            // follows; this fragment only logs them.
            @Override
            public void onMediaSelected(int index, SSZLocalMedia ssizLocalMedia) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack onMediaAlbumSelectMedia index: " + index
                        + " SSZLocalMedia: " + ssizLocalMedia.toString());
                galleryManager.onMediaClick(index, ssizLocalMedia);
            }

            @Override
            public void onMediaDeselected(int index, SSZLocalMedia ssizLocalMedia) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack onMediaAlbumUnSelectMedia index: " + index
                        + " SSZLocalMedia: " + ssizLocalMedia.toString());
                galleryManager.onItemChanged(index, ssizLocalMedia);
            }

            @Override
            public void onMediaPreview(SSZLocalMediaFolder currentAlbum, List<SSZLocalMedia> files, int index,
                    SSZLocalMedia clickMedia) {
                // The list handed on is this fragment's selectedMedia, in the order album, list,
                // clicked item, index.
                galleryManager.openPreview(currentAlbum, selectedMedia, clickMedia, index);
            }

            @Override
            public long getGalleryViewMaxDuration() {
                // These limits come straight from the album config, without the trim override that
                // checkMediaValid applies to the maximum.
                return getMediaConfig().getAlbumConfig().getMaxDuration();
            }

            @Override
            public long getGalleryViewMinDuration() {
                return getMediaConfig().getAlbumConfig().getMinDuration();
            }

            @Override
            public int getTotalSelectCount() {
                return galleryManager.getSelectedCount();
            }

            @Override
            public int getMaxSelectNum() {
                return galleryManager.getMaxSelectCount();
            }

            @Override
            public void loadMedia(boolean isLoading) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack onMediaAlbumLoad");
                // refreshMedia is inherited; the flag is passed through unchanged.
                refreshMedia(isLoading);
            }

            @Override
            public String getTemplateId() {
                return "";
            }
        });
        fragments.add(albumFragment);
        return fragments;
    }

    /**
     * Forwards a loaded media batch to the gallery; albumFragment must already exist, so this
     * relies on createFragments having run. A null folder name only changes the log text.
     */
    @Override
    public void onMediaPicked(String folderName, List<SSZLocalMedia> localMedia) {
        if (folderName != null) {
            MediaLog.logDebug(TAG, "Override onLoadCallBack: " + folderName);
        } else {
            MediaLog.logDebug(TAG, "Override onLoadCallBack: null");
        }
        albumFragment.onMediaLoaded(folderName, localMedia);
    }

    @Override
    public void onAlbumMediaPicked(String folderName, List<SSZLocalMedia> localMedia, int maxSelect) {
        if (folderName != null) {
            MediaLog.logDebug(TAG, "Override onLoadPartCallBack: " + folderName);
        } else {
            MediaLog.logDebug(TAG, "Override onLoadPartCallBack: null");
        }
        // The title is shortened by TextFitUtils.ellipsize to titleMaxLength before the gallery
        // receives the new list.
        topBarView.getTitleTv().setText(TextFitUtils.ellipsize(folderName, titleMaxLength));
        albumFragment.onMediaListChanged(folderName, localMedia, maxSelect);
    }

    @Override
    public void onFoldersLoaded(List<SSZLocalMediaFolder> folders) {
        MediaLog.logDebug(TAG, "Override onLoadFolderCallBack.");
        // The folder list goes to the popup, which may also disable the title.
        applyFolderList(folders);
    }

    @Override
    public void onLoadFinished(boolean isSuccess) {
        MediaLog.logDebug(TAG, "Override beginLoadCallBack: " + isSuccess);
        // The gallery shows its empty or failed state from the flag, and Next stays disabled until
        // a selection changes the bar.
        albumFragment.updateEmptyState(isSuccess);
        bottomBarView.disableNextButton();
    }

    /**
     * Builds the top bar (returned here as the footer view): back reports the exit and closes, and
     * the title tap toggles the folder popup.
     */
    @Override
    public View createFooterView() {
        topBarView = new PickTopBar(getContext());
        topBarView.bindConfig(getMediaConfig(), getMediaType2());
        topBarView.setMediaPickTopBarCallback(new PickTopBar.PickTopBarListener() {
            @Override
            public void onBackClick() {
                MediaLog.logDebug(TAG, "MediaPickTopBarCallback onBackClick.");
                // The exit events are sent before closePage, which may finish the activity.
                reportPageExit();
                closePage();
            }

            @Override
            public void onAlbumClick() {
                MediaLog.logDebug(TAG, "MediaPickTopBarCallback onLibraryClick.");
                onLibraryClick();
            }
        });
        return topBarView;
    }

    @Override
    public void onLoadEmpty() {
        showEmptyState(true);
    }

    /**
     * Closing first sends "event_close_album" for a non-empty job id, then either finishes the
     * activity (integration type 2, tracked as "close") or asks the host callback to close
     * (tracked as "back").
     */
    public final void closePage() {
        SSZMediaGlobalConfig config = getMediaConfig();
        if (config != null) {
            String jobId = config.getJobId();
            if (!TextUtils.isEmpty(jobId)) {
                MediaEventDispatcher.sendEvent(jobId, "event_close_album");
            }
        }
        String closeType;
        if (getMediaConfig().getGeneralConfig().getIntegrationType() == 2) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            closeType = "close";
        } else {
            if (pickCallback != null) {
                MediaLog.logDebug(TAG, "IPickStoryMedia close.");
                pickCallback.close();
            }
            closeType = "back";
        }
        getMediaTracker().trackLibraryExitClick(getMediaConfig().getJobId(), closeType, "");
    }

    /**
     * Does nothing until the loader reports its media flag; otherwise each tap flips the popup
     * between shown and dismissed and is tracked with false, while choosing a folder is tracked
     * with true in onFolderSelected.
     */
    public final void onLibraryClick() {
        if (getMediaLoader().hasMediaFlag()) {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                showFolderPopup();
            }
            getMediaTracker().trackChooseLibraryClick(getMediaConfig().getJobId(), false, "");
        }
    }

    public final void onNextClick() {
        // The media list is reported before jumping, so it describes exactly what goes to the edit
        // page.
        reportMediaList();
        // The gallery's list is used here; notifySelectionChanged last set it from selectedMedia.
        jumpToEditPage(albumFragment.getSelectedMediaList());
    }

    /**
     * Picks the generic, photo-only or video-only message from the page type and formats it with
     * the limit, e.g. a limit of 9 yields the message with 9 filled in.
     */
    public final void showMaxCountToast(int maxCount) {
        int resId = StringRes2.reach_max_select_count;
        if (FlagUtils.isFlagOneOnly(getMediaType2())) {
            resId = StringRes2.reach_max_photo_count;
        } else if (FlagUtils.isFlagTwoOnly(getMediaType2())) {
            resId = StringRes2.reach_max_video_count;
        }
        showTip(ResourceUtils.getFormattedString(resId, maxCount));
    }

    @Override
    public void onLoadFailed() {
        resetViewsOnLoadFailed();
    }

    /**
     * Implemented by a host that embeds this page: it is told which media the gallery focuses
     * first and asked to close when integration type is not 2.
     */
    public interface PickCallback {
        void onFirstMedia(SSZLocalMedia ssizLocalMedia);

        void close();
    }

    public void setPickCallback(PickCallback pickCallback) {
        this.pickCallback = pickCallback;
    }

    /**
     * Binds the cursor to the folder popup, then builds a folder from its first row and makes the
     * gallery select it.
     */
    @Override
    public void onCursorLoaded(Cursor data) {
        folderPopup.bindCursor(data);
        data.moveToFirst();
        albumFragment.selectFolder(SSZLocalMediaFolder.valueOf(data));
    }

    /**
     * Reloads media only when the gallery reports no network or is set to auto-select its first
     * item; before createFragments nothing happens.
     */
    public void refreshAlbumIfNeeded() {
        if (albumFragment != null) {
            if (!albumFragment.isNetworkAvailable() || albumFragment.isAutoSelectFirst()) {
                albumFragment.requestMediaLoad();
            }
        }
    }

    /**
     * Applied only once the top bar exists; earlier calls are ignored.
     */
    public void applyTopMargin(AdaptRegion adaptRegion) {
        if (topBarView != null) {
            ViewMarginHelper.setTopMargin(adaptRegion.getMarginTop(), topBarView);
        }
    }

    /**
     * Registers for selection changes when hosted by SSZMediaActivity and adds trimCallback under
     * key 1, the same key onDestroyView removes it with.
     */
    @Override
    public void initData() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SSZMediaActivity) {
            ((SSZMediaActivity) activity).addSelectionListener(this);
        }
        TrimmerHandlerRegistry.getInstance().addHandler(1, trimCallback);
        // Only integration type 2 sends this page-save event here, with userSee false and its
        // second flag true, the pair reportPageShow(false) would also send.
        if (getMediaConfig().getGeneralConfig().getIntegrationType() == 2) {
            EventReporter.getInstance().reportSave(getMediaConfig().getGeneralConfig().getBusinessId(),
                    "video_library_page",
                    MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                    getMediaConfig().getJobId(), false, true,
                    getMediaType2(),
                    MediaPageHelper.getCreateSource(getMediaConfig().getGeneralConfig().getIntegrationType()),
                    "");
        }
    }

    public final void onBottomItemClick(MediaEditBottomBarEntity localMedia, int position) {
        // A picture type starting with "image" is tracked as "photo"; anything else counts as
        // "video".
        String reportType = localMedia.getPictureType().startsWith("image") ? "photo" : "video";
        getMediaTracker().trackSelectedMediaBarClick(getMediaConfig().getJobId(), reportType, "", true);
        // Opens the preview on the gallery's selected list at the tapped position.
        handleImageClick(albumFragment.getSelectedMediaList(), position);
    }

    public final void handleImageClick(List<SSZLocalMedia> images, int position) {
        MediaLog.logDebug(TAG, "handleImageClick: " + position);
        MediaLog.logDebug(TAG, "enter preview page by selected list");
        // The images list and the gallery's selected list are passed separately; from the bottom
        // bar they are the same list.
        SSZNewMediaPreviewActivity.startWithSelection(getActivity(), images, albumFragment.getSelectedMediaList(),
                position, getMediaConfig(), musicInfo, TAG);
    }

    /**
     * Removes one item from the bottom bar: reports it, drops it from selectedMedia, syncs the
     * gallery, then rebuilds the bar from the list.
     */
    public final void onBottomItemRemove(MediaEditBottomBarEntity localMedia, int removeIndex) {
        String reportType = localMedia.getPictureType().startsWith("image") ? "photo" : "video";
        String jobId = getMediaConfig().getJobId();
        getMediaTracker().trackUnselectClick(jobId, reportType, "");
        EventReporter.getInstance().reportPublishTime(
                MediaConfigUtil.getBusinessIdAsInt(jobId),
                "video_library_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPage),
                jobId,
                (int) localMedia.getDuration(),
                "bottom_cancel_click",
                MultipleVideoUtil.indexOfPath(selectedMedia, localMedia.getPath()),
                reportType);
        // Removal comes after the report so indexOfPath still finds the item's old position; the
        // bar is rebuilt through setMediaList rather than told to remove the entity.
        removeMediaByPath(localMedia.getPath());
        notifySelectionChanged();
        bottomBarView.setMediaList(selectedMedia, getMediaConfig());
    }

    /**
     * 处理从其他文件夹的相册列表点击进来(缩略图或者预览)
     *
     * @return 单选且素材校验未通过时返回 true
     */
    public final boolean handleFolderMediaClick(SSZLocalMediaFolder currentAlbum,
            List<SSZLocalMedia> files,
            SSZLocalMedia clickMedia,
            int position) {
        // A limit above one opens the preview; a limit of exactly one validates and selects at
        // once; any other limit does nothing and returns false.
        if (getMaxCount2() > 1) { // 多选
            reportPreviewClick(clickMedia);
            SSZNewMediaPreviewActivity.startFromAlbum(getActivity(), currentAlbum, clickMedia, files, position,
                    getMediaConfig(), musicInfo, TAG);
            MediaLog.logDebug(TAG, "enter preview page by media folder");
        } else if (getMaxCount2() == 1) { // 单选
            // Computed before validation so handleSingleSelect can route an over-long video to the
            // trimmer instead of the edit page.
            boolean overDuration = isVideoOverLimit(clickMedia);
            if (!checkMediaValid(clickMedia)) {
                return true;
            }
            handleSingleSelect(clickMedia, overDuration);
        }
        return false;
    }

    @Override
    public void initUi() {
        this.initFolderPopup();
        EventBus.getDefault().register(this);
    }

    /**
     * Sets up galleryManager with type 0, a listener that turns its limit events into tips, and a
     * delegate that answers its selection questions from the bottom bar, the gallery and this
     * fragment.
     */
    public final void initGalleryManager() {
        galleryManager = new MediaSelector<>();
        galleryManager.setMediaType(0);
        galleryManager.setPageListener(new MediaSelector.PageCallback<MediaEditBottomBarEntity>() {
            @Override
            public void onPageStart(int maxSize) {
                MediaLog.logDebug(TAG, "outOfVideoMaxSize: " + maxSize);
                showTip(ResourceUtils.getFormattedString(StringRes2.video_size_exceeded, maxSize));
            }

            @Override
            public void onPageEnd(int maxSize) {
                // 达到选择上限
                MediaLog.logDebug(TAG, "reachMediaSelectMaxLimit: " + maxSize);
                showMaxCountToast(maxSize);
            }

            @Override
            public void onProgress(long min, long max) {
                MediaLog.logDebug(TAG, "outOfVideoDurationRange");
                showTip(ResourceUtils.getFormattedString(StringRes2.video_duration_out_of_range, min, max));
                if (getMaxCount2() == 1) {
                    getMediaTracker().trackLibrarySelectClick(getMediaConfig().getJobId(), "video", "exceed_selection",
                            "");
                }
            }
        });
        galleryManager.setDelegate(new MediaSelector.SelectionDelegate<MediaEditBottomBarEntity>() {

            @Override
            public boolean containsPath(String path) {
                // Selection membership is decided by the bottom bar's index for the path, -1
                // meaning not present.
                return indexOfPath(path) != -1;
            }

            @Override
            public int indexOfPath(String path) {
                return bottomBarView.indexOfPath(path);
            }

            @Override
            public int getSelectedCount() {
                // The count comes from the gallery's list, which mirrors selectedMedia after each
                // notifySelectionChanged.
                return albumFragment.getSelectedMediaList().size();
            }

            @Override
            public int getMaxSelectNum() {
                return getMaxCount2();
            }

            @Override
            public boolean isSelectable(SSZLocalMedia media) {
                MediaLog.logDebug(TAG, "GalleryEventManagerCallback checkBeforeAddResource: " + media.toString());
                // Validation shows its own tip on each failure, so the selector only needs the
                // boolean.
                return checkMediaValid(media);
            }

            // Reports the pick, stores it and checks its resolution; the reported position is
            // selectedMedia's size before the add, e.g. with 2 items already chosen it reports 2,
            // the new item's zero-based index.
            @Override
            public void addMedia(int maxSize, SSZLocalMedia media) {
                if (media != null) {
                    String jobId = getMediaConfig().getJobId();
                    EventReporter.getInstance().reportTemplate(
                            MediaConfigUtil.getBusinessIdAsInt(jobId),
                            "video_library_page",
                            MediaPageHelper.getPrePageTag(jobId, preSubPage),
                            jobId,
                            (int) media.getDuration(),
                            "choose_icon_click",
                            (selectedMedia == null) ? 0 : selectedMedia.size(),
                            media.isImage() ? "photo" : "video"
                    );
                }
                MediaLog.logDebug(TAG, "GalleryEventManagerCallback onGallerySourceSelect: " + media.toString());
                addSelectedMedia(media);
                // Delay 0 and fromThumbnail false, so a low-resolution toast shows immediately and
                // the already-selected skip does not apply.
                handleLowResolutionTip(media, false, 0);
            }

            @Override
            public void removeMedia(SSZLocalMedia media) {
                // no-op
            }

            // Deselection path: the report reads the item's index before removeSelectedMedia takes
            // it out of the list.
            @Override
            public void notifyMediaChanged(int maxSize, SSZLocalMedia media) {
                if (media != null) {
                    String jobId = getMediaConfig().getJobId();
                    EventReporter.getInstance().reportPublishTime(
                            MediaConfigUtil.getBusinessIdAsInt(jobId),
                            "video_library_page",
                            MediaPageHelper.getPrePageTag(jobId, preSubPage),
                            jobId,
                            (int) media.getDuration(),
                            "choose_icon_click",
                            MultipleVideoUtil.indexOfPath(selectedMedia, media.getPath()),
                            media.isImage() ? "photo" : "video"
                    );
                }
                MediaLog.logDebug(TAG, "GalleryEventManagerCallback onGallerySourceUnSelect: " + media.toString());
                removeSelectedMedia(media);
            }

            @Override
            public void openPreview(SSZLocalMediaFolder currentAlbum, List<SSZLocalMedia> files,
                    SSZLocalMedia clickMedia,
                    int position) {
                // A true result means single-select validation failed and a tip was already shown,
                // so the resolution warning is skipped.
                boolean result = handleFolderMediaClick(currentAlbum, files, clickMedia, position);
                if (!result) {
                    // Passed as a thumbnail tap with a delay, so the toast is posted, and in
                    // multi-select an item already chosen gets no warning.
                    handleLowResolutionTip(clickMedia, true, DELAY_TIME_POPUP_TIP);
                }
            }
        });
    }

    /**
     * In multi-select the bar is updated before the list, then both are pushed out; with a limit
     * of one the media goes straight to editing and the list is left unchanged. Null is ignored.
     */
    public final void addSelectedMedia(SSZLocalMedia media) {
        if (media != null) {
            if (getMaxCount2() > 1) {
                bottomBarView.addMedia(media, getMediaConfig());
                selectedMedia.add(media);
                notifySelectionChanged();
            } else {
                turnToMediaEditPage(media);
            }
        }
    }

    /**
     * Hands selectedMedia to galleryManager and to the gallery, then asks the gallery to refresh
     * its marks; every change to the list is followed by this call.
     */
    public final void notifySelectionChanged() {
        galleryManager.setSelectedMedia(selectedMedia);
        albumFragment.setSelectedMediaList(selectedMedia);
        albumFragment.syncSelectedMedia();
    }

    /**
     * Guards run in order: no media, not a video, tip disabled in config, or a thumbnail tap in
     * multi-select on an item already chosen; only then is the size checked.
     */
    public final void handleLowResolutionTip(SSZLocalMedia media, boolean fromThumbnail, int delayTime) {
        if (media == null) {
            return;
        }
        if (!media.isVideo()) {
            // 仅对视频进行弹窗提醒
            return;
        }

        if (!getMediaConfig().getAlbumConfig().isShowLowResolutionTip()) {
            return;
        }

        // This uses the config count, not getMaxCount2, so with the multiple-video flag on and a
        // config count of 1 the already-selected skip does not apply.
        if (fromThumbnail && getMediaConfig().getAlbumConfig().getMaxCount() > 1 && isMediaSelected(media)) {
            // 多选时，如果素材已被选中，则跳过后续的判断
            MediaLog.logInfo(TAG, "handleSelectMediaLowResolutionTip, getMaxCount: "
                    + getMediaConfig().getAlbumConfig().getMaxCount());
            return;
        }
        MediaLog.logDebug(TAG, "handleSelectMediaLowResolutionTip, path: " + media.getPath() + ", width: "
                + media.getWidth() + ", height: " + media.getHeight());

        if (MediaSizeChecker.isTooSmall(media)) {
            // Zero or negative delay toasts at once; a positive delay posts
            // showLowResolutionToast.
            if (delayTime <= 0) {
                ToastUtils.showShortToastWithIconById(getContext(), StringRes2.low_resolution_tip);
            } else {
                postTask(this::showLowResolutionToast, delayTime);
            }
        }
    }

    /**
     * Removes the entity from the bar, then the first list entry with the same path, so of
     * duplicate paths only one goes; the sync runs afterwards.
     */
    public final void removeSelectedMedia(SSZLocalMedia mediaEntity) {
        bottomBarView.removeMedia(mediaEntity);
        Iterator<SSZLocalMedia> iterator = selectedMedia.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPath().equals(mediaEntity.getPath())) {
                iterator.remove();
                break;
            }
        }
        notifySelectionChanged();
    }

    /**
     * Touches only selectedMedia; callers must rebuild the bar and call notifySelectionChanged
     * themselves.
     */
    public final void removeMediaByPath(String path) {
        Iterator<SSZLocalMedia> iterator = selectedMedia.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPath().equals(path)) {
                iterator.remove();
                break;
            }
        }
    }

    public final void showFolderPopup() {
        // The content is measured against the popup's own size first so the drop-down is
        // positioned with a known height.
        folderPopup.getContentView().measure(ViewMarginHelper.makeMeasureSpec(folderPopup.getWidth()),
                ViewMarginHelper.makeMeasureSpec(folderPopup.getHeight()));
        // Both configured offsets are negated, shifting the popup up and toward the start edge of
        // the title it anchors to.
        int top = -(int) ResourceUtils.getDimension(R.dimen.folder_popup_offset_y);
        folderPopup.refreshLayout();
        PopupWindowCompat.showAsDropDown(folderPopup, topBarView.getTitleTv(),
                -(int) ResourceUtils.getDimension(R.dimen.folder_popup_offset_x), top, Gravity.START);
    }

    /**
     * Shows the gallery's empty state and keeps Next disabled.
     */
    public final void showEmptyState(boolean isLoadSuccess) {
        albumFragment.showEmptyState(isLoadSuccess);
        bottomBarView.disableNextButton();
    }

    /**
     * Both views are null-checked because a load failure may arrive before the header or gallery
     * was created.
     */
    public final void resetViewsOnLoadFailed() {
        if (bottomBarView != null) {
            bottomBarView.disableNextButton();
        }
        if (albumFragment != null) {
            albumFragment.showPermissionDenied();
        }
    }

    /**
     * Single-media shortcut: tracks the pick as selected, wraps the media in a one-element list
     * and runs the normal edit jump.
     */
    public final void turnToMediaEditPage(SSZLocalMedia media) {
        MediaLog.logDebug(TAG, "turn2MediaEditPage :" + media.toString());
        String type = toMediaTypeName(media.getPictureType());
        getMediaTracker().trackLibrarySelectClick(getMediaConfig().getJobId(), type, "true", "");
        ArrayList<SSZLocalMedia> itemList = new ArrayList<>(1);
        itemList.add(media);
        jumpToEditPage(itemList);
    }

    /**
     * Preview taps are tracked only in multi-select mode.
     */
    public final void reportPreviewClick(SSZLocalMedia localMedia) {
        String type = localMedia.getPictureType().startsWith("image") ? "photo" : "video";
        if (getMaxCount2() > 1) {
            getMediaTracker().trackLibraryMediaClick(getMediaConfig().getJobId(), type, "");
        }
    }

    /**
     * Validates the total duration when the multiple-video flag is on, counts videos and collects
     * images that need compressing, then lets LowResolutionHelper run the compression before the
     * edit page opens.
     */
    public final void jumpToEditPage(ArrayList<SSZLocalMedia> compressList) {
        MediaLog.logDebug(TAG, "Fragment jump2EditPage.");
        final String jobId = getMediaConfig().getJobId();
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(jobId)) {
            boolean isDurationValid = MultipleVideoUtil.checkTotalDuration(compressList,
                    new MultipleVideoUtil.DurationListener() {
                @Override
                public long getMaxDuration() {
                    return getMediaConfig().getAlbumConfig().getMaxDuration();
                }

                @Override
                public void onError(String message) {
                    showTip(message);
                }
            });
            // A failed total-duration check has already shown its message through onError, so the
            // jump is abandoned.
            if (!isDurationValid) {
                return;
            }
        }

        int count = 0;
        ArrayList<SSZLocalMedia> mediaList = new ArrayList<>();
        // A null or empty list yields a count of 0 and no images, and the helper is still started
        // with them.
        if (compressList != null && compressList.size() > 0) {
            for (int i = 0; i < compressList.size(); i++) {
                if (MediaCompressUtil.needsVideoCompress(compressList.get(i), false)) {
                    count++;
                }
                if (MediaCompressUtil.needsImageCompress(jobId, compressList.get(i))) {
                    mediaList.add(compressList.get(i));
                }
            }
        }
        LowResolutionHelper helper = new LowResolutionHelper(getContext(), count, jobId);
        helper.setListener(new LowResolutionHelper.CompressCallback() {
            @Override
            public void onQueuesReady(@NonNull Queue<ExportTask> engine,
                    @NonNull Queue<String> jobIdQueue) {
                // Video tasks are built here rather than up front; each non-null task is offered
                // together with its path, so the nth path matches the nth task.
                if (compressList != null && compressList.size() > 0) {
                    for (int i = 0; i < compressList.size(); i++) {
                        ExportTask task = MediaCompressUtil.compressVideoIfNeeded(compressList.get(i), false, helper);
                        if (task != null) {
                            MediaLog.logDebug("LowResolutionHelper",
                                    "Path Queue insert success: " + jobIdQueue.offer(compressList.get(i).getPath()));
                            MediaLog.logDebug("LowResolutionHelper",
                                    "Engine Queue insert success: " + engine.offer(task));
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs after compression; the original list goes to the multiple-video editor when
                // the flag is on, otherwise to the single edit activity with no trim params.
                if (musicInfo != null) {
                    musicInfo.fromSource = "media_edit";
                }
                if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(jobId)) {
                    MediaLog.logDebug(TAG, "jump2EditPage: SSZMultipleEditActivity");
                    SSZMultipleEditActivity.Launcher.startFromAlbum(getActivity(), compressList, getMediaConfig(),
                            musicInfo, TAG);
                } else {
                    MediaLog.logDebug(TAG, "jump2EditPage: SSZMediaEditActivity");
                    SSZMediaEditActivity.launchWithMedia(getActivity(), compressList, getMediaConfig(),
                            null, musicInfo, TAG);
                }
            }

            @Override
            public void onShow() {
                // onShow unregisters this callback through LowResCallbacksKt, and onHide registers
                // it again.
                LowResCallbacksKt.unregisterCallback(this);
            }

            @Override
            public void onHide() {
                LowResCallbacksKt.registerCallback(this);
            }
        });
        helper.setMediaList(mediaList);
        helper.start();
    }

    /**
     * Returns true when the media may be added, showing a tip for each failure. With the
     * multiple-video flag on, MultipleVideoUtil.checkMedia decides alone; otherwise the checks run
     * in order: file exists, count limit, video file type, duration, size, aspect ratio.
     */
    public final boolean checkMediaValid(SSZLocalMedia media) {
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(getMediaConfig().getJobId())) {
            int selectedCount = selectedMedia.size();
            return MultipleVideoUtil.checkMedia(selectedCount, media, new MultipleVideoUtil.MediaValidateCallback() {
                @Override
                public boolean isVideoRestricted() {
                    return MediaCompressUtil.isAspectRatioOutOfRange(media, getMediaConfig().getJobId());
                }

                @Override
                public void onError(String message) {
                    showTip(message);
                }

                @Override
                public int getMaxFileSize() {
                    // Reports 0 as the size limit when the config or album config is missing.
                    return getMediaConfig() != null && getMediaConfig().getAlbumConfig() != null
                            ? getMediaConfig().getAlbumConfig().getVideoMaxSize()
                            : 0;
                }

                @Override
                public boolean isUnlimited() {
                    // An item that is already selected is reported as unlimited.
                    return isMediaSelected(media);
                }
            });
        }

        File file = new File(media.getPath());
        if (!file.exists()) {
            showTip(ResourceUtils.getString(StringRes2.media_file_not_exist));
            return false;
        }

        int maxCount = getMediaConfig().getAlbumConfig().getMaxCount();
        // In this branch the flag is off, so the config count equals getMaxCount2; e.g. with a
        // limit of 9 and 9 chosen, a new item is refused but an already chosen one passes.
        if (!isMediaSelected(media) && selectedMedia.size() >= maxCount) {
            galleryManager.onPageEnd(maxCount);
            return false;
        }

        boolean isVideo = media.getPictureType().startsWith("video");
        if (isVideo) {
            int type = MediaCompressUtil.getFileType(media.getPath());
            // Any file type other than 1 is refused with the tip showErrorTip picks for that type.
            if (type != 1) {
                showErrorTip(type);
                return false;
            }
        }

        long overMinDuration = getMediaConfig().getAlbumConfig().getMinDuration();
        long overMaxDuration = getMediaConfig().getAlbumConfig().getMaxDuration();
        int videoMaxSize = getMediaConfig().getAlbumConfig().getVideoMaxSize();
        // When trimming is supported the maximum is raised to 600000; e.g. min 3000, max 60000, a
        // 120000 video then passes, and a video too short still gets a tip with 3 and 600.
        if (MediaConfigUtil.isSupportTrim2(getMediaConfig().getJobId())) {
            overMaxDuration = 600000L;
        }

        if (isVideo && (media.getDuration() < overMinDuration || media.getDuration() > overMaxDuration)) {
            galleryManager.onProgress(overMinDuration / 1000, overMaxDuration / 1000);
            return false;
        }

        // A configured size of 0 or less turns the size check off; e.g. a limit of 500 with a 620
        // MB file reported as 620 calls onPageStart(500).
        if (MediaUtils.getMediaType(media.getPictureType()) == 2 && videoMaxSize > 0
                && (FileUtils.getFileSizeMb(media.getPath()) > videoMaxSize)) {
            galleryManager.onPageStart(videoMaxSize);
            return false;
        }

        if (isVideo && MediaCompressUtil.isAspectRatioOutOfRange(media, getMediaConfig().getJobId())) {
            showTip(ResourceUtils.getString(StringRes2.media_ratio_not_supported));
            return false;
        }
        return true;
    }

    /**
     * Matches by path only, so a different media object with the same path counts as selected.
     */
    public final boolean isMediaSelected(SSZLocalMedia media) {
        for (SSZLocalMedia item : selectedMedia) {
            if (media.getPath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the folders and the configured album folder name to the popup; if the first folder
     * reports zero images, the title is disabled.
     */
    public final void applyFolderList(List<SSZLocalMediaFolder> result) {
        folderPopup.setFolders((ArrayList<SSZLocalMediaFolder>) result,
                getMediaConfig().getAlbumConfig().getAlbumFolderName());
        if (result != null && result.size() > 0) {
            SSZLocalMediaFolder firstFolder = result.get(0);
            if (firstFolder.getImageNum() == 0) {
                topBarView.setTitleEnable(false);
            }
        }
    }

    public final void initFolderPopup() {
        folderPopup = new FolderPopup(getContext());
        // The loader's folder name is updated before the title and gallery change.
        folderPopup.setClickListener(new FolderPopup.OnFolderClickListener() {
            @Override
            public void onItemClick(int position, SSZLocalMediaFolder folder) {
                getMediaLoader().setFolderName(folder.getName());
                MediaLog.logDebug(TAG,
                        "handleOnFolderItemClick position: " + position + " SSZLocalMediaFolder: "
                                + folder.toString());
                onFolderSelected(position, folder);
            }
        });
    }

    public final void onFolderSelected(int selectPosition, SSZLocalMediaFolder selectedFolder) {
        String title = selectedFolder.getName();
        // An empty folder name leaves the previous title in place.
        if (!StringUtils.isEmpty(title)) {
            topBarView.getTitleTv().setText(TextFitUtils.ellipsize(title, titleMaxLength));
        }
        albumFragment.openFolder(selectedFolder, selectPosition);
        getMediaTracker().trackChooseLibraryClick(getMediaConfig().getJobId(), true, "");
    }

    /**
     * Linear scan of selectedMedia returning the first matching position; an empty or null path
     * returns -1 without scanning.
     */
    public final int indexOfMediaPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        int total = selectedMedia.size();
        for (int index = 0; index < total; index++) {
            if (selectedMedia.get(index).getPath().equals(path)) {
                return index;
            }
        }
        return -1;
    }

    // 单选
    public final void handleSingleSelect(SSZLocalMedia clickMedia, boolean overDuration) {
        // Over-long videos go to the trimmer with the album's duration limits; others go straight
        // to the edit page.
        MediaLog.logDebug(TAG, "handleAlbumSingleSelectImageClick, toTrimmerPage: " + overDuration);
        boolean needTrim = overDuration;
        if (needTrim) {
            // 跳转到裁剪页
            SSZTrimEntranceBean bean = new SSZTrimEntranceBean();
            bean.localMedia = clickMedia;
            // fromSource 1 is the value trimCallback requires before acting on the trimmer's
            // result.
            bean.fromSource = 1;
            bean.trackFromSource = 0;
            bean.minDuration = getMediaConfig().getAlbumConfig().getMinDuration();
            bean.maxDuration = getMediaConfig().getAlbumConfig().getMaxDuration();
            bean.jobId = getMediaConfig().getJobId();
            bean.subPageName = TAG;
            bean.leftResId = DrawableRes2.trim_back_icon;
            TrimLauncher.startTrimmerWithBean(getActivity(), bean);
        } else {
            turnToMediaEditPage(clickMedia);
        }
    }

    @Override
    public void onPreviewSelected(ArrayList<SSZLocalMedia> selected) {
        // The list is refilled in place, so the same list object handed out earlier now holds the
        // preview's selection; a null result leaves everything unchanged.
        if (selected != null) {
            selectedMedia.clear();
            selectedMedia.addAll(selected);
            notifySelectionChanged();
            bottomBarView.setMediaList((ArrayList) selectedMedia, getMediaConfig());
        }
    }

    /**
     * Sends one entry per chosen item with type, duration and aspect ratio, then a summary with
     * total duration and count.
     */
    public final void reportMediaList() {
        JsonArray mediaScaleList = new JsonArray();
        for (SSZLocalMedia media : selectedMedia) {
            JsonObject object = new JsonObject();
            object.addProperty("media_type", media.getPictureType().startsWith("image") ? "image" : "video");
            object.addProperty("video_duration", media.getDuration());
            // A video whose rotation is negative has it read from the file and stored on the
            // media, so later reads reuse it.
            if (media.getPictureType().startsWith("video") && media.getRotation() < 0) {
                media.setRotation(MediaUtils.readMediaInfo(media.getPath()).rotation);
            }
            String proportion = PathUtils.formatAspectRatio(media.getPictureType(), media.getWidth(), media.getHeight(),
                    media.getRotation());
            object.addProperty("media_scale", proportion);
            mediaScaleList.add(object);
        }
        String jobId = getMediaConfig().getJobId();
        EventReporter.getInstance().reportCaptionEdit(getMediaConfig().getGeneralConfig().getBusinessId(),
                "video_library_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPage), jobId,
                mediaScaleList, "");
        EventReporter.getInstance().reportQuality(
                MediaConfigUtil.getBusinessIdAsInt(jobId),
                "video_library_page",
                MediaPageHelper.getPrePageTag(jobId, preSubPage),
                jobId,
                (int) MultipleVideoUtil.totalDuration(selectedMedia,
                        getMediaConfig().getAlbumConfig().getMaxDuration()),
                selectedMedia.size());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MediaLog.logDebug(TAG, "Fragment onCreate.");
        // galleryManager must exist before the superclass creation steps run, as lifecycle
        // callbacks reached from there use it.
        initGalleryManager();
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMusicResultEvent(MusicResultEvent event) {
        if (event.resultType == 1) {
            if (event.musicInfo != null) {
                musicInfo = event.musicInfo;
                MediaLog.logDebug(TAG, "Fragment get MusicInfo: " + musicInfo.toString());
            } else {
                musicInfo = null;
                MediaLog.logDebug(TAG, "Fragment get MusicInfo: null");
            }
        }
    }

    @Override
    public void onDestroyView() {
        MediaLog.logDebug(TAG, "Fragment onDestroyView.");
        // Both registrations made in initUi and initData are undone before the view is destroyed,
        // so no event or trim result reaches a torn-down view.
        EventBus.getDefault().unregister(this);
        TrimmerHandlerRegistry.getInstance().removeHandler(1, trimCallback);
        super.onDestroyView();
    }

    /**
     * Sends the two page-exit events; it runs before closePage on the back path.
     */
    public void reportPageExit() {
        EventReporter.getInstance().reportPhotoPick(
                MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()),
                "video_library_page",
                MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                getMediaConfig().getJobId(),
                MediaPageHelper.getMediaTypeName(getMediaType2())
        );
        EventReporter.getInstance().reportBackground(
                MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(getMediaConfig().getJobId())),
                "video_library_page",
                MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                getMediaConfig().getJobId()
        );
    }

    public void reportPageShow(boolean userSee) {
        // Nothing is sent until both tracker and config exist; the save event carries userSee and
        // its negation.
        if (getMediaTracker() != null && getMediaConfig() != null) {
            EventReporter.getInstance().reportSave(getMediaConfig().getGeneralConfig().getBusinessId(),
                    "video_library_page",
                    MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                    getMediaConfig().getJobId(), userSee, !userSee,
                    getMediaType2(),
                    MediaPageHelper.getCreateSource(getMediaConfig().getGeneralConfig().getIntegrationType()),
                    "");
            if (firstReport) {
                EventReporter.getInstance().reportOpenPage(
                        MediaPageHelper.parseIntSafe(getMediaConfig().getGeneralConfig().getBusinessId()),
                        "video_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                        getMediaConfig().getJobId()
                );
                firstReport = false;
            }
            if (albumFragment != null) {
                albumFragment.reloadGroupView();
            }
        }
    }

    /**
     * Registered under key 1 while the view exists; handles the trimmer's result for a single
     * video by turning the chosen segment into the full range, compressing if needed, and opening
     * the edit page with those params.
     */
    public TrimmerHandlerRegistry.TrimmerHandler trimCallback = new TrimmerHandlerRegistry.TrimmerHandler() {
        @Override
        public boolean handle(FragmentActivity activity, SSZTrimmerEntity entity, Object source) {
            MediaLog.logDebug(TAG, "callBackFinish Source: " + source.toString());
            // Anything other than an SSZLocalMedia source with a non-null entity from source 1 and
            // with trim params falls through to return true with no action.
            if (source instanceof SSZLocalMedia && entity != null) {
                if (entity.getFromSource() == 1) {
                    if (entity.getTrimVideoParams() != null) {
                        final TrimVideoParams d = entity.getTrimVideoParams();
                        // Update new trim left position
                        d.setLeftRange(d.getChooseLeftTime());
                        // Update new trim right position
                        d.setRightRange(d.getChooseRightTime());
                        // The normalized values are reset to 0, 0 and 1 and both scroll values to
                        // 0, alongside the ranges set to the chosen times above.
                        d.setNormalizedLineValue(0);
                        d.setNormalizedMinValue(0);
                        d.setNormalizedMaxValue(1);
                        d.setScrollX(0);
                        d.setScrollPosition(0);
                        TrimAudioParams trimAudioParams = null;
                        if (musicInfo != null) {
                            trimAudioParams = musicInfo.trimAudioParams;
                        }
                        if (trimAudioParams != null) {
                            // Music playback is offset by the chosen left time so it lines up with
                            // the trimmed start.
                            trimAudioParams.setMusicPlayTimeOffsetVideo(d.getChooseLeftTime());
                        }

                        final ArrayList<SSZLocalMedia> mediaList = new ArrayList<>(1);
                        mediaList.add((SSZLocalMedia) source);
                        // With the one-item list the count is 0 or 1, depending on whether that
                        // video needs compressing.
                        int count = 0;
                        if (mediaList.size() > 0) {
                            for (int i = 0; i < mediaList.size(); i++) {
                                if (MediaCompressUtil.needsVideoCompress(mediaList.get(i), false)) {
                                    count++;
                                }
                            }
                        }
                        // The top activity from ActivityStack is preferred as the helper's
                        // context, falling back to this fragment's context.
                        Context context = ActivityStack.getInstance().getTopActivity();
                        if (context == null) {
                            context = getContext();
                        }
                        SSZMediaGlobalConfig config = getMediaConfig();
                        // A missing config gives an empty job id and processing continues; only a
                        // null job id returned by the config stops it with false.
                        String jobId = config == null ? "" : config.getJobId();
                        if (jobId == null) {
                            return false;
                        }
                        final LowResolutionHelper helper = new LowResolutionHelper(context, count, jobId);
                        helper.setListener(new LowResolutionHelper.CompressCallback() {
                            @Override
                            public void onQueuesReady(@NonNull Queue<ExportTask> engine,
                                    @NonNull Queue<String> jobIdQueue) {
                                if (mediaList.size() > 0) {
                                    for (int i = 0; i < mediaList.size(); i++) {
                                        ExportTask task = MediaCompressUtil.compressVideoIfNeeded(mediaList.get(i), false,
                                                helper);
                                        if (task != null) {
                                            MediaLog.logDebug("LowResolutionHelper",
                                                    "Path Queue insert success: "
                                                            + jobIdQueue.offer(mediaList.get(i).getPath()));
                                            MediaLog.logDebug("LowResolutionHelper",
                                                    "Engine Queue insert success: " + engine.offer(task));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (musicInfo != null) {
                                    musicInfo.fromSource = "media_edit";
                                }
                                // Launches from the activity the trimmer handed in, with the reset
                                // trim params and an empty source tag.
                                SSZMediaEditActivity.launchWithMedia(activity, mediaList, getMediaConfig(), d,
                                        musicInfo, "");
                            }

                            @Override
                            public void onShow() {
                                LowResCallbacksKt.unregisterCallback(this);
                            }

                            @Override
                            public void onHide() {
                                LowResCallbacksKt.registerCallback(this);
                            }
                        });
                        helper.start();
                    }
                }
            }
            return true;
        }

        @Override
        public void cancel(FragmentActivity activity) {
            // A cancelled trim is only logged.
            MediaLog.logDebug(TAG, "callBackFinish callBackOnCreate.");
        }
    };

    /**
     * Target of the delayed post in handleLowResolutionTip.
     */
    private void showLowResolutionToast() {
        ToastUtils.showShortToastWithIconById(getContext(), StringRes2.low_resolution_tip);
    }

    /**
     * Drops chosen items whose files vanished while the page was away: file checks run on a
     * background thread over a snapshot, and removal plus refresh happen on the main thread.
     */
    @Override
    public void onResumeData() {
        // 在后台检查已不存在的文件，再回到主线程移除并刷新底栏和相册
        final List<SSZLocalMedia> snapshot = new ArrayList<>(selectedMedia);
        TaskExecutor2.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> missingPaths = new ArrayList<>();
                for (SSZLocalMedia media : snapshot) {
                    if (!new File(media.getPath()).exists()) {
                        missingPaths.add(media.getPath());
                    }
                }
                MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String path : missingPaths) {
                            // Each missing path removes its first match only; the bar is rebuilt
                            // from the list before the gallery and selector are synced.
                            removeMediaByPath(path);
                        }
                        bottomBarView.setMediaList(selectedMedia, getMediaConfig());
                        notifySelectionChanged();
                    }
                });
            }
        });
    }
}
