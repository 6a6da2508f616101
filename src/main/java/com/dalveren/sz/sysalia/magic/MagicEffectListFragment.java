/*
 * Shows one tab of magic effects in a five-column grid, takes picks from the grid and reports what
 * the user sees. The list comes from MagicEffectMemoryCache when it is cached; otherwise the
 * helper loads it and answers through MagicDownloadListener, which also passes download progress,
 * model readiness and resolved paths back into the adapter. Selection events from the adapter go
 * to selectionListener and to the helper's click handling. The first visible item and its offset
 * are saved to the memory cache in onPause and restored in onResume. setMagicHelper must be called
 * before onCreateView, because setupRecyclerView and initData dereference magicHelper.
 */
package com.dalveren.sz.sysalia.magic;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import app.compat.AopHelper;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids3.MediaConfigUtil;
import task.TaskExecutor;
import app.log3.MediaLog;
import res.R;
import res.LayoutIds;
import res.StringIds;
import app.ids.ViewIds;
import resource.ResourceUtils;
import app.files.StringUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.media.ui.BaseLazyFragment;
import app.ui2.ToastUtils;
import app.ui2.ViewMarginHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the adapter's MagicEffectCallback, and through its nested listener as the helper's
 * callback, so all list, download and selection traffic for one tab passes through this class.
 */
