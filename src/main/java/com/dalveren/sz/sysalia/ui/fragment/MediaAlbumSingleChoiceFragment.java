/*
 * A single-choice media picker screen: it shows a gallery grid with a folder popup and a close
 * bar, and holds exactly one selection slot. Album loading callbacks fill the popup, the title and
 * the grid. Taps in the grid pass through the selector and its delegate into this class. The
 * delegate checks the file, clones it into the slot and posts a selection event on the default
 * EventBus. mediaList and templateEntities are parallel lists with the same indexes, and
 * selectedIndex names the slot that the next pick will fill.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.lowres.MediaCompressUtil;
import event.MediaSelectEvent;
import popup.FolderPopup;
import org.greenrobot.eventbus.EventBus;
import app.log3.MediaLog;
import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;
import app.media.ui.MediaPickerFragment;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import media.size.MediaSizeChecker;
import resource.ResourceUtils;
import app.gallery.ui.MediaSelector;
import elmelio.TemplatePickTopBar;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.ui2.TextFitUtils;
import app.ui2.ToastUtils;
import app.files.FileUtils;
import app.files.StringUtils;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaAlbumSingleChoiceFragment extends MediaPickerFragment {

    public FolderPopup albumPopup;
    public TemplatePickTopBar topBar;
    public MediaGalleryFragment gridFragment;
    public String tag = "SSZMediaAlbumSingleChoiceFragment";
    public MediaSelector<MediaEditBottomBarEntity> selectionManager;
    /**
     * Character limit passed to TextFitUtils.ellipsize for every album title shown in the top bar
     * and popup.
     */
    public int titleMaxLength = 10;

    public int fromSource;
    public int mediaType;

    public long minDuration;
    public long maxDuration;

    public List<SSZLocalMedia> mediaList;
    public List<SSZMediaTemplateEntity> templateEntities;

    /**
     * Slot that the next accepted media is written into. It is -1 when every slot is filled, which
     * makes replaceSelectedMedia ignore further picks until a slot is cleared.
     */
    public int selectedIndex = 0;

    /**
     * Packs the launch parameters into the arguments bundle under the same keys that onCreate
     * reads back.
     */
    public static MediaAlbumSingleChoiceFragment newInstance(SSZMediaGlobalConfig sysaLiaGlobalParam, int fromSource, long minDuration, long maxDuration, int mediaType) {
        MediaAlbumSingleChoiceFragment instance = new MediaAlbumSingleChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_sdk_param", sysaLiaGlobalParam);
        bundle.putInt("from_source", fromSource);
        bundle.putLong("min_duration", minDuration);
        bundle.putLong("max_duration", maxDuration);
        bundle.putInt("media_type", mediaType);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Arguments are copied into fields before super.onCreate, and the selector is built here,
        // because createFragments reads selectionManager and must not see null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getInt("from_source");
            minDuration = bundle.getLong("min_duration");
            maxDuration = bundle.getLong("max_duration");
            mediaType = bundle.getInt("media_type");
        }
        initSelectionManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        mediaList = new ArrayList<>();
        templateEntities = new ArrayList<>();
        // Single choice: one empty slot, the one that selectedIndex 0 points at.
        mediaList.add(new SSZLocalMedia());
        templateEntities.add(new SSZMediaTemplateEntity());
    }

    @Override
    public void initUi() {
        // The inherited content container is hidden, so the grid fragment and the top bar are the
        // visible parts of the page.
        if (getContentContainer() != null) {
            getContentContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The grid's maximum count comes from the album config, but getMaxSelectNum below defers
        // to the selector, whose delegate reports 1.
        gridFragment = MediaGalleryFragment.newInstance(selectionManager.getMediaType(), getMediaConfig(), getMediaType2(), preSubPage, getMediaConfig().getAlbumConfig().getMaxCount());
        gridFragment.setCallback(new MediaGalleryFragment.GalleryCallback() {
            @Override
            public void onMediaSelected(int position, SSZLocalMedia media) {
            }

            @Override
            public void onMediaPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> mediaList, int position, SSZLocalMedia currentMedia) {
                selectionManager.openPreview(folder, mediaList, currentMedia, position);
            }

            @Override
            public void onMediaDeselected(int position, SSZLocalMedia media) {

            }

            @Override
            public long getGalleryViewMinDuration() {
                return minDuration;
            }

            @Override
            public long getGalleryViewMaxDuration() {
                // The grid is given a fixed upper bound of 600 * 1000, the same constant that
                // isMediaValid enforces, and not the maxDuration argument.
                return 600 * 1000;
            }

            @Override
            public String getTemplateId() {
                return "";
            }

            @Override
            public boolean canSelectPath(String path) {
                // Both path queries resolve to indexOfPath on this fragment through the selector's
                // delegate, so the grid marks only the path held in a non-empty slot.
                return selectionManager.containsPath(path);
            }

            @Override
            public int getSelectIndex(String path) {
                return selectionManager.indexOfPath(path);
            }

            @Override
            public boolean canSelectMedia(SSZLocalMedia media) {
                return selectionManager.isSelected(media);
            }

            @Override
            public void loadMedia(boolean s) {
                MediaAlbumSingleChoiceFragment.this.refreshMedia(s);
            }

            @Override
            public int getMaxSelectNum() {
                return selectionManager.getMaxSelectCount();
            }

            @Override
            public int getTotalSelectCount() {
                return selectionManager.getSelectedCount();
            }

            @Override
            public void onMediaFocused(SSZLocalMedia media) {

            }
        });
        // The grid goes in at index 0 and is the only page in the list.
        fragmentList.add(0, gridFragment);
        return fragmentList;
    }


    @Override
    public int getMediaType2() {
        return mediaType;
    }

    public String getDefaultTitle(int mediaType2) {
        // Picks the album title string from the media type flags: one string when only flag one is
        // set, another when only flag two is set, and a default for anything else.
        if (FlagUtils.isFlagOneOnly(mediaType2)) {
            return ResourceUtils.getString(StringRes2.albumTitleFlagOne);
        } else if (FlagUtils.isFlagTwoOnly(mediaType2)) {
            return ResourceUtils.getString(StringRes2.albumTitleFlagTwo);
        } else {
            return ResourceUtils.getString(StringRes2.albumTitleDefault);
        }
    }

    /**
     * Picking a folder in the popup sets the loader's folder name and then swaps the grid's
     * contents and the title to that folder's images.
     */
    public final void initFolderPopup() {
        albumPopup = new FolderPopup(getContext());
        albumPopup.setClickListener(new FolderPopup.OnFolderClickListener() {
            @Override
            public void onItemClick(int position, SSZLocalMediaFolder folder) {
                getMediaLoader().setFolderName(folder.getName());
                updateFolderImages(position, folder);
            }
        });
    }

    @Override
    public void onLoadEmpty() {
        gridFragment.showEmptyState(true);
    }

    @Override
    public void onLoadFailed() {
        gridFragment.showPermissionDenied();
    }

    @Override
    public void onLoadFinished(boolean state) {
        gridFragment.updateEmptyState(state);
    }

    @Override
    public void onMediaPicked(String folderTitle, List<SSZLocalMedia> medias) {
        updateAlbumImages(folderTitle, medias);
    }

    @Override
    public void onAlbumMediaPicked(String folderTitle, List<SSZLocalMedia> medias, int mediaNum) {
        // Ellipsizes the title before it is shown. For example, a 14-character folder name is cut
        // to fit titleMaxLength 10.
        topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(folderTitle, titleMaxLength));
        gridFragment.onMediaListChanged(folderTitle, medias, mediaNum);
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // The popup is bound to the cursor first. The cursor is then moved to its first row, and
        // that row becomes the folder selected in the grid.
        albumPopup.bindCursor(cursor);

        cursor.moveToFirst();
        SSZLocalMediaFolder folder = SSZLocalMediaFolder.valueOf(cursor);
        gridFragment.selectFolder(folder);
    }

    @Override
    public void onFoldersLoaded(List<SSZLocalMediaFolder> folderList) {
        updateFolderList(folderList);
    }

    public final void updateFolderList(List<SSZLocalMediaFolder> folderList) {
        // The cast requires the loader to supply an ArrayList. The popup's default entry title is
        // ellipsized in the same way as the top bar title.
        albumPopup.setFolders((ArrayList<SSZLocalMediaFolder>) folderList, TextFitUtils.ellipsize(getDefaultTitle(getMediaType2()), titleMaxLength));

        if (folderList != null && folderList.size() > 0) {
            SSZLocalMediaFolder folder = folderList.get(0);
            // When the first folder has no images, the title is left disabled, so the folder
            // chooser cannot be used.
            if (folder.getImageNum() == 0) {
                topBar.setTitleEnable(false);
            }
        }
    }


    public final void updateAlbumImages(String title, List<SSZLocalMedia> imageList) {
        topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(title, titleMaxLength));
        gridFragment.onMediaLoaded(title, imageList);
    }


    public final void updateFolderImages(int position, SSZLocalMediaFolder folder) {
        // An empty folder name leaves the current title unchanged, but the grid is still switched
        // to that folder's images.
        if (!StringUtils.isEmpty(folder.getName())) {
            topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(folder.getName(), titleMaxLength));
        }
        // The folder's image list must be an ArrayList for this cast to succeed.
        ArrayList<SSZLocalMedia> allMedias = (ArrayList<SSZLocalMedia>) folder.getImages();
        gridFragment.showMediaList(allMedias, position);
    }

    @Override
    public View createFooterView() {
        // The top bar is returned as the footer view, and the folder popup is built here as well.
        // albumPopup therefore exists only after this method has run.
        topBar = new TemplatePickTopBar(getContext());
        topBar.setMultiMode(false);
        topBar.setDefaultTitle(getDefaultTitle(getMediaType2()));
        topBar.setTitleEnable(false);
        topBar.setMediaTemplatePickTopBarEventListener(new TemplatePickTopBar.TemplateTopBarListener() {
            @Override
            public void onClose() {
                // Closing the page reports two tracking events built from the job id and the
                // previous page tag, and then finishes the host activity.
                EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId(getMediaConfig().getJobId())), "video_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId());
                EventReporter.getInstance().reportPhotoPick(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "video_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId(), MediaPageHelper.getMediaTypeName(mediaType));
                getActivity().finish();
            }

            @Override
            public void onProductClick() {
            }

            @Override
            public void onAlbumClick() {
            }
        });
        topBar.setCloseIcon(DrawableRes2.closeIcon);
        initFolderPopup();
        return topBar;
    }

    @Override
    public void onResumeData() {
        // Runs on the main thread and clears the path of any slot whose file no longer exists on
        // disk. This lets the slot be refilled after the user returns to the page.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mediaList == null || templateEntities == null) {
                    return;
                }
                // The loop indexes mediaList with the templateEntities index, which relies on both
                // lists keeping the same size as they were built in initData.
                for (int i = 0; i < templateEntities.size(); i++) {
                    SSZMediaTemplateEntity templateEntity = templateEntities.get(i);
                    if (templateEntity != null && templateEntity.getData() != null && !TextUtils.isEmpty(templateEntity.getData().getPath())) {
                        if (!FileUtils.isFileExists(templateEntity.getData().getPath())) {
                            templateEntities.get(i).getData().setPath("");
                            // A slot found missing becomes the target only when no target is set.
                            // An existing selectedIndex is kept.
                            selectedIndex = selectedIndex == -1 ? i : selectedIndex;
                        }
                    }

                    SSZLocalMedia localMedia = mediaList.get(i);
                    if (localMedia != null && !TextUtils.isEmpty(localMedia.getPath()) && !FileUtils.isFileExists(localMedia.getPath())) {
                        mediaList.get(i).setPath("");
                    }
                }
            }
        });
    }

    /**
     * Sets up the selector with three pieces: a page listener that turns limit events into tips, a
     * delegate that routes selection queries to this fragment's slot lists, and a listener that
     * updates selectedIndex when media is removed.
     */
    public final void initSelectionManager() {
        selectionManager = new MediaSelector<>();
        selectionManager.setMediaType(0);
        selectionManager.setPageListener(new MediaSelector.PageCallback<MediaEditBottomBarEntity>() {
            @Override
            public void onProgress(long length, long maxLength) {
                // formatDuration gives length one decimal place. The maximum is inserted
                // unformatted.
                showTip(ResourceUtils.getFormattedString(StringRes2.durationLimitTip, formatDuration(length), maxLength));
            }

            @Override
            public void onPageStart(int minSelectNum) {
                showTip(ResourceUtils.getFormattedString(StringRes2.minSelectTip, minSelectNum));
            }

            @Override
            public void onPageEnd(int maxSelectNum) {
                showSelectLimitTip(maxSelectNum);
            }
        });

        selectionManager.setDelegate(new MediaSelector.SelectionDelegate<SSZMediaTemplateEntity>() {
            @Override
            public void openPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> mediaList, SSZLocalMedia media, int position) {

                // Every preview tap posts a selection event, and the event carries the result of
                // isMediaValid. The low-resolution check runs after a 100 delay.
                postMediaSelectEvent(media, position, isMediaValid(media));
                checkLowResolutionTip(media, 100);

            }

            @Override
            public boolean containsPath(String path) {
                return indexOfPath(path) != -1;
            }

            @Override
            public int indexOfPath(String path) {
                return MediaAlbumSingleChoiceFragment.this.indexOfPath(path);
            }

            @Override
            public boolean isSelectable(SSZLocalMedia media) {
                return isMediaValid(media);
            }

            @Override
            public int getSelectedCount() {
                // With one slot, the count is 0 or 1.
                return countNonEmptyPaths();
            }

            @Override
            public void removeMedia(SSZLocalMedia item) {

            }

            @Override
            public void notifyMediaChanged(int index, SSZLocalMedia media) {
                onSelectedMediaClick(index, media);
            }

            @Override
            public int getMaxSelectNum() {
                // A fixed limit of 1 makes this picker single-choice, whatever the album config
                // allows.
                return 1;
            }


            @Override
            public void addMedia(int type, SSZLocalMedia media) {
                // Adding media never appends to the lists. It overwrites the slot named by
                // selectedIndex.
                replaceSelectedMedia(media);
            }

        });

        selectionManager.addListener(new MediaSelector.SelectionListener() {
            @Override
            public void onSelected(int type, SSZLocalMedia media) {
            }

            @Override
            public void onAdded(int type, SSZLocalMedia media) {
            }

            @Override
            public void onRemoved(int type, SSZLocalMedia media) {
                // The removal's type argument is stored as the next slot index.
                selectedIndex = type;
            }

            @Override
            public void onCleared() {
            }
        });

    }

    @Override
    public View createHeaderView() {
        return null;
    }

    /**
     * Does nothing when no slot is free. Otherwise it stores a clone of the picked media in both
     * parallel lists, so the two entries refer to the same object. It then moves selectedIndex to
     * the next empty slot and refreshes the selector and the grid.
     */
    public final void replaceSelectedMedia(SSZLocalMedia newMedia) {

        if (selectedIndex == -1) {
            return;
        }

        SSZLocalMedia selectedMedia = newMedia.clone();
        mediaList.set(selectedIndex, selectedMedia);
        templateEntities.get(selectedIndex).setData(selectedMedia);
        updateSelectedIndex();
        selectionManager.setSelectedMedia(mediaList);
        refreshSelection();
    }

    public final void updateSelectedIndex() {
        // With the single slot just filled, no empty path remains, so selectedIndex becomes -1.
        selectedIndex = findEmptySlotIndex();
    }

    /**
     * Searches for an empty path from selectedIndex to the end, then wraps around from 0. For
     * example, with three slots, selectedIndex 2 and only slot 0 empty, the first loop finds
     * nothing and the second returns 0.
     */
    public final int findEmptySlotIndex() {
        if (selectedIndex == -1) {
            return -1;
        }

        int size = mediaList.size();
        for (int i = selectedIndex; i < size; i++) {
            if (mediaList.get(i).getPath().equals("")) {
                return i;
            }
        }
        for (int j = 0; j < selectedIndex; j++) {
            if (mediaList.get(j).getPath().equals("")) {
                return j;
            }
        }

        return -1;
    }

    public final void onSelectedMediaClick(int index, SSZLocalMedia media) {
        // The index is read before the path is cleared, because an empty path is never matched
        // afterwards. A path not in the list sets selectedIndex to -1.
        int i = indexOfPath(media.getPath());
        clearMediaPath(media.getPath());
        selectedIndex = i;
    }

    public final void clearMediaPath(String path) {
        // Both lists are cleared at the same index. The selector and the grid are refreshed even
        // when the path was not found.
        int index = indexOfPath(path);
        if (index != -1) {
            mediaList.get(index).setPath("");
            templateEntities.get(index).getData().setPath("");
        }
        selectionManager.setSelectedMedia(mediaList);
        refreshSelection();
    }

    /**
     * Shows a toast only for videos, only when the album config enables the tip, and only when the
     * size checker rejects the dimensions. A delay of 0 or less shows it at once, and a positive
     * delay posts it as a task.
     */
    public final void checkLowResolutionTip(SSZLocalMedia media, int delay) {

        if (media == null) {
            return;
        }

        if (!media.isVideo()) {
            return;
        }

        if (!getMediaConfig().getAlbumConfig().isShowLowResolutionTip()) {
            return;
        }

        MediaLog.logDebug(tag, "handleSelectMediaLowResolutionTip, path: " + media.getPath() + ", width: " + media.getWidth() + ", height: " + media.getHeight());
        if (MediaSizeChecker.isTooSmall(media)) {//分辨率太小
            if (delay <= 0) {
                showTipToast();
            } else {
                postTask(() -> showTipToast(), delay);
            }
        }

    }

    private void showTipToast() {
        ToastUtils.showShortToastWithIconById(getContext(), StringRes2.lowResolutionTip);
    }

    public final void refreshSelection() {
        //刷新九宫格选中状态
        selectionManager.setSelectedMedia(mediaList);
        // The grid receives the same mediaList instance and then syncs its selection marks from
        // it.
        gridFragment.setSelectedMediaList(mediaList);
        gridFragment.syncSelectedMedia();
    }

    /**
     * Returns the first slot whose path equals the given one. An empty or null path always gives
     * -1, so empty slots never count as selected.
     */
    public final int indexOfPath(String path) {
        if (TextUtils.isEmpty(path) || mediaList.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < mediaList.size(); i++) {
            if (path.equals(mediaList.get(i).getPath())) {
                return i;
            }
        }

        return -1;
    }

    public final int countNonEmptyPaths() {
        int count = 0;
        for (SSZLocalMedia localMedia : mediaList) {
            if (!TextUtils.isEmpty(localMedia.getPath())) {
                count = count + 1;
            }
        }
        return count;
    }


    /**
     * Checks run in this order: the file must exist, a video must get file type result 1, and a
     * video's duration must lie between minDuration and 600 * 1000. Each failure shows a tip and
     * returns false. Pictures skip both video checks.
     */
    public final boolean isMediaValid(SSZLocalMedia media) {
        if (!new File(media.getPath()).exists()) {
            showTip(ResourceUtils.getString(StringRes2.fileNotFoundTip));
            return false;
        }

        boolean isVideo = media.getPictureType().startsWith("video");

        if (isVideo) {
            //校验视频格式是否支持
            String path = media.getPath();

            int result = MediaCompressUtil.getFileType(path);
            if (result != 1) {
                showErrorTip(result);

                return false;
            }
        }

        long minDuration = this.minDuration;
        long maxDuration = 600 * 1000L;
        if (isVideo && (media.getDuration() < minDuration || media.getDuration() > maxDuration)) {
            // The bounds are reported divided by 1000. For example, a minDuration of 3000 is
            // passed as 3.
            selectionManager.onProgress(minDuration / 1000, maxDuration / 1000);
            return false;
        }

        return true;

    }

    /**
     * A null media posts nothing. The event records the grid position, the launch source, whether
     * validation passed, and the current activity.
     */
    public final void postMediaSelectEvent(SSZLocalMedia media, int index, boolean success) {
        if (media != null) {
            MediaSelectEvent event = new MediaSelectEvent();
            event.media = media;
            event.position = index;
            event.fromSource = fromSource;
            event.type = 1;
            event.selected = success;
            event.activity = getActivity();
            EventBus.getDefault().post(event);
        }
    }

    public final void showSelectLimitTip(int maxSelectNum) {

        // Picks the tip string by media type: type 1 and type 2 each have their own, and any other
        // type uses the general one.
        int token = StringRes2.selectLimitTip;
        if (getMediaType2() == 1) {
            token = StringRes2.selectLimitTipTypeOne;
        } else if (getMediaType2() == 2) {
            token = StringRes2.selectLimitTipTypeTwo;
        }
        showTip(ResourceUtils.getFormattedString(token, maxSelectNum));

    }

    public final String formatDuration(long length) {
        // The pattern "#0.0" always prints one decimal place, so 3 becomes "3.0" and 0 becomes
        // "0.0".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("#0.0");
        return decimalFormat.format(length);
    }


    @Override
    public void onDestroy() {
        // The lists are cleared and set to null, and the selector is released before
        // super.onDestroy. Any callback that runs after this point finds null fields.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (templateEntities != null) {
            templateEntities.clear();
            templateEntities = null;
        }

        selectionManager.release();
        selectionManager = null;
        super.onDestroy();
    }
}
