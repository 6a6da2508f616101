/*
 * Hosts the capture screen's mode tabs over a pager that cannot be swiped. initViews reads the
 * global config from the arguments and builds the tab labels from the camera-type bit mask and the
 * requested mode. It then creates one take fragment shared by the photo and video tabs and, when
 * allowed, a templates fragment, and wires the tab listener and the adapter. A tab selection maps
 * its label back to a tracking type, moves the pager, notifies listeners and sends tracking
 * events. Most other public methods forward to the take fragment and do nothing when it was not
 * created.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.BeautyInfo;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;
import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;
import com.dalveren.sz.sysalia.widget.ScrollControlViewPager;
import com.dalveren.sz.sysalia.widget.tab.CenterTabLayout;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import app.ids.ViewIds;
import app.ids.ResourceIds;
import ids.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.DisplayUtils;

import app.ids3.FlagUtils;

import app.media.tracking.MediaPageHelper;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import app.media.ui.TemplatesFragment;
import app.media.ui.BaseLazyFragment;

import adapter.BaseFragmentPagerAdapter;
import app.camera.callback.CameraFuncListener;
import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import resources.ResourceUtils;

public class MediaCaptureTabsFragment extends BaseLazyFragment {

  /**
   * Notified only for photo and video selections, with mode 1 or 2. addSelectListener keeps out
   * null and duplicates, and onDestroy empties the list.
   */
  public final ArrayList<TabSelectListener> selectListeners = new ArrayList<>();
  /**
   * Pager pages in order: the take fragment if the photo or video bit is set, then the templates
   * fragment. Photo and video tabs therefore both show page 0.
   */
  public final ArrayList<Fragment> fragments = new ArrayList<>();
  /**
   * Localized labels in photo, video, template order. Tabs are identified by comparing these
   * strings, and currentIndex indexes this list, not the pager.
   */
  public final ArrayList<String> tabKeys = new ArrayList<>(); // ui tabs key
  public ConstraintLayout contentLayout;
  public CenterTabLayout tabLayout;
  public ScrollControlViewPager viewPager;
  public FragmentTabAdapter pagerAdapter;
  public SSZMediaGlobalConfig globalConfig;
  public CameraFuncListener captureCallback;
  public Tracker reporter;
  // current index
  public int currentIndex;
  // tracker type: photo video template
  public String currentType = "photo";
  /**
   * Label handed to the tab layout as the initial selection; it is set only in initTabs.
   */
  public String currentTabKey;
  // report once on the next resume
  public boolean needsReport = true;
  /**
   * True until the first onResume finishes; page-show reports use it to tell a first show from a
   * return.
   */
  public boolean firstShow = true;
  //fragments
  public SSZMediaTakeFragment takeFragment;
  public TemplatesFragment templateFragment;

  public interface TabSelectListener {

    void onTabSelected(int index, boolean fromUser, boolean isReselected);
  }

  public void addSelectListener(TabSelectListener listener) {
    if (listener != null && !selectListeners.contains(listener)) {
      selectListeners.add(listener);
    }
  }

  public void updateRegion(AdaptRegion region) {
    if (takeFragment != null) {
      takeFragment.applyAdaptRegion(region);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceIds.ssz_fragment_media_capture_tabs, container, false);
    initViews(view);
    return view;
  }

  /**
   * Nothing is deferred here, because views and child fragments are built in onCreateView.
   */
  @Override
  public void onLazyLoad() {

  }

  /**
   * Order matters here. initTabs must fill tabKeys and currentTabKey before initTabListener passes
   * them to the tab layout, and fragments must be added before the adapter receives the list.
   */
  public final void initViews(View view) {

    if (getArguments() != null) {
      globalConfig = (SSZMediaGlobalConfig) getArguments().getParcelable("media_sdk_param");
    }
    // A missing config falls back to a default instance, so later config reads always have an
    // object.
    if (globalConfig == null) {
      globalConfig = new SSZMediaGlobalConfig();
    }

    reporter = MediaTracker.getTrackingClient();

    contentLayout = view.findViewById(ViewIds.ssz_content_container);
    viewPager = view.findViewById(ViewIds.ssz_vp_tab_media);
    // Swiping is off, so only tab selection changes the page.
    viewPager.setScrollEnabled(false);

    tabLayout = view.findViewById(ViewIds.ctl_tab);
    int cameraMode = globalConfig.getCameraConfig().getCameraType();
    int uiMode = globalConfig.getCameraConfig().getCameraSelectedMode();
    // A take-in-same template config forces template mode, whatever mode was selected.
    if (globalConfig.getTemplateConfig() != null && globalConfig.getTemplateConfig().isTakeInSame()) {
      uiMode = 2;
    }

    initTabs(cameraMode, uiMode);
    // camera type bits: 1 photo, 2 video, 4 template
    if ((cameraMode & 1) != 0
        || (cameraMode & 2) != 0) {
      // Arguments are read here without the null check used above, so they are required whenever
      // the photo or video bit is set; a missing enter_mode yields -1.
      int flags = getArguments().getInt("enter_mode", -1);
      takeFragment = SSZMediaTakeFragment.newInstance(globalConfig, flags);
      takeFragment.setCameraCallback(captureCallback);
      fragments.add(takeFragment);
    }

    // Uses the same condition initTabs uses for the template tab, which keeps pages and tabs in
    // step. Example: camera type 4 alone adds the page even with the feature flags off, while type
    // 7 with the flags off gives photo and video tabs and only the take page.
    if ((cameraMode & 4) != 0
        && (FeatureFlags.isTemplateEnabled() && FeatureFlags.isTemplateAvailable() || cameraMode == 4)) {
      templateFragment = TemplatesFragment.newInstance(globalConfig);
      // Passes the config under the same key that initViews reads.
      Bundle content = new Bundle();
      content.putParcelable("media_sdk_param", globalConfig);
      templateFragment.setArguments(content);
      fragments.add(templateFragment);
    }
    pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
    pagerAdapter.setDataList(fragments);
    initTabListener();
    viewPager.setAdapter(pagerAdapter);

  }

  /**
   * uiMode 1 picks video, 2 picks template and anything else picks photo; then each enabled mode
   * appends its label. If the requested mode's tab is not added, currentType is blanked and the
   * first tab is used. Example: camera type 2 with uiMode 0 blanks photo, tabKeys holds only the
   * video label, and index 0 syncs currentType to video.
   */
  public final void initTabs(int cameraMode, int uiMode) {
    switch (uiMode) {
      case 1:
        currentType = "video";
        currentTabKey = ResourceUtils.getString(StringIds.ssz_tab_video);
        break;
      case 2:
        currentType = "template";
        currentTabKey = ResourceUtils.getString(StringIds.ssz_template);
        break;
      default:
        currentType = "photo";
        currentTabKey = ResourceUtils.getString(StringIds.ssz_tab_photo);
        break;
    }

    if ((cameraMode & 1) != 0) {
      tabKeys.add(ResourceUtils.getString(StringIds.ssz_tab_photo));
    } else {
      if ("photo".equals(currentType)) {
        currentType = "";
      }
    }
    if ((cameraMode & 2) != 0) {
      tabKeys.add(ResourceUtils.getString(StringIds.ssz_tab_video));
    } else {
      if ("video".equals(currentType)) {
        currentType = "";
      }
    }
    if ((cameraMode & 4) != 0
        && (FeatureFlags.isTemplateEnabled() && FeatureFlags.isTemplateAvailable() || cameraMode == 4)) {
      tabKeys.add(ResourceUtils.getString(StringIds.ssz_template));
    } else {
      if ("template".equals(currentType)) {
        currentType = "";
      }
    }
    if (TextUtils.isEmpty(currentType)) {
      currentIndex = 0;
      syncCurrentType();
    }
  }

  /**
   * updateCameraTabs sends tabKeys to the tab layout, so initTabs must have run first.
   */
  public final void initTabListener() {
    tabLayout.setOnSelectChangeListener((index, fromUser, isReselected) -> {
      selectTab(index, fromUser, isReselected);
    });
    updateCameraTabs(globalConfig.getCameraConfig().getCameraType());
  }

  private void selectTab(int index, boolean fromUser, boolean isReselected) {
    // Captured before syncCurrentType so that tracking receives both the previous and the new
    // type.
    String lastTrackType = currentType;
    // An index past the list changes nothing here, but it still reaches the tracking below when it
    // is not a reselection.
    if (index < tabKeys.size()) {
      currentIndex = index;
      syncCurrentType();
      String currentKey = tabKeys.get(currentIndex);
      if (ResourceUtils.getString(StringIds.ssz_tab_photo).equals(currentKey)) {
        setActivityBarVisible(false);
        // Photo and video share the take fragment on page 0; listeners learn the mode through 1 or
        // 2, matching the camera type bits.
        viewPager.setCurrentItem(0, false);
        for (TabSelectListener listener : selectListeners) {
          listener.onTabSelected(1, fromUser, isReselected);
        }
      } else if (ResourceUtils.getString(StringIds.ssz_tab_video).equals(currentKey)) {
        setActivityBarVisible(false);
        viewPager.setCurrentItem(0, false);
        for (TabSelectListener listener : selectListeners) {
          listener.onTabSelected(2, fromUser, isReselected);
        }
      } else if (ResourceUtils.getString(StringIds.ssz_template).equals(currentKey)) {
        // Only the template tab shows the activity bar and moves the pager to the tab's own index;
        // it also clears the take fragment's magic recommendation.
        setActivityBarVisible(true);
        viewPager.setCurrentItem(index, false);
        if (takeFragment != null) {
          takeFragment.clearMagicRecommendation();
        }
      }
    }
    // Reselecting the current tab skips all of this. A real change tells the capture callback
    // onResult(false, null), logs a click or a swipe with the old and new types, then logs a mode
    // impression.
    if (!isReselected) {
      if (captureCallback != null) {
        captureCallback.onResult(false, null);
      }

      if (fromUser) {
        reporter.trackChangeModeClick(globalConfig.getJobId(), lastTrackType, currentType);
      } else {
        reporter.trackSwipeAction(globalConfig.getJobId(), lastTrackType, currentType);
      }
      reporter.trackModeChangeImpression(globalConfig.getJobId(), getCurrentType());
    }

  }

  /**
   * Has no effect unless the fragment is hosted in SSZMediaActivity.
   */
  public final void setActivityBarVisible(boolean visible) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity instanceof SSZMediaActivity) {
      ((SSZMediaActivity) fragmentActivity).updateScrollState(visible);
    }
  }

  public String getCurrentType() {
    return currentType;
  }

  /**
   * Returns null when there is no take fragment or when it builds no duet entity.
   */
  public MediaDuetEntity getDuetEntity() {
    if (takeFragment != null) {
      MediaDuetEntity data = takeFragment.buildDuetEntity();
      if (data != null) {
        return data;
      }
    }
    return null;
  }

  public StitchCameraData getStitchCameraData() {
    if (takeFragment != null) {
      return takeFragment.getFirstStitchData();
    }
    return null;
  }


  public MusicInfo getMusicInfo() {
    if (takeFragment != null) {
      return takeFragment.getLastMusicInfo();
    }
    return null;
  }

  /**
   * Copies the take fragment's tool state into a new usage record: magic ids and models, beauty,
   * music, speed, segment track data and the last magic effect. Returns null when there is no take
   * fragment.
   */
  public SSZMediaPageToolUsage createPageToolUsage(int mediaType) {
    if (takeFragment != null) {
      SSZMediaPageToolUsage pageToolUsage = new SSZMediaPageToolUsage();
      pageToolUsage.setMediaType(mediaType);
      String[] magics = takeFragment.getMagicIds();
      // A null id array leaves the magic list unset.
      if (magics != null) {
        pageToolUsage.setMagic(Arrays.asList(magics));
      }
      pageToolUsage.setUsedMagicModels(takeFragment.getUsedMagicModels());
      List<BeautyInfo> beautyDrawerConfig = takeFragment.getBeautySettings();
      // The beauty list is iterated without a null check, so getBeautySettings must return a list.
      // This loop only logs, and entries with no percentages are still stored below.
      for (BeautyInfo info : beautyDrawerConfig) {
        MediaLog.logDebug("ROWAN", "set Beauty:" + info.beautyType);
        if (info.beautyPct == null) {
          continue;
        }
        for (SSZMEBeautyInfoItem item : info.beautyPct) {
          MediaLog.logDebug("ROWAN", "name:" + item.name + " ,value:" + item.intensity);
        }
      }
      pageToolUsage.setBeautyV2Infos(beautyDrawerConfig);
      pageToolUsage.setMusicPriority(takeFragment.getMusicPriority());
      pageToolUsage.setLastUsedMusicInfo(takeFragment.getCurrentMusicInfo());
      pageToolUsage.setSpeedInfo(takeFragment.getSpeedValues());
      // Must run before getSegmentTrackData so that the record receives current segment data.
      takeFragment.syncTrackData();//同步数据
      pageToolUsage.setTrackDataBySegment(takeFragment.getSegmentTrackData());
      SSZMediaMagicEffectEntity entityV2 = takeFragment.getLastMagicEffect();
      if (entityV2 != null) {
        pageToolUsage.setMagicInfo(entityV2);
        pageToolUsage.setLastUsedMagicModel(entityV2.getMediaMagicModel());
      }
      return pageToolUsage;
    }
    return null;
  }

  /**
   * Compares the current tab's label with the video label; returns false when currentIndex is out
   * of range.
   */
  public boolean isVideoTabSelected() {
    if (currentIndex < tabKeys.size()) {
      String currentKey = tabKeys.get(currentIndex);
      if (ResourceUtils.getString(StringIds.ssz_tab_video).equals(currentKey)) {
        return true;
      }
    }
    return false;
  }

  public boolean onBackPressed() {
    if (takeFragment != null) {
      return takeFragment.handleBackPressed(true);
    }
    return false;
  }

  /**
   * Leaves currentType unchanged when the index is out of range or the label matches no mode.
   */
  public void syncCurrentType() {
    if (currentIndex < tabKeys.size()) {
      String currentKey = tabKeys.get(currentIndex);
      if (ResourceUtils.getString(StringIds.ssz_tab_photo).equals(currentKey)) {
        currentType = "photo";
      } else if (ResourceUtils.getString(StringIds.ssz_tab_video).equals(currentKey)) {
        currentType = "video";
      } else if (ResourceUtils.getString(StringIds.ssz_template).equals(currentKey)) {
        currentType = "template";
      }
    }
  }

  public void setCaptureMode(int mode) {
    if (takeFragment != null) {
      takeFragment.setCameraEnableMode(mode);
    }
  }

  /**
   * Sizes the tab bar from the region and then reveals the content; does nothing before the views
   * exist or when detached. The bottom margin is the remaining height, plus 4 dp when the function
   * bottom is used: 100 px remaining at density 3 gives 112. The tab layout's params must be
   * margin params.
   */
  public void applyRegionLayout(AdaptRegion region) {
    if (getActivity() != null && tabLayout != null) {
      FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) tabLayout.getLayoutParams();
      layoutParams.height = region.getFunctionBottomHeight();
      if (region.isUseFunctionBottom()) {
        layoutParams.bottomMargin = region.getRemainHeight() + DisplayUtils.dpToPx(
            getActivity(), 4f);
      } else {
        layoutParams.bottomMargin = region.getRemainHeight();
      }
      tabLayout.setLayoutParams(layoutParams);
      if (templateFragment != null) {
        templateFragment.applyAdaptRegion(region);
      }
      contentLayout.setVisibility(View.VISIBLE);
    }
  }

  public void refreshTake() {
    if (takeFragment != null) {
      takeFragment.resetToolPanel();
    }
  }

  /**
   * Calls the child's lifecycle methods directly rather than through the fragment manager.
   */
  public void pauseTake() {
    if (takeFragment != null) {
      takeFragment.onPause();
    }
  }

  public void resumeTake() {
    if (takeFragment != null) {
      takeFragment.onResume();
    }
  }

  /**
   * Returns 0 when there is no take fragment.
   */
  public int getRecordState() {
    return takeFragment != null ? takeFragment.computeSelectedSegment() : 0;
  }

  public void resetReport() {
    needsReport = true;
  }


  /**
   * The video id comes from the duet config, or is an empty string otherwise; the business id is
   * parsed through parseIntSafe.
   */
  public final void reportPageView() {
    String videoId = "";
    if (globalConfig.getDuetConfig() != null && globalConfig.getDuetConfig().getVideoId() != null) {
      videoId = globalConfig.getDuetConfig().getVideoId();
    }
    EventReporter.getInstance().reportTrackChange(
        MediaPageHelper.parseIntSafe(globalConfig.getGeneralConfig().getBusinessId()),
        "video_create_page",
        MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""),
        globalConfig.getJobId(),
        currentType,
        globalConfig.getGeneralConfig().getFromPage(),
        videoId);
  }

  public void reportEnter() {
    reporter.trackModeChangeImpression(globalConfig.getJobId(), getCurrentType());
    if (takeFragment != null) {
      takeFragment.syncPanelState();
    }
  }

  /**
   * firstShow is sent both as is and negated; nothing is sent without a config.
   */
  public void reportPageShow(boolean firstShow) {
    if (globalConfig != null) {
      EventReporter.getInstance().reportPreview(
          globalConfig.getGeneralConfig().getBusinessId(),
          "video_create_page",
          MediaPageHelper.getPrePageTag(globalConfig.getJobId(), ""),
          "",
          globalConfig.getJobId(),
          !firstShow,
          firstShow,
          globalConfig.getCameraConfig().getCameraType(),
          currentType,
          globalConfig.getGeneralConfig().getIntegrationType()
      );
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reports run once per arming: needsReport starts true, is cleared here, and resetReport sets
    // it again. firstShow is cleared after every resume.
    if (needsReport) {
      reportPageShow(firstShow);
      reportEnter();
      reportPageView();
      needsReport = false;
    }
    firstShow = false;
  }

  /**
   * Camera types 1, 2 and 4 are single modes and hide the tab strip. Any other value asks for
   * center mode, which shows tabs only when FlagUtils.hasMultipleFlags accepts the configured
   * camera type.
   */
  public void updateCameraTabs(int cameraType) {
    if (cameraType == 1
        || cameraType == 2
        || cameraType == 4) {
      setTabLayoutMode(false);
    } else {
      setTabLayoutMode(true);
    }
    tabLayout.setTabs(tabKeys, currentTabKey);
  }

  public void lockTake() {
    if (takeFragment != null) {
      takeFragment.setMagicLoop(true);
    }
  }

  /**
   * Stored for a take fragment created later, and forwarded to one that already exists.
   */
  public void setCaptureCallback(CameraFuncListener captureCallback) {
    this.captureCallback = captureCallback;
    if (takeFragment != null) {
      takeFragment.setCameraCallback(captureCallback);
    }
  }

  public void setTabLayoutMode(boolean centerMode) {
    // Reads the camera type from the config, not from the caller's value.
    if (centerMode && FlagUtils.hasMultipleFlags(globalConfig.getCameraConfig().getCameraType())) {
      tabLayout.showTabs();
    } else {
      tabLayout.hideTabs();
    }
  }

  public void setMusic(MusicInfo musicInfo) {
    if (takeFragment != null) {
      takeFragment.setPendingMusicInfo(musicInfo);
    }
  }

  public void stopCapture() {
    if (takeFragment != null) {
      takeFragment.releaseController();
    }
  }

  public void addMediaToTake(SSZLocalMedia media) {
    if (takeFragment != null) {
      takeFragment.forwardGalleryMedia(media);
    }
  }

  @Override
  public void onDestroy() {
    selectListeners.clear();
    super.onDestroy();
  }

  /**
   * Pages are the prebuilt fragments; createFragment returns each stored instance unchanged.
   */
  public static class FragmentTabAdapter extends BaseFragmentPagerAdapter<Fragment> {

    public FragmentTabAdapter(@NonNull FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment createFragment(Fragment data, int pos) {
      return data;
    }
  }
}
