/*
 * Shows a creator badge (label, round avatar and name) for the selected magic effect inside a host
 * FrameLayout, and keeps a creator-info cache that persists across sessions. Editor events (item
 * clicks, magic changes, panel toggles) set the current creatorId through compareCreatorId. They
 * then queue numbered tasks on a MediaTaskChain built in initLoader: a load step that fills
 * avatarUrl and creatorName from the cache or the job's provider, then a preload of the avatar
 * image or a reload that draws it into avatarView and calls updateUI. setToolWrapper must run
 * before any task is queued, because it creates the loader; release persists the cache and
 * detaches the loader.
 */
package app.magic3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.cache.manager.CacheManager2;
import app.capture.marker.ResultCallback;
import app.files.DisplayUtils;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.loader.MediaTaskChain;
import app.loader.TaskCallbacks;
import app.log3.MediaLog;
import app.media.editor.BaseEditorPresenter;
import camera.control.ToolDelegate;
import media.thumbnail.LoadCallback;
import ui.binding.RoundedItemBinding;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCreatorInfoModel;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import app.task.TaskExecutor2;

import app.res.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Design for 创作者展示
 * Works：
 * 1.魔术切换后更新创作者信息
 * 2.魔术面板切换时显示/隐藏创作者信息按钮
 */
public class MagicCreatorInfoHelper extends BaseEditorPresenter {

    private static final String TAG = "MagicCreatorInfoHelper";

    /**
     * Result codes returned by compareCreatorId; callers compare against these fields rather than
     * raw numbers.
     */
    public static int DIFF_CREATOR_ID = 1001;
    public static int SAME_CREATOR_ID = 1000;
    public static int NO_CREATOR_ID = 1002;

    /**
     * Default name width in dp, used when no usable left margin has been reported through
     * setNameViewWidth.
     */
    public static int defaultNameWidth = 120;
    /**
     * avatarUrl and creatorName are filled by loadCallback, then read by the preload and reload
     * handlers and by updateUI, so they describe whichever creator the last load step handled.
     */
    public String avatarUrl;
    public String creatorName;
    /**
     * The creator currently being shown or loaded; async results whose id no longer matches it are
     * dropped by isMatchingPreCreatorId.
     */
    public String creatorId;

    /**
     * Shared by every instance and keyed by creator id; each entry carries a firstUsed flag that
     * decides whether handleTask1000 may reuse it instead of fetching again.
     */
    public static HashMap<String, SSZMediaCreatorInfoModel> creatorInfoCache = new HashMap<>();

    public String jobId;
    public Context context;
    public MediaTaskChain creatorLoader;
    public FrameLayout container;

    public RoundedItemBinding viewBinding;
    public ConstraintLayout contentView;
    public TextView labelView;
    public RoundedImageView avatarView;
    public TextView nameView;

    /**
     * One reusable item per step; their numbers match the handler names in initLoader, and the
     * sync flag set before each run decides whether the chain advances after that step.
     */
    public MediaTaskChain.TaskItem loadTask;
    public MediaTaskChain.TaskItem reLoadTask;
    public MediaTaskChain.TaskItem preLoadTask;

    /**
     * loadCallback holds the real result handling; the preload and reload callbacks only log.
     */
    public MediaTaskChain.Callback2 loadCallback;
    public MediaTaskChain.Callback2 reLoadCallback;
    public MediaTaskChain.Callback2 preLoadCallback;

    /**
     * The callbacks must exist before initTaskWrappers, which captures them into the task items.
     * The view is built last, so the content view is ready before any task can touch it.
     */
    public MagicCreatorInfoHelper(FrameLayout container) {
        this.container = container;
        this.context = container.getContext();
        // Starts every instance with an empty shared map; the background read in
        // initCreatorInfoCache may replace it later with the persisted one.
        MagicCreatorInfoHelper.creatorInfoCache = new HashMap<>();

        initCreatorInfoCache();
        initLoadCallback();
        initTaskWrappers();
        initView();
    }

    public static HashMap getCreatorInfoCache() {
        return MagicCreatorInfoHelper.creatorInfoCache;
    }

    /**
     * Swaps the shared map wholesale and returns the new map, so code that still holds the
     * previous map keeps writing into a map no longer shared.
     */
    public static HashMap setCreatorInfoCache(HashMap newCreatorInfoCache) {
        MagicCreatorInfoHelper.creatorInfoCache = newCreatorInfoCache;
        return MagicCreatorInfoHelper.creatorInfoCache;
    }

