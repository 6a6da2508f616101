/*
 * Hosts a horizontal list of transition effects with a loading panel and a failure panel, and
 * turns taps on items into download or apply requests. loadEffects must run first: it builds the
 * TransitionEffectHelper, registers the callback through which the helper reports list results and
 * per-item state changes, and shows either a cached list or the result of a fetch. Taps come back
 * from the adapter into onEffectClick, which routes them by the entity's state to the helper's
 * checkAndApply. Loading, failure and visible-item events are reported to EventReporter, with sets
 * and flags so each is sent once. destroy releases the adapter and the helper.
 */
package com.dalveren.sz.sysalia.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.widget.LoadingFailedView;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import res.R;
import res.LayoutIds;
import res.StringIds;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.transition.TransitionEffectCache;
import app.ui2.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class SSZTransitionEffectsView extends RelativeLayout implements TransitionEffectsAdapter.OnEffectClickListener {

  /**
   * Holds the view only weakly, so the failure panel's callback does not keep this view alive. On
   * retry it only swaps the panels back to the loading view; a new fetch is started by the retry
   * text's click listener in setupListeners.
   */
  public static class LoadingRetryCallback implements LoadingFailedView.RetryCallback{

    public final WeakReference<SSZTransitionEffectsView> viewRef;
    public LoadingRetryCallback(SSZTransitionEffectsView view) {
      this.viewRef = new WeakReference<>(view);
    }
    @Override
    public void onRetry() {
      resetLoadingView(viewRef.get());
    }
  }

    /**
     * State 4, which the helper sets once an effect's files are in place, goes straight to
     * checkAndApply. State 0 and the helper's cancelled (-2) and failed (-1) states need a network
     * first. Any other state, such as 2 while a download runs, is ignored, so tapping during a
     * download does nothing.
     */
    @Override
    public void onEffectClick(SSZTransitionEffectEntity effectEntity, int position) {
        MediaLog.logDebug(TAG, position + " effect select ");
        if (effectEntity.getState() == 4) {
            effectHelper.checkAndApply(effectEntity, position, effectEntity.getState());
        } else if (effectEntity.getState() == 0
                || effectEntity.getState() == -2
                || effectEntity.getState() == -1) {
            // Offline, no download is attempted and the entity's state is left as it is; the toast
            // and the two events carry the effect id only when the entity has a model.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils
                        .showShortToastById(getContext(), StringIds.noNetwork);
                SSZTransitionEffectModel model = effectEntity.getTransitionEffectModel();
                if (model != null) {
                    EventReporter.getInstance().reportFaceDetect(MediaConfigUtil.getBusinessId(businessId), MEDIA_EFFECT_PAGE,
                            sessionId, businessId, model.getEffectId());
                    EventReporter.getInstance().reportCameraParams(MediaConfigUtil.getBusinessId(businessId), MEDIA_EFFECT_PAGE,
                            sessionId, businessId, model.getEffectId());
                }
            } else {
                SharedPreferences sharedPreferences =
                    SafelySpManager.getSafelySp("FLAG_PERSISTENCE_STORAGE", 0);
                // Off Wi-Fi, the data usage toast is shown only once per business
                if (!NetworkUtils.isWifi() && !sharedPreferences
                    .getBoolean(DATA_WARNING + MediaConfigUtil.getBusinessId(businessId), false)) {
                    // The flag is stored before the toast is shown, so the toast appears on the
                    // first off-Wi-Fi download only. Either way the download check then proceeds.
                    sharedPreferences.edit().putBoolean(DATA_WARNING + MediaConfigUtil.getBusinessId(businessId), true)
                            .apply();
                    ToastUtils.showShortToastWithIconById(getContext(), StringIds.dataUsageWarning);
                }
                effectHelper.checkAndApply(effectEntity, position, effectEntity.getState());
            }
        }
    }

  /**
   * The helper calls this only after a tap on an item that was already in state 4. A first
   * download marks the item ready but does not select it.
   */
  public interface TransitionEffectsListener {
        void onEffectSelected(SSZTransitionEffectEntity entity, int position);
    }

    /**
     * Inflates the layout into this view and looks up the children. The recycler and the listeners
     * are set up last because both rely on recyclerView and retryView being found.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.transitionEffectsView, this, true);
        recyclerView = view.findViewById(ViewIds.rvEffects);
        loadingView = view.findViewById(ViewIds.loadingView);
        loadingView.setTvColor(R.color.loadingText);
        loadFailedView = view.findViewById(ViewIds.loadFailedView);
        loadFailedView.setLoadingFailedCallback(new LoadingRetryCallback(this));
        retryView = view.findViewById(ViewIds.tvRetry);
        setupRecyclerView();
        setupListeners();
    }

    /**
     * Replaces any earlier helper and callback. The cache is keyed by type and the helper's
     * selected effect id, which starts as "-1". A cache hit shows the list at once without using
     * the network. A miss while offline goes straight to the failure panel, so there is no fetch
     * and no helper callback.
     */
    public void loadEffects(String businessId, String sessionId, int type, int width, int height) {
        this.businessId = businessId;
        this.sessionId = sessionId;
        effectHelper = new TransitionEffectHelper(getContext(), type, businessId, sessionId, width, height);
        effectHelper.setListener(new TransitionEffectHelper.HelperCallback() {
            @Override
            public void onEffectSelect(SSZTransitionEffectEntity entity, int index) {
                if (listener != null) {
                    MediaLog.logDebug(TAG, "onEffectSelect");
                    listener.onEffectSelected(entity, index);
                }
            }

            @Override
            public void onEffectStateChanged(int state, SSZTransitionEffectEntity effectEntity, int index) {
                MediaLog.logDebug(TAG, "effect state change = " + state);
                // The state is stored on the entity first, so an item that is off screen shows it
                // when the adapter binds it again. Only an item view that is currently laid out is
                // patched in place.
                effectEntity.setState(state);
                // findViewByPosition returns null for a position that is not laid out, for example
                // one scrolled out of view. The method then stops after the state update.
                View itemView = recyclerView.getLayoutManager().findViewByPosition(index);
                if (itemView == null || adapter == null) {
                    return;
                }
              ProgressBar pbDown = itemView.findViewById(ViewIds.pbDownload);
              ImageView ivDown = itemView.findViewById(ViewIds.ivDownload);
                if (pbDown != null && ivDown != null) {
                    adapter.updateStatus(ivDown, pbDown, effectEntity);
                }
            }

            @Override
            public void onEffectListLoaded(List<SSZTransitionEffectEntity> effects) {
                showEffects(effects);
            }

            @Override
            public void onEffectListFailed() {
                showLoadingFailed();
            }
        });
        TransitionEffectCache cache = TransitionEffectCache.getInstance();
        if (cache.hasCachedEffectList(type, effectHelper.getSelectedEffectId())) {
            showEffects(cache.getCachedEffectList(type, effectHelper.getSelectedEffectId()));
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading();
                effectHelper.fetchEffectList();
            } else {
                showLoadingFailed();
            }
        }
    }

    /**
     * After destroy the adapter is null, so the list is dropped, but the panels are still switched
     * to the list.
     */
    public final void showEffects(List<SSZTransitionEffectEntity> effects) {
        if (adapter != null) {
            adapter.setDataList(effects);
        }
        onLoadingCompleted();
    }

    public final void setupListeners() {
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry text only works once loadEffects has created a helper; before that,
                // clicks are ignored.
                if (effectHelper != null) {
                    MediaLog.logDebug(TAG, "click retry btn");
                    showLoading();
                    effectHelper.fetchEffectList();
                    EventReporter.getInstance()
                        .reportShare(MediaConfigUtil.getBusinessId(businessId), MEDIA_EFFECT_PAGE,
                            sessionId, businessId);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility is reported only when scrolling settles, not for items that just pass
                // by during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleEffects();
                }
            }
        });
    }

    public final void setupRecyclerView() {
        // Prefetch is off and the offscreen view cache is 0. RecyclerView reattaches cached views
        // without binding them again, so with no cache every item coming back on screen is bound
        // again from its entity's current state.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setItemViewCacheSize(0);
        adapter = new TransitionEffectsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    /**
     * Only the inflation constructors exist. Both build the child views at once, so loadEffects
     * and the show methods can be called as soon as the view exists.
     */
    public SSZTransitionEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SSZTransitionEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private static final String TAG = "SSZTransitionEffectsView";
    public TransitionEffectsAdapter adapter;
    public TransitionEffectsListener listener;
    public TransitionEffectHelper effectHelper;
    public LoadingFailedView loadFailedView;
    public SSZMediaLoadingView loadingView;
    private static final String PREPAGE_TAG = "";
    public RecyclerView recyclerView;
    public RobotoTextView retryView;
    public String businessId;
    public String sessionId;
    static private final String MEDIA_EFFECT_PAGE = "media_effect_page";
    static private final String DATA_WARNING = "dataUsageToast";
    /**
     * Makes the load-failure event fire once per view instance, however many retries fail.
     */
    public boolean failureReported = false;
    /**
     * Effect ids already reported as seen. An id in this set is not reported again until destroy
     * clears it.
     */
    public HashSet<String> reportedEffectIds = new HashSet<>();

    public void setTransitionEffectsListener(TransitionEffectsListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so the retry callback reaches the view only through its weak reference.
     */
    private static void resetLoadingView(SSZTransitionEffectsView view){
        view.showLoadingView();
  }

    public final void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
        loadFailedView.setVisibility(GONE);
    }

    public void reportVisibleEffects() {
        // Posted to the recycler so it runs after any pending layout and reads up-to-date visible
        // positions.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
              LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
              if (layoutManager == null || adapter == null) {
                return;
              }
              int firstIndex = layoutManager.findFirstVisibleItemPosition();
              int lastIndex = layoutManager.findLastVisibleItemPosition();
                for (int index = firstIndex; index <= lastIndex; index++) {
                    // Children are indexed from the first visible item, while adapter positions
                    // are absolute. For example, with visible positions 3 to 6, data items 3..6
                    // map to children 0..3.
                    View itemView = recyclerView.getChildAt(index - firstIndex);
                    // Items hidden past the 0.5 width threshold are skipped without being
                    // recorded, so they can still be reported after a later scroll shows more of
                    // them.
                    if (MediaPageHelper.isViewWidthHidden(itemView, 0.5f)) {
                        continue;
                    }
                    String jobId = SSZMediaManager.getInstance().getBusinessId(businessId);
                    SSZTransitionEffectEntity effectItem = adapter.getDataList().get(index);
                    if (reportedEffectIds.contains(effectItem.getEffectId())) {
                        continue;
                    }
                    MediaLog.logDebug(TAG, "percent effectItem: " + effectItem.getName());
                    reportedEffectIds.add(effectItem.getEffectId());
                    EventReporter.getInstance().reportUpload(
                        MediaPageHelper.parseIntSafe(jobId)
                        , MEDIA_EFFECT_PAGE, MediaPageHelper.
                            getPrePageTag(businessId, PREPAGE_TAG), businessId, effectItem.getEffectId(), index);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the panels' layout space. The visible items of the newly shown list are
     * reported straight away, since no scroll may follow.
     */
    public void onLoadingCompleted() {
    MediaLog.logDebug(TAG, "loading Completed");
    loadingView.setVisibility(INVISIBLE);
    loadFailedView.setVisibility(INVISIBLE);
    recyclerView.setVisibility(VISIBLE);
    reportVisibleEffects();
  }

  public void showLoadingFailed() {
    MediaLog.logDebug(TAG, "Loading Failed");
    if (!NetworkUtils.isNetworkAvailable()) {
      ToastUtils.showShortToastById(getContext(), StringIds.noNetwork);
    }
    loadingView.setVisibility(INVISIBLE);
    loadFailedView.setVisibility(VISIBLE);
    recyclerView.setVisibility(INVISIBLE);
      // Reports once per view even when a retry fails again, because failureReported is never
      // reset in this class.
      if (!failureReported) {
          EventReporter.getInstance()
              .reportEffect(MediaConfigUtil.getBusinessId(businessId), MEDIA_EFFECT_PAGE, sessionId,
                  businessId);
          failureReported = true;
      }
      }

    public void showLoading() {
        MediaLog.logDebug(TAG, "loading...");
        loadingView.setVisibility(VISIBLE);
        loadFailedView.setVisibility(INVISIBLE);
        recyclerView.setVisibility(INVISIBLE);
    }

  /**
   * Nulling the adapter makes showEffects, onEffectStateChanged and reportVisibleEffects skip
   * their adapter work afterwards. Clearing the id set lets impressions be reported again if the
   * view is reused. Releasing the helper resets the shared download client.
   */
  public void destroy() {
    MediaLog.logDebug(TAG, "destroy");
    if (adapter != null) {
      adapter.release();
      adapter = null;
    }
    reportedEffectIds.clear();
    if (effectHelper != null) {
      effectHelper.release();
    }
  }
}