public class MagicEffectListFragment extends BaseLazyFragment implements
    MagicEffectListAdapter.MagicEffectCallback {

  private static final String TAG = "MagicEffectListFragment";
  private View rootView;
  private MagicEffectHelper magicHelper;
  private Tracker dataReporter;
  /**
   * Overwritten in onCreate from the "jobid" argument; it keys the data-usage flag, every report
   * and the download timing records.
   */
  private String jobId = "";
  private SSZMediaLoadingView loadingView;
  private View emptyView;
  private TextView messageView;
  private RobotoTextView retryView;
  private MagicEffectListAdapter adapter;
  private CountProvider countProvider;
  private RecyclerView recyclerView;
  private GridLayoutManager gridLayoutManager;
  private String magicTabName;
  private String magicTabId;
  private MagicEffectSelectView.MagicSelectionListener selectionListener;
  /**
   * Set by onImageLoadFailed and cleared by refreshThumbnailImagesIfNotAllLoaded, so at most one
   * rebind follows each failure.
   */
  private boolean shouldRefreshThumbnails = false;
  private ConnectivityReceiver connectivityReceiver;
  /**
   * Stays -1 without arguments; getMediaType and getInteractionType map 1 and 2 and turn any other
   * value into "".
   */
  private int cameraType = -1;
  /**
   * Adapter positions of the children attached at the previous impression scan; an item is
   * reported only when it is not in here.
   */
  private HashSet<Integer> impressionSet = new HashSet<>();
  /**
   * Uuids already sent with reportCollection; only cancelExpectedSelectionStateChange empties it,
   * so each item is collected once until then.
   */
  private final HashSet<String> percentReportedUuids = new HashSet<>();
  private int magicType;
  /**
   * lastPosition is the adapter position of the first attached child, and lastOffset is that
   * child's top in pixels; together they are the scroll state stored as browsing history.
   */
  private int lastPosition;
  private int lastOffset;
  /**
   * While this is set, onResume skips restoring history and showMagicList scrolls to and
   * auto-clicks this entity instead.
   */
  private SSZMediaMagicEffectEntity recommendedMagic;
  private SSZMediaMagicEffectEntity defaultSelectMagic;
  // resource数据
  private int resourceIndexNumber = 0;
  // 是否需要把此贴纸置顶
  private boolean shouldBringToFirst = false;
  /**
   * Makes setDefaultSelectMagic scroll to the default entity; together with a default entity it
   * also stops onResume from restoring history.
   */
  private boolean shouldScrollToDefault = false;
  /**
   * Reused by every impression scan to avoid allocating a Rect per scroll event.
   */
  private Rect visibleRect = new Rect();
  /**
   * This tab's index from the arguments, sent with impression and load-failure reports.
   */
  private int position;


  /**
   * Packs every argument into the Bundle under the keys that onCreate, and in part setMagicHelper,
   * read back.
   */
  public static MagicEffectListFragment newInstance(int magicType, String tabName, String tabId,
      String jobId, int cameraType, int position, int resourceIndexNumber) {
    MagicEffectListFragment fragment = new MagicEffectListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("magic_type", magicType);
    bundle.putString("magic_tab_name", tabName);
    bundle.putString("magic_tab_id", tabId);
    bundle.putString("jobid", jobId);
    bundle.putInt("camera_type", cameraType);
    bundle.putInt("position", position);
    bundle.putInt("resource_index_number", resourceIndexNumber);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MediaLog.logDebug(TAG, "onCreate");
    ViewMarginHelper.init(getContext());
    Bundle arguments = getArguments();
    dataReporter = MediaTracker.getTrackingClient();
    // Without arguments the fields keep their initial values, e.g. cameraType -1 and jobId "".
    if (null != arguments) {
      magicType = arguments.getInt("magic_type");
      magicTabName = arguments.getString("magic_tab_name");
      magicTabId = arguments.getString("magic_tab_id");
      jobId = arguments.getString("jobid");
      cameraType = arguments.getInt("camera_type");
      position = arguments.getInt("position");
      resourceIndexNumber = arguments.getInt("resource_index_number");
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    MediaLog.logDebug(TAG,
        "onCreateView: magicTabId = " + magicTabId + " magicTabName = " + magicTabName);
    // attachToRoot is false because the fragment manager adds the returned view itself.
    rootView = inflater.inflate(LayoutIds.ssz_media_magic_list_fragment, container, false);
    recyclerView = rootView.findViewById(ViewIds.media_magic_list_view);
    loadingView = rootView.findViewById(ViewIds.ssz_media_magic_loading_view);
    loadingView.setTvColor(R.color.magic_loading_text);
    emptyView = rootView.findViewById(ViewIds.media_magic_retry_bg_view);
    messageView = rootView.findViewById(ViewIds.media_magic_retry_message);
    retryView = rootView.findViewById(ViewIds.media_magic_retry_text);
    messageView.setText(ResourceUtils.getString(StringIds.ssz_network_disconnected));
    retryView.setText(ResourceUtils.getString(StringIds.media_picture_loading_retry));
    // Order matters: the views must be found first, because setupRecyclerView may call
    // showLoadingState or showMagicList at once.
    setupRecyclerView();
    setupRetryListener();
    // Registers a new MagicDownloadListener for magicTabId with the helper.
    initData();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    MediaLog.logDebug(TAG,
        "onDestroyView: magicTabId = " + magicTabId + " magicTabName = " + magicTabName);
    if (recyclerView != null) {
      // setupRecyclerView keeps an existing adapter when it builds a new view, so the old
      // RecyclerView drops its reference to the adapter here.
      recyclerView.setAdapter(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    MediaLog.logDebug(TAG,
        "onPause: magicTabId = " + magicTabId + " magicTabName = " + magicTabName);
    // Paired with the registration in onResume.
    getContext().unregisterReceiver(connectivityReceiver);
    Context activity = getContext();
    // Image requests are paused only when the activity is finishing, not on every pause.
    if (activity instanceof Activity) {
      if (((Activity) activity).isFinishing()) {
        SSZMediaImageLoader.getLoader(activity).pauseRequests();
      }
    }
    // Stores lastPosition and lastOffset as last updated by the scroll listener.
    saveBrowsingHistory();

    // Emptying the set makes the first scan after returning report every visible item again.
    impressionSet.clear();
    super.onPause();
  }

  @Override
  public void onResume() {
    MediaLog.logDebug(TAG,
        "onResume: magicTabId = " + magicTabId + " magicTabName = " + magicTabName);
    // A single receiver instance is kept so that the unregister in onPause gets the same object
    // that was registered.
    if (connectivityReceiver == null) {
      connectivityReceiver = new ConnectivityReceiver();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    AopHelper.registerReceiverSafely(getContext(), connectivityReceiver, filter);
    // History is restored only when nothing else will position the list. It is skipped when a
    // recommended magic exists, or when a default-scroll request exists together with a default
    // entity.
    if (recommendedMagic == null && (!shouldScrollToDefault || defaultSelectMagic == null)) {
      restoreBrowsingHistory();
    }
    super.onResume();
  }

  @Override
  public boolean canSelectEffect(SSZMediaMagicEffectEntity entity, int position) {
    // Without a selection listener no effect can be selected.
    return selectionListener != null && selectionListener.canSelectMagic(entity, position);
  }

  @Override
  public boolean canDeselectEffect(SSZMediaMagicEffectEntity entity) {
    // Deselecting is refused without a listener. With one, the answer comes from
    // isMagicSelectable.
    return selectionListener != null && selectionListener.isMagicSelectable(entity);
  }

  @Override
  public void onMagicListUpdated() {
  }

  @Override
  public int getCurrentCount() {
    // Returns 0 without a provider, the same fallback as getMagicCount.
    if (countProvider != null) {
      return countProvider.getCurrentCount();
    }
    return 0;
  }

  @Override
  public void onEffectUnselected(SSZMediaMagicEffectEntity entity) {
    MediaLog.logDebug(TAG,
        "onMagicEffectDeselected: mMagicSelectionUpdateListener != null? " + (
            selectionListener != null));
    // A manual deselect drops the listener's pending recommended magic and default-scroll request
    // before the cancel is reported.
    if (selectionListener != null) {
      selectionListener.clearRecommendedMagic();
      selectionListener.clearScrollToDefaultFlag();
      selectionListener.onCancelMagic(entity);
    }
  }

  @Override
  public void onEffectSelected(SSZMediaMagicEffectEntity entity, int position) {
    MediaLog.logDebug(TAG, "onMagicEffectSelect: position = " + position);
    if (selectionListener != null) {
      selectionListener.clearRecommendedMagic();
      selectionListener.clearScrollToDefaultFlag();
      selectionListener.onMagicClick(entity);
    }
    // An entity whose model has a non-empty music id is also reported through onMagicWithMusic.
    if (!StringUtils.isEmpty(entity.getMediaMagicModel().getMusicId())) {
      selectionListener.onMagicWithMusic(entity);
    }
    // State 4 (logged as download completed) goes straight to the helper, and all selections on
    // the listener are then cleared. States 0, -2 and -1 need a network before the helper is
    // asked. Any other state gets only the listener calls above.
    if (entity.getState() == 4) {
      MediaLog.logDebug(TAG,
          "onMagicEffectSelect: entity.state =  DOWNLOAD_STATE_COMPLETED ");
      magicHelper.handleMagicClick(entity, position);
      selectionListener.clearAllMagicSelection();
    } else if (entity.getState() == 0
        || entity.getState() == -2 ||
        entity.getState() == -1) {
      MediaLog.logDebug(TAG,
          "onMagicEffectSelect: entity.state = not download || camcel || error  ");
      // With no network only a toast is shown; the helper is not called.
      if (!NetworkUtils.isNetworkAvailable()) {
        ToastUtils.showShortToastById(getContext(), StringIds.media_network_exception);
      } else {
        getContext();
        SharedPreferences sharedPreferences =
            SafelySpManager.getSafelySp("FLAG_PERSISTENCE_STORAGE", 0);
        // On a non-Wi-Fi network the data-usage hint is shown once per business id. The flag key
        // is "dataUsageToast" followed by getBusinessId4(jobId), stored in the
        // FLAG_PERSISTENCE_STORAGE preferences, so the hint does not come back after a restart.
        if (!NetworkUtils.isWifi()) {
          if (!sharedPreferences.getBoolean(
              "dataUsageToast" + MediaConfigUtil.getBusinessId4(jobId), false)) {
            sharedPreferences.edit()
                .putBoolean("dataUsageToast" + MediaConfigUtil.getBusinessId4(jobId), true)
                .apply();
            ToastUtils.showShortToastWithIconById(
                getActivity(),
                StringIds.ssz_data_usage_hint);
          }
        }
        MediaLog.logDebug(TAG, "Magic onMagicEffectSelect(handleMagicClick) at: " + position);
        magicHelper.handleMagicClick(entity, position);
      }
    }
  }

  public void bringMagicToFirstLocation() {
    MediaLog.logDebug(TAG, "bringMagic2FirstLocation");
    shouldBringToFirst = true;
  }

  /**
   * Clears the collected uuids so that visible items are collection-reported again. The adapter
   * must already exist, which means the view has been created.
   */
  public void cancelExpectedSelectionStateChange() {
    MediaLog.logDebug(TAG, "cancelExpectedSelectionStateChange");
    percentReportedUuids.clear();
    adapter.cancelExpectedSelectionStateChange();
  }


  public void cancelExpectingSelection() {
    MediaLog.logDebug(TAG, "cancelExpectingSelection");
    adapter.cancelExpectingSelection();
  }

  public void clearMagicSelection() {
    MediaLog.logDebug(TAG,
        "clearMagicSelection: magicEffectListAdapter != null? " + (adapter != null));
    if (adapter != null) {
      adapter.clearMagicSelection();
    }
  }

  public void clearRecommendedMagic() {
    MediaLog.logDebug(TAG, "clearRecommendedMagic");
    recommendedMagic = null;
  }

  /**
   * Pushes a download state into the adapter row. For state 4 it clears the listener's selections
   * when that row is the selected one, then lets the adapter adjust the selection for that
   * position.
   */
  private void onMagicEffectStateChanged(int state, int position) {
    MediaLog.logDebug(TAG,
        " onMagicEffectStateChange state = " + state + "position = " + position);
    adapter.updateMagicDownloadState(state, position);
    if (state == 4) {
      if (null != adapter && adapter.getSelectedIndex() == position) {
        selectionListener.clearAllMagicSelection();
      }
      adapter.updateSelectionIfSelectedOnLast(position);
    }
  }

  /**
   * Field names do not match their contents: tabId holds the tab name, position holds the pixel
   * offset and page holds the adapter position. restoreBrowsingHistory reads them with the same
   * mapping. For example, first item 12 at top -30 is saved as page 12, position -30, and restored
   * as scrollToPositionWithOffset(12, -30). Both sides must change together.
   */
  private void saveBrowsingHistory() {
    MagicEffectMemoryCache.BrowsingHistory browsingHistory = new MagicEffectMemoryCache.BrowsingHistory();
    browsingHistory.setTabId(magicTabName);
    browsingHistory.setPosition(lastOffset);
    browsingHistory.setPage(lastPosition);
    MediaLog.logInfo(TAG,
        "Magic browsing history save: " + "mMagicTabName: " + magicTabName + " lastPosition: "
            + lastPosition + " lastOffset:  " + lastOffset
    );
    // Keyed by magicType and cameraType, so every tab with the same pair shares one slot; the tab
    // name check on restore tells them apart.
    MagicEffectMemoryCache.getInstance()
        .putBrowsingHistory(magicType, cameraType, browsingHistory);
  }

  private int getMagicCount() {
    if (countProvider != null) {
      return countProvider.getCurrentCount();
    }
    return 0;
  }

  private void initData() {
    MediaLog.logDebug(TAG, "initData");
    registerMagicCallBack();
  }

  /**
   * Marks the thumbnails for a rebind. The rebind runs on the next idle scroll, over-scroll
   * bounce-back or connected-network broadcast, but only if a network is available then.
   */
  @Override
  public void onImageLoadFailed() {
    MediaLog.logDebug(TAG, "onMagicImageLoadingFailed");
    shouldRefreshThumbnails = true;
  }

  private void registerMagicCallBack() {
    MediaLog.logDebug(TAG, "registerMagicCallBack");
    // The listener holds this fragment only weakly, so the helper's registration does not keep a
    // destroyed fragment alive.
    magicHelper.registerTabCallback(magicTabId, new MagicDownloadListener(this));
  }

  /**
   * Reports only while the fragment is resumed and the error view is visible. magicType 1 and 0
   * choose different trackers, and other types send nothing.
   */
  void reportImpressionIfLoadFailed() {
    MediaLog.logDebug(TAG, "reportImpressionIfLoadFailed");
    if (isResumed() && emptyView.getVisibility() == View.VISIBLE) {
      MediaLog.logDebug(TAG,
          "reportImpressionIfLoadFailed: is resumed and visible, magicType = " + magicType);
      if (magicType == 1) {
        dataReporter.trackMagicLoadFailedImpression(jobId, magicTabName, position);
      } else if (magicType == 0) {
        dataReporter.trackCreateMagicLoadFailed(jobId,
            getMediaType(cameraType), getInteractionType(cameraType),
            getMagicCount(), magicTabName);
      }
    }
  }

  /**
   * Makes two passes. The first reports each attached child position missing from impressionSet.
   * For example, with {0..9} seen before and children 5..14 now, positions 10..14 are reported and
   * the set becomes {5..14}. The second sends a collection event once per uuid for each visible
   * item that is not mostly hidden.
   */
  void reportMagicImpression() {
    // The layout manager is read on the calling thread, and the scan is posted to the main thread.
    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        // Nothing is reported while the list is hidden behind the loading or error view.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE
            && recyclerView.isShown()) {
          if (recyclerView.getGlobalVisibleRect(visibleRect)) {
            // The adapter position of the first attached child is the start of the range; with no
            // children there is nothing to report.
            View viewItem = layoutManager.getChildAt(0);
            if (null == viewItem) {
              return;
            }
            int firstPosition = layoutManager.getPosition(viewItem);
            HashSet<Integer> tempSet = new HashSet<>();
            // Covers firstPosition through firstPosition + childCount - 1, which includes partly
            // visible rows.
            for (int i = firstPosition; i < layoutManager.getChildCount() + firstPosition; i++) {
              tempSet.add(i);
              if (!impressionSet.contains(i)) {
                adapter.reportMagicItemClick(i, magicType,
                    getMediaType(cameraType),
                    getMagicCount(), position);
              }
            }
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            for (int i = firstItemPosition;
                i <= layoutManager.findLastVisibleItemPosition(); i++) {
              // The visible position is turned into a child index by its distance from the first
              // visible position.
              View child = recyclerView.getChildAt(i - firstItemPosition);
              // Items that MediaPageHelper.isViewHeightHidden reports as hidden at the 0.5
              // threshold are not collected.
              if (MediaPageHelper.isViewHeightHidden(child, 0.5f)) {
                continue;
              }
              String bizId = SSZMediaManager.getInstance().getBusinessId(jobId);
              SSZMediaMagicEffectEntity magicItem = adapter.getDataList().get(i);
              if (!percentReportedUuids.contains(magicItem.getUuid())) {
                MediaLog.logDebug(TAG, "percent magicItem: " + magicItem.getName());
                percentReportedUuids.add(magicItem.getUuid());
                EventReporter.getInstance().reportCollection(
                    MediaPageHelper.parseIntSafe(bizId),
                    MediaPageHelper.getCurrentPageTag(),
                    MediaPageHelper.getPrePageTag(jobId, ""),
                    jobId,
                    magicItem.getUuid(),
                    magicItem.getTabName(),
                    i);
              }
            }
            MediaLog.logInfo(TAG, "Magic Impression " + impressionSet);
            // Replacing the set rather than adding to it means an item that scrolls out and back
            // in is reported again.
            impressionSet = tempSet;

          }

        }
      }
    });
  }

  private void restoreBrowsingHistory() {
    MagicEffectMemoryCache.BrowsingHistory browsingHistory = MagicEffectMemoryCache.getInstance()
        .getBrowsingHistory(magicType, cameraType);
    MediaLog.logDebug(TAG,
        "restoreBrowsingHistory: browsingHistory != null? " + (browsingHistory != null));
    // History saved under another tab name is ignored, so the list keeps its current position.
    if (browsingHistory != null && browsingHistory.getTabId().equals(magicTabName)) {
      scrollToBrowsingPosition(browsingHistory.getPage(), browsingHistory.getPosition());
      MediaLog.logInfo(TAG,
          "Magic browsing history load: " + "mMagicTabName: " + browsingHistory.getTabId()
              + " lastPosition: " + browsingHistory.getPage() + " lastOffset:  " + browsingHistory
              .getPosition());
    }
  }

  private void scrollToBrowsingPosition(int page, int position) {
    // GridLayoutManager extends LinearLayoutManager, so the cast holds. A negative saved page is
    // ignored.
    if (recyclerView.getLayoutManager() != null) {
      if (page >= 0) {
        ((LinearLayoutManager) recyclerView.getLayoutManager())
            .scrollToPositionWithOffset(page, position);
      }
    }
  }

  /**
   * Maps 1 to "single_capture" and 2 to "mixed_interaction"; any other value gives "".
   */
  private String getInteractionType(int type) {
    if (type == 1) {
      return "single_capture";
    } else if (type == 2) {
      return "mixed_interaction";
    }
    return "";
  }

  /**
   * Maps 1 to "photo" and 2 to "video"; any other value gives "".
   */
  private String getMediaType(int type) {
    if (type == 1) {
      return "photo";
    } else if (type == 2) {
      return "video";
    }
    return "";
  }

  /**
   * A retry click first sends the retry report with a one-based resource index
   * (resourceIndexNumber + 1), then shows the spinner and reloads. The result arrives through
   * onMagicListLoaded or onMagicListFailed.
   */
  private void setupRetryListener() {
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MediaLog.logDebug(TAG, "click retry: magicType = " + magicType);
        if (magicType == 1) {
          dataReporter.trackMagicRetryClick(jobId, magicTabName, resourceIndexNumber + 1);
        } else if (magicType == 0) {
          dataReporter.trackMagicLoadRetryClick(
              jobId, getMediaType(cameraType), getInteractionType(cameraType),
              getMagicCount(), magicTabName, resourceIndexNumber + 1);
        }
        showLoadingState();
        magicHelper.loadMagicList(magicTabId, jobId);
      }
    });
  }

  /**
   * Clearing the flag before notifyDataSetChanged means later triggers do nothing until another
   * image fails.
   */
  private void refreshThumbnailImagesIfNotAllLoaded() {
    if (NetworkUtils.isNetworkAvailable() && shouldRefreshThumbnails) {
      MediaLog.logInfo(TAG, "Magic refreshThumbnailImagesIfNotAllLoaded");
      shouldRefreshThumbnails = false;
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Type, tab id and tab name are read again from the arguments so that the registration below
   * uses the tab id even if onCreate has not copied it yet. A null helper leaves everything
   * unchanged.
   */
  void setMagicHelper(MagicEffectHelper helper) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      magicType = arguments.getInt("magic_type");
      magicTabId = arguments.getString("magic_tab_id");
      magicTabName = arguments.getString("magic_tab_name");
    }
    MediaLog.logDebug(TAG,
        "setMagicHelper: magicType = " + magicType + " magicTabId = " + magicTabId
            + " magicTabName = " + magicTabName);
    if (helper != null) {
      this.magicHelper = helper;
      registerMagicCallBack();
      // The adapter exists only after the view has been created once, so an earlier call is
      // covered by setupRecyclerView, which passes the helper itself.
      if (adapter != null) {
        adapter.setMagicHelper(helper);
      }
    }
  }

  /**
   * 设置recommended magic
   *
   * @param entity MagicEffectEntity
   */
  public void setRecommendedMagic(SSZMediaMagicEffectEntity entity) {
    if (entity != null) {
      MediaLog.logDebug(TAG, "setRecommendedMagic magic = " + entity.toString());
    }
    recommendedMagic = entity;
  }

  /**
   * Read by onResume and by the next setDefaultSelectMagic, and cleared only through
   * resetShouldScrollToDefault.
   */
  public void setShouldScrollToDefaultMagic() {
    MediaLog.logDebug(TAG, "setShouldScrollToDefaultMagic");
    shouldScrollToDefault = true;
  }

  /**
   * Builds a vertical five-column grid and adds two scroll listeners. The first pauses image
   * loading while the list moves, resumes it when idle and saves the position on every state
   * change. The second refreshes thumbnails when idle and reports impressions. The first data is
   * then filled from the cache or requested from the helper.
   */
  private void setupRecyclerView() {
    gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          SSZMediaImageLoader.getLoader(getContext()).resumeRequests();
        } else {
          SSZMediaImageLoader.getLoader(getContext()).pauseRequests();
        }
        if (MagicEffectListFragment.this.recyclerView.getLayoutManager() != null) {
          saveBrowsingPosition();
        }
      }
    });
    // refresh thumbnails once the over-scroll bounces back
    OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL).setOverScrollStateListener(new IOverScrollStateListener() {
      @Override
      public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
        // Releasing an over-scroll is also a chance to reload failed thumbnails.
        if (newState == IOverScrollState.STATE_BOUNCE_BACK) {
          refreshThumbnailImagesIfNotAllLoaded();
        }
      }
    });
    // The adapter survives view recreation, so it is built once per fragment and its data and
    // selection are kept.
    if (adapter == null) {
      adapter = new MagicEffectListAdapter(getContext());
      adapter.setCameraType(resourceIndexNumber);
    }
    adapter.setJobId(jobId);
    adapter.setMode(magicType);
    adapter.setMediaType(cameraType);
    adapter.setListener(this);
    MagicEffectHelper mMagicEffectHelper = this.magicHelper;
    if (mMagicEffectHelper != null) {
      adapter.setMagicHelper(mMagicEffectHelper);
    }
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          refreshThumbnailImagesIfNotAllLoaded();
          reportMagicImpression();
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        reportMagicImpression();
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    MagicEffectMemoryCache magicCache = MagicEffectMemoryCache.getInstance();
    // On a cache hit (magicType, helper source, tab id) the list is shown at once. On a miss the
    // helper loads it, and the spinner stays until MagicDownloadListener answers.
    if (magicCache.isMagicListCached(magicType, magicHelper.getMagicSource(), magicTabId)) {
      MediaLog.logDebug(TAG, "setMagicHelper: load from memory cache");
      showMagicList(magicCache.getMagicList(magicType, magicTabId, magicHelper.getMagicSource()));
    } else {
      MediaLog.logDebug(TAG, "setMagicHelper: load from internet");
      magicHelper.loadMagicList(magicTabId, jobId);
      showLoadingState();
    }
    // The adapter is attached after its data and mode are set, so the first layout uses them.
    recyclerView.setAdapter(adapter);
  }

  /**
   * The tab's magics, from the cache or as the provider answered them.
   */
  void showMagicList(List<SSZMediaMagicEffectEntity> magics) {
    // Sets the tab name on each entity in the list.
    for (SSZMediaMagicEffectEntity entity : magics) {
      // Sets the tab name on each entity, because the collection report reads it from the entity.
      entity.setTabName(magicTabName);
    }
    // The default selection runs on the new list before the recommended magic, whose auto-click
    // can then act on the same data; the grid is made visible last.
    adapter.setDataList(magics);
    setDefaultSelectMagic();
    if (recommendedMagic != null) {
      selectRecommendedMagic();
    }
    showLoadingCompletedState();
  }

  /** The list could not be had: the message and its retry. */
  void showLoadFailedState() {
    loadingView.setVisibility(View.INVISIBLE);
    emptyView.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.INVISIBLE);
  }

  /**
   * Searches the list for the recommended uuid. With no adapter, entity or uuid, the auto-click is
   * reset to -1. If no item matches, it resets to -1 and clears the listener's recommendation. On
   * a match at index 7, the grid scrolls to 7, lastPosition becomes 7 and the adapter auto-clicks
   * 7.
   */
  void selectRecommendedMagic() {
    if (null == adapter || recommendedMagic == null || TextUtils
        .isEmpty(recommendedMagic.getUuid())) {
      MediaLog.logDebug(TAG,
          "recommendMagic: null == magicEffectListAdapter? " + (adapter == null)
              + " mRecommendedMagic == null? " + (recommendedMagic == null) + " uuid = " + (
              recommendedMagic == null ? "null recommended magic" : recommendedMagic.getUuid()));
      if (adapter != null) {
        adapter.autoClickPosition(-1);
      }
      return;
    }
    List<SSZMediaMagicEffectEntity> list = adapter.getDataList();
    int msize = list == null ? 0 : list.size();
    MediaLog.logDebug(TAG, "recommendMagic: length = " + msize);
    int pos = -1;
    for (int i = 0; i < msize; i++) {
      SSZMediaMagicEffectEntity entity = list.get(i);
      if (entity != null && recommendedMagic.getUuid() != null && recommendedMagic.getUuid()
          .equals(entity.getUuid())) {
        pos = i;
        break;
      }
    }
    if (pos == -1) {
      if (adapter != null) {
        adapter.autoClickPosition(-1);
      }
      if (selectionListener != null) {
        selectionListener.clearRecommendedMagic();
      }
      return;
    }
    recyclerView.scrollToPosition(pos);
    lastPosition = pos;
    adapter.autoClickPosition(pos);
    if (selectionListener != null) {
      selectionListener.clearRecommendedMagic();
    }
  }

  /**
   * Uses the first attached child, whose top is negative when it is partly scrolled off. With no
   * children the previous values are kept.
   */
  private void saveBrowsingPosition() {
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
        .getLayoutManager();
    View viewItem = linearLayoutManager.getChildAt(0);
    if (null != viewItem) {
      lastOffset = viewItem.getTop();
      lastPosition = linearLayoutManager.getPosition(viewItem);
    }
  }

  /**
   * Exactly one of loading view, error view and list is visible; showLoadFailedState and
   * showLoadingCompletedState set the other two combinations.
   */
  void showLoadingState() {
    MediaLog.logDebug(TAG, "showLoadingState");
    loadingView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.INVISIBLE);
    recyclerView.setVisibility(View.INVISIBLE);
  }

  void showLoadingCompletedState() {
    MediaLog.logDebug(TAG, "showLoadingCompletedState");
    loadingView.setVisibility(View.INVISIBLE);
    emptyView.setVisibility(View.INVISIBLE);
    recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Matches the default entity by uuid. With no adapter or default, the selected index becomes
   * Integer.MIN_VALUE; because it is negative, onModelDownloadResult skips the selected row. If no
   * item matches, only the scroll flag is cleared and the selection is unchanged. On a match, the
   * grid scrolls only when requested, then selects the item and clears the flag.
   */
  void setDefaultSelectMagic() {
    if (null == adapter || defaultSelectMagic == null || TextUtils
        .isEmpty(defaultSelectMagic.getUuid())) {
      MediaLog.logDebug(TAG,
          "setDefaultSelectMagic: null == magicEffectListAdapter? " + (adapter == null)
              + " null == mDefaultSelectMagic? " + (defaultSelectMagic == null) + " uuid = " + (
              defaultSelectMagic == null ? "null default magic" : defaultSelectMagic.getUuid()));
      if (adapter != null) {
        adapter.setSelectedIndex(Integer.MIN_VALUE);
      }
      return;
    }
    List<SSZMediaMagicEffectEntity> list = adapter.getDataList();
    MediaLog.logDebug(TAG,
        "setDefaultSelectMagic: list.size = " + (list == null ? "null list" : list.size()));
    int pos = -1;
    for (int i = 0, size = list.size(); i < size; i++) {
      SSZMediaMagicEffectEntity entity = list.get(i);
      if (entity.getUuid().equals(defaultSelectMagic.getUuid())) {
        pos = i;
        break;
      }
    }
    if (-1 == pos) {
      if (null != selectionListener) {
        selectionListener.clearScrollToDefaultFlag();
      }
      return;
    }
    if (shouldScrollToDefault) {
      recyclerView.scrollToPosition(pos);
      lastPosition = pos;
    }
    adapter.setSelectedIndex(pos);
    if (null != selectionListener) {
      selectionListener.clearScrollToDefaultFlag();
    }
  }

  void setCountProvider(CountProvider provider) {
    countProvider = provider;
  }

  /**
   * Read by the next setDefaultSelectMagic, which showMagicList calls.
   */
  void setDefaultMagic(SSZMediaMagicEffectEntity entity) {
    defaultSelectMagic = entity;
  }

  void setSelectionListener(MagicEffectSelectView.MagicSelectionListener listener) {
    selectionListener = listener;
  }

  void resetShouldScrollToDefault() {
    shouldScrollToDefault = false;
  }

  /**
   * Supplies the count sent in reports and returned by getCurrentCount.
   */
  public interface CountProvider {

    int getCurrentCount();
  }

  /**
   * Registered for connectivity changes between onResume and onPause. Each connected network
   * triggers a refresh, but refreshThumbnailImagesIfNotAllLoaded clears its flag on the first one,
   * so the rest do nothing.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getApplicationContext()
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      Network[] networks = connectivityManager.getAllNetworks();
      for (int i = 0, length = networks.length; i < length; i++) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
        String msg =
            networkInfo.getTypeName() + " connect is " + networkInfo.isConnected();
        if (networkInfo.isConnected()) {
          refreshThumbnailImagesIfNotAllLoaded();
        }
      }
    }
  }

  /**
   * Each callback first checks that the fragment is still reachable and only logs when it is not.
   */
  private static class MagicDownloadListener implements MagicEffectHelper.MagicEffectCallback {

    private WeakReference<MagicEffectListFragment> fragmentRef;

    public MagicDownloadListener(MagicEffectListFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onModelDownloadResult(boolean result, int downloadType) {
      if (fragmentRef.get() != null) {
        MediaLog.logDebug(TAG,
            "Magic onMagicEffectModelDownSuccess: " + result + " magicType = " + downloadType);
        // Read before the entities change, so the check below uses the selection as it was when
        // the model arrived.
        int lastSelectedIndex = fragmentRef.get().adapter.getSelectedIndex();
        if (fragmentRef.get().magicHelper != null && downloadType == 5
            && fragmentRef.get().magicHelper.getMmcEffectsToDownload().size() > 0) {
          for (SSZMediaMagicEffectEntity entity : fragmentRef.get().magicHelper
              .getMmcEffectsToDownload()) {
            entity.setState(4);
          }
          fragmentRef.get().magicHelper.getMmcEffectsToDownload().clear();
        } else if (fragmentRef.get().magicHelper != null && downloadType != 5
            && fragmentRef.get().magicHelper.getStEffectsToDownload().size() > 0) {
          for (SSZMediaMagicEffectEntity entity : fragmentRef.get().magicHelper
              .getStEffectsToDownload()) {
            entity.setState(4);
          }
          if (downloadType == 1) {
            fragmentRef.get().magicHelper.getStEffectsToDownload().clear();
          }
        }
        if (result && fragmentRef.get().isResumed() && lastSelectedIndex >= 0) {
          SSZMediaMagicEffectEntity entity = fragmentRef.get().adapter
              .getEntityAt(lastSelectedIndex);
          if (downloadType == 1 || downloadType == 5) {
            if (entity != null && entity.getState() == 4) {
              fragmentRef.get().onMagicEffectStateChanged(4, lastSelectedIndex);
              onMagicPathReady(entity.getMagicPath(), lastSelectedIndex, entity);
              MagicEffectListFragment fragment = fragmentRef.get();
              if (fragment != null) {
                MediaTimeRecorder.getInstance()
                    .stopRecordItemDownload(fragment.jobId, entity.getUuid(), true);
                MediaTimeRecorder.getInstance()
                    .uploadItemDownloadDuration(fragment.jobId, entity.getUuid(),
                        MediaPageHelper.getCurrentPageTag(),
                        MediaPageHelper.getPrePageTag(fragment.jobId, ""));
              }
            }
          }
        }
        // Many rows may have changed state, so the whole list is rebound.
        fragmentRef.get().adapter.notifyDataSetChanged();
      } else {
        MediaLog.logDebug(TAG,
            "Magic onMagicEffectModelDownSuccess, but outer is null: "
                + result + " magicType = " + downloadType);
      }
    }

    @Override
    public void onDownloadStateChanged(int state, int position) {
      if (fragmentRef.get() != null) {
        MediaLog.logDebug(TAG,
            "Magic onMagicEffectFileDownLoadStateChange: " + state + " at position: " + position);
        SSZMediaMagicEffectEntity entity = fragmentRef.get().adapter
            .getEntityAt(position);
        boolean formDownloadError = false;
        // ST 素材需要模型下载完成后才能触发状态
        if (entity != null && entity.getMagicMode() == 1) {
          if (state == 4) {
            if (fragmentRef.get().magicHelper.isStNeedDownload()) {
              fragmentRef.get().onMagicEffectStateChanged(state, position);
              MediaLog.logDebug(TAG,
                  "Magic onMagicEffectFileDownLoadStateChange isSTEffectModelDownSucc:true");
            } else {
              fragmentRef.get().magicHelper.getStEffectsToDownload().add(entity);
              formDownloadError = true;
              MediaLog.logDebug(TAG,
                  "Magic onMagicEffectFileDownLoadStateChange isSTEffectModelDownSucc:false");
            }
          } else {
            fragmentRef.get().onMagicEffectStateChanged(state, position);
          }
        } else if (entity != null && entity.getMagicMode() == 5) {
          if (state == 4) {
            if (fragmentRef.get().magicHelper.isMmcNeedDownload()) {
              fragmentRef.get().onMagicEffectStateChanged(state, position);
              MediaLog.logDebug(TAG,
                  "Magic onMagicEffectFileDownLoadStateChange isMmcEffectModelDownSucc:true");
            } else {
              fragmentRef.get().magicHelper.getMmcEffectsToDownload().add(entity);
              formDownloadError = true;
              MediaLog.logDebug(TAG,
                  "Magic onMagicEffectFileDownLoadStateChange isMmcEffectModelDownSucc:false");
            }
          } else {
            fragmentRef.get().onMagicEffectStateChanged(state, position);
          }
        } else {
          fragmentRef.get().onMagicEffectStateChanged(state, position);
        }
        MagicEffectListFragment fragment = fragmentRef.get();
        if (entity != null && fragment != null) {
          // On state 4 the resource timer stops. A deferred entity starts an item timer flagged
          // for the pending model, and the others upload their duration right away.
          if (state == 4) {
            MediaTimeRecorder.getInstance()
                .stopRecordResourceDownload(fragment.jobId, entity.getUuid());
            if (formDownloadError) {
              MediaTimeRecorder.getInstance()
                  .startRecordItemDownloadWithFlag(fragment.jobId, entity.getUuid(), "magic",
                      true);
            } else {
              MediaTimeRecorder.getInstance()
                  .uploadItemDownloadDuration(fragment.jobId, entity.getUuid(),
                      MediaPageHelper.getCurrentPageTag(),
                      MediaPageHelper.getPrePageTag(fragment.jobId, ""));
            }
          }
        }
      } else {
        MediaLog.logDebug(TAG,
            "Magic onMagicEffectFileDownLoadStateChange, but outer is null: " + state
                + " at position: "
                + position);
      }
    }

    @Override
    public void onMagicPathReady(String mediaMagicPath, int position,
        SSZMediaMagicEffectEntity entity) {
      if (fragmentRef.get() != null) {
        MediaLog.logDebug(TAG,
            "Magic onRetrieveMagicPath: path: " + mediaMagicPath + " at position: " + position);
        fragmentRef.get().adapter.updateMagicPath(mediaMagicPath, position);
        if (fragmentRef.get().adapter.getSelectedIndex() == position) {
          MediaLog.logDebug(TAG,
              "Magic onRetrieveMagicPath: onNewMagicSelectedReadyToUse, position = " + position);
          fragmentRef.get().selectionListener.onNewMagicSelected(entity);
        }
      } else {
        MediaLog.logDebug(TAG,
            "Magic onRetrieveMagicPath, but outer is null: " + "path: " + mediaMagicPath
                + " at position: " + position);
      }
    }

    @Override
    public void onMagicListLoaded(List<SSZMediaMagicEffectEntity> magics) {
      if (fragmentRef.get() != null && fragmentRef.get().adapter != null) {
        fragmentRef.get().showMagicList(magics);
      }
    }

    @Override
    public void onMagicListFailed() {
      if (fragmentRef.get() != null && fragmentRef.get().emptyView != null) {
        fragmentRef.get().showLoadFailedState();
      }
    }

    @Override
    public void onMagicDownloadError(SSZMediaMagicEffectEntity entity, Exception e) {
      MagicEffectListFragment fragment = fragmentRef.get();
      if (entity != null && fragment != null) {
        String jobId = fragment.jobId;
        if (!TextUtils.isEmpty(jobId)) {
          MediaTimeRecorder.getInstance()
              .uploadItemDownloadFailReason(jobId, entity.getUuid(), "magic", e,
                  MediaPageHelper.getCurrentPageTag(),
                  MediaPageHelper.getPrePageTag(fragment.jobId, ""));
        }
      }
    }
  }
}
