/*
 * Shows local media in a picker grid, either one grid view or a grouped view that takes several
 * cursors, and forwards selection events to a GalleryCallback supplied by the host. onCreate reads
 * the arguments written by newInstance, onCreateView binds the views and registers
 * MediaLoaderCallbacks, and onViewCreated asks for the first load; the setup steps read those
 * parsed arguments, so this order matters. A folder change goes through selectFolder, where
 * loaders 3, 4 and 5 are gathered in loadedCursors until each registered loader has delivered, or
 * through openFolder, where loader 2 is gated by pendingFolderLoad; both finish in
 * onContentLoaded. showGalleryContent, showEmptyState and showPermissionDenied each leave exactly
 * one of the content, loading/empty and permission containers visible.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGalleryType;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.view.gallery.MediaPickGalleryGroupView;
import com.dalveren.sz.sysalia.ui.view.gallery.MediaPickGalleryView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.R;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.media.loaders.MediaLoaderCallbacks;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.media.ui.BaseLazyFragment;
import app.resources.ResourceUtils;
import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;
import app.storage.StoragePermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every loader created here is attached with this fragment as its callback, so all cursor results
 * come back through onContentLoaded.
 */
public class MediaGalleryFragment extends BaseLazyFragment implements MediaLoaderCallbacks.LoadCallback {
    public MediaPickGalleryView galleryView;
    public MediaPickGalleryGroupView groupGalleryView;
    public FrameLayout contentContainer, loadingContainer;
    public LinearLayout refreshContainer, permissionContainer;
    public SSZMediaLoadingView loadingView;
    public TextView emptyTextView;
    public ImageView emptyImageView;
    /**
     * Filled from the arguments in onCreate and read by bindViews, the loader setup and the show
     * methods, so they must be set before onCreateView runs. A maxCount above 1 gives mode 2,
     * otherwise mode 3.
     */
    public int galleryType, mediaType, maxCount;
    /**
     * One-shot guard for requestMediaLoad. Only showPermissionDenied resets it, so the load can be
     * asked for again after permission is denied.
     */
    public boolean mediaLoadRequested = false;
    public Tracker tracker;

    public GalleryCallback callback;

    public SSZMediaGlobalConfig globalConfig;
    /**
     * Final list whose contents are replaced in place. The same instance is what
     * getSelectedMediaList returns, what syncSelectedMedia passes to both views and what preview
     * callbacks receive.
     */
    public final ArrayList<SSZLocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Raised by openFolder just before loader 2 starts and cleared by the first non-null loader 2
     * cursor, so only that delivery switches the display to the grid.
     */
    public boolean pendingFolderLoad;
    public String prePageTag;

