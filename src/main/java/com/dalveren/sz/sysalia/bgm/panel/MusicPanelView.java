/*
 * Hosts a two-tab pager: the first page is the music library panel and the second is the volume
 * panel, and their events are relayed to one externally set MusicPanelCallback. initView inflates
 * the layout, builds both pages and their adapter, then ties the tab strip to the pager. Child
 * panels report back through static callback classes that hold this view weakly; these either
 * forward to callback or act here, such as feeding a selected track's volume into the volume seek
 * bars. showPage snapshots both seek-bar progresses, and switching back to the music tab compares
 * against that snapshot to decide whether a volume-change event is reported.
 */
package com.dalveren.sz.sysalia.bgm.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.viewpager.WrapContentNoScrollViewPager;

import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.Tracker;
import app.media.tracking.MediaTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicPanelView extends RelativeLayout {

  /**
   * Built when the instance is created, before the constructor body runs initView, so getPageTitle
   * can index it. Its two entries line up with the two pages added in assemblePanelViewAndData.
   */
  public final String[] tabTitles =
      new String[]{res.ResourceUtils.getString(StringRes2.music_panel_tab_music),
          res.ResourceUtils.getString(StringRes2.music_panel_tab_volume)};
  /**
   * String snapshots of the original and music seek-bar progress. They are taken in showPage and
   * on entering the volume tab, and onPageSelected(0) compares the live values against them.
   */
  public String originalProgress;
  public String musicProgress;
  public String jobId;
  public String businessId;
  /**
   * One-based page number passed to trackers and child panels; showPage stores its argument plus
   * one.
   */
  public int pageIndex;
  public Tracker reportHelper;
  public EditMediaParams editMediaParams;

  public boolean getHasReportVolumeChange() {
   return hasReportedVolumeChange;
  }

  /**
   * Creates the library and volume panels, wires each to a weakly held callback, and installs them
   * as pages 0 and 1. It needs viewPager already found, so initView calls it after findViewById.
   * The page listener reads reportHelper, which initView assigns afterwards, but it only fires on
   * later page changes.
   */
  public final void assemblePanelViewAndData() {
    List viewPaperList = new ArrayList<>();
    musicLibPanel = new MusicLibPanelView(getContext());
    musicLibPanel.setMusicLibPanelViewCallback(new DefaultMusicLibPanelCallback(this));
    volumePanel = new MusicVolumePanelView(getContext());
    volumePanel.setMusicVolumePanelCallback(new MusicPanelView.DefaultVolumeChangeCallback(this));
    viewPaperList.add(musicLibPanel);
    viewPaperList.add(volumePanel);
    pagerAdapter = new TabPagerAdapter(viewPaperList);
    viewPager.setAdapter(pagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int i, float v, int i1) {
      }

      public void onPageSelected(int tabIndex) {
        // Returning to the music tab: if either live progress differs from its snapshot, the new
        // values are reported once and hasReportedVolumeChange is set. Example: snapshot "100"/"0"
        // and live 60/0 gives a report carrying "60" and "0".
        if (tabIndex == 0) {
          // Music library page
          if(!originalProgress.equals(String.valueOf(volumePanel.getOriginalSeekBarProgress())) ||
            !musicProgress.equals(String.valueOf(volumePanel.getMusicSeekBarProgress()))) {
            hasReportedVolumeChange = true;
            EventReporter.getInstance().reportVolume(
                jobId,
                pageIndex,
                businessId,
                "video_edit_page",
                MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()),
                jobId,
                String.valueOf(volumePanel.getOriginalSeekBarProgress()),
                String.valueOf(volumePanel.getMusicSeekBarProgress()));
          }
          reportHelper.trackVolumeMusicClick(jobId, pageIndex);
          reportHelper.trackMusicTabImpression(jobId, pageIndex);
          // The business id is looked up per job here instead of read from the businessId field,
          // and parseIntSafe turns it into the int that reportSubtitle takes.
          String businessId1 = SSZMediaManager.getInstance().getBusinessId(jobId);
          EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(businessId1),
                  "video_edit_page",
                  MediaPageHelper.getPrePageTag(jobId, editMediaParams != null ? editMediaParams.getRouteSubPageName() : ""),
                  jobId, "music");

          // Lets the library report its visible entries again each time the music tab is shown.
          musicLibPanel.reportVisibleMusic();

        } else if (tabIndex == 1) {
          // Volume page
          originalProgress = String.valueOf(volumePanel.getOriginalSeekBarProgress());
          musicProgress = String.valueOf(volumePanel.getMusicSeekBarProgress());
          reportHelper.trackMusicVolumeClick(jobId, pageIndex);
          reportHelper.trackVolumeTabImpression(jobId, pageIndex);
          String businessId1 = SSZMediaManager.getInstance().getBusinessId(jobId);
          EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(businessId1),
                  "video_edit_page",
                  MediaPageHelper.getPrePageTag(jobId, editMediaParams != null ? editMediaParams.getRouteSubPageName() : ""),
                  jobId, "volume");
        }
      }

      public void onPageScrollStateChanged(int i) {
      }
    });
  }

  public WrapContentNoScrollViewPager viewPager;
  public TabLayout tabLayout;
  public MusicPanelCallback callback;
  public TabPagerAdapter pagerAdapter;
  public MusicVolumePanelView volumePanel;
  public MusicLibPanelView musicLibPanel;
  /**
   * Cleared in showPage and set when onPageSelected(0) reports a volume change; exposed through
   * getHasReportVolumeChange.
   */
  public boolean hasReportedVolumeChange = false;
  /**
   * Only attribute-based constructors exist, and both end in initView.
   */
  public MusicPanelView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MusicPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public boolean isOnFirstPage() {
    return viewPager != null && viewPager.getCurrentItem() == 0;
  }

  public void reDownloadMusic(MusicInfo info){
    if (info != null) {
      MediaLog.logDebug("MusicPanelView", "reDownloadMusic: " + info.toString());
    } else {
      MediaLog.logDebug("MusicPanelView", "reDownloadMusic: null");
    }
    musicLibPanel.reDownloadMusic(info);
  }

  /**
   * With an original volume, setSeekEnable(false) enables the original (non-music) bar and moves
   * it to originalVolume. Otherwise setSeekDisable(false) disables that bar and drops its progress
   * to 0. The boolean argument picks the bar, not the state.
   */
  public void updateOriginalVolumeState(boolean hasOriginalVolume, float originalVolume) {
    if (hasOriginalVolume) {
      volumePanel.setSeekEnable(false);
      volumePanel.setOriginalVolume(originalVolume);
    } else {
      volumePanel.setSeekDisable(false);
    }
  }

  public final void selectFirstPage() {
    if (viewPager != null) {
      viewPager.setCurrentItem(0);//确保每次展示都是第一页
    }
  }

  /**
   * Order matters here. The snapshot and flag reset come first, so if selectFirstPage moves the
   * pager off the volume tab, onPageSelected(0) sees unchanged values and reports no volume
   * change. Example: pageIndex 0 stores 1, and that value goes to the tracker and both child
   * panels. jobId should already be set, since the tracker and panels read it here.
   */
  public void showPage(int pageIndex) {
    originalProgress = String.valueOf(volumePanel.getOriginalSeekBarProgress());
    musicProgress = String.valueOf(volumePanel.getMusicSeekBarProgress());
    hasReportedVolumeChange = false;
    this.pageIndex = pageIndex + 1;
    reportHelper.trackMusicEditView(jobId, this.pageIndex, true);

    selectFirstPage();
    volumePanel.setJobId(jobId);
    volumePanel.setPageIndexNumber(this.pageIndex);
    musicLibPanel.setPageIndex(this.pageIndex);
    musicLibPanel.setJobId(jobId);
    musicLibPanel.showPanel();
    setVisibility(VISIBLE);
  }

  /**
   * Falls back to 0 when the pager is null; the two progress getters below do the same for a null
   * volume panel.
   */
  public int getCurrentPagerIndex() {
    return viewPager != null ? viewPager.getCurrentItem() : 0;
  }

  public int getMusicSeekBarProgress() {
    return volumePanel != null ? volumePanel.getMusicSeekBarProgress() : 0;
  }

  public int getOriginalSeekBarProgress() {
    return volumePanel != null ? volumePanel.getOriginalSeekBarProgress() : 0;
  }

  public void setEditMediaParams(EditMediaParams editMediaParams) {
    if (editMediaParams != null) {
      MediaLog.logDebug("MusicPanelView", "setEditMediaParams: " + editMediaParams.toString());
    } else {
      MediaLog.logDebug("MusicPanelView", "setEditMediaParams: null");
    }
    this.editMediaParams = editMediaParams;
    musicLibPanel.setEditMediaParams(editMediaParams);
  }

  /**
   * Passing false selects the original bar, which is enabled and then moved to volume.
   */
  public void setOriginalVolume(float volume) {
    volumePanel.setSeekEnable(false);
    volumePanel.setOriginalVolume(volume);
  }

  /**
   * Serves a fixed list of prebuilt views, so each position maps to the same view object every
   * time. That view is added on instantiate and removed on destroy.
   */
  public class TabPagerAdapter extends PagerAdapter {

    public final List<View> pageViews;

    public TabPagerAdapter(List<View> viewPaperList) {
      pageViews = viewPaperList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      View view = pageViews.get(position);
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
        @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // The identity check works because instantiateItem returns the page view itself as its key.
      return (object == view);
    }

    // Set tab title
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      // Relies on position being 0 or 1, the only positions getCount reports for the two-page
      // list.
      return tabTitles[position];
    }
  }

  /**
   * Steps run in order: inflate into this view, find the pager and tabs, build the pages and
   * adapter, then call setupWithViewPager so the tabs take their titles from the adapter. The
   * false argument turns off tab refresh on later adapter changes.
   */
  public final void initView() {
    View view = LayoutInflater.from(getContext()).inflate(ResourceIds.music_panel_view, this, true);
    viewPager = view.findViewById(ViewIds.view_pager);
    tabLayout = view.findViewById(ViewIds.tab_layout);
    assemblePanelViewAndData();
    tabLayout.setupWithViewPager(viewPager, false);
    reportHelper = MediaTracker.getTrackingClient();
  }

  /**
   * When applyParams is true, the trim result goes to the library panel; otherwise the library
   * reinitialises its data.
   */
  public void setTrimParams(TrimAudioParams trimAudioParams, boolean applyParams) {
    if (applyParams) {
      musicLibPanel.setTrimResult(trimAudioParams);
    } else {
      musicLibPanel.initData();
    }
  }

  /**
   * Runs when the library reports a selected track. It reads the starting volume from callback (0
   * when none is set), tells callback the trim is applied, then moves the music bar. That move
   * only reaches the callback chain if the music bar is enabled. Example: an initial volume of 0.8
   * gives music progress 80.
   */
  public final void applyMusicWithVolume(MusicInfo musicInfo, int suggestStart) {
    float initialVolume = 0;
    if (callback != null) {
      initialVolume = callback.getInitialVolume();
      callback.onTrimApplied(musicInfo, suggestStart);
    }
    volumePanel.setSeekProgress(true, initialVolume);
  }

  /**
   * Both notify methods drop the event when no callback is set.
   */
  public final void notifyMusicVolume(float rate, boolean isFromUser) {
    if (callback != null) {
      callback.onMusicVolumeChanged(rate, isFromUser);
    }
  }

  public final void notifyOriginalVolume(float rate, boolean isFromUser) {
    if (callback != null) {
      callback.onOriginalVolumeChanged(rate, isFromUser);
    }
  }

  /**
   * Maps the library's turn-to-library request onto callback.onAllDone.
   */
  public final void notifyReset() {
    if (callback != null) {
      callback.onAllDone();
    }
  }

  public void hide(boolean isUserSetParams) {
    // Tells the library whether the volume tab was showing when the panel closed.
    musicLibPanel.hidePanel(viewPager.getCurrentItem() == 1, isUserSetParams);
    setVisibility(GONE);
  }

  public void stopMusic() {
    musicLibPanel.resetLibOrder();
  }

  public void selectMusic(MusicInfo musicInfo, boolean isApply, boolean isJustSelect) {
    musicLibPanel.setSelectedMusic(musicInfo, isApply, isJustSelect);
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public void loadMusic(MusicInfo musicInfo) {
    musicLibPanel.onMusicApplied(musicInfo);
  }

  public float getMusicVolume() {
    return volumePanel.getMusicVolume();
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  /**
   * Forwards volume-panel events to the host callback. It holds the panel only weakly, so this
   * object alone does not keep the panel reachable, and every method does nothing once the panel
   * is gone.
   */
  public static class DefaultVolumeChangeCallback implements MusicVolumePanelView.VolumeChangeCallback {
    public final WeakReference<MusicPanelView> weak;

    public DefaultVolumeChangeCallback(MusicPanelView context) {
      weak = new WeakReference<>(context);
    }

    @Override
    public void onOriginalVolumeStopped(float volume) {
      if(weak.get() != null && weak.get().callback != null) {
        weak.get().callback.onOriginalVolumeStopped(volume);
      }
    }

    @Override
    public void onOriginalVolumeChanged(float volume, boolean isFromUser) {
      if(weak.get() != null && weak.get().callback != null) {
        // Routes through notifyOriginalVolume, which checks callback again.
        weak.get().notifyOriginalVolume(volume, isFromUser);
      }
    }

    @Override
    public void onMusicVolumeStopped(float volume) {
      if(weak.get() != null && weak.get().callback != null) {
        weak.get().callback.onMusicVolumeStopped(volume);
      }
    }

    @Override
    public void onMusicVolumeChanged(float volume, boolean isFromUser) {
      // Checks only the panel; notifyMusicVolume handles a missing callback.
      if(weak.get() != null) {
        weak.get().notifyMusicVolume(volume, isFromUser);
      }
    }
  }

  /**
   * Bridges library-panel events. Several go straight to the host callback, while selection,
   * volume and confirm-state events act on this panel's own volume panel.
   */
  public static class DefaultMusicLibPanelCallback implements MusicLibPanelView.MusicLibPanelViewCallback {
    public final WeakReference<MusicPanelView> weak;

    public DefaultMusicLibPanelCallback(MusicPanelView context) {
      weak = new WeakReference<>(context);
    }

    @Override
    public int getMinTrimDuration() {
      // Returns 0 when the panel or its callback is gone.
      return (weak.get() != null && weak.get().callback != null) ? weak.get().callback.getMinTrimDuration() : 0;
    }

    @Override
    public void onMusicChanged(boolean isCancel, String tabTag, MusicInfo musicInfo) {
      if(weak.get() != null && weak.get().callback != null) {
        weak.get().callback.onMusicChanged(isCancel, tabTag, musicInfo);
      }
    }

    @Override
    public void onMusicConfirmed(MusicInfo musicInfo) {
      if(weak.get() != null && weak.get().callback != null) {
        weak.get().callback.onMusicConfirmed(musicInfo);
      }
    }

    @Override
    public void onTrimRequested(MusicInfo musicInfo) {
      if (musicInfo != null) {
        MediaLog.logDebug("MusicPanelView", "handleTurn2Trim: " + musicInfo.toString());
      } else {
        MediaLog.logDebug("MusicPanelView", "handleTurn2Trim: null");
      }

      if (weak.get() != null && weak.get().callback != null) {
        weak.get().callback.onTrimRequested(musicInfo);
      }
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo, int suggestStart) {
      if(weak.get() != null) {
        weak.get().applyMusicWithVolume(musicInfo, suggestStart);
      }
    }

    @Override
    public void onVolumeChanged(boolean isMusic, float volume) {
      if(weak.get() != null && weak.get().volumePanel != null) {
        // isMusic picks the music bar, otherwise the original bar; the volume is scaled by 100
        // into progress.
        weak.get().volumePanel.setSeekProgress(isMusic, volume);
      }
    }

    @Override
    public void onTurnToLibPage() {
      MediaLog.logDebug("MusicPanelView", "handleTurn2All");
      if (weak.get() != null) {
        weak.get().notifyReset();
      }
    }

    @Override
    public void onConfirmStateChanged(boolean isMute, boolean enable) {
      if(weak.get() == null || weak.get().volumePanel == null) {
        return;
      }

      // Both flags act as selectors: isMute chooses between enabling and disabling, and enable is
      // passed as the which-bar argument, where true means the music bar and false the original
      // bar. Example: isMute true and enable false enables the original bar.
      if(isMute) {
        weak.get().volumePanel.setSeekEnable(enable);
      } else {
        weak.get().volumePanel.setSeekDisable(enable);
      }
    }
  }

  /**
   * Host-side contract. Volumes arrive as seek-bar progress divided by 100, and getInitialVolume
   * is read when a track is selected.
   */
  public interface MusicPanelCallback {

    void onOriginalVolumeStopped(float volume);

    void onMusicVolumeStopped(float volume);

    void onMusicChanged(boolean isCancel, String tabTag, MusicInfo musicInfo);

    void onMusicConfirmed(MusicInfo musicInfo);

    void onTrimApplied(MusicInfo musicInfo, int suggestStart);

    void onTrimRequested(MusicInfo musicInfo);

    void onOriginalVolumeChanged(float volume, boolean isFromUser);

    int getMinTrimDuration();

    void onMusicVolumeChanged(float volume, boolean isFromUser);

    void onAllDone();

    float getInitialVolume();
  }

  /**
   * May be left unset; every forwarding path checks for null.
   */
  public void setMusicPanelCallback(MusicPanelCallback callback) {
    this.callback = callback;
  }
}