    /**
     * Reads the persisted cache off the main thread; until it finishes, lookups see the empty map
     * set in the constructor.
     */
    public final void initCreatorInfoCache() {

        //子线程去获取
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The key is derived with toMd5Key from the same name that release passes when
                // saving; a null result leaves the current map in place.
                HashMap cacheInfo = (HashMap) CacheManager2.getInstance().getCacheCore().resourceFile(1002, "", app.cache.manager.FileUtils.toMd5Key("MagicCreatorInfo"));
                if (cacheInfo != null) {
                    setCreatorInfoCache(cacheInfo);
                    MediaLog.logDebug(TAG, "Get info cache successfully, creatorInfoList.size: " + getCreatorInfoCache().size());
                } else {
                    MediaLog.logDebug(TAG, "Can't not get info cache");
                }
                return null;
            }
        });
    }

    /**
     * Builds the three chain callbacks; each onNext passes the remaining items on through
     * TaskCallbacks so the chain can continue.
     */
    public final void initLoadCallback() {
        MediaLog.logDebug(TAG, "initLoadCallBack");

        loadCallback = new MediaTaskChain.Callback2() {
            @Override
            public void onNext(String id, MediaTaskChain.TaskItem... items) {
                TaskCallbacks.notifyNext(this, id, items);
            }

            @Override
            public void onSuccess(Object obj) {
                MediaLog.logDebug(TAG, "initLoadCallBack: onSuccess: Load info success");

                if (obj == null) {
                    MediaLog.logDebug(TAG, "initLoadCallBack: onSuccess: result == null");

                    return;
                }

                if (!(obj instanceof SSZMediaCreatorInfoModel)) {
                    MediaLog.logDebug(TAG, "initLoadCallBack: onSuccess: result is not SSZMediaCreatorInfoModel");

                    return;
                }

                // On a successful load the model becomes the current creator data and is cached
                // with firstUsed set, so the next load for the same id can be served from the
                // cache once.
                HashMap creatorInfoCache = MagicCreatorInfoHelper.getCreatorInfoCache();
                SSZMediaCreatorInfoModel result = (SSZMediaCreatorInfoModel) obj;
                avatarUrl = result.getAvatarUrl();
                creatorName = result.getCreatorName();

                result.setFirstUsed(true);
                // Stored under creatorId, not under any id from the result; the fetch handlers
                // have already dropped results for stale ids.
                creatorInfoCache.put(creatorId, result);
            }

            @Override
            public void onFailure(Object obj) {
                // On failure, falls back to a cached entry for the same creator and marks it not
                // first-used, so later loads try the provider again instead of reusing it.
                MediaLog.logDebug(TAG, "initLoadCallBack: onFail: result != null? " + (obj != null) + " preCreatorID = " + creatorId);

                HashMap creatorInfoCache = MagicCreatorInfoHelper.getCreatorInfoCache();
                if (creatorInfoCache.containsKey(creatorId)) {
                    //拿缓存
                    SSZMediaCreatorInfoModel cacheCreatorInfo = (SSZMediaCreatorInfoModel) creatorInfoCache.get(creatorId);
                    MediaLog.logDebug(TAG, "initLoadCallBack: onFail: model != null? " + (cacheCreatorInfo != null));
                    if (cacheCreatorInfo != null) {
                        avatarUrl = cacheCreatorInfo.getAvatarUrl();
                        creatorName = cacheCreatorInfo.getCreatorName();
                        cacheCreatorInfo.setFirstUsed(false);
                        MediaLog.logDebug(TAG, "Load info fail but can get info cache");
                    }
                } else {
                    MediaLog.logDebug(TAG, "initLoadCallBack: onFail: clearCreatorInfo");
                    // With neither fresh data nor a cached entry, all creator fields are cleared,
                    // which makes updateUI hide the badge.
                    clearCreatorInfo();
                }

                MediaLog.logDebug(TAG, "Load info fail");
            }
        };

        // The preload and reload outcomes need no extra handling here; their visible effect is the
        // image cache or avatarView itself.
        preLoadCallback = new MediaTaskChain.Callback2() {
            @Override
            public void onNext(String id, MediaTaskChain.TaskItem... items) {
                TaskCallbacks.notifyNext(this, id, items);
            }

            @Override
            public void onSuccess(Object obj) {
                MediaLog.logDebug(TAG, "PreLoad success");
            }

            @Override
            public void onFailure(Object obj) {
                MediaLog.logDebug(TAG, "PreLoad fail");
            }
        };

        reLoadCallback = new MediaTaskChain.Callback2() {
            @Override
            public void onNext(String id, MediaTaskChain.TaskItem... items) {
                TaskCallbacks.notifyNext(this, id, items);
            }

            @Override
            public void onSuccess(Object obj) {
                MediaLog.logDebug(TAG, "ReLoad success");
            }

            @Override
            public void onFailure(Object obj) {
                MediaLog.logDebug(TAG, "ReLoad fail");
            }
        };
    }

    /**
     * Item numbers must stay in step with the handleTask methods in initLoader; the sync flags
     * given here are overwritten before each run anyway.
     */
    public final void initTaskWrappers() {
        MediaLog.logDebug(TAG, "initTaskWrappers");

        loadTask = new MediaTaskChain.TaskItem(1000, loadCallback, true);
        preLoadTask = new MediaTaskChain.TaskItem(1001, preLoadCallback, false);
        reLoadTask = new MediaTaskChain.TaskItem(10002, reLoadCallback, false);
    }

    /**
     * The badge starts invisible and is only shown through updateUI or showContentView once a
     * creator with a name is known.
     */
    public final void initView() {
        //contentView
        viewBinding = RoundedItemBinding.inflate(LayoutInflater.from(context), null, false);
        contentView = viewBinding.getRoot();
        contentView.setVisibility(View.INVISIBLE);
        // Setting any listener makes the view clickable, so taps on the badge are consumed instead
        // of reaching views beneath it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        nameView = viewBinding.secondaryText;
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // A single line cut with an ellipsis at the end keeps long names within this fixed width.
        nameView.setWidth(DisplayUtils.dpToPx(context, defaultNameWidth));

        avatarView = viewBinding.thumbnail;
        labelView = viewBinding.primaryText;
        labelView.setText(ResourceUtils.getString(StringRes2.creator_info_label));

        // The same 16dp and 17dp insets are reapplied in onRegionAdapted, where the top one is
        // shifted by the region's margin.
        contentView.setPadding(DisplayUtils.dpToPx(context, 16), DisplayUtils.dpToPx(context, 17), 0, 0);
        container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Has side effects besides returning a code: an empty or missing id clears all creator fields,
     * and a new id replaces creatorId. Example: with creatorId "A", a model with "A" returns
     * SAME_CREATOR_ID and changes nothing; a model with "B" sets creatorId to "B" and returns
     * DIFF_CREATOR_ID.
     */
    public final int compareCreatorId(SSZMediaMagicModel model) {
        MediaLog.logDebug(TAG, "isSameCreatoID: model != null? " + (model != null));

        if (model == null || TextUtils.isEmpty(model.getCreatorId())) {
            MediaLog.logDebug(TAG, "isSameCreatoID: clearCreatorInfo");

            clearCreatorInfo();
            return NO_CREATOR_ID;
        }

        String id = model.getCreatorId();
        // An empty current id never counts as a match, so the first creator after a clear always
        // yields DIFF_CREATOR_ID.
        if (!TextUtils.isEmpty(creatorId) && creatorId.equals(id)) {
            MediaLog.logDebug(TAG, "isSameCreatoID: same creator id, preCreatorID = " + creatorId + " id = " + id);

            return SAME_CREATOR_ID;
        }
        MediaLog.logDebug(TAG, "isSameCreatoID: diff creator id, preCreatorID = " + creatorId + " id = " + id);

        creatorId = id;
        return DIFF_CREATOR_ID;
    }

    /**
     * A click that changes the creator preloads the info and avatar ahead of use. The later
     * onMagicChanged for the same item then sees SAME_CREATOR_ID and only needs the reload step.
     */
    public final void onMagicItemClick(SSZMediaMagicModel model) {
        MediaLog.logDebug(TAG, "onMagicItemClick: model != null? " + (model != null));

        int res = compareCreatorId(model);
        if (res == DIFF_CREATOR_ID) {
            MediaLog.logDebug(TAG, "onMagicItemClick: res == DIFF_CREATOR_ID");

            onPreLoadInfo();
        }
    }

    /**
     * Runs load then preload; an empty creatorId means nothing to fetch.
     */
    public final void onPreLoadInfo() {
        MediaLog.logDebug(TAG, "onPreLoadInfo: preCreatorID = " + creatorId);

        if (TextUtils.isEmpty(creatorId)) {
            return;
        }

        // sync on the load step makes its handler advance to the preload once the info arrives, so
        // the preload sees the new avatarUrl. Clearing sync on the preload ends the chain there.
        loadTask.sync = true;
        preLoadTask.sync = false;

        MediaLog.logDebug(TAG, "onPreLoadInfo: before doTasks");
        creatorLoader.runTasks(creatorId, loadTask, preLoadTask);
    }

    /**
     * Same load-first order as onPreLoadInfo, but the load is followed by the reload step, which
     * draws the avatar and refreshes the badge.
     */
    public final void onUseDiffMagic() {
        MediaLog.logDebug(TAG, "onUseDiffMagic: preCreatorID = " + creatorId);

        if (TextUtils.isEmpty(creatorId)) {
            hideContentView();
            return;
        }

        loadTask.sync = true;
        reLoadTask.sync = false;

        MediaLog.logDebug(TAG, "onUseDiffMagic: before doTasks");
        // creatorLoader is only set by setToolWrapper through initLoader, so this needs that call
        // to have happened first.
        creatorLoader.runTasks(creatorId, loadTask, reLoadTask);
    }

    /**
     * Skips the load step and only redraws from the current avatarUrl and creatorName, which suits
     * a creator whose info is already loaded.
     */
    public final void onUseSameMagic() {
        MediaLog.logDebug(TAG, "onUseSameMagic: preCreatorID = " + creatorId);

        if (TextUtils.isEmpty(creatorId)) {
            hideContentView();
            return;
        }

        reLoadTask.sync = false;

        MediaLog.logDebug(TAG, "onUseSameMagic: before doTasks");
        // appendTasks is used here, while the other paths start a fresh run with runTasks.
        creatorLoader.appendTasks(reLoadTask);
    }

    /**
     * Drops every firstUsed flag so entries saved by release are not reused as fresh results in a
     * later session; they remain as fallbacks for failed fetches.
     */
    public final void clearLoadState() {
        MediaLog.logDebug(TAG, "clearLoadState");

        for (Map.Entry<String, SSZMediaCreatorInfoModel> entry : creatorInfoCache.entrySet()) {
            SSZMediaCreatorInfoModel creatorInfoModel = entry.getValue();
            if (creatorInfoModel.getFirstUsed()) {
                creatorInfoModel.setFirstUsed(false);
            }
        }
    }

    /**
     * Clearing creatorId also makes isMatchingPreCreatorId accept any late result, since a null
     * current id counts as a match.
     */
    public final void clearCreatorInfo() {
        MediaLog.logDebug(TAG, "clearCreatorInfo");

        creatorId = null;
        creatorName = null;
        avatarUrl = null;
    }

    /**
     * Async image callbacks check creatorLoader for null and stop once this has run, so nothing
     * touches the view after release.
     */
    public final void clearLoader() {
        MediaLog.logDebug(TAG, "clearLoader");

        loadCallback = null;
        preLoadCallback = null;
        reLoadCallback = null;
        if (creatorLoader != null) {
            creatorLoader.clearCallback();
            creatorLoader = null;
        }
    }

    public final void showContentView() {
        MediaLog.logDebug(TAG, "Show info: contentView == null? " + (contentView == null));

        if (contentView == null) return;

        contentView.setVisibility(View.VISIBLE);
    }

    public final void hideContentView() {
        MediaLog.logDebug(TAG, "Hide info: contentView == null? " + (contentView == null));

        if (contentView == null) return;

        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when either side is null or both are equal. Example: a fetch started for "A"
     * that answers after the user moved to "B" gets false and is ignored; if the creator was
     * cleared to null it gets true.
     */
    public final boolean isMatchingPreCreatorId(String id) {
        MediaLog.logDebug(TAG, "checkPreCreatorID: id = " + id + " preCreatorID = " + creatorId);

        if (id == null || creatorId == null || id.equals(creatorId)) {
            return true;
        }
        return false;
    }

    /**
     * A positive margin in pixels leaves 48dp for the avatar and spacing; zero or below falls back
     * to the default width. Example: margin 600px where 48dp is 144px gives a 456px name width.
     */
    public final void setNameViewWidth(int marginLeft) {
        MediaLog.logDebug(TAG, "setNameViewWidth: marginLeft = " + marginLeft);

        if (marginLeft <= 0) {
            nameView.setWidth(DisplayUtils.dpToPx(context, defaultNameWidth));
        } else {
            nameView.setWidth(marginLeft - DisplayUtils.dpToPx(context, 48));
        }
    }

    public final void updateUI() {
        MediaLog.logDebug(TAG, "upDateUI: preCreatorID = " + creatorId + " preCreatorName = " + creatorName);

        // The badge is hidden first, so each early return below leaves it hidden: no id, one
        // specific excluded id, or no name. The name is set before the track check, so it is ready
        // when the panel later shows the badge.
        hideContentView();

        // 该创作者ID不展示创作者信息
        if (TextUtils.isEmpty(creatorId) || creatorId.equals("603911444") || TextUtils.isEmpty(creatorName)) {
            return;
        }

        MediaLog.logDebug(TAG, "upDateUI: before setText");
        nameView.setText(creatorName);

        // The badge is only shown while the tool reports track 1001 enabled, the same value that
        // onStateToggled and onMagicChanged check.
        if (!toolWrapper.isTrackEnabled(1001)) {
            return;
        }

        MediaLog.logDebug(TAG, "upDateUI: isPanelShowing");
        showContentView();
    }

    @Override
    public void onRegionAdapted(AdaptRegion adaptRegion) {
        MediaLog.logDebug(TAG, "adjustLayout: adaptRegion != null " + (adaptRegion != null));

        final int padLeft = DisplayUtils.dpToPx(this.context, 16);
        final int padTop = DisplayUtils.dpToPx(this.context, 17);
        // Pushes the badge below the adapted region's top margin; the left inset stays at 16dp.
        int marginTop = adaptRegion.getMarginTop();

        contentView.setPadding(padLeft, marginTop + padTop, 0, 0);
    }

    @Override
    public void onStateToggled(int type, boolean showing) {
        MediaLog.logDebug(TAG, "onTogglePanel: panel = " + type + " show = " + showing + " preCreatorID = " + creatorId);

        // Only toggles of type 1001 concern the badge.
        if (type != 1001) return;

        // Closing the panel or having no creator hides the badge; opening it with a creator reruns
        // only the reload step to redraw the current data.
        if (!showing || TextUtils.isEmpty(creatorId)) {
            MediaLog.logDebug(TAG, "onTogglePanel: hideUI");

            hideContentView();
        } else {
            MediaLog.logDebug(TAG, "onTogglePanel: onUseSameMagic");

            onUseSameMagic();
        }
    }

    @Override
    public void onEventData(int what, Object obj) {
        MediaLog.logDebug(TAG, "onPostMsg: panel = " + what + " params == null? " + (obj == null));

        // Event 1003 carries the available left margin as an Integer, passed on to
        // setNameViewWidth.
        if (what == 1003) {
            if (obj == null) return;

            setNameViewWidth((Integer) obj);
        }
    }

    @Override
    public void onExtraData(int what, Object obj) {
        MediaLog.logDebug(TAG, "onItemClick: itemID = " + what + " params != null? " + (obj != null));

        // Extra data 2001 carries the clicked effect entity, whose magic model holds the creator
        // id.
        if (what == 2001) {
            if (obj == null) return;

            SSZMediaMagicEffectEntity item = (SSZMediaMagicEffectEntity) obj;
            SSZMediaMagicModel magicModel = item.getMediaMagicModel();
            onMagicItemClick(magicModel);
        }
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior magicBehavior) {
        MediaLog.logDebug(TAG, "onMagicUpdate: magicBehavior != null? " + (magicBehavior != null));

        // Removing the magic clears the creator and hides the badge at once, with no tasks queued.
        if (magicBehavior == null) {
            MediaLog.logDebug(TAG, "onMagicUpdate: before clearCreatorInfo");

            clearCreatorInfo();
            hideContentView();
            return;
        }

        //这里有部分魔术是没有Model的
        if (magicBehavior.getEffectEntity() == null || magicBehavior.getEffectEntity().getMediaMagicModel() == null) {
            MediaLog.logDebug(TAG, "onMagicUpdate: magicBehavior.getEffectEntity() == null? " + (magicBehavior.getEffectEntity() == null) + " magicBehavior.getEffectEntity().getMediaMagicModel() == null? " + !(magicBehavior.getEffectEntity() == null || magicBehavior.getEffectEntity().getMediaMagicModel() != null));

            // A magic without a model leaves the current creator data and badge state unchanged.
            return;
        }

        //魔术切换或者被点击切换之后
        if (magicBehavior.isCallBySwitch() || magicBehavior.isCallByClick()) {
            // Only switch or click changes re-evaluate the creator; any other update is logged and
            // ignored.
            int res = compareCreatorId(magicBehavior.getEffectEntity().getMediaMagicModel());
            MediaLog.logDebug(TAG, "onMagicUpdate: magicBehavior.isCallBySwitch() = " + magicBehavior.isCallBySwitch() + " magicBehavior.isCallByClick() = " + magicBehavior.isCallByClick() + " res = " + res);

            // With track 1001 off, a new creator loads fully, the same creator redraws, and no
            // creator hides the badge.
            if (!toolWrapper.isTrackEnabled(1001)) {
                if (res == DIFF_CREATOR_ID) {
                    MediaLog.logDebug(TAG, "onMagicUpdate: onUseDiffMagic");

                    onUseDiffMagic();
                } else if (res == SAME_CREATOR_ID) {
                    MediaLog.logDebug(TAG, "onMagicUpdate: onUseSameMagic");

                    onUseSameMagic();
                } else {
                    MediaLog.logDebug(TAG, "onMagicUpdate: hide");

                    hideContentView();
                }
            } else {
                // With track 1001 on, only the reload step runs, redrawing from the fields set so
                // far. When compareCreatorId cleared the creator, onUseSameMagic hides the badge
                // instead.
                MediaLog.logDebug(TAG, "onMagicUpdate: onUseSameMagic");

                onUseSameMagic();
            }
        } else {
            MediaLog.logDebug(TAG, "onMagicUpdate: is not call by switch or click");
        }
    }

    /**
     * The base class stores the delegate first, since updateUI and onMagicChanged read
     * toolWrapper. The job id it provides is bound into the loader here.
     */
    @Override
    public void setToolWrapper(ToolDelegate toolWrapper) {
        MediaLog.logDebug(TAG, "setToolWrapper: toolWrapper != null? " + (toolWrapper != null));

        super.setToolWrapper(toolWrapper);

        initLoader(toolWrapper.getJobId());
    }

    public final void initLoader(String jobId) {
        this.jobId = jobId;

        // Each handler finishes by reporting to its callback and, if the current task is marked
        // sync, calling the chain's callback onNext with the remaining tasks. That is how load
        // moves on to preload or reload.
        creatorLoader = new MediaTaskChain() {
            @Override
            public void handleTask1000(String id, Callback2 callBack) {
                // The job is looked up on each run, so a job that no longer exists makes the load
                // step hide the badge and stop without advancing.
                SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);

                if (job == null || job.getMagicCreatorInfoProvider() == null || TextUtils.isEmpty(creatorId)) {
                    MediaLog.logDebug(TAG, "initLoader: loadInfo: job == null? " + (job == null) + " job.getMagicCreatorInfoProvider() == null? " + (job != null && job.getMagicCreatorInfoProvider() == null) + " preCreatorID = " + creatorId + " id = " + id);

                    hideContentView();
                    return;
                }

                HashMap creatorInfoCache = MagicCreatorInfoHelper.getCreatorInfoCache();
                MediaLog.logDebug(TAG, "Creator ID: " + creatorId + " id = " + id);

                // In effect the cache answers only when an entry exists and still carries
                // firstUsed. This happens right after a fresh fetch, for instance a click's
                // preload followed by applying the same creator.
                if (creatorInfoCache.containsKey(creatorId)
                        && (!creatorInfoCache.containsKey(creatorId) || ((SSZMediaCreatorInfoModel) creatorInfoCache.get(creatorId)).getFirstUsed())) {
                    MediaLog.logDebug(TAG, "Creator info cache");

                    //拿缓存
                    SSZMediaCreatorInfoModel cacheCreatorInfo = (SSZMediaCreatorInfoModel) creatorInfoCache.get(creatorId);

                    if (callBack == null) {
                        MediaLog.logDebug(TAG, "initLoader: loadInfo: callBack == null");

                        return;
                    }

                    MediaLog.logDebug(TAG, "initLoader: loadInfo: before call onSuccess");
                    // Answers synchronously from the cache. loadCallback then copies the avatar
                    // and name and sets firstUsed on the entry again.
                    callBack.onSuccess(cacheCreatorInfo);

                    if (creatorLoader.currentTask.sync) {
                        MediaLog.logDebug(TAG, "initLoader: loadInfo: syncNext == true");
                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                    }
                } else {
                    // Falls back to the job's provider; its answer arrives asynchronously and is
                    // checked against the current creatorId before being used.
                    MediaLog.logDebug(TAG, "No creator info cache");

                    //去接口获取
                    job.getMagicCreatorInfoProvider().fetchCreatorInfo(creatorId, new ResultCallback<SSZMediaCreatorInfoModel>() {
                        @Override
                        public void onFailure(@Nullable Throwable throwable) {
                            MediaLog.logDebug(TAG, "initLoader: loadInfo: onFail: throwable != null? " + (throwable != null) + " preCreatorID = " + creatorId + " id = " + id);

                            // A failure for a creator the user has since left is dropped, so
                            // neither fallback nor chain advance happens for it.
                            if (!isMatchingPreCreatorId(id)) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onFail: !checkPreCreatorID(id) == true, id = " + id);

                                return;
                            }

                            if (callBack == null) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onFail: callBack == null");

                                return;
                            }

                            MediaLog.logDebug(TAG, "initLoader: loadInfo: onFail: before call onFail");
                            callBack.onFailure(throwable);

                            // Even after a failure the chain advances when sync is set, so the
                            // preload or reload still runs with whatever loadCallback left in the
                            // fields.
                            if (creatorLoader.currentTask.sync) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onFail: syncNext == true");

                                creatorLoader.callback.onNext(id, creatorLoader.tasks);
                            }
                        }

                        @Override
                        public void onSuccess(SSZMediaCreatorInfoModel creatorInfoModel) {
                            MediaLog.logDebug(TAG, "initLoader: loadInfo: onSuccess, id = " + id);

                            if (!isMatchingPreCreatorId(id)) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onSuccess: !checkPreCreatorID(id), creatorId = " + creatorId + " id = " + id);

                                return;
                            }

                            if (callBack == null) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onSuccess: callBack == null");

                                return;
                            }

                            MediaLog.logDebug(TAG, "initLoader: loadInfo: onSuccess: before call onSuccess");
                            // Passing the model to loadCallback is what fills avatarUrl and
                            // creatorName for the following step.
                            callBack.onSuccess(creatorInfoModel);

                            if (creatorLoader.currentTask.sync) {
                                MediaLog.logDebug(TAG, "initLoader: loadInfo: onSuccess: syncNext == true");

                                creatorLoader.callback.onNext(id, creatorLoader.tasks);
                            }
                        }
                    });
                }
            }

            @Override
            public void handleTask1001(String id, Callback2 callBack) {
                // avatarUrl为空时不需要预下载
                if (TextUtils.isEmpty(avatarUrl)) {
                    // With no avatar URL there is nothing to preload; the step reports failure but
                    // still lets the chain continue.
                    MediaLog.logDebug(TAG, "initLoader: preLoad: preAvatarUrl is empty, id = " + id);

                    if (callBack == null) {
                        MediaLog.logDebug(TAG, "initLoader: preLoad: callBack == null");

                        return;
                    }


                    MediaLog.logDebug(TAG, "initLoader: preLoad: before call onFail");
                    callBack.onFailure(null);

                    if (creatorLoader.currentTask.sync) {
                        MediaLog.logDebug(TAG, "initLoader: preLoad: syncNext == true");

                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                    }
                } else {
                    MediaLog.logDebug(TAG, "initLoader: preLoad: id = " + id + " preAvatarUrl == " + avatarUrl);
                    // fetch only downloads the image without binding it to a view, so the later
                    // reload into avatarView can use the image loader's cache.
                    SSZMediaImageLoader.getLoader(context)
                            .loadPath(avatarUrl)
                            .fetch(new LoadCallback() {
                                @Override
                                public void onSuccess() {
                                    // A null loader means clearLoader has run, so the result is
                                    // ignored.
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onSuccess: This has been released");

                                        return;
                                    }

                                    if (!isMatchingPreCreatorId(id)) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onSuccess: !checkPreCreatorID(id) == true, id = " + id);

                                        return;
                                    }

                                    if (callBack == null) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onSuccess: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: preLoad: onSuccess: before call onSuccess");
                                    // The preload carries no data back; success only tells the
                                    // chain the image was fetched.
                                    callBack.onSuccess(null);

                                    if (creatorLoader.currentTask.sync) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onSuccess: syncNext == true");

                                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onError: This has been released");

                                        return;
                                    }

                                    if (callBack == null) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onError: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: preLoad: onError: before call onFail");

                                    callBack.onFailure(null);

                                    if (creatorLoader.currentTask.sync) {
                                        MediaLog.logDebug(TAG, "initLoader: preLoad: onError: syncNext == true");

                                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                                    }
                                }
                            });
                }
            }

            // Draws the avatar, or the placeholder when no URL is known, into avatarView, then
            // refreshes the badge text and visibility.
            @Override
            public void handleTask10002(String id, Callback2 callback) {
                if (TextUtils.isEmpty(avatarUrl)) {
                    MediaLog.logDebug(TAG, "initLoader: reLoad: preAvatarUrl is empty, id = " + id);

                    // Loading the placeholder itself as the image gives creators without an avatar
                    // the same look as a failed load.
                    SSZMediaImageLoader.getLoader(context)
                            .loadResource(DrawableRes2.avatar_placeholder)
                            .setPlaceholder(DrawableRes2.avatar_placeholder)
                            .setErrorResource(DrawableRes2.avatar_placeholder)
                            .intoImageView(avatarView, new LoadCallback() {

                                @Override
                                public void onSuccess() {
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: This has been released");

                                        return;
                                    }

                                    if (!isMatchingPreCreatorId(id)) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: !checkPreCreatorID(id) == true, id = " + id);

                                        return;
                                    }

                                    if (callback == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: before call onSuccess");
                                    callback.onSuccess(null);

                                    if (creatorLoader.currentTask.sync) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: syncNext == true");

                                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onError: This has been released");

                                        return;
                                    }

                                    if (callback == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onError: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: reLoad: onError: before call onFail");

                                    // The error paths report failure without calling onNext,
                                    // unlike the success paths.
                                    callback.onFailure(null);
                                }
                            });
                } else {
                    MediaLog.logDebug(TAG, "initLoader: reLoad: id = " + id + " preAvatarUrl == " + avatarUrl);
                    // The placeholder shows while the URL loads and stays if it fails.
                    SSZMediaImageLoader.getLoader(context)
                            .loadPath(avatarUrl)
                            .setPlaceholder(DrawableRes2.avatar_placeholder)
                            .setErrorResource(DrawableRes2.avatar_placeholder)
                            .intoImageView(avatarView, new LoadCallback() {

                                @Override
                                public void onSuccess() {
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: This has been released");

                                        return;
                                    }

                                    if (!isMatchingPreCreatorId(id)) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: !checkPreCreatorID(id) == true, id = " + id);

                                        return;
                                    }

                                    if (callback == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: before call onSuccess");
                                    callback.onSuccess(null);

                                    if (creatorLoader.currentTask.sync) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onSuccess: syncNext == true");

                                        creatorLoader.callback.onNext(id, creatorLoader.tasks);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (creatorLoader == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onError: This has been released");

                                        return;
                                    }

                                    if (callback == null) {
                                        MediaLog.logDebug(TAG, "initLoader: reLoad: onError: callBack == null");

                                        return;
                                    }

                                    MediaLog.logDebug(TAG, "initLoader: reLoad: onError: before call onFail");

                                    callback.onFailure(null);
                                }
                            });
                }

                // Runs right after starting the image load, not in its callbacks, so the name and
                // visibility update without waiting for the avatar.
                updateUI();
            }
        };
    }

    /**
     * Order matters: firstUsed flags are cleared before the map is saved, and the loader is
     * dropped last so pending callbacks see it null.
     */
    public void release() {
        MediaLog.logDebug(TAG, "release");

        clearLoadState();
        // Saved under the name that initCreatorInfoCache turns into its lookup key, so the next
        // instance can read these entries back.
        CacheManager2.getInstance().getCacheCore().addSerializableResource(creatorInfoCache, "", "MagicCreatorInfo", null);
        clearLoader();
    }
}
