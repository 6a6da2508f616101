/*
 * Drives the template media picker: the user fills a fixed row of template slots, one per rule in
 * SSZLibraryParams, by choosing items from an album page and from any extra pages hosted in the
 * same pager. selectedMedia and templateEntities are kept index-aligned, and currentIndex marks
 * the slot the next pick fills, with -1 once every slot is full. A pick is first vetted by
 * checkBeforeAddResource, then routed by the slot rule's vendor type through face, crop, head,
 * human-segment or child checks on decoded bitmaps; media that passes, or needs no check, reaches
 * galleryManager through addMediaToTemplate. When the user moves on, either face processing runs
 * on the slot the timeline points to, behind a progress dialog, or the template preview opens
 * directly. onCreate must set libraryParams and galleryManager, and createHeaderView must build
 * templateView, before initData fills the slots.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZLibraryParams;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateRuleEntity;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;
import com.dalveren.sz.sysalia.data.SSZTemplatePreviewParams;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplateAlbumActivity;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplatePreviewActivity;
import com.dalveren.sz.sysalia.ui.activity.preview.SSZMediaTemplateFullscreenPreviewActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.lowres.MediaCompressUtil;
import app.context.ContextHolder;
import dialog.LoadingDialog2;
import dialog.ProgressDialog;
import media.mask.NativeFaceUtils;
import app.featureflags.FeatureFlags;
import app.gallery.ui.MediaSelector;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.log3.MediaLog;
import media.size.MediaSizeChecker;
import app.ids3.MediaConfigUtil;
import app.ids3.ResourcePathUtils;
import app.media.MediaUtils;
import elmelio.TemplatePickTopBar;
import app.media.ui.MediaPickerFragment;
import popup.FolderPopup;
import app.processor.ChildProcessor;
import app.processor.FaceSwapProcessor;
import app.processor.HeadProcessor;
import app.processor.HumanSegmentProcessor;
import res.R;
import app.ids.StringRes2;
import resutil.ResourceUtils;
import app.template.TemplateParser;
import app.media.template.MediaTemplateBottomBarView;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.ui2.TextFitUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewMarginHelper;
import app.files.BitmapUtils;
import app.files.DeviceInfo;
import app.files.FileUtils;
import app.files.NumberUtils;
import app.files.PathUtils;
import app.files.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TemplateAlbumFragment extends MediaPickerFragment
        implements SSZMediaTemplateAlbumActivity.SelectionResultListener {
    public static final String TAG = TemplateAlbumFragment.class.getSimpleName();
    /**
     * Created in initPopup, which createFooterView calls; showPopup, onCursorLoaded and
     * applyFolders use it without a null check.
     */
    public FolderPopup folderPopup;
    /**
     * Album page; createFragments builds it and inserts it at pager index 0, and syncSelection and
     * the load callbacks call it without a null check.
     */
    public MediaGalleryFragment mediaAlbumFragment;
    /**
     * Folder and album names pass through TextFitUtils.ellipsize with this length before they
     * reach the title view or the popup.
     */
    public int titleMaxLength = 10; //popup 标题长度
    public LoadingDialog2 loadingDialog;
    /**
     * One entry per template rule, holding the rule and, once filled, the chosen media; entry i
     * matches selectedMedia entry i.
     */
    public List<SSZMediaTemplateEntity> templateEntities;
    /**
     * Slot list of the same length as templateEntities; an unfilled slot holds an SSZLocalMedia
     * with an empty path, so counts and lookups test the path rather than null.
     */
    public List<SSZLocalMedia> selectedMedia;
    /**
     * Slot the next pick goes into; findEmptySlot sets it to -1 once every slot is full, and
     * replaceSelectedMedia then ignores new picks.
     */
    public int currentIndex = 0;
    public SSZLibraryParams libraryParams;
    public MediaSelector<MediaEditBottomBarEntity> galleryManager;
    public MediaTemplateBottomBarView templateView;
    public ArrayList<SSZMediaGalleryFragmentEntity> fragmentEntities;
    /**
     * Stays empty until onCreate reads it from libraryParams; used in tracking and to locate the
     * template's data JSON and blend files.
     */
    public String templateId = "";
    /**
     * -1 means not computed yet; checkBeforeAddResource fills it with getMaxDuration3 on first
     * use, and the album callback falls back to the same value until then.
     */
    public long minDuration = -1L;
    /**
     * Created on the first startModelCompression and reused after that; shouldExit dismisses it if
     * it exists.
     */
    public ProgressDialog progressDialog;

    public TemplatePickTopBar topBar;

    /**
     * Stores the arguments under the keys that onCreate and readArguments2 read back: "params" for
     * libraryParams and "fragment_list" for the extra pager pages, with the global config under
     * "media_sdk_param".
     */
    public static TemplateAlbumFragment newInstance(SSZMediaGlobalConfig globalConfig,
            ArrayList<SSZMediaGalleryFragmentEntity> list, SSZLibraryParams params) {
        TemplateAlbumFragment fragment = new TemplateAlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("media_sdk_param", globalConfig);
        args.putParcelableArrayList("fragment_list", list);
        args.putParcelable("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Types 1 and 2 pass through unchanged and every other value, including the 0 that
     * getMediaType2 uses when libraryParams is null, becomes 3.
     */
    public final int mapMediaTypeToVendor(int mediaType) {
        switch (mediaType) {
            case 1:
            case 2:
                return mediaType;
            default:
                return 3;
        }
    }

    /**
     * Builds a renderer on the template's data JSON and walks its timeline in order. A range of
     * asset type 9 yields one key and a range of type 7 a key array, of which only the first key
     * counts; parseIndex turns the key into an index. The first range that gives an index other
     * than -1 returns at once, so the final return is -1 whenever no range matched.
     */
    public final int findMediaIndexFromTimeline() {
        String jsonPath = ResourcePathUtils.getDataJsonPath(templateId);
        SSZMediaTemplateRender render = new SSZMediaTemplateRender();
        render.setJsonPath(jsonPath);
        ArrayList<SSZMediaTimeLineRange> ranges = render.getTimeLine();
        // Logs the whole timeline with null fields kept.
        MediaLog.logDebug(TAG, GsonUtils.toJsonSerializeNulls(ranges));

        int index = -1;
        for (SSZMediaTimeLineRange range : ranges) {
            if (range.getAssetType() == 9) {
                String inputKey = TemplateParser.getSingleKey(range.getAssetPath());
                if (!TextUtils.isEmpty(inputKey)) {
                    index = parseIndex(inputKey);
                }
                if (index != -1) {
                    return index;
                }
            } else if (range.getAssetType() == 7) {
                String[] keys = TemplateParser.getPairKeys(range.getAssetPath());
                // A null or empty key array leaves index unchanged, which is still -1 here because
                // any earlier hit has already returned.
                if (keys != null && keys.length > 0) {
                    index = parseIndex(keys[0]);
                }
                if (index != -1) {
                    return index;
                }
            }
        }

        return index;
    }

    /**
     * Removes every occurrence of "input" and parses what remains: "input3" gives 3, while
     * "inputA", an empty remainder or a null input all end in the catch and give -1.
     */
    public final int parseIndex(String input) {
        int index = -1;
        try {
            index = Integer.parseInt(input.replace("input", ""));
        } catch (Exception e) {

        }
        return index;
    }

    public final void addMediaToTemplate(int position, SSZLocalMedia media) {
        // The async checks call this from inside runAsync work, so the selector update is always
        // posted through runOnMain.
        runOnMain(() -> notifyMediaClick(position, media));
    }

    /**
     * The tip helpers below only show a toast; this one, showInvalidImageTip and showCropFailTip
     * also call hideLoading first, and each belongs to a failure path of one of the checks.
     */
    private void showMorphFailTip() {
        hideLoading();
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_PROCESS_FAILED);
    }

    private void showLowResolutionTip() {
        ToastUtils.showShortToastWithIconById(getContext(), StringRes2.TIP_LOW_RESOLUTION);
    }

    /**
     * Shows the same string as showNoBeautyTip and showNoStyleTip; this one is used by
     * checkResForHead when no head is found.
     */
    private void showNoEffectTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_NO_MATCH);
    }

    private void showInvalidImageTip() {
        hideLoading();
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_INVALID_IMAGE);
    }

    private void showCropFailTip() {
        hideLoading();
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_CROP_FAILED);
    }

    private void showNoBeautyTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_NO_MATCH);
    }

    private void showSegmentFailTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_NO_TARGET);
    }

    private void showHumanFailTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_NO_TARGET);
    }

    private void showChildFailTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_PROCESS_FAILED);
    }

    private void showNoStyleTip() {
        ToastUtils.showShortToastById(getContext(), StringRes2.TIP_NO_MATCH);
    }

    /**
     * Runs inside runAsync from checkResForFace, with dialog and toast steps posted through
     * runOnMain. The image is decoded with both bounds at 2048 on screens at least 450 dp wide and
     * 1440 otherwise, and must show at least one face that isMorphable accepts. A pass then goes,
     * by the flags, to checkResForCrop with isNeedFace false, to the synchronous human-segment
     * check, or straight to addMediaAfterCheck; a fail shows showMorphFailTip.
     */
    private void runMorphCheck(SSZLocalMedia media, boolean needFilterCheck, int position, boolean needHeadCheck) {
        runOnMain(this::showLoading);

        int maxSize = DeviceInfo.getScreenWidthDp(ContextHolder.getContext()) >= 450 ? 2048 : 1440;
        Bitmap source = BitmapUtils.decodeFileWithBounds(media.getPath(), maxSize, maxSize);
        int faceCount = detectFaceCount(source, false);
        if (faceCount > 0 && isMorphable(source, false)) {
            if (needFilterCheck) {
                // needHeadCheck becomes checkResForCrop's isNeedCrop, so true means head detection
                // followed by human segmentation and false means head detection alone; both run on
                // this same thread.
                checkResForCrop(position, media, needHeadCheck, false);
            } else if (needHeadCheck) {
                addMediaWithCheck(position, media, false);
            } else {
                runOnMain(() -> addMediaAfterCheck(position, media));
            }
        } else {
            runOnMain(this::showMorphFailTip);
        }
        // The chained checks decode their own bitmaps, so source can be recycled as soon as they
        // return.
        BitmapUtils.recycleBitmap(source);

        // Posted on both the pass and the fail path, so the dialog shown at the start is taken
        // down either way.
        runOnMain(this::hideLoading);
    }

    /**
     * Uses the same decode bound as runMorphCheck, but the face test runs twice: on the full image
     * and on a 9:16 crop of it. No face in the full image gives showInvalidImageTip and returns
     * early after recycling source; a face in the full image but none in the crop gives
     * showCropFailTip. A pass is routed like runMorphCheck, except that the no-further-check case
     * goes through addMediaDirectly.
     */
    private void runFilterCheck(SSZLocalMedia media, boolean needFilterCheck, int position, boolean needHeadCheck) {
        runOnMain(this::showLoading);

        int maxSize = DeviceInfo.getScreenWidthDp(ContextHolder.getContext()) >= 450 ? 2048 : 1440;
        Bitmap source = BitmapUtils.decodeFileWithBounds(media.getPath(), maxSize, maxSize);
        int faceCount = detectFaceCount(source, false);
        if (faceCount <= 0) {
            runOnMain(this::showInvalidImageTip);
            BitmapUtils.recycleBitmap(source);
            return;
        }
        Bitmap cropped = BitmapUtils.cropToAspectRatio(source, 9, 16, false);
        int faceCount2 = detectFaceCount(cropped, false);
        if (faceCount2 <= 0) {
            runOnMain(this::showCropFailTip);
        } else if (needFilterCheck) {
            checkResForCrop(position, media, needHeadCheck, false);
        } else if (needHeadCheck) {
            addMediaWithCheck(position, media, false);
        } else {
            runOnMain(() -> addMediaDirectly(position, media));
        }
        BitmapUtils.recycleBitmap(cropped);
        BitmapUtils.recycleBitmap(source);

        runOnMain(this::hideLoading);
    }

    private void addMediaDirectly(int position, SSZLocalMedia media) {
        addMediaToTemplate(position, media);
    }

    /**
     * Used when a slot needs crop and head checks but no face check. The whole chain runs in one
     * runAsync job between showLoading and hideLoading: checkResForCrop with isNeedCrop true
     * detects a head, then runs the synchronous human-segment check before adding.
     */
    public final void addMediaWithCrop(int position, SSZLocalMedia media) {
        runAsync(() -> {
            runOnMain(this::showLoading);
            checkResForCrop(position, media, true, true);
            runOnMain(this::hideLoading);
        });
    }

    /**
     * The child-face check shows and hides its own loading dialog, so nothing is wrapped around it
     * here.
     */
    public final void addMediaWithMorph(int position, SSZLocalMedia media) {
        runAsync(() -> checkResForFaceChild(media, position));
    }

    @Override
    public View createHeaderView() {
        //Header
        templateView = new MediaTemplateBottomBarView(getContext());
        // galleryManager already exists because onCreate calls initGalleryManager first;
        // initTemplateEntities and the later syncs push the slot list to this view again, so the
        // list passed here need not be filled yet.
        templateView.setGalleryManager(galleryManager);
        templateView.setTemplateResources(templateEntities);
        templateView.setMediaType(getMediaType2());
        templateView.setGlobalConfig(getMediaConfig());
        return templateView;
    }

    @Override
    public View createFooterView() {
        /* 标题栏 */
        topBar = new TemplatePickTopBar(getContext());
        // Multi mode is on only when extra pages came in "fragment_list", which is when the pager
        // has pages beyond the album.
        topBar.setMultiMode(fragmentEntities != null && fragmentEntities.size() > 0);
        topBar.setDefaultTitle(MediaConfigUtil.getTitleByType(getMediaType2()));
        topBar.setMediaTemplatePickTopBarEventListener(new TemplatePickTopBar.TemplateTopBarListener() {
            @Override
            public void onClose() {
                MediaLog.logDebug(TAG, "MediaTemplatePickTopBarEventListener onClose.");
                // Reports the exit with a page tag built from the job id and preSubPage, tracks a
                // close click with the template id, then finishes the host activity.
                String businessId = MediaConfigUtil.getBusinessId4(getMediaConfig().getJobId());
                int businessIdVal = MediaPageHelper.parseIntSafe(businessId);
                String currentPage = "template_library_page";
                String prePageTag = MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage);
                EventReporter.getInstance()
                        .reportSticker(businessIdVal, currentPage, prePageTag, getMediaConfig().getJobId());
                getMediaTracker().trackLibraryExitClick(getMediaConfig().getJobId(), "close", templateId);
                getActivity().finish();
            }

            @Override
            public void onAlbumClick() {
                // Page 0 is the album fragment, since createFragments inserts it first, so a tap
                // from another page returns to the album and only a tap while on the album opens
                // or closes the folder list.
                if (getViewPager().getCurrentItem() != 0) {
                    getViewPager().setCurrentItem(0);
                } else {
                    togglePopup();
                }
            }

            @Override
            public void onProductClick() {
                // Page 1 is the first page built from fragment_list.
                getViewPager().setCurrentItem(1);
            }
        });

        // Built here so folderPopup exists before any load callback binds folders or a cursor to
        // it.
        initPopup();
        return topBar;
    }

    public final void initPopup() {
        folderPopup = new FolderPopup(getContext());
        folderPopup.setClickListener(new FolderPopup.OnFolderClickListener() {
            @Override
            public void onItemClick(int position, SSZLocalMediaFolder folder) {
                MediaLog.logDebug(TAG,
                        "PopupClickCallBack onItemClick position: " + position + " SSZLocalMedia: " + folder
                                .toString());
                // The loader's folder name is updated before onFolderChanged retitles the bar and
                // opens the folder in the album page.
                getMediaLoader().setFolderName(folder.getName());
                onFolderChanged(position, folder);
            }
        });
    }

    /**
     * Creates the selector that holds selection state and wires three callback sets: a page
     * callback that only shows limit tips, a delegate whose answers about selection come from this
     * fragment's slot list, and a listener for the bottom bar. getMaxSelectNum returns the slot
     * count, so the selector's limit follows the template rules. The delegate reads
     * templateEntities only when called, which is why onCreate can wire it before initData fills
     * the lists.
     */
    public final void initGalleryManager() {
        galleryManager = new MediaSelector<>();
        galleryManager.setMediaType(1);
        galleryManager.setPageListener(new MediaSelector.PageCallback<MediaEditBottomBarEntity>() {
            @Override
            public void onPageEnd(int maxCount) {
                MediaLog.logDebug(TAG, "GlobalEventCallback reachMediaSelectMaxLimit: " + maxCount);
                // Triggered from checkBeforeAddResource when every slot is full; showMaxCountTip
                // picks the message by mapped media type.
                showMaxCountTip(maxCount);
            }

            @Override
            public void onProgress(long currentProgress, long maxProgress) {
                // checkBeforeAddResource passes the slot's expected duration and 600; the first is
                // shown as seconds with one decimal by formatDuration, the second as given.
                showTip(ResourceUtils.getStringFormat(StringRes2.TIP_DURATION_RANGE,  formatDuration(currentProgress), maxProgress));
                // The extra exceed tracking is sent only when the album config allows a single
                // item.
                if (getMediaConfig().getAlbumConfig().getMaxCount() == 1) {
                    getMediaTracker()
                            .trackLibrarySelectClick(getMediaConfig().getJobId(), "video",
                                    "exceed_selection", templateId);
                }
            }

            @Override
            public void onPageStart(int minCount) {
                showTip(ResourceUtils.getStringFormat(StringRes2.TIP_MAX_REACHED,  minCount));
            }
        });
        galleryManager.setDelegate(new MediaSelector.SelectionDelegate<SSZMediaTemplateEntity>() {
            @Override
            public void openPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> medias, SSZLocalMedia currentMedia, int index) {
                // Opens the fullscreen folder preview first, then asks for the low-resolution tip
                // with a delay of 100 passed to postTask; the report's last argument is -1.
                openFolderPreview(folder, medias, currentMedia, index);
                handleLowResolutionTip(currentMedia, true, 100);
                EventReporter.getInstance().reportPan(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "template_library_page", MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage),
                        getMediaConfig().getJobId(), toMediaTypeName(currentMedia.getPictureType()), (int) currentMedia.getDuration(), "graph_click", -1);
            }

            @Override
            public boolean isSelectable(SSZLocalMedia media) {
                MediaLog.logDebug(TAG, "GalleryEventManagerCallback checkBeforeAddResource SSZLocalMedia: " + media.toString());
                return checkBeforeAddResource(media);
            }

            @Override
            public void notifyMediaChanged(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "GalleryEventManagerCallback onGallerySourceUnSelect position: " + position
                                + " SSZLocalMedia: " + media.toString());
                // For templates with at most one item the reported index is -1; otherwise it is
                // the slot holding this path, looked up before unselectMediaAt clears it.
                int index = galleryManager.getMaxSelectCount() <= 1 ? -1 : galleryManager.indexOfPath(media.getPath());
                EventReporter.getInstance().reportFrame(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "template_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId(),
                        toMediaTypeName(media.getPictureType()), (int) media.getDuration(), "choose_icon_click", index);
                unselectMediaAt(position, media);
            }

            @Override
            public void addMedia(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "GalleryEventManagerCallback onGallerySourceSelect position: " + position
                                + " SSZLocalMedia: " + media.toString());
                // The reported index is currentIndex, the slot about to be filled, unless only one
                // item can be picked.
                int index = galleryManager.getMaxSelectCount() <= 1 ? -1 : currentIndex;
                EventReporter.getInstance().reportPan(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "template_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId(),
                        toMediaTypeName(media.getPictureType()), (int) media.getDuration(), "choose_icon_click", index);
                // replaceSelectedMedia fills the slot at currentIndex and moves the cursor on; the
                // low-resolution tip then follows with no delay.
                replaceSelectedMedia(media);
                handleLowResolutionTip(media, false, 0);
            }

            @Override
            public boolean containsPath(String path) {
                // Delegates to indexOfPath, so an empty or null path is never reported as
                // contained.
                return indexOfPath(path) != -1;
            }

            @Override
            public int indexOfPath(String path) {
                return TemplateAlbumFragment.this.indexOfPath(path);
            }

            @Override
            public int getSelectedCount() {
                return countSelectedMedia();
            }

            @Override
            public void removeMedia(SSZLocalMedia media) {
                // Only tracks the event; no slot changes.
                reportExceedSelection(media);
            }

            @Override
            public int getMaxSelectNum() {
                return templateEntities.size();
            }
        });
        galleryManager.addListener(new MediaSelector.SelectionListener() {

            @Override
            public void onCleared() {
                MediaLog.logDebug(TAG, "GalleryBottomBarCallback onNextClick.");
                // Fired by the bottom bar's next action: the picked media are reported first, then
                // the code decides between face preprocessing and the plain template preview.
                reportSelectedMedia();
                if (libraryParams != null) {
                    EventReporter.getInstance().reportLayer(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "template_library_page",
                            MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId(), galleryManager.getMaxSelectCount(),
                            galleryManager.getSelectedCount(), templateId, (int) libraryParams.getTemplateDuration());
                }
                // shouldShowMorphHint is true only for a child or morph slot holding an image,
                // with a non-real-time config and the matching feature flag; in that case
                // startModelCompression processes it before the preview opens.
                if (shouldShowMorphHint()) {
                    startModelCompression();
                } else {
                    openTemplatePreview();
                }
            }

            @Override
            public void onAdded(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "GalleryBottomBarCallback onDeleteItem position: " + position + " SSZLocalMedia: "
                                + media.toString());
                EventReporter.getInstance().reportFrame(MediaConfigUtil.getBusinessIdAsInt(getMediaConfig().getJobId()), "template_library_page",
                        MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPage), getMediaConfig().getJobId(),
                        toMediaTypeName(media.getPictureType()), (int) media.getDuration(), "bottom_cancel_click", position);
                // Clears the slot holding this media and moves the cursor to the bar position, so
                // the next pick refills that slot.
                handleMediaDeselect(position, media);
            }

            @Override
            public void onSelected(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "GalleryBottomBarCallback onItemClick position: " + position + " SSZLocalMedia: "
                                + media.toString());
                openFullscreenPreview(media, position);
            }

            @Override
            public void onRemoved(int position, SSZLocalMedia media) {
                getMediaTracker().trackSelectedMediaBarClick(getMediaConfig().getJobId(), "", templateId, false);
                // Moves the fill cursor to the tapped bar slot without changing its content, so
                // the next pick replaces that slot.
                currentIndex = position;
            }
        });
    }

    public final void openTemplatePreview() {
        SSZTemplatePreviewParams params = buildPreviewParams();
        // Hands the shared preview parameters and the template id to the preview activity, with
        // this fragment's name as the source tag.
        SSZMediaTemplatePreviewActivity.launchPage(getActivity(), params, getMediaConfig(), null, templateId, "SSZMediaTemplateAlbumFragment");
    }

    /**
     * position is the bar slot. The preview gets clones of only the filled slots, so the slot
     * index is translated to an index in that list. Example: slots [a, empty, b] with position 2
     * give the preview list [a, b] and index 1; tapping an empty slot gives -1 and nothing opens.
     */
    public final void openFullscreenPreview(SSZLocalMedia media, int position) {
        getMediaTracker().trackSelectedMediaBarClick(getMediaConfig().getJobId(), toMediaTypeName(media.getPictureType()), templateId, true);
        SSZLocalMedia targetMedia = selectedMedia.get(position);
        List<SSZLocalMedia> previewList = getNonEmptyMedia();
        int targetIndex = indexOfMediaPath(previewList, targetMedia.getPath());
        if (targetIndex == -1) {
            return;
        }

        SSZTemplatePreviewParams params = buildPreviewParams();
        params.setTemplateConfig(libraryParams.getTemplateConfig());
        SSZMediaTemplateFullscreenPreviewActivity.startPreview(getActivity(), previewList, selectedMedia, targetIndex, getMediaConfig(), params, currentIndex, "SSZMediaTemplateAlbumFragment");
    }

    /**
     * Unlike openFullscreenPreview, this preview starts at the tapped item in the whole folder,
     * with selectedMedia and currentIndex passed alongside.
     */
    public final void openFolderPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> medias, SSZLocalMedia currentMedia, int index) {
        getMediaTracker().trackLibraryMediaClick(getMediaConfig().getJobId(), toMediaTypeName(currentMedia.getPictureType()), templateId);
        SSZTemplatePreviewParams params = buildPreviewParams();
        SSZMediaTemplateFullscreenPreviewActivity.startPreviewWithFolder(getActivity(), folder, selectedMedia, currentMedia, index, getMediaConfig(), params, currentIndex, "SSZMediaTemplateAlbumFragment");
    }

    /**
     * Called by the selector before a pick is accepted. The file must still exist; an item not
     * already in a slot is refused when every slot is filled; a video must report file type 1 from
     * MediaCompressUtil; and a video whose duration, raised to at least minDuration, exceeds
     * 600000 is refused with the duration tip. Images pass once the first two tests do.
     */
    public final boolean checkBeforeAddResource(SSZLocalMedia media) {
        if (!new File(media.getPath()).exists()) {
            showTip(ResourceUtils.getString(StringRes2.TIP_FILE_MISSING));
            return false;
        }
        MediaLog.logInfo(TAG, "handleCheckBeforeAddResource file = " + media.getPath());
        int templateSize = templateEntities.size();
        int idx = indexOfPath(media.getPath());
        // An item already in a slot skips this limit.
        if (idx == -1 && countSelectedMedia() >= templateSize) {
            galleryManager.onPageEnd(templateSize);
            return false;
        }
        // The rule read is the cursor slot's, or the item's own slot when the cursor is -1; it
        // feeds only expectDuration.
        SSZMediaTemplateEntity entity = templateEntities.get(currentIndex != -1 ? currentIndex : idx);
        boolean isVideoType = media.getPictureType().startsWith("video");
        if (isVideoType) {
            int fileType = MediaCompressUtil.getFileType(media.getPath());
            if (fileType != 1) {
                // Any file type other than 1 is refused, and the type value goes to showErrorTip.
                showErrorTip(fileType);
                return false;
            }
        }
        if (minDuration == -1L) {
            minDuration = getMaxDuration3();
        }
        // The rule duration is converted by NumberUtils.millisToSeconds, multiplied back by 1000
        // and truncated to a long.
        long expectDuration = (long) (NumberUtils.millisToSeconds(entity.getRule().getDuration()) * 1000.0);
        // minDuration is the longest rule duration, so a short clip counts as that long. Example:
        // rules of 3000 and 5000 give minDuration 5000; a 2000 clip is checked as 5000 and passes,
        // while a 700000 clip fails. If the longest rule exceeds 600000, every video is refused.
        long realDuration = Math.max(minDuration, media.getDuration());
        MediaLog.logDebug(TAG,
                "handleCheckBeforeAddResource: templateDuration = " + expectDuration + " localMediaDuration = "
                        + realDuration);
        if (isVideoType && realDuration > 600000L) {
            galleryManager.onProgress(expectDuration, 600L);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts slots with a non-empty path; unfilled slots hold empty-path placeholders, so size()
     * would always equal the slot count.
     */
    public final int countSelectedMedia() {
        int count = 0;
        for (SSZLocalMedia selected : selectedMedia) {
            if (!TextUtils.isEmpty(selected.getPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pattern #0.0 keeps one decimal and a leading zero, with the default locale's symbols: 1234
     * gives "1.2" and 500 gives "0.5".
     */
    public final String formatDuration(long duration) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("#0.0");
        return decimalFormat.format((float) duration / 1000f);
    }

    @Override
    public int getMediaType2() {
        // A null libraryParams gives 0, which maps to 3.
        int mediaType = libraryParams != null ? libraryParams.getMediaType() : 0;
        return mapMediaTypeToVendor(mediaType);
    }

    /**
     * Collects what every preview launch needs: the slot entities, template id, mapped type, the
     * template config when libraryParams exists, selected and needed counts from galleryManager,
     * template duration and hashtags.
     */
    public final SSZTemplatePreviewParams buildPreviewParams() {
        SSZTemplatePreviewParams params = new SSZTemplatePreviewParams();
        params.setTemplateEntityList(templateEntities);
        params.setTemplateId(templateId);
        params.setMediaType(getMediaType2());
        if (libraryParams != null) {
            params.setTemplateConfig(libraryParams.getTemplateConfig());
        }
        params.setSelectMediaCnt(galleryManager.getSelectedCount());
        params.setNeedMediaCnt(galleryManager.getMaxSelectCount());
        params.setTemplateDuration(libraryParams.getTemplateDuration());
        params.setHashTags(libraryParams.getTemplateHashTags());
        return params;
    }

    /**
     * Only the extra page list is read here; onCreate reads libraryParams and templateId.
     */
    public final void readArguments2() {
        Bundle args = getArguments();
        if (args != null) {
            fragmentEntities = args.getParcelableArrayList("fragment_list");
        }
    }

    @Override
    public void initUi() {

    }

    @Override
    public void initData() {
        // Registers for selection results from the template album activity, reports a page load
        // for integration type 2, then creates empty slot lists and adds one placeholder per rule;
        // onDestroy unregisters and clears the same lists.
        FragmentActivity activity = getActivity();
        if (activity instanceof SSZMediaTemplateAlbumActivity) {
            ((SSZMediaTemplateAlbumActivity) activity).addResultListener(TemplateAlbumFragment.this);
        }
        if (getMediaConfig().getGeneralConfig().getIntegrationType() == 2) {
            reportPageLoad(false);
        }
        selectedMedia = new ArrayList<>();
        templateEntities = new ArrayList<>();
        initTemplateEntities(libraryParams);

    }

    @Override
    public ArrayList<Fragment> createFragments() {
        // The extra pages are built first from fragment_list and the album fragment is then
        // inserted at index 0, which the top bar's album and product actions rely on. The album's
        // callbacks answer from galleryManager, and a pick the selector accepts goes to
        // dispatchMediaSelection for the slot's checks.
        List<Fragment> fragmentList = createFragmentList(fragmentEntities);
        mediaAlbumFragment = MediaGalleryFragment.newInstance(galleryManager.getMediaType(), getMediaConfig(), getMediaType2(), preSubPage, getMediaConfig().getAlbumConfig().getMaxCount());
        mediaAlbumFragment.setCallback(new MediaGalleryFragment.GalleryCallback() {

            @Override
            public boolean canSelectPath(String path) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack checkIsContain: " + path);
                return galleryManager.containsPath(path);
            }

            @Override
            public boolean canSelectMedia(SSZLocalMedia media) {
                MediaLog.logDebug(TAG, "MediaAlbumCallBack checkBeforeSelect: " + media.toString());
                return galleryManager.isSelected(media);
            }

            @Override
            public void onMediaDeselected(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "MediaAlbumCallBack onMediaAlbumUnSelectMedia index: " + position + " SSZLocalMedia: "
                                + media.toString());
                galleryManager.onItemChanged(position, media);
            }

            @Override
            public void onMediaSelected(int position, SSZLocalMedia media) {
                MediaLog.logDebug(TAG,
                        "MediaAlbumCallBack onMediaAlbumSelectMedia index: " + position + " SSZLocalMedia: "
                                + media.toString());
                // The slot checks run only when toggleSelect returns true.
                boolean selected = galleryManager.toggleSelect(media);
                if (selected) {
                    dispatchMediaSelection(position, media);
                }
            }

            @Override
            public int getSelectIndex(String path) {
                return galleryManager.indexOfPath(path);
            }

            @Override
            public void loadMedia(boolean reload) {
                TemplateAlbumFragment.this.refreshMedia(reload);
            }

            @Override
            public void onMediaPreview(SSZLocalMediaFolder currentFolder, List<SSZLocalMedia> mediaDatas, int position, SSZLocalMedia media) {
                galleryManager.openPreview(currentFolder, mediaDatas, media, position);
            }

            @Override
            public void onMediaFocused(SSZLocalMedia media) {
                
            }

            @Override
            public long getGalleryViewMaxDuration() {
                // The same limit that checkBeforeAddResource applies to videos.
                return 600000L;
            }

            @Override
            public long getGalleryViewMinDuration() {
                // Falls back to the longest rule duration until checkBeforeAddResource stores it.
                return minDuration == -1L ? getMaxDuration3() : minDuration;
            }

            @Override
            public int getMaxSelectNum() {
                return galleryManager.getMaxSelectCount();
            }

            @Override
            public String getTemplateId() {
                return templateId;
            }

            @Override
            public int getTotalSelectCount() {
                return galleryManager.getSelectedCount();
            }
        });
        fragmentList.add(0, mediaAlbumFragment);
        // The cast holds because createFragmentList builds an ArrayList.
        return (ArrayList<Fragment>) fragmentList;
    }

    /**
     * Reads the current slot's vendor type string and tests it with contains for the digits 4, 5,
     * 3, 2 and 6; 5 and 6 also need their feature flags. Combinations with a filter or morph part
     * go to the three dispatchVendor methods, which go on only for images; otherwise crop and head
     * checks apply to images while videos are added directly. Example: "2,3,4" sets filter, crop
     * and head, so checkResForFilter runs with both flags true. Nothing happens when currentIndex
     * is at or past the slot count.
     */
    public final void dispatchMediaSelection(int position, SSZLocalMedia media) {
        if (currentIndex < templateEntities.size()) {
            String vendorTypes = templateEntities.get(currentIndex).getRule().getVendorType();
            boolean needFilterCheck = vendorTypes.contains(String.valueOf(4));
            boolean needMorphCheck = vendorTypes.contains(String.valueOf(5)) && FeatureFlags.isMorphEnabled();
            boolean needCropCheck = vendorTypes.contains(String.valueOf(3));
            boolean needHeadCheck = vendorTypes.contains(String.valueOf(2));
            boolean needFaceChildCheck = vendorTypes.contains(String.valueOf(6)) && FeatureFlags.isFaceChildEnabled();
            // The first matching branch wins, so a face-child slot that also carries any of the
            // other checked digits never reaches the child check.
            if ((needFilterCheck || needMorphCheck) && needCropCheck && needHeadCheck) {
                dispatchVendorFilter(position, media, needFilterCheck, needMorphCheck);
            } else if ((needFilterCheck || needMorphCheck) && needCropCheck) {
                dispatchVendorCrop(position, media, needFilterCheck, needMorphCheck);
            } else if ((needFilterCheck || needMorphCheck) && needHeadCheck) {
                dispatchVendorMorph(position, media, needFilterCheck, needMorphCheck);
            } else if (needCropCheck && needHeadCheck) {
                if (media.isImage()) {
                    addMediaWithCrop(position, media);
                } else {
                    addMediaToTemplate(position, media);
                }
            } else if (needMorphCheck) {
                checkResForFace(position, media, false, false);
            } else if (needFilterCheck) {
                checkResForFilter(position, media, false, false);
            } else if (needCropCheck) {
                if (media.isImage()) {
                    checkResForCrop(position, media, false, true);
                } else {
                    addMediaToTemplate(position, media);
                }
            } else if (needHeadCheck) {
                if (media.isImage()) {
                    addMediaWithCheck(position, media, true);
                } else {
                    addMediaToTemplate(position, media);
                }
            } else if (needFaceChildCheck) {
                if (media.isImage()) {
                    addMediaWithMorph(position, media);
                } else {
                    addMediaToTemplate(position, media);
                }
            } else {
                addMediaToTemplate(position, media);
            }
        }
    }

    /**
     * The three dispatchVendor methods differ only in the crop and face flags they pass on: this
     * one false and true, dispatchVendorCrop true and false, dispatchVendorFilter both true. Morph
     * wins over filter when both are set.
     */
    public final void dispatchVendorMorph(int position, SSZLocalMedia media, boolean needFilterCheck, boolean needMorphCheck) {
        if (needMorphCheck) {
            checkResForFace(position, media, false, true);
        } else if (needFilterCheck) {
            checkResForFilter(position, media, false, true);
        }
    }

    /**
     * Passes the crop flag only.
     */
    public final void dispatchVendorCrop(int position, SSZLocalMedia media, boolean needFilterCheck, boolean needMorphCheck) {
        if (needMorphCheck) {
            checkResForFace(position, media, true, false);
        } else if (needFilterCheck) {
            checkResForFilter(position, media, true, false);
        }
    }

    /**
     * Passes both flags, for slots that also carry crop and head checks.
     */
    public final void dispatchVendorFilter(int position, SSZLocalMedia media, boolean needFilterCheck, boolean needMorphCheck) {
        if (needMorphCheck) {
            checkResForFace(position, media, true, true);
        } else if (needFilterCheck) {
            checkResForFilter(position, media, true, true);
        }
    }

    /**
     * A null bitmap is refused; otherwise the native front-face check against the face-swap model
     * must return exactly 1.
     */
    public final boolean isMorphable(Bitmap source, boolean fromCamera) {
        if (source == null) {
            return false;
        }

        return 1 == NativeFaceUtils.checkFaceFront(source, ResourcePathUtils.getFaceSwapPath(), fromCamera);
    }

    /**
     * Runs on the main thread. Files deleted while the page was away have their paths cleared in
     * both lists. The cursor moves to the first cleared slot only if every slot was full (-1). The
     * loop indexes selectedMedia with the entity index, which relies on both lists having the same
     * length.
     */
    @Override
    public void onResumeData() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (templateEntities == null || selectedMedia == null) {
                    return;
                }
                for (int i = 0; i < templateEntities.size(); i++) {
                    SSZMediaTemplateEntity entity = templateEntities.get(i);
                    if (entity != null && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getPath()) && !FileUtils.isFileExists(entity.getData().getPath())) {
                        templateEntities.get(i).getData().setPath("");
                        currentIndex = currentIndex == -1 ? i : currentIndex;
                    }
                    SSZLocalMedia media = selectedMedia.get(i);
                    if (media != null && !TextUtils.isEmpty(media.getPath()) && !FileUtils.isFileExists(media.getPath())) {
                        selectedMedia.get(i).setPath("");
                    }
                }
                // Pushes the cleaned slots to galleryManager and the album page before the bar is
                // redrawn with the possibly moved cursor.
                syncSelection();
                templateView.setTemplateResources(templateEntities);
                templateView.setSelectedIndex(currentIndex);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MediaLog.logDebug(TAG, "Fragment onCreate.");
        // libraryParams, templateId and galleryManager are set before super.onCreate, so they
        // already exist if the base class calls into initData, createFragments or the view
        // factories from there; the page load is reported after.
        Bundle args = getArguments();
        if (args != null) {
            libraryParams = args.getParcelable("params");
            // Without a params parcel templateId stays empty.
            templateId = libraryParams != null ? libraryParams.getTemplateId() : "";
        }
        initGalleryManager();
        readArguments2();
        super.onCreate(savedInstanceState);
        reportPageLoad(false);
    }

    @Override
    public boolean shouldExit(boolean fromUser) {
        // Dismisses the progress dialog, if one was made, before the base class decides whether to
        // exit.
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        return super.shouldExit(fromUser);
    }

    @Override
    public void onLoadEmpty() {
        mediaAlbumFragment.showEmptyState(true);
    }

    @Override
    public void onLoadFailed() {
        mediaAlbumFragment.showPermissionDenied();
    }

    @Override
    public void onLoadFinished(boolean byUser) {
        MediaLog.logDebug(TAG, "Override beginLoadCallBack byUser: " + byUser);
        mediaAlbumFragment.updateEmptyState(byUser);
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // The first row both fills the folder popup and names the folder the album page selects
        // first.
        if (cursor != null) {
            cursor.moveToFirst();
            folderPopup.bindCursor(cursor);
            mediaAlbumFragment.selectFolder(SSZLocalMediaFolder.valueOf(cursor));
        }
    }

    @Override
    public void onMediaPicked(String mediaName, List<SSZLocalMedia> medias) {
        if (mediaName != null) {
            MediaLog.logDebug(TAG, "Override onLoadCallBack: " + mediaName);
        } else {
            MediaLog.logDebug(TAG, "Override onLoadCallBack: mediaName = null");
        }
        applyLoadedMedia(mediaName, medias);
    }

    @Override
    public void onFoldersLoaded(List<SSZLocalMediaFolder> medias) {
        MediaLog.logDebug(TAG, "Override onLoadFolderCallback.");
        applyFolders(medias);
    }

    @Override
    public void onAlbumMediaPicked(String mediaName, List<SSZLocalMedia> medias, int position) {
        if (mediaName != null) {
            MediaLog.logDebug(TAG, "Override onLoadPartCallBack: " + mediaName);
        } else {
            MediaLog.logDebug(TAG, "Override onLoadPartCallBack: mediaName = null");
        }
        // Titles the bar with the album name cut to titleMaxLength, then hands the partial list
        // and position to the album page.
        topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(mediaName, titleMaxLength));
        mediaAlbumFragment.onMediaListChanged(mediaName, medias, position);
    }

    public void refreshPage(boolean onResume) {
        // Reports with showEmptyView set to onResume, then reloads the album groups when the album
        // page exists.
        reportPageLoad(onResume);
        if (mediaAlbumFragment != null) {
            mediaAlbumFragment.reloadGroupView();
        }
    }

    /**
     * Called by the album activity with the slot list as edited in a preview; a null list changes
     * nothing. selectedMedia takes the list's contents in order, syncTemplateEntities copies them
     * into the entities by index, and the selector, album page and bar are resynced before the
     * cursor moves to the preview's position.
     */
    @Override
    public void onSelectionChanged(ArrayList<SSZLocalMedia> selectList, int position) {
        MediaLog.logDebug(TAG, "ISelectMediaChangeListener onSelectedChangedFromPreview Position: " + position);
        if (selectList != null) {
            selectedMedia.clear();
            selectedMedia.addAll(selectList);
            syncTemplateEntities();
            syncSelection();
            templateView.setTemplateResources(templateEntities);

            currentIndex = position;
            templateView.setSelectedIndex(position);
        }
    }

    public final void togglePopup() {
        // Ignored until the media loader reports loadFinished; after that each tap toggles the
        // popup and is tracked.
        if (getMediaLoader().loadFinished) {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                showPopup();
            }
            getMediaTracker().trackChooseLibraryClick(getMediaConfig().getJobId(), false, templateId);
        }
    }

    public final void onFolderChanged(int position, SSZLocalMediaFolder folder) {
        // An empty folder name keeps the current title.
        if (!StringUtils.isEmpty(folder.getName())) {
            topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(folder.getName(), titleMaxLength));
        }
        mediaAlbumFragment.openFolder(folder, position);
        getMediaTracker().trackChooseLibraryClick(getMediaConfig().getJobId(), true, templateId);
    }

    public final void showPopup() {
        // The content view is measured with specs from the popup's own size so its size is known
        // before the popup is refreshed and shown below the album title, shifted left and up by
        // the two dimension offsets, negated here.
        int widthSpec = ViewMarginHelper.toMeasureSpec(folderPopup.getWidth());
        int heightSpec = ViewMarginHelper.toMeasureSpec(folderPopup.getHeight());
        folderPopup.getContentView().measure(widthSpec, heightSpec);

        int offsetY = -ResourceUtils.getDimensionPx(R.dimen.popupYOffset);
        folderPopup.refreshLayout();
        int offsetX = -ResourceUtils.getDimensionPx(R.dimen.popupXOffset);
        PopupWindowCompat
                .showAsDropDown(folderPopup, topBar.getAlbumTitleTv(), offsetX, offsetY, Gravity.START);
    }

    private void notifyMediaClick(int position, SSZLocalMedia media) {
        // Final step of every accepted pick: the selector is told about the media at its album
        // position.
        galleryManager.onMediaClick(position, media);
    }

    @Override
    public void onDestroy() {
        // Clears and drops both slot lists and libraryParams, releases and drops galleryManager,
        // then unregisters from the album activity before the base class is torn down.
        MediaLog.logDebug(TAG, "Fragment onDestroy.");
        if (selectedMedia != null) {
            selectedMedia.clear();
            selectedMedia = null;
        }
        if (templateEntities != null) {
            templateEntities.clear();
            templateEntities = null;
        }
        if (libraryParams != null) {
            libraryParams = null;
        }
        galleryManager.release();
        galleryManager = null;
        detachFromAlbumActivity();
        super.onDestroy();
    }

    public final void detachFromAlbumActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SSZMediaTemplateAlbumActivity) {
            ((SSZMediaTemplateAlbumActivity) activity).removeResultListener(TemplateAlbumFragment.this);
        }
    }

    /**
     * Init list
     */
    public final void initTemplateEntities(SSZLibraryParams libraryParams) {
        if (libraryParams == null) {
            return;
        }
        // Adds one empty placeholder to selectedMedia and one entity holding the rule for each
        // rule, in order, so both lists have the rule count and line up by index. A null
        // libraryParams leaves both lists empty, and getMaxSelectNum then reports 0.
        ArrayList<SSZMediaTemplateRuleEntity> rules = libraryParams.getSource();
        int length = rules.size();
        for (int i = 0; i < length; i++) {
            selectedMedia.add(new SSZLocalMedia());
            SSZMediaTemplateEntity entity = new SSZMediaTemplateEntity();
            entity.setRule(rules.get(i));
            templateEntities.add(entity);
        }
        // templateView must exist here, so createHeaderView has to run before initData.
        templateView.setTemplateResources(templateEntities);
    }

    public final void applyFolders(List<SSZLocalMediaFolder> folders) {
        // The popup's default title is the type title cut to titleMaxLength.
        folderPopup.setFolders((ArrayList<SSZLocalMediaFolder>) folders,
                TextFitUtils.ellipsize(MediaConfigUtil.getTitleByType(getMediaType2()),
                        titleMaxLength));
        if (folders != null && folders.size() > 0 && folders.get(0).getImageNum() == 0) {
            //空视图展示 禁用文件夹列表点击切换
            topBar.setTitleEnable(false);
        }
    }

    public final void applyLoadedMedia(String currentAlbum, List<SSZLocalMedia> medias) {
        // The title is set before the album page receives the list.
        topBar.getAlbumTitleTv().setText(TextFitUtils.ellipsize(currentAlbum, titleMaxLength));
        mediaAlbumFragment.onMediaLoaded(currentAlbum, medias);
    }

    /**
     * Sent only when a tracker exists. The flag goes out as given and negated in the next
     * argument; the previous page name comes from the host activity, cast to BaseActivity, and
     * stays empty when there is no activity.
     */
    public final void reportPageLoad(boolean showEmptyView) {
        if (getMediaTracker() != null) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            String preSubPageName = "";
            if (baseActivity != null) {
                preSubPageName = baseActivity.preSubPageName;
            }
            EventReporter.getInstance()
                    .reportSave(getMediaConfig().getGeneralConfig().getBusinessId(), "template_library_page",
                            MediaPageHelper.getPrePageTag(getMediaConfig().getJobId(), preSubPageName),
                            getMediaConfig().getJobId(), showEmptyView, !showEmptyView,
                            libraryParams != null ? libraryParams.getMediaType() : 0, "media_template", templateId);
        }

    }

    /**
     * Starts the compress-and-load timer, shows the progress dialog, then processes the timeline's
     * slot in a runAsync job; handleProcessResult closes the dialog and either opens the preview
     * or shows a tip. The list comes from fillInvalidEntries, the same adjustment
     * shouldShowMorphHint uses, so both look at the same index. No slots means nothing starts.
     */
    public final void startModelCompression() {
        if (templateEntities == null || templateEntities.isEmpty()) {
            return;
        }
        SSZMediaGlobalConfig globalConfig = getMediaConfig();
        if (globalConfig != null) {
            MediaTimeRecorder.getInstance().startRecordResourceCompressDuration(globalConfig.getJobId(), "compress_and_load_model");
        }

        final ArrayList<SSZMediaTemplateEntity> adjustedList = SSZMediaTemplatePreviewActivity.fillInvalidEntries(templateEntities);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.showWithProgress(0.3f, 0.99f, 0.7f);

        runAsync(() -> preprocessAtIndex(adjustedList));
    }

    /**
     * Runs inside runAsync. The timeline index picks one slot, whose image is decoded and sent to
     * the child processor when its vendor type contains 6, otherwise to face swap with the
     * template's blend path when it contains 5. An index outside the list, or a type with neither
     * digit, reports failure with vType 0, which skips both releases.
     */
    private void preprocessAtIndex(ArrayList<SSZMediaTemplateEntity> list) {
        int index = findMediaIndexFromTimeline();
        MediaLog.logDebug(TAG, "pre process index = " + index);
        int vType = 0;
        boolean success = false;
        if (index >= 0 && index < list.size()) {
            SSZMediaTemplateEntity entity = list.get(index);
            SSZLocalMedia localMedia = entity.getData();
            String types = entity.getRule().getVendorType();
            Bitmap source = BitmapUtils.decodeFileForDevice(localMedia.getPath());
            if (types.contains(String.valueOf(6))) {
                String childPath = ResourcePathUtils.getFaceChildPath();
                success = ChildProcessor.processChildBitmap(source, childPath, true);
                vType = 6;
            } else if (types.contains(String.valueOf(5))) {
                String blendPath = ResourcePathUtils.getFaceBlendPath(templateId);
                String swapPath = ResourcePathUtils.getFaceSwapPath();
                success = FaceSwapProcessor.swapFace(source, blendPath, swapPath, true);
                vType = 5;
            }
        }

        // Copied into locals that do not change so the lambda can capture them.
        boolean finalSuccess = success;
        int finalVType = vType;
        runOnMain(() -> handleProcessResult(finalSuccess, finalVType));
    }

    /**
     * Runs on the main thread; on failure a tip is shown and the processor matching vType gets
     * preRelease, while vType 0 releases nothing.
     */
    private void handleProcessResult(boolean processSuccess, int vType) {
        progressDialog.finish();
        progressDialog.dismiss();
        if (processSuccess) {
            progressDialog.finish();
            progressDialog.dismiss();
            openTemplatePreview();
        } else {
            showTip(ResourceUtils.getString(StringRes2.TIP_DEFAULT));
            switch (vType) {
                case 5:
                    FaceSwapProcessor.preRelease();
                    break;
                case 6:
                    ChildProcessor.preRelease();
                    break;
            }
        }
    }

    /**
     * A null or non-image pick is only logged: no tip, no loading dialog, and the media is not
     * added. Otherwise runMorphCheck runs in a runAsync job, with isNeedCrop arriving as its
     * needFilterCheck and isNeedFace as its needHeadCheck.
     */
    public final void checkResForFace(int position, SSZLocalMedia media, boolean isNeedCrop, boolean isNeedFace) {
        if (media == null) {
            MediaLog.logNotice(TAG, " checkResForMorph: localMedia null");
            return;
        }
        if (!media.isImage()) {
            MediaLog.logNotice(TAG, " checkResForMorph: morph不支持选择非图片");
            return;
        }
        runAsync(() -> runMorphCheck(media, isNeedCrop, position, isNeedFace));
    }

    /**
     * Same guards and argument mapping as checkResForFace, but runFilterCheck does the work.
     */
    public final void checkResForFilter(int position, SSZLocalMedia media, boolean isNeedCrop, boolean isNeedFace) {
        if (media == null) {
            MediaLog.logNotice(TAG, " checkResForMorph: localMedia null");
            return;
        }
        if (!media.isImage()) {
            MediaLog.logNotice(TAG, " checkResForMorph: morph不支持选择非图片");
            return;
        }
        runAsync(() -> runFilterCheck(media, isNeedCrop, position, isNeedFace));
    }

    /**
     * Three modes, tested in order. With isNeedCrop, head detection runs on the caller's thread
     * and is followed by the synchronous human-segment check. With isNeedFace alone, head
     * detection moves to a new runAsync job with its own loading dialog; dispatchMediaSelection
     * calls this method directly only in that mode. With neither, head detection runs here and the
     * media is added or showNoStyleTip shown. A bitmap that fails to decode adds nothing and shows
     * no tip.
     */
    public final void checkResForCrop(int position, SSZLocalMedia media, boolean isNeedCrop, boolean isNeedFace) {
        if (isNeedCrop) {
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
            if (bitmap != null) {
                boolean res = HeadProcessor.detectHead(bitmap, true);
                if (res) {
                    addMediaWithCheck(position, media, false);
                } else {
                    runOnMain(this::showNoBeautyTip);
                }
            }
        } else if (isNeedFace) {
            runAsync(() -> checkResForHead(media, position));
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
            if (bitmap != null) {
                boolean res = HeadProcessor.detectHead(bitmap, true);
                if (res) {
                    addMediaToTemplate(position, media);
                } else {
                    runOnMain(this::showNoStyleTip);
                }
            }
            // Only this mode hides the dialog here; in the first mode the async caller does.
            runOnMain(this::hideLoading);
        }
    }

    /**
     * Runs in its own runAsync job and shows and hides the loading dialog itself.
     */
    private void checkResForHead(SSZLocalMedia media, int position) {
        runOnMain(this::showLoading);
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
        if (bitmap != null) {
            boolean res = HeadProcessor.detectHead(bitmap, true);
            if (res) {
                addMediaToTemplate(position, media);
            } else {
                runOnMain(this::showNoEffectTip);
            }
        }
        runOnMain(this::hideLoading);
    }

    /**
     * Looks at the slot the timeline points to in the fillInvalidEntries list; currentIndex only
     * gates the early exit. True needs a vendor type containing 6 or 5, the matching feature flag,
     * an image in that slot and a non-real-time config. Example: type "5" with the morph flag on,
     * a photo, and a config whose inner config is non-null with isRealTime false gives true.
     */
    public final boolean shouldShowMorphHint() {
        if (currentIndex >= templateEntities.size() || selectedMedia == null || selectedMedia.isEmpty()) {
            return false;
        }
        ArrayList<SSZMediaTemplateEntity> list = SSZMediaTemplatePreviewActivity.fillInvalidEntries(templateEntities);
        int previewIndex = findMediaIndexFromTimeline();
        if (previewIndex >= list.size() || previewIndex < 0) {
            return false;
        }
        SSZMediaTemplateEntity entity = list.get(previewIndex);
        String vType = entity.getRule().getVendorType();
        boolean isTarget = vType.contains(String.valueOf(6));
        boolean isInstead = vType.contains(String.valueOf(5));
        boolean isTargetOrInstead = isTarget || isInstead;

        SSZTemplateConfig config = libraryParams.getTemplateConfig();
        // No template config counts as real time and so turns the hint off, while a config whose
        // inner config is null counts as not real time.
        boolean isRealTime = config == null ||
                (config.getConfig() != null && config.getConfig().isRealTime());

        boolean isFlagOpen = (isTarget && FeatureFlags.isFaceChildEnabled()) || (isInstead && FeatureFlags.isMorphEnabled());

        boolean showSwapTip = isTargetOrInstead;
        showSwapTip = showSwapTip && !entity.getData().getPictureType().startsWith("video");
        showSwapTip = showSwapTip && !isRealTime;
        showSwapTip = showSwapTip && isFlagOpen;

        return showSwapTip;
    }

    /**
     * One dialog is reused for every check; code running inside runAsync posts this through
     * runOnMain.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(getContext());
        }
        loadingDialog.show();
    }

    public final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies each slot's media into the entity at the same index and sets adapter type 1 for a
     * non-empty path and 0 otherwise; does nothing if either list is null or empty.
     */
    public final void syncTemplateEntities() {
        if (templateEntities == null || templateEntities.size() == 0
                || selectedMedia == null || selectedMedia.size() == 0) {
            return;
        }
        for (int i = 0; i < templateEntities.size(); i++) {
            if (i < selectedMedia.size()) {
                templateEntities.get(i).setData(selectedMedia.get(i));
                if (!TextUtils.isEmpty(selectedMedia.get(i).getPath())) {
                    templateEntities.get(i).setAdapterType(1);
                } else {
                    templateEntities.get(i).setAdapterType(0);
                }
            }
        }
    }

    /**
     * Searches for an empty path from currentIndex to the end, then wraps to the start. Example:
     * four slots, cursor 2 and empties at 0 and 3 give 3; with only slot 0 empty it gives 0; with
     * none it gives -1. A cursor of -1 returns -1 without searching.
     */
    public final int findEmptySlot() {
        if (currentIndex == -1) {
            return -1;
        }
        int total = selectedMedia.size();
        for (int i = currentIndex; i < total; i++) {
            if (selectedMedia.get(i).getPath().equals("")) {
                return i;
            }
        }
        for (int i = 0; i < currentIndex; i++) {
            if (selectedMedia.get(i).getPath().equals("")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null bitmap counts as no face; otherwise the native detector runs with the detection model
     * path.
     */
    public final int detectFaceCount(Bitmap bitmap, boolean isLowRam) {
        if (bitmap == null) {
            return 0;
        }
        return NativeFaceUtils
                .detectFace(bitmap, ResourcePathUtils.getFaceDetectionModelPath(), isLowRam);
    }

    /**
     * First slot whose path equals the given one; an empty or null path never matches, so
     * placeholders are never found.
     */
    public final int indexOfPath(String path) {
        if (!TextUtils.isEmpty(path) && selectedMedia.size() > 0) {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (path.equals(selectedMedia.get(i).getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void addMediaAfterCheck(int position, SSZLocalMedia media) {
        addMediaToTemplate(position, media);
    }

    /**
     * Same shape as checkResForHead, but the test is human segmentation.
     */
    private void checkResForHumanSegment(SSZLocalMedia media, int position) {
        runOnMain(this::showLoading);
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
        if (bitmap != null) {
            boolean res = HumanSegmentProcessor.detectHumanSegment(bitmap, true);
            if (res) {
                addMediaToTemplate(position, media);
            } else {
                runOnMain(this::showSegmentFailTip);
            }
        }
        runOnMain(this::hideLoading);
    }

    /**
     * Child-face check for slots whose vendor type contains 6; it shows and hides its own loading
     * dialog.
     */
    private void checkResForFaceChild(SSZLocalMedia media, int position) {
        runOnMain(this::showLoading);
        Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
        if (bitmap != null) {
            boolean res = NativeFaceUtils.detectFaceChild(bitmap, ResourcePathUtils.getFaceChildPath(), true);
            if (res) {
                addMediaToTemplate(position, media);
            } else {
                runOnMain(this::showChildFailTip);
            }
        }
        runOnMain(this::hideLoading);
    }

    /**
     * With async true the human-segment check moves to a runAsync job with its own loading dialog;
     * with false it runs on the caller's thread and leaves the dialog to the caller. A failed
     * decode adds nothing in either case.
     */
    public final void addMediaWithCheck(int position, SSZLocalMedia media, boolean async) {
        if (async) {
            runAsync(() -> checkResForHumanSegment(media, position));
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileForDevice(media.getPath());
            if (bitmap != null) {
                boolean res = HumanSegmentProcessor.detectHumanSegment(bitmap, true);
                if (res) {
                    addMediaToTemplate(position, media);
                } else {
                    runOnMain(this::showHumanFailTip);
                }
            }
        }
    }

    public final void showMaxCountTip(int maxCount) {
        int format = StringRes2.TIP_MAX_SELECT;
        // Mapped type 1 uses the video message, 2 the image message, and the fallback 3 the
        // generic one.
        if (getMediaType2() == 1) {
            format = StringRes2.TIP_MAX_VIDEO;
        } else if (getMediaType2() == 2) {
            format = StringRes2.TIP_MAX_IMAGE;
        }
        showTip(ResourceUtils.getStringFormat(format, maxCount));
    }

    /**
     * Returns clone() results for the filled slots, in slot order.
     */
    public final List<SSZLocalMedia> getNonEmptyMedia() {
        List<SSZLocalMedia> medias = new ArrayList<>();
        for (SSZLocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getPath())) {
                medias.add(media.clone());
            }
        }
        return medias;
    }

    /**
     * Exact path match; a null list or an empty path gives -1.
     */
    public final int indexOfMediaPath(List<SSZLocalMedia> medias, String path) {
        if (medias != null && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < medias.size(); i++) {
                if (medias.get(i).getPath().equals(path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Longest rule duration, the floor used in the video checks. Example: rules of 3000 and 5000
     * give 5000. No params or no source list gives 0, and an empty source list gives
     * Long.MIN_VALUE.
     */
    public final long getMaxDuration3() {
        if (libraryParams != null && libraryParams.getSource() != null) {
            long max = Long.MIN_VALUE;
            for (SSZMediaTemplateRuleEntity entity : libraryParams.getSource()) {
                if (entity.getDuration() > max) {
                    max = entity.getDuration();
                }
            }
            return max;
        }
        return 0L;
    }

    /**
     * Reuses or creates each page through the child fragment manager and hands galleryManager to
     * pages that implement the selector listener.
     */
    public final List<Fragment> createFragmentList(ArrayList<SSZMediaGalleryFragmentEntity> entities) {
        List<Fragment> fragmentList = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (SSZMediaGalleryFragmentEntity entity : entities) {
                Fragment fragment = findOrCreateFragment(getChildFragmentManager(), entity.getClazz(),
                        entity.getArgument());
                if (fragment instanceof MediaSelector.SelectorListener) {
                    ((MediaSelector.SelectorListener) fragment).onSelectionChanged(galleryManager);
                }
                fragmentList.add(fragment);
            }
        }
        return fragmentList;
    }

    /**
     * Pushes selectedMedia to galleryManager and the album page, then has the album page refresh
     * its marks; createFragments must have built mediaAlbumFragment first.
     */
    public final void syncSelection() {
        galleryManager.setSelectedMedia(selectedMedia);
        mediaAlbumFragment.setSelectedMediaList(selectedMedia);
        mediaAlbumFragment.syncSelectedMedia();
    }

    public final void updateCurrentIndex() {
        // Moves the cursor to the next empty slot and shows it on the bar.
        currentIndex = findEmptySlot();
        templateView.setSelectedIndex(currentIndex);
    }

    /**
     * Fills the slot at the cursor with one clone that selectedMedia and the entity both hold,
     * draws it on the bar and advances the cursor with findEmptySlot. Example: slots [a, empty,
     * empty] with cursor 1 fill slot 1 and move the cursor to 2; filling the last empty slot sets
     * it to -1, and later picks are ignored here.
     */
    public final void replaceSelectedMedia(SSZLocalMedia media) {
        if (currentIndex == -1) {
            return;
        }
        SSZLocalMedia clone = media.clone();
        selectedMedia.set(currentIndex, clone);
        templateEntities.get(currentIndex).setData(clone);
        templateView.addTemplateMedia(currentIndex, clone);
        updateCurrentIndex();
        // Both this call and syncSelection set the selector's list; syncSelection also updates the
        // album page.
        galleryManager.setSelectedMedia(selectedMedia);
        syncSelection();
        reportMediaSelect(media, "true");
    }

    public final void reportMediaSelect(SSZLocalMedia media, String selected) {
        String mediaTypeName = toMediaTypeName(media.getPictureType());
        getMediaTracker().trackLibrarySelectClick(getMediaConfig().getJobId(), mediaTypeName, selected, templateId);
    }

    /**
     * Empties the path in both lists rather than removing the entry, so the slot count and
     * alignment stay fixed. The selector and album page are resynced even when no slot matched.
     */
    public final void clearSelectionByPath(String path) {
        int targetIndex = indexOfPath(path);
        if (targetIndex != -1) {
            selectedMedia.get(targetIndex).setPath("");
            templateEntities.get(targetIndex).getData().setPath("");
        }
        galleryManager.setSelectedMedia(selectedMedia);
        syncSelection();
    }

    public final void handleMediaDeselect(int position, SSZLocalMedia media) {
        clearSelectionByPath(media.getPath());
        // The cursor goes to the bar position, so the next pick refills the freed slot.
        currentIndex = position;
        getMediaTracker().trackUnselectClick(getMediaConfig().getJobId(), toMediaTypeName(media.getPictureType()), templateId);
    }

    public final void reportExceedSelection(SSZLocalMedia media) {
        getMediaTracker()
                .trackLibrarySelectClick(getMediaConfig().getJobId(), toMediaTypeName(media.getPictureType()),
                        "exceed_selection", templateId);
    }

    /**
     * Builds one JSON object per slot, empty slots included, with the type ("photo" sent as
     * "image"), duration and aspect ratio. A video whose rotation is negative has it read from the
     * file and stored back on the media object before the ratio is formatted.
     */
    public final void reportSelectedMedia() {
        JsonArray editInfo = new JsonArray();
        for (SSZLocalMedia localMedia : selectedMedia) {
            JsonObject mediaInfo = new JsonObject();
            mediaInfo.addProperty("media_type",
                    toMediaTypeName(localMedia.getPictureType()).equals("photo") ? "image"
                            : toMediaTypeName(localMedia.getPictureType()));
            mediaInfo.addProperty("video_duration", localMedia.getDuration());
            if (localMedia.getPictureType().startsWith("video")
                    && localMedia.getRotation() < 0) {
                // the stored rotation is unknown, read it from the file
                localMedia.setRotation(MediaUtils.readMediaInfo(localMedia.getPath()).rotation);
            }
            mediaInfo.addProperty("media_scale", PathUtils
                    .formatAspectRatio(localMedia.getPictureType(), localMedia.getWidth(), localMedia.getHeight(),
                            localMedia.getRotation()));
            editInfo.add(mediaInfo);
        }
        getMediaTracker().trackLibraryNextClick(getMediaConfig().getJobId(), editInfo, templateId);
    }

    /**
     * The toast appears only for videos, only when the album config asks for it and only when
     * MediaSizeChecker finds the media too small. A preview of an already picked item in a
     * template allowing more than one item is skipped. A positive delay goes through postTask;
     * zero or less shows the toast at once.
     */
    public final void handleLowResolutionTip(SSZLocalMedia localMedia, boolean isPreview, int delay) {
        if (localMedia == null) {
            return;
        }
        if (!localMedia.isVideo()) {
            return;
        }
        if (!getMediaConfig().getAlbumConfig().isShowLowResolutionTip()) {
            return;
        }
        if (isPreview && galleryManager.getMaxSelectCount() > 1 && isMediaSelected(localMedia)) {
            MediaLog.logInfo(TAG, "handleSelectMediaLowResolutionTip, getMaxSelectNum: " + galleryManager.getMaxSelectCount());
            return;
        }
        MediaLog.logDebug(TAG,
                "handleSelectMediaLowResolutionTip, path: " + localMedia.getPath() + ", width: " + localMedia.getWidth()
                        + ", height: " + localMedia.getHeight());
        if (MediaSizeChecker.isTooSmall(localMedia)) {
            if (delay <= 0) {
                ToastUtils.showShortToastWithIconById(getContext(), StringRes2.TIP_LOW_RESOLUTION);
            } else {
                postTask(this::showLowResolutionTip, delay);
            }
        }
    }

    /**
     * The slot index is read before clearSelectionByPath empties the path, because indexOfPath
     * could not find it afterwards; the cursor then moves to that freed slot, or to -1 if the
     * media was in no slot.
     */
    public final void unselectMediaAt(int position, SSZLocalMedia media) {
        int targetIndex = indexOfPath(media.getPath());
        templateView.onMediaReplaced(position, media);
        clearSelectionByPath(media.getPath());
        currentIndex = targetIndex;
        reportMediaSelect(media, "cancel_selection");
    }

    /**
     * Path match against every slot; null media or an empty path is never selected.
     */
    public final boolean isMediaSelected(SSZLocalMedia media) {
        if (media == null) {
            return false;
        }
        String path = media.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (SSZLocalMedia selected : selectedMedia) {
            if (TextUtils.equals(path, selected.getPath())) {
                return true;
            }
        }
        return false;
    }
}
