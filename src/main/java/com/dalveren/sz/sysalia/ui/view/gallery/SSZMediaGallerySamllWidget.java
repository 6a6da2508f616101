/*
 * Shows a horizontal strip of device media of one type as part of a larger editing screen. show()
 * checks storage permission, then either reuses a cursor cached for the current media type or
 * starts a load of the whole album. It also registers for album-change notices, album-picker
 * events and trimmer results, and hide() and release() undo those registrations. Tapping a photo
 * reports it to the host callback at once. A video first goes through an optional compression step
 * and then the trimmer, whose result returns through the trimmer handler before the host is told
 * and any picker and trimmer screens are closed. Job id, media type and duration limits are read
 * in show() and on every tap, so they should be set beforehand.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ActivityStack;
import sysalia.R;
import mediacore.LayoutIds;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import event.MediaSelectEvent;
import app.export.ExportTask;
import app.files.DisplayUtils;
import app.log3.MediaLog;
import app.lowres.LowResolutionHelper;
import app.lowres.MediaCompressUtil;
import app.lowres.TrimLauncher;
import app.media.loaders.MediaLoaderCallbacks;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import resources.ResourceUtils;
import tasks.TaskExecutor2;
import app.trimmer.TrimmerHandlerRegistry;
import app.storage.StoragePermissions;
import gallery.observer.AlbumObserverManager;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZMediaGalleryBgInfo;
import com.dalveren.sz.sysalia.data.SSZTrimEntranceBean;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.activity.album.SSZMediaAlbumSingleChoiceActivity;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list adapter's item callback, so taps, selection changes and errors from the adapter
 * arrive in onMediaClick, onSelectChanged and onError.
 */
public class SSZMediaGallerySamllWidget extends RelativeLayout implements GalleryAdapter.MediaItemCallback {

    private final int typeNone = 0;
    private final int typePhoto = 1;
    private final int typeVideo = 2;
    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private SSZMediaLoadingView loadingView;
    private TextView emptyText;
    private ImageView openAlbumButton;

    private GalleryAdapter adapter;
    /**
     * Compared against typePhoto and typeVideo to choose the photo or video path, and used as the
     * key for all three per-type maps below.
     */
    private int mediaType = 0;
    private String jobId;
    private long minDuration;
    private long maxDuration;
    private int segmentNumber;
    private int status = 0;
    private MediaGalleryCallback callback;
    /**
     * Last cursor received for each media type. A cursor that arrives for a type other than the
     * current one is stored here without being shown, so a later show() for that type can use it.
     */
    private HashMap<Integer, Cursor> cursorCache = new HashMap<>();
    /**
     * Per-type load marker. The value 2 is written only when a load returned no rows. A non-empty
     * result leaves the entry unset, so show() sees 0 and loads again.
     */
    private HashMap<Integer, Integer> loadStates = new HashMap<>();
    private SSZMediaMagicEffectEntity magicEffectEntity;
    /**
     * One loader per media type, created on first use so later reloads reuse the same callbacks.
     */
    private HashMap<Integer, MediaLoaderCallbacks> loaderCache = new HashMap<>();
    private LoadFolderListener listener;
    private AlbumObserverManager effectManager;
    /**
     * Holds the album picker opened for a video pick, so the trimmer handler can close it once
     * trimming is done. It is weak so the picker can still be collected if it goes away first.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Set once the album observer is registered. release() does not reset it, so a show() after
     * release() does not register the observer again.
     */
    private boolean initialized = false;