    /**
     * The argument keys written here must match the ones read back in onCreate, including the
     * prePag_tag spelling. mediaType decides which loaders onCreateView registers.
     */
    public static MediaGalleryFragment newInstance(@SSZMediaGalleryType int mGalleryMode, SSZMediaGlobalConfig config, int mediaType, String prePagTag, int mediaMaxCount) {
        MediaGalleryFragment fragment = new MediaGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", config);
        args.putInt("gallery_type", mGalleryMode);
        args.putInt("media_type", mediaType);
        args.putString("prePag_tag", prePagTag);
        args.putInt("media_max_count", mediaMaxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onContentReset() {

    }

    /**
     * Registered loaders keyed by loader id, which is also the second value passed to configure.
     * Ids 3, 4 and 5 come from the init methods, and id 2 is added on first use by openFolder. The
     * map's size sets how many cursors a selectFolder round waits for.
     */
    public final HashMap<Integer, MediaLoaderCallbacks> loaders = new HashMap<>();
    /**
     * Cursors of the current selectFolder round, keyed by loader id. onContentLoaded compares its
     * size with loaders.size() to tell when the round is complete.
     */
    public final HashMap<Integer, Cursor> loadedCursors = new HashMap<>();
    /**
     * One-shot flag for selectFirstMedia. Nothing sets it back to true, so once it turns false no
     * later cursor auto-focuses an item for the life of this instance.
     */
    public boolean autoSelectFirst = true;

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onContentLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Loader 2 serves single folder loads; loaders 3, 4 and 5 feed the tabs together
        switch (loader.getId()) {
            // A null cursor leaves pendingFolderLoad set, so the next non-null delivery is still
            // applied. Once the flag is consumed, further loader 2 results are ignored until
            // openFolder runs again.
            case 2: {
                if (cursor != null) {
                    if (pendingFolderLoad) {
                        pendingFolderLoad = false;
                        groupGalleryView.setVisibility(View.GONE);
                        galleryView.setVisibility(View.VISIBLE);
                        galleryView.setCursor(cursor);
                        galleryView.scrollToTop();
                        // This focuses an item only while autoSelectFirst is still true, so
                        // opening a folder later does not move the focus.
                        selectFirstMedia(cursor);
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 5: {
                // The first cursor recorded for an id wins and later deliveries for that id are
                // dropped. loadedCursors is cleared in selectFolder, so selecting another folder
                // starts a fresh round on this path.
                if (loadedCursors.containsKey(loader.getId())) {
                    return;
                }
                loadedCursors.put(loader.getId(), cursor);
                // With mediaType 1 only loader 5 is registered, so its first cursor completes the
                // round. With the three loaders registered for other media types, the round
                // completes on the third distinct id.
                if (loadedCursors.size() == loaders.size()) {
                    // The cursor used here and in the single-grid branch comes from whichever
                    // loader finished the round last, not from a fixed id.
                    selectFirstMedia(cursor);
                    // When both flags are set, the grouped view gets all recorded cursors at once,
                    // and the emptiness check below applies only to the single grid.
                    if (FlagUtils.hasBothFlags(mediaType)) {
                        groupGalleryView.setVisibility(View.VISIBLE);
                        galleryView.setVisibility(View.GONE);
                        groupGalleryView.setCursors(loadedCursors);
                    } else {
                        if (cursor != null && cursor.getCount() > 0) {
                            groupGalleryView.setVisibility(View.GONE);
                            galleryView.setVisibility(View.VISIBLE);
                            galleryView.setCursor(cursor);
                            galleryView.scrollToTop();
                        } else {
                            // An empty or null final cursor shows the empty state with the refresh
                            // row instead of an empty grid.
                            showEmptyState(true);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates the spinner only when none exists, so repeated calls don't stack views.
     * hideLoadingView nulls the field, so the next call here builds a fresh spinner centred in
     * loadingContainer.
     */
    public final void showLoadingView() {
        if (loadingView == null) {
            loadingView = new SSZMediaLoadingView(getContext());
            loadingView.setTvColor(R.color.tipTextColor);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            loadingContainer.addView(loadingView, params);
        }
    }

    /**
     * Without force, the empty state with spinner is shown only while the grid is visible. The
     * grouped view's visibility is not checked.
     */
    public void updateEmptyState(boolean updateForce) {
        if (galleryView.getVisibility() == View.VISIBLE || updateForce) {
            showEmptyState(false);
        }
    }

    /**
     * Asks the host for a non-retry load at most once until showPermissionDenied resets the flag.
     * While no callback is set, nothing happens and the flag stays false, so a later call can
     * still fire.
     */
    public void requestMediaLoad() {
        if (!mediaLoadRequested && callback != null) {
            mediaLoadRequested = true;
            callback.loadMedia(false);
        }
    }

    /**
     * Contract with the host. The fragment forwards the grid and grouped-view listener calls here
     * and asks the host to load media. loadMedia receives false from first loads and true from the
     * permission action button.
     */
    public interface GalleryCallback {
        boolean canSelectPath(String path);

        int getSelectIndex(String path);

        boolean canSelectMedia(SSZLocalMedia media);

        void onMediaSelected(int position, SSZLocalMedia media);

        void onMediaDeselected(int position, SSZLocalMedia media);

        long getGalleryViewMaxDuration();

        long getGalleryViewMinDuration();

        int getMaxSelectNum();

        void onMediaFocused(SSZLocalMedia media);

        String getTemplateId();

        int getTotalSelectCount();

        void loadMedia(boolean isRetry);

        void onMediaPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> selectedMedia, int newPosition, SSZLocalMedia focusMediaItem);
    }

    public RobotoTextView titleView, subtitleView, actionButton;

    /**
     * Removes the spinner from its container and drops the reference, so showLoadingView will
     * create a new one.
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingContainer.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Without a callback this falls back to Long.MAX_VALUE, which leaves the maximum open. The
     * minimum below falls back to 0.
     */
    public final long getGalleryMaxDuration() {
        if (callback != null) {
            return callback.getGalleryViewMaxDuration();
        }
        return Long.MAX_VALUE;
    }

    public final long getGalleryMinDuration() {
        if (callback != null) {
            return callback.getGalleryViewMinDuration();
        }
        return 0;
    }

    /**
     * autoSelectFirst is cleared before the count is checked, so an empty first cursor still uses
     * up the single auto-focus. A null cursor or a missing callback leaves it pending. For
     * example, if the first round delivers 0 rows, the flag goes false and a later non-empty
     * folder focuses nothing.
     */
    public final void selectFirstMedia(Cursor cursor) {
        if (callback != null && autoSelectFirst && cursor != null) {
            autoSelectFirst = false;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                callback.onMediaFocused(SSZLocalMedia.valueOf(cursor));
            }
        }
    }

    /**
     * Result path for lists pushed by the host. mediaList must be non-empty because its first item
     * is focused unconditionally, without checking autoSelectFirst. It must also be an ArrayList,
     * or the casts below throw ClassCastException.
     */
    public void onMediaLoaded(String tag, List<SSZLocalMedia> mediaList) {
        showGalleryContent();
        // Same rule as updateGalleryMode: a maxCount of 1 or 0 gives mode 3, and anything above
        // gives mode 2.
        if (maxCount > 1) {
            galleryView.setMode(2);
            groupGalleryView.setMode(2);
        } else {
            galleryView.setMode(3);
            groupGalleryView.setMode(3);
        }
        if (callback != null) {
            callback.onMediaFocused(mediaList.get(0));
        }
        if (FlagUtils.hasBothFlags(mediaType)) {
            groupGalleryView.setLocalMediaList((ArrayList<SSZLocalMedia>) mediaList);
        } else {
            galleryView.setLocalMediaList((ArrayList<SSZLocalMedia>) mediaList);
        }
    }

    /**
     * Registers loaders 3, 4 and 5, the set onCreateView uses when mediaType is neither 1 nor 2.
     * Each loader is attached with this fragment as its callback.
     */
    public final void initImageLoaders() {
        loaders.put(3, new MediaLoaderCallbacks());
        loaders.get(3).configure(3, 3);
        loaders.get(3).attach(getActivity(), this);

        initVideoLoader();
        initPhotoLoader();
    }

    public boolean isAutoSelectFirst() {
        return autoSelectFirst;
    }

    /**
     * Returns the result of the storage permission check. onViewCreated uses it to decide whether
     * to start the first load.
     */
    public boolean isNetworkAvailable() {
        return StoragePermissions.INSTANCE.checkStoragePermission(getContext());
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    /**
     * Loader 5 is configured with 1, the same value selectFolder sets as the loader type when
     * mediaType is 1.
     */
    public final void initVideoLoader() {
        loaders.put(5, new MediaLoaderCallbacks());
        loaders.get(5).configure(1, 5);
        loaders.get(5).attach(getActivity(), this);
    }

    /**
     * Loader 4 is configured with 2, matching the loader type selectFolder sets when mediaType is
     * 2.
     */
    public final void initPhotoLoader() {
        loaders.put(4, new MediaLoaderCallbacks());
        loaders.get(4).configure(2, 4);
        loaders.get(4).attach(getActivity(), this);
    }

    /**
     * The listener and tab tracking are installed only when FlagUtils.hasBothFlags(mediaType) is
     * true. Otherwise only the basic settings are applied, and the grouped view's visibility stays
     * as the layout sets it.
     */
    public final void setupGroupView(final int mediaType) {
        groupGalleryView.setRouteSubPageName(prePageTag);
        groupGalleryView.setMaxCount(maxCount);
        groupGalleryView.setGalleryType(galleryType);
        groupGalleryView.setConfig(globalConfig, tracker);
        if (FlagUtils.hasBothFlags(mediaType)) {
            groupGalleryView.setVisibility(View.VISIBLE);
            // Each method forwards to the host callback, with fallbacks when none is set: nothing
            // checked or checkable, index -1, no upper duration bound, minimum 0, zero counts and
            // an empty template id. Unchecking a null item is not forwarded.
            groupGalleryView.setGalleryImageSelectedListener(new MediaPickGalleryView.GalleryImageSelectedListener() {
                @Override
                public boolean isPathChecked(String path) {
                    if (callback != null) {
                        return callback.canSelectPath(path);
                    }
                    return false;
                }

                @Override
                public int getCheckedIndex(String path) {
                    if (callback != null) {
                        return callback.getSelectIndex(path);
                    }
                    return -1;
                }

                @Override
                public boolean isMediaCheckable(SSZLocalMedia localMedia) {
                    if (callback != null) {
                        return callback.canSelectMedia(localMedia);
                    }
                    return false;
                }

                @Override
                public void onMediaChecked(int position, SSZLocalMedia localMedia) {
                    if (callback != null) {
                        callback.onMediaSelected(position, localMedia);
                    }
                }

                @Override
                public void onMediaUnchecked(int position, SSZLocalMedia localMedia) {
                    if (callback != null && localMedia != null) {
                        callback.onMediaDeselected(position, localMedia);
                    }
                }

                @Override
                public long getGalleryViewMaxDuration() {
                    if (callback != null) {
                        return callback.getGalleryViewMaxDuration();
                    }
                    return Long.MAX_VALUE;
                }

                @Override
                public long getGalleryViewMinDuration() {
                    if (callback != null) {
                        return callback.getGalleryViewMinDuration();
                    }
                    return 0;
                }

                @Override
                public int getMaxSelectNum() {
                    if (callback != null) {
                        return callback.getMaxSelectNum();
                    }
                    return 0;
                }

                @Override
                public String getTemplateId() {
                    if (callback != null) {
                        return callback.getTemplateId();
                    }
                    return "";
                }

                @Override
                public int getTotalSelectCount() {
                    if (callback != null) {
                        return callback.getTotalSelectCount();
                    }
                    return 0;
                }

                @Override
                public void onMediaPreview(int position, SSZLocalMedia clickedMedia, SSZLocalMediaFolder highlightedFolder) {
                    callback.onMediaPreview(highlightedFolder, selectedMedia, position, clickedMedia);
                }
            });
            if (galleryType != 0 || globalConfig.getGeneralConfig().getIntegrationType() == 2) {
                groupGalleryView.trackCurrentTab();
            }
        }
    }

    /**
     * Duration limits are read only once, here, through getGalleryMinDuration and
     * getGalleryMaxDuration. If the callback is set after bindViews, the grid keeps 0 and
     * Long.MAX_VALUE, while the listener methods below read the callback each time they are
     * called.
     */
    public final void setupGridView(final int mediaType) {
        galleryView.setGalleryType(galleryType);
        galleryView.setMaxSelectNum(maxCount);
        galleryView.setJobId(globalConfig.getJobId());
        galleryView.setVideoMinDuration(getGalleryMinDuration());
        galleryView.setVideoMaxDuration(getGalleryMaxDuration());
        galleryView.setVideoMaxSize(globalConfig.getAlbumConfig().getVideoMaxSize());
        // Same forwarding and fallbacks as the grouped listener, except that preview is skipped
        // when no callback is set.
        galleryView.setGalleryImageSelectedListener(new MediaPickGalleryView.GalleryImageSelectedListener() {
            @Override
            public boolean isPathChecked(String path) {
                if (callback != null) {
                    return callback.canSelectPath(path);
                }
                return false;
            }

            @Override
            public int getCheckedIndex(String path) {
                if (callback != null) {
                    return callback.getSelectIndex(path);
                }
                return -1;
            }

            @Override
            public boolean isMediaCheckable(SSZLocalMedia localMedia) {
                if (callback != null) {
                    return callback.canSelectMedia(localMedia);
                }
                return false;
            }

            @Override
            public void onMediaPreview(int position, SSZLocalMedia clickedMedia, SSZLocalMediaFolder highlightedFolder) {
                if (callback != null) {
                    callback.onMediaPreview(highlightedFolder, selectedMedia, position, clickedMedia);
                }
            }

            @Override
            public void onMediaChecked(int position, SSZLocalMedia localMedia) {
                if (callback != null) {
                    callback.onMediaSelected(position, localMedia);
                }
            }

            @Override
            public void onMediaUnchecked(int position, SSZLocalMedia localMedia) {
                if (callback != null && localMedia != null) {
                    callback.onMediaDeselected(position, localMedia);
                }
            }

            @Override
            public long getGalleryViewMaxDuration() {
                if (callback != null) {
                    return callback.getGalleryViewMaxDuration();
                }
                return Long.MAX_VALUE;
            }

            @Override
            public long getGalleryViewMinDuration() {
                if (callback != null) {
                    return callback.getGalleryViewMinDuration();
                }
                return 0;
            }

            @Override
            public int getMaxSelectNum() {
                if (callback != null) {
                    return callback.getMaxSelectNum();
                }
                return 0;
            }

            @Override
            public String getTemplateId() {
                if (callback != null) {
                    return callback.getTemplateId();
                }
                return "";
            }

            @Override
            public int getTotalSelectCount() {
                if (callback != null) {
                    return callback.getTotalSelectCount();
                }
                return 0;
            }
        });
        // When both flags are set, the grouped view is the one shown first, so the grid starts
        // hidden.
        if (FlagUtils.hasBothFlags(mediaType)) {
            galleryView.setVisibility(View.GONE);
        }
    }

    /**
     * Loader 2 is created on first use with the mediaType current at that moment and is then
     * reused. For both flags on pickerTab 0, the grouped view takes the folder directly and no
     * loader runs. Every other case loads through loader 2 and finishes in case 2 of
     * onContentLoaded. A null folder shows the empty state with refresh.
     */
    public void openFolder(SSZLocalMediaFolder folder, int pickerTab) {
        if (folder != null) {
            if (loaders.get(2) == null) {
                loaders.put(2, new MediaLoaderCallbacks());
                loaders.get(2).configure(mediaType, 2);
                loaders.get(2).attach(getActivity(), this);
            }

            showGalleryContent();
            updateGalleryMode();
            // The loader type is set before the branch, so the folder already carries it when
            // either the grouped view or loader 2 receives it.
            folder.setLoaderType(mediaType);
            if (FlagUtils.hasBothFlags(mediaType) && pickerTab == 0) {
                groupGalleryView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.GONE);
                groupGalleryView.setFolder(folder);
            } else {
                // Raised before loadFolder, so a result from this request finds the flag already
                // set.
                pendingFolderLoad = true;
                loaders.get(2).loadFolder(folder);
                galleryView.setSelectFolder(folder);
            }
            // After the views are switched, both of them receive the current selectedMedia list.
            syncSelectedMedia();
        } else {
            showEmptyState(true);
        }
    }

    /**
     * Resetting mediaLoadRequested lets requestMediaLoad fire again. The action button bound in
     * bindViews retries with loadMedia(true).
     */
    public void showPermissionDenied() {
        loadingContainer.setVisibility(View.GONE);
        permissionContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        titleView.setText(ResourceUtils.getString(StringIds.permissionTitle));
        subtitleView.setText(ResourceUtils.getString(StringIds.permissionSubtitle));
        actionButton.setText(ResourceUtils.getString(StringIds.permissionButton));
        mediaLoadRequested = false;
    }

    /**
     * An empty list shows the empty state with refresh. A non-empty list is routed by the same
     * rule as openFolder, with the grouped view used only for both flags on pickerTab 0. Only the
     * grid is scrolled to the top.
     */
    public void showMediaList(ArrayList<SSZLocalMedia> list, int pickerTab) {
        if (list.size() > 0) {
            showGalleryContent();
            if (FlagUtils.hasBothFlags(mediaType) && pickerTab == 0) {
                groupGalleryView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.GONE);
                groupGalleryView.setLocalMediaList(list);
            } else {
                groupGalleryView.setVisibility(View.GONE);
                galleryView.setVisibility(View.VISIBLE);
                galleryView.setLocalMediaList(list);
                galleryView.scrollToTop();
            }
        } else {
            showEmptyState(true);
        }
    }

    /**
     * Nothing is recorded while the grouped view is unbound or hidden.
     */
    public void reloadGroupView() {
        // Update the tab tracking
        if (groupGalleryView != null && groupGalleryView.getVisibility() == View.VISIBLE) {
            groupGalleryView.trackCurrentTab();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If arguments are missing, the fields keep their defaults of 0 and null. A missing config
        // is replaced by a default SSZMediaGlobalConfig, so globalConfig is never null for the
        // later getGeneralConfig and getJobId calls.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            globalConfig = getArguments().getParcelable("config");
            galleryType = getArguments().getInt("gallery_type");
            mediaType = getArguments().getInt("media_type");
            prePageTag = getArguments().getString("prePag_tag");
            maxCount = getArguments().getInt("media_max_count");
        }
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        tracker = MediaTracker.getTrackingClient();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the layout file are not
        // turned into layout params here.
        View contentView = inflater.inflate(ResourceIds.galleryFragmentLayout, null, false);
        // Init views
        bindViews(contentView);

        // Load image/videos depending on mode
        if (mediaType == 1) {
            // mediaType 1 registers only loader 5 and mediaType 2 only loader 4; any other value
            // registers loaders 3, 4 and 5. bindViews runs first and reads the fields set in
            // onCreate.
            initVideoLoader();
        } else if (mediaType == 2) {
            initPhotoLoader();
        } else {
            initImageLoaders();
        }
        return contentView;
    }

    /**
     * Starts a new round: clearing loadedCursors lets onContentLoaded accept cursors from loaders
     * 3 to 5 again. A null folder shows the empty state with refresh.
     */
    public void selectFolder(SSZLocalMediaFolder folder) {
        if (folder != null) {
            showGalleryContent();
            updateGalleryMode();
            loadedCursors.clear();
            if (FlagUtils.hasBothFlags(mediaType)) {
                groupGalleryView.setFolder(folder);
                // This relies on loaders 3, 4 and 5 existing, which onCreateView guarantees only
                // when mediaType was neither 1 nor 2.
                loaders.get(3).loadFolder(folder);
                loaders.get(4).loadFolder(folder);
                loaders.get(5).loadFolder(folder);
            } else {
                // mediaType 1 uses loader 5 and mediaType 2 uses loader 4, each after the matching
                // loader type is set. Any other value starts no load in this branch.
                if (mediaType == 1) {
                    folder.setLoaderType(1);
                    galleryView.setSelectFolder(folder);
                    loaders.get(5).loadFolder(folder);
                } else if (mediaType == 2) {
                    galleryView.setSelectFolder(folder);
                    folder.setLoaderType(2);
                    loaders.get(4).loadFolder(folder);
                }
            }
        } else {
            showEmptyState(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches each registered loader, then drops both the loaders and the recorded cursors.
        for (Map.Entry<Integer, MediaLoaderCallbacks> entry : loaders.entrySet()) {
            entry.getValue().detach();
        }
        loaders.clear();
        loadedCursors.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is requested only when a callback is already set and integration type is
        // 2, storage permission is granted or galleryType is 1. It calls loadMedia directly, so
        // mediaLoadRequested stays false and requestMediaLoad can still ask again.
        if (callback != null && (globalConfig.getGeneralConfig().getIntegrationType() == 2 || isNetworkAvailable() || galleryType == 1)) {
            callback.loadMedia(false);
        }
    }

    public final void bindViews(View contentView) {
        // All view fields must be found before setupGridView and setupGroupView use them at the
        // end of this method.
        galleryView = contentView.findViewById(ViewIds.galleryViewId);
        groupGalleryView = contentView.findViewById(ViewIds.groupGalleryViewId);
        contentContainer = contentView.findViewById(ViewIds.contentContainerId);
        loadingContainer = contentView.findViewById(ViewIds.loadingContainerId);
        refreshContainer = contentView.findViewById(ViewIds.refreshContainerId);
        permissionContainer = contentView.findViewById(ViewIds.permissionContainerId);
        emptyTextView = contentView.findViewById(ViewIds.emptyTextId);
        emptyImageView = contentView.findViewById(ViewIds.emptyImageId);
        titleView = contentView.findViewById(ViewIds.titleViewId);
        subtitleView = contentView.findViewById(ViewIds.subtitleViewId);
        actionButton = contentView.findViewById(ViewIds.actionButtonId);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.loadMedia(true);
                }
            }
        });

        // Set gallery view and group gallery view state
        setupGridView(mediaType);
        setupGroupView(mediaType);
    }

    public ArrayList<SSZLocalMedia> getSelectedMediaList() {
        // Returns the same list instance, so callers can see changes made later through
        // setSelectedMediaList.
        return selectedMedia;
    }

    /**
     * Replaces the contents in place. The views are not updated until syncSelectedMedia is called.
     */
    public void setSelectedMediaList(List<SSZLocalMedia> selectedMediaList) {
        getSelectedMediaList().clear();
        getSelectedMediaList().addAll(selectedMediaList);
    }

    public void onMediaListChanged(String folderName, List<SSZLocalMedia> mediaList, int pickerTab) {
        // mediaList must be an ArrayList, or the cast throws ClassCastException.
        showMediaList((ArrayList<SSZLocalMedia>) mediaList, pickerTab);
    }

    /**
     * A maxCount above 1 selects mode 2 for both views, and 1 or less selects mode 3. For example,
     * maxCount 9 gives mode 2 and maxCount 1 gives mode 3.
     */
    public final void updateGalleryMode() {
        if (maxCount > 1) {
            galleryView.setMode(2);
            groupGalleryView.setMode(2);
        } else {
            galleryView.setMode(3);
            groupGalleryView.setMode(3);
        }
    }

    public void showEmptyState(boolean showRefresh) {
        // Does nothing once the fragment is no longer added or has no context. The text comes from
        // the album config for the job id when it is non-empty, otherwise from the built-in
        // string. The flag checks choose between the video, photo and combined texts, and the
        // combined case uses the photo icon.
        if (isAdded() && getContext() != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            permissionContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            SSZMediaAlbumConfig config = MediaConfigUtil.getAlbumConfig(globalConfig.getJobId());
            if (FlagUtils.isFlagTwoOnly(mediaType)) {
                emptyTextView.setText(!TextUtils.isEmpty(config.getAlbumEmptyVideoContent()) ? config.getAlbumEmptyVideoContent() : ResourceUtils.getString(StringIds.emptyVideoText));
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.emptyVideoIcon));
            } else if (FlagUtils.isFlagOneOnly(mediaType)) {
                emptyTextView.setText(!TextUtils.isEmpty(config.getAlbumEmptyPhotoContent()) ? config.getAlbumEmptyPhotoContent() : ResourceUtils.getString(StringIds.emptyPhotoText));
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.emptyPhotoIcon));
            } else {
                emptyTextView.setText(!TextUtils.isEmpty(config.getAlbumEmptyMediaContent()) ? config.getAlbumEmptyMediaContent() : ResourceUtils.getString(StringIds.emptyMediaText));
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.emptyPhotoIcon));
            }

            // Refresh mode shows the refresh row and removes the spinner. Otherwise the refresh
            // row is hidden, and the spinner is created if needed and made visible.
            if (showRefresh) {
                refreshContainer.setVisibility(View.VISIBLE);
                hideLoadingView();
            } else {
                refreshContainer.setVisibility(View.GONE);
                showLoadingView();
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showGalleryContent() {
        // Hides the loading and permission containers and removes any spinner while revealing the
        // content.
        loadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        permissionContainer.setVisibility(View.GONE);
        hideLoadingView();
    }

    public void syncSelectedMedia() {
        // Updates the grouped view first, then the grid, and each step skips a view that is not
        // yet bound.
        syncGroupSelection();
        syncGallerySelection();
    }

    public void syncGroupSelection() {
        if (groupGalleryView == null) {
            return;
        }
        groupGalleryView.setSelectedMedia(getSelectedMediaList());
    }

    public void syncGallerySelection() {
        if (galleryView == null) {
            return;
        }
        galleryView.setSelectedMedia(getSelectedMediaList());
    }
}