    /**
     * Registered under key 3 in show() and removed in hide() and release(). The trimmer launched
     * by handleMediaClick uses the same source value, so its result reaches this handler.
     */
    private TrimmerHandlerRegistry.TrimmerHandler trimmerListener = new TrimmerHandlerRegistry.TrimmerHandler() {
        @Override
        public void cancel(FragmentActivity activity) {
        }

        @Override
        public boolean handle(FragmentActivity activity, SSZTrimmerEntity trimmerEntity, Object media) {
            trackTrimEvent(trimmerEntity);
            // Only results that carry trim parameters, come from source 3 and wrap an
            // SSZLocalMedia are applied. Any other result is tracked and then ignored.
            if (media != null && media instanceof SSZLocalMedia
                    && trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null
                    && trimmerEntity.getFromSource() == 3) {

                SSZLocalMedia localMedia = (SSZLocalMedia) media;
                SSZMediaGalleryBgInfo bgInfo = new SSZMediaGalleryBgInfo(mediaType);

                bgInfo.setLocalMedia(localMedia);

                // The position was stored on the media by handleMediaClick, so the strip scrolls
                // back to the item the user picked.
                recyclerView.scrollToPosition(localMedia.getPosition());

                bgInfo.setTrimmerEntity(trimmerEntity);
                if (callback != null) {
                    callback.onMediaSelected(bgInfo);
                }

                // Closes the trimmer screen first, then the album picker kept by
                // onMediaAlbumClickEvent, if it is still alive. A pick made from the strip itself
                // leaves activityRef unset or already cleared.
                activity.finish();

                if (activityRef != null) {
                    Activity activity2 = activityRef.get();
                    if (activity2 != null) {
                        activity2.finish();
                    }
                }
                if (callback != null) {
                    callback.onClose(false);
                }
            }
            // Returns true whether or not the result was applied.
            return true;
        }

        private void trackTrimEvent(SSZTrimmerEntity trimmerEntity) {
            if (trimmerEntity != null) {
                // The trimmed span is the end time minus the start time, cast to int. For example,
                // 8500 minus 2000 gives 6500. The segment number is reported zero-based.
                int duration = (int) (trimmerEntity.getVideoEndTime() - trimmerEntity.getVideoStartTime());
                EventReporter.getInstance().reportFlash(MediaConfigUtil.getBusinessIdAsInt(jobId), "trimmer_edit_page", MediaPageHelper.getPrePageTag(jobId, ""),
                        jobId, duration,
                        segmentNumber - 1);
            }
        }
    };

    public SSZMediaGallerySamllWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and list setup run in the constructor, so every child view exists before any
     * setter or show() is called.
     */
    public SSZMediaGallerySamllWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because attachToRoot is true, inflate returns this widget itself, so the lookups below
        // search the inflated children now attached to it.
        View view = inflater.inflate(LayoutIds.GALLERY_SMALL_WIDGET, this, true);
        this.rootLayout = (RelativeLayout) view.findViewById(ViewIds.ROOT_LAYOUT);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.RECYCLER_VIEW);
        this.emptyText = (TextView) view.findViewById(ViewIds.EMPTY_TEXT);
        this.loadingView = (SSZMediaLoadingView) view.findViewById(ViewIds.LOADING_VIEW);

        this.loadingView.setDotMargins(DisplayUtils.dpToPx(getContext(), 8));
        this.openAlbumButton = (ImageView) view.findViewById(ViewIds.ALBUM_ENTRY);

        //计算图片尺寸
        int screenW = DisplayUtils.getScreenWidth(getContext());
        int columnCount = 5;
        // Subtracts the edge padding and margins on both sides, one item spacing, and 8 dp of
        // spacing for each of the five columns, then divides by 5.67 so about five and two-thirds
        // items fit across. For example, with a 1080 px screen, 16 px dimens and 8 dp equal to 24
        // px, the result is (1080 - 32 - 16 - 32 - 120) / 5.67 ≈ 155.2 px.
        float itemWidth = (screenW
                - ResourceUtils.getDimenPx(R.dimen.EDGE_PADDING) * 2
                - ResourceUtils.getDimenPx(R.dimen.ITEM_SPACING)
                - ResourceUtils.getDimenPx(R.dimen.EDGE_MARGIN) * 2
                - DisplayUtils.dpToPx(getContext(), 8) * (columnCount))
                / (columnCount + 0.67f);
        // The height adds 8 dp above and below each item. With the numbers above, 155.2 + 48 gives
        // a strip 203 px tall.
        float itemHeight = itemWidth + 2 * DisplayUtils.dpToPx(getContext(), 8);
        // This cast requires the RecyclerView's parent in the layout to be a FrameLayout; any
        // other parent fails here with a ClassCastException.
        FrameLayout.LayoutParams rvLp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        rvLp.height = (int) itemHeight;
        recyclerView.setLayoutParams(rvLp);

        this.adapter = new GalleryAdapter(getContext());
        this.adapter.setItemSize(itemWidth);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // The strip height is fixed above, so adapter changes do not need to remeasure the list.
        this.recyclerView.setHasFixedSize(true);

        OverScrollDecoratorHelper.setUpOverScroll(this.recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        this.recyclerView.setAdapter(adapter);
        this.adapter.setCallback(this);

        this.openAlbumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                if (magicEffectEntity != null && magicEffectEntity.getMediaMagicModel() != null) {
                    EventReporter.getInstance().reportDraft(MediaConfigUtil.getBusinessIdAsInt(jobId), "video_create_page", MediaPageHelper.getPrePageTag(jobId, ""),
                            jobId, magicEffectEntity.getMediaMagicModel().getMagicId(),
                            mediaType == typePhoto ? "photo" : "video");
                }

            }
        });

        // Makes the root consume touches that its children do not handle, so those touches do not
        // fall through to views underneath.
        this.rootLayout.setClickable(true);
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setSegmentNumber(int segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    private void openAlbum() {
        // Does nothing if the job id does not match a known job.
        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(jobId);

        if (mediaJob == null) {
            return;
        }
        // The widget's context must be an Activity. Source 3 is what the album reports back in
        // MediaSelectEvent.fromSource, which onMediaAlbumClickEvent filters on.
        SSZMediaAlbumSingleChoiceActivity.start((Activity) getContext(), mediaJob.getGlobalConfig(), 3, minDuration, maxDuration, mediaType);
    }

    /**
     * Returns false and hides the widget when storage permission is missing. Otherwise it returns
     * true and applies the cached or loading state for the current media type.
     */
    public boolean show(final boolean isByAdd, SSZMediaMagicEffectEntity magicEffectEntity) {
        boolean canUse = canShow();
        if (canUse) {
            ensureEffectManager();
            this.setVisibility(VISIBLE);
            this.magicEffectEntity = magicEffectEntity;
            trackEntryEvent(magicEffectEntity);
            Cursor cursor = cursorCache.get(mediaType);
            Integer loadState = loadStates.get(mediaType);
            if (loadState == null) {
                loadState = 0;
            }

            // The entity must be non-null here, because its gallery info is read directly.
            // Reopening to change a pick (isByAdd false) restores the earlier selection; adding a
            // new pick starts with nothing selected.
            if (magicEffectEntity.getMediaGalleryBgInfo() != null && !isByAdd) {
                adapter.setSelectedMedia(magicEffectEntity.getMediaGalleryBgInfo().getLocalMedia());
            } else {
                adapter.clearSelection();
            }

            adapter.setMinDuration(minDuration);
            // A state of 2 with no rows shows the empty text. A state of 0 shows the loading
            // indicator and starts a load, and onContentLoaded later replaces that indicator with
            // the list or the empty text.
            if (loadState == 2) {
                if (cursor != null && cursor.getCount() > 0) {
                    adapter.setCursor(cursor);
                    showListState();
                } else {
                    showEmptyState();
                }
            } else if (loadState == 0) {
                showLoadingState();
                loadFolderCursor(mediaType);
            }
            adapter.setMaxSelectNum(mediaType);
            // Each show() adds the trimmer handler, and the EventBus check keeps the widget from
            // subscribing twice to picker events.
            TrimmerHandlerRegistry.getInstance().addHandler(3, trimmerListener);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            // Hiding also clears the current entity and drops both registrations.
            hide();
        }
        return canUse;
    }

    public boolean canShow() {
        return StoragePermissions.INSTANCE.checkStoragePermission(getContext());
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void trackEntryEvent(SSZMediaMagicEffectEntity entity) {
        if (entity != null && entity.getMediaMagicModel() != null) {
            EventReporter.getInstance().reportFeedback(MediaConfigUtil.getBusinessIdAsInt(jobId), "video_create_page", MediaPageHelper.getPrePageTag(jobId, ""),
                    jobId, entity.getMediaMagicModel().getMagicId(),
                    mediaType == typePhoto ? "photo" : "video");
        }

    }


    private void loadFolderCursor(final int type) {
        MediaLoaderCallbacks cursorLoader = loaderCache.get(type);
        if (cursorLoader == null) {
            cursorLoader = new MediaLoaderCallbacks();
            // The widget's context must be a FragmentActivity for the loader to attach.
            cursorLoader.attach((FragmentActivity) getContext(), new MediaLoaderCallbacks.LoadCallback() {
                @Override
                public void onContentLoaded(Loader<Cursor> loader, Cursor cursor) {
                    // A null or empty result is recorded as state 2 for its type. The empty text
                    // appears only if that type is still the one being displayed.
                    if (cursor == null || cursor.getCount() == 0) {
                        loadStates.put(type, 2);
                        if (type == mediaType) {
                            showEmptyState();
                        }
                    } else if (type == mediaType) {
                        // Only a non-empty cursor for the displayed type reaches storeCursor;
                        // non-empty cursors for other types are only cached.
                        storeCursor(type, cursor);
                    } else {
                        cursorCache.put(type, cursor);
                    }
                }

                @Override
                public void onContentReset() {

                }

            });
            cursorLoader.setMediaType(mediaType);
            loaderCache.put(type, cursorLoader);
        }
        // Loads from the album-wide folder id rather than any single folder.
        SSZLocalMediaFolder folder = new SSZLocalMediaFolder(SSZLocalMediaFolder.ALBUM_ID_ALL, "", 0L);
        cursorLoader.loadFolder(folder);
    }

    /**
     * Caches the cursor for the type, then shows the list or the empty state. The callers here
     * pass only non-empty cursors; the else path covers null or empty input by clearing the
     * adapter.
     */
    private void storeCursor(int type, Cursor cursor) {
        cursorCache.put(type, cursor);
        if (cursor != null && cursor.getCount() > 0) {
            showListState();
            adapter.setCursor(cursor);
        } else {
            adapter.setCursor(null);
            showEmptyState();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the list's fixed height, so the strip keeps its size while
     * the empty text is shown.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(INVISIBLE);
        emptyText.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    private void showLoadingState() {
        recyclerView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    private void showListState() {
        recyclerView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Cached cursors and loaders stay in place, so the next show() for a loaded type can use them
     * without waiting.
     */
    public void hide() {
        this.setVisibility(GONE);
        this.magicEffectEntity = null;
        TrimmerHandlerRegistry.getInstance().removeHandler(3, trimmerListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onMediaClick(SSZLocalMedia localMedia, int position, int width, GalleryAdapter.GalleryItemHolder holder) {
        // Tapping the selected item again clears the selection (position -1, empty path) and tells
        // the host.
        if (adapter.getSelectedPosition() == position) {
            adapter.setSelectedPosition(-1, "");
            if (callback != null) {
                callback.onDeselect();
            }
        } else {
            handleMediaClick(localMedia, position, width, "", holder);
            // A photo is final once reported, so the host is asked to close right away. A video
            // closes later, from the trimmer handler.
            if (mediaType == typePhoto) {
                if (callback != null) {
                    callback.onClose(false);
                }
            }
        }
    }


    private void ensureEffectManager() {

        // Registers with the shared album observer only once for the life of this widget.
        if (initialized) {
            return;
        }

        effectManager = AlbumObserverManager.getInstance();
        effectManager.register();
        listener = new LoadFolderListener();
        effectManager.addListener(listener);
        initialized = true;
    }

    @Override
    public void onSelectChanged(SSZLocalMedia localMedia, boolean isSelected, int fromSource) {

        // Reported only while an entity with a model is present, which means between show() and
        // hide(). fromSource 9 is reported as the local component; other values, such as the 10
        // passed for picker events, are reported as the library page.
        if (localMedia != null && magicEffectEntity != null && magicEffectEntity.getMediaMagicModel() != null) {
            EventReporter.getInstance().reportCrash(MediaConfigUtil.getBusinessIdAsInt(jobId), fromSource == 9 ? "video_create_page" : "video_library_page",
                    MediaPageHelper.getPrePageTag(jobId, ""), jobId,
                    magicEffectEntity.getMediaMagicModel().getMagicId(),
                    mediaType == typePhoto ? "photo" : "video",
                    localMedia.getWidth(),
                    localMedia.getHeight(),
                    (int) localMedia.getDuration(),
                    fromSource == 9 ? "local_component" : "video_library_page",
                    isSelected ? 1 : 0,
                    segmentNumber - 1);
        }
    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    public void setMediaGallerySmallWidgetCallback(MediaGalleryCallback mediaGallerySmallWidgetCallback) {
        this.callback = mediaGallerySmallWidgetCallback;
    }


    public void handleMediaClick(final SSZLocalMedia localMedia, final int position, final int width, final String filter, final GalleryAdapter.GalleryItemHolder holder) {

        // Items whose file is gone are ignored without any callback.
        if (localMedia == null || !localMedia.isFileExists()) {
            return;
        }
        // Stored so the trimmer handler and the picker path can scroll back to this item later.
        localMedia.setPosition(position);
        if (mediaType == typeVideo) {
            final boolean needCompress = MediaCompressUtil.needsVideoCompress(localMedia, false);
            // Prefers the top activity from the activity stack, so the compression UI runs in
            // whatever screen is in front, such as the album picker, and falls back to this
            // widget's context.
            Context context = ActivityStack.getInstance().getTopActivity();
            if (context == null) {
                context = getContext();
            }
            // The second argument is 1 when compression is needed and 0 otherwise. The last flag
            // is true only for picks made in the album picker, which pass a null holder.
            final LowResolutionHelper helper = new LowResolutionHelper(context, needCompress ? 1 : 0, jobId, holder == null);
            helper.setListener(new LowResolutionHelper.CompressCallback() {

                private void showProgress(GalleryAdapter.GalleryItemHolder holder) {
                    if (holder != null) {
                        holder.progressBar.setVisibility(VISIBLE);
                    }

                }

                private void hideProgress(GalleryAdapter.GalleryItemHolder holder) {
                    if (holder != null) {
                        holder.progressBar.setVisibility(GONE);
                    }
                }

                @Override
                public void onShow() {
                    // Progress updates are posted through TaskExecutor2 rather than applied
                    // directly. With a null holder they do nothing.
                    TaskExecutor2.getInstance().post(()->showProgress(holder));
                }

                @Override
                public void onComplete() {
                    SSZTrimEntranceBean trimEntranceBean = new SSZTrimEntranceBean();
                    // Compression need is checked again after the helper finishes. The trimmer
                    // opens only if no compression is needed or the compressed file exists;
                    // otherwise it logs and stops.
                    if (!MediaCompressUtil.needsVideoCompress(localMedia, false) ||
                            (!TextUtils.isEmpty(localMedia.getCompressPath()) && new File(localMedia.getCompressPath()).exists())) {
                        trimEntranceBean.localMedia = localMedia;
                    } else {
                        MediaLog.logVerbose("LowResolutionHelper", "需要压缩，却没有压缩后的信息或视频");
                        return;
                    }
                    // Source 3 routes the trimmer result back to trimmerListener. The width
                    // argument is passed through as the tracking source, and picker events pass 10
                    // there.
                    trimEntranceBean.fromSource = 3;
                    trimEntranceBean.trackFromSource = width;
                    trimEntranceBean.minDuration = minDuration;
                    trimEntranceBean.maxDuration = maxDuration;
                    trimEntranceBean.jobId = jobId;
                    if (!TextUtils.isEmpty(filter)) {
                        trimEntranceBean.subPageName = filter;
                    }
                    trimEntranceBean.leftResId = R.drawable.ICON_LEFT;
                    trimEntranceBean.position = position;
                    TrimLauncher.startTrimmerWithBean((Activity) getContext(), trimEntranceBean);
                }

                @Override
                public void onQueuesReady(@NonNull Queue<ExportTask> engineQueue, @NonNull Queue<String> pathQueue) {
                    // compressVideoIfNeeded returns null when no task is required. In that case
                    // neither queue gets an entry, so the two queues stay aligned, one path for
                    // each task.
                    ExportTask exportTask = MediaCompressUtil.compressVideoIfNeeded(localMedia, false,
                            helper);
                    if (exportTask != null) {
                        boolean pathSuccess = pathQueue.offer(localMedia.getPath());
                        MediaLog.logDebug("LowResolutionHelper", "Path Queue insert success: " + pathSuccess);
                        boolean engineSuccess = engineQueue.offer(exportTask);
                        MediaLog.logDebug("LowResolutionHelper", "Engine Queue insert success: " + engineSuccess);
                    }
                }

                @Override
                public void onHide() {
                    TaskExecutor2.getInstance().post(()->hideProgress(holder));

                }
            });
            helper.start();
        } else {
            // Photos skip compression and the trimmer: the host gets the media at once and the
            // adapter marks the item selected.
            SSZMediaGalleryBgInfo bgInfo = new SSZMediaGalleryBgInfo(mediaType);
            bgInfo.setLocalMedia(localMedia);
            if (callback != null) {
                callback.onMediaSelected(bgInfo);
            }
            adapter.setSelectedPosition(position, localMedia.getPath());
        }

    }

    /**
     * Undoes everything show() and ensureEffectManager() registered. Cached cursors are not closed
     * here.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        TrimmerHandlerRegistry.getInstance().removeHandler(3, trimmerListener);
        if (effectManager != null) {
            effectManager.removeListener(listener);
            effectManager.unregister();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMediaAlbumClickEvent(MediaSelectEvent event) {

        // Only selections from a picker opened with source 3, and that carry their activity, are
        // handled.
        if (event == null
                || event.fromSource != 3
                || event.activity == null) {
            return;
        }

        // Every accepted event is tracked with source 10, including deselections. Only selections
        // go on to be applied.
        onSelectChanged(event.media, event.selected, 10);

        if (event.selected) {
            handleMediaClick(event.media, event.position, 10, "SSZNewMediaFragment", null);
            if (activityRef != null) {
                activityRef.clear();
            }
            // Any earlier picker reference is cleared first. For a video the picker is kept open
            // behind the trimmer and closed by the trimmer handler. A photo is already final, so
            // the picker is closed and the host is told to close now.
            if (mediaType == typeVideo) {
                activityRef = new WeakReference<>(event.activity);
            } else {
                recyclerView.scrollToPosition(event.position);
                event.activity.finish();
                if (callback != null) {
                    callback.onClose(false);
                }
            }

        }
    }

    /**
     * Reloads the current media type whenever the album observer reports a change. The result goes
     * through the same per-type loader callbacks as the first load.
     */
    public class LoadFolderListener implements AlbumObserverManager.AlbumListener {
        @Override
        public void onAlbumRefreshed() {
            loadFolderCursor(mediaType);
        }
    }

    /**
     * Implemented by the host. Every onClose call in this widget passes false.
     */
    public interface MediaGalleryCallback {

        void onClose(boolean shouldFinishSession);

        void onMediaSelected(SSZMediaGalleryBgInfo bgInfo);

        void onDeselect();

        void onError(String error);
    }
}
