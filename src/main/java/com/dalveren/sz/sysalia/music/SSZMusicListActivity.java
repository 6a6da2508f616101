/*
 * Shows the tracks of one category in an SSZMusicListFragment and plays them through an
 * AudioPlayer that PlayerManager creates under PLAYER_TAG and releases in onDestroy. EventBus
 * events tagged with this class's simple name drive the flow. A trim event opens the cut view, and
 * a download result loads the track into it. A choose event, or a cut view reporting state 6, ends
 * the screen with the MusicInfo under "music_info" and result -1. Play, pause and trim callbacks
 * from the cut view go through a weakly held CutViewCallback, and each play-state change is posted
 * as a MusicStateEvent.
 */
package com.dalveren.sz.sysalia.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.dalveren.sz.sysalia.bgm.SSZMusicCutViewWrapper;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import events.MusicChooseEvent;
import events.MusicDownloadResultEvent;
import events.MusicSelectEvent;
import events.MusicStateEvent;
import events.MusicTrimEvent;
import events.ScreenCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ids.LayoutIds;
import app.ids.ViewIds;

import java.lang.ref.WeakReference;

import aac.MediaFileUtils;

import app.music.AudioPlayer;
import app.music.MusicHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.ids3.PlayerManager;

public class SSZMusicListActivity extends BaseActivity implements View.OnClickListener {

   /**
    * All three constants hold the same string, the class's simple name. PLAYER_TAG keys the player
    * in PlayerManager, and EVENT_TAG is the tag put into MusicStateEvent.
    */
   public static final String TAG = SSZMusicListActivity.class.getSimpleName();
   public static final String PLAYER_TAG = SSZMusicListActivity.class.getSimpleName();
   public static final String EVENT_TAG = SSZMusicListActivity.class.getSimpleName();
   public ImageView backButton;
   public FrameLayout fragmentContainer;
   public SSZMusicListFragment musicListFragment;
   public RobotoTextView titleView;
   public SSZMusicCutViewWrapper musicCutView;
   public int categoryId;
   public SSZMediaGlobalConfig globalConfig;
   public TrimVideoParams trimVideoParams;
   public MusicInfo lastSelectMusic;
   public AudioPlayer player;
   public long videoDuration = -1L;

   /**
    * Starts this screen for a result with request code 112, the code SSZMusicCategoryListActivity
    * checks. The category id is an int extra, and the others go in a Bundle under the keys
    * initData reads.
    */
   public static void start(Activity activity, int categoryId, SSZMediaGlobalConfig config, TrimVideoParams params,
         long videoDuration, MusicInfo lastSelectMusic, String categoryName) {
      Intent intent = new Intent(activity, SSZMusicListActivity.class);
      intent.putExtra("category_id", categoryId);
      Bundle bundle = new Bundle();
      bundle.putParcelable("global_config", config);
      bundle.putParcelable("trim_video_params", params);
      bundle.putLong("video_duration", videoDuration);
      bundle.putParcelable("last_select_music", lastSelectMusic);
      bundle.putString("category_name", categoryName);
      intent.putExtras(bundle);
      activity.startActivityForResult(intent, 112);
   }

   /**
    * Trim params win whenever they are present. Otherwise the raw duration extra is used, with -1
    * meaning unknown. For example, with no params and a videoDuration of 15000, the result is
    * 15000. With neither, the result is -1, which onDownloadMusicResultEvent treats as "no video
    * length".
    */
   public final long getVideoDuration() {
      TrimVideoParams params = this.trimVideoParams;
      if(params != null) {
         return params.getDuration();
      }
      long duration = this.videoDuration;
      if(duration != -1L) {
         return duration;
      }
      return -1L;
   }

   public final void pauseMusic() {
      AudioPlayer audioPlayer = this.player;
      if(audioPlayer != null) {
         audioPlayer.pause();
      }

      this.notifyPlayState(false);
   }

   public final void initData() {
      // Defaults to -1 when the extra is missing, and that value is passed on to the fragment
      // unchanged.
      this.categoryId = this.getIntent().getIntExtra("category_id", -1);
      Log.d(TAG, "initData: category id = " + this.categoryId);
      this.trimVideoParams = (TrimVideoParams)this.getIntent().getParcelableExtra("trim_video_params");
      this.videoDuration = this.getIntent().getLongExtra("video_duration", -1L);
      this.lastSelectMusic = (MusicInfo)this.getIntent().getParcelableExtra("last_select_music");
      String categoryName = this.getIntent().getStringExtra("category_name");
      this.titleView.setText(categoryName);
   }

   public final void initView() {
      this.backButton = (ImageView)this.findViewById(ViewIds.backButton);
      this.backButton.setOnClickListener(this);
      this.fragmentContainer = (FrameLayout)this.findViewById(ViewIds.fragmentContainer);
      this.musicCutView = (SSZMusicCutViewWrapper)this.findViewById(ViewIds.musicCutView);
      this.titleView = (RobotoTextView)this.findViewById(ViewIds.titleText);
      this.musicCutView.setMusicCutViewCallback(new CutViewCallback(this));
   }

   /**
    * Loads the path into the player, then jumps to the start of the cut view's trim selection if
    * one exists. A selection start of 12000, for example, becomes seekTo(12000), cast down to int.
    * The state event is posted even when there is no player.
    */
   public final void playMusic(String path) {
      AudioPlayer audioPlayer = this.player;
      if(audioPlayer != null) {
         audioPlayer.setDataSource(path);
         MusicInfo musicInfo = this.musicCutView.getMusicInfo();
         if(musicInfo != null) {
            TrimAudioParams trimAudioParams = musicInfo.trimAudioParams;
            if(trimAudioParams != null) {
               this.player.seekTo((int)trimAudioParams.getSelectionStart());
            }
         }
      }

      this.notifyPlayState(true);
   }

   public final void resumeMusic() {
      AudioPlayer audioPlayer = this.player;
      if(audioPlayer != null) {
         audioPlayer.resume();
      }

      this.notifyPlayState(true);
   }

   /**
    * Only state 6 ends the screen, returning this MusicInfo; any other state leaves the screen
    * open.
    */
   public final void handleMusicInfo(MusicInfo musicInfo) {
      if(musicInfo.state == 6) {
         this.finishWithMusic(musicInfo);
      }
   }

   /**
    * Returns the track with result -1 under "music_info", the key SSZMusicCategoryListActivity
    * reads and forwards.
    */
   public final void finishWithMusic(MusicInfo musicInfo) {
      Intent result = new Intent();
      Bundle bundle = new Bundle();
      bundle.putParcelable("music_info", musicInfo);
      result.putExtras(bundle);
      this.setResult(-1, result);
      this.finish();
   }

   /**
    * Pauses the player and posts the hide variant of the state event before the cut view is
    * hidden, while getMusicInfo still returns the shown track.
    */
   public final void hideCutView() {
      AudioPlayer audioPlayer = this.player;
      if(audioPlayer != null) {
         audioPlayer.pause();
      }

      this.notifyPlayStateOnHide(false);
      this.musicCutView.hide();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   @Keep
   public void onChooseMusicEvent(MusicChooseEvent event) {
      // Events from other screens carry a different source string and are ignored here.
      if(event.source.equals(SSZMusicListActivity.class.getSimpleName())) {
         this.finishWithMusic(event.musicInfo);
      }
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == ViewIds.backButton) {
         this.goBack();
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.musicListActivityLayout);
      this.globalConfig = (SSZMediaGlobalConfig)this.getIntent().getParcelableExtra("global_config");
      this.initView();
      this.initData();
      this.initPlayer();
      this.initFragment();
   }

   @Override
   public void onDestroy() {
      // Unregisters from EventBus, frees the cut view, and releases the player under the same
      // PLAYER_TAG key that initPlayer used to create it.
      EventBus.getDefault().unregister(this);
      SSZMusicCutViewWrapper cutView = this.musicCutView;
      if(cutView != null) {
         cutView.release();
      }

      PlayerManager.getInstance().releasePlayer(PLAYER_TAG);
      super.onDestroy();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   @Keep
   public void onDownloadMusicResultEvent(MusicDownloadResultEvent event) {
      // Acts only when the cut view is visible (0 is View.VISIBLE) and a player exists. The
      // track's length is read from the downloaded file. When the video duration is known, the
      // range variant also gets that duration, so the selection can be sized to the video. In both
      // cases loading starts at 0 with the activity's duration limit.
      if(this.musicCutView.getCutViewVisibility() == 0 && this.player != null) {
         long duration = this.getVideoDuration();
         if(-1L != duration) {
            MusicInfo musicInfo = event.musicInfo;
            this.musicCutView.loadMusicWithRange(musicInfo, MediaFileUtils.getDurationMillis(musicInfo.musicPath), 0L, true, duration, this.getMusicDurationLimit());
         } else {
            MusicInfo musicInfo = event.musicInfo;
            this.musicCutView.loadMusic(musicInfo, MediaFileUtils.getDurationMillis(musicInfo.musicPath), 0L, true, this.getMusicDurationLimit());
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   @Keep
   public void onMusicTrimEventEvent(MusicTrimEvent event) {
      // Only trim requests tagged with this screen's name open the cut view.
      if(!event.source.equals(SSZMusicListActivity.class.getSimpleName())) {
         return;
      }

      this.showCutView(event.musicInfo);
   }

   @Override
   public void onPause() {
      // Pauses through the player's background variant whenever the activity leaves the
      // foreground.
      AudioPlayer audioPlayer = this.player;
      if(audioPlayer != null) {
         audioPlayer.pauseForBackground();
      }

      super.onPause();
   }

   /**
    * Creates the player under PLAYER_TAG and then fetches it back by that key. If PlayerManager
    * returns null, player stays null, and every play, pause and seek path here skips the player.
    */
   public final void initPlayer() {
      PlayerManager manager = PlayerManager.getInstance();
      String key = PLAYER_TAG;
      manager.createPlayer(this, key);
      AudioPlayer created = PlayerManager.getInstance().getPlayer(key);
      this.player = created;
      if(created != null) {
         created.addListener(new AudioPlayer.Listener() {
            @Override
            public void onPaused() {}

            @Override
            public void onCompleted() {
               // When a track finishes, posts a ScreenCloseEvent tagged with this screen's name.
               // The other listener hooks do nothing.
               EventBus.getDefault().post(new ScreenCloseEvent(SSZMusicListActivity.class.getSimpleName()));
            }

            @Override
            public void onResumed() {}

            @Override
            public void onStopped() {}

            @Override
            public void onRestored() {}

            @Override
            public void onSuspended() {}
         });
      }
   }

   public final void initFragment() {
      // Passes this class's simple name as the event source, the same string the handlers here
      // filter on. It also passes PLAYER_TAG, the key the player was registered under. replace
      // swaps out any fragment already in the container.
      this.musicListFragment = (SSZMusicListFragment)SSZMusicListFragment.newInstance("hot", this.globalConfig, 0, 0, this.categoryId, false,
            SSZMusicListActivity.class.getSimpleName(), PLAYER_TAG);
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.replace(ViewIds.fragmentContainer, this.musicListFragment);
      transaction.commit();
   }

   /**
    * Changes isPlaying on the cut view's own MusicInfo object, then posts it with the hide flag
    * false. If no track is loaded, nothing is posted.
    */
   public final void notifyPlayState(boolean isPlaying) {
      MusicInfo musicInfo = this.musicCutView.getMusicInfo();
      if(musicInfo == null) {
         return;
      }
      musicInfo.isPlaying = isPlaying;
      EventBus.getDefault().post(new MusicStateEvent(musicInfo, EVENT_TAG, false, SSZMusicListActivity.class.getSimpleName()));
   }

   /**
    * Same as notifyPlayState but posts with the hide flag true and does no null check, so a
    * MusicInfo must be loaded.
    */
   public final void notifyPlayStateOnHide(boolean isPlaying) {
      MusicInfo musicInfo = this.musicCutView.getMusicInfo();
      musicInfo.isPlaying = isPlaying;
      EventBus.getDefault().post(new MusicStateEvent(musicInfo, EVENT_TAG, true, SSZMusicListActivity.class.getSimpleName()));
   }

   /**
    * Static accessors let CutViewCallback reach the activity's private-style helpers through the
    * activity it holds weakly.
    */
   public static AudioPlayer accessPlayer(SSZMusicListActivity activity) {
      return activity.player;
   }

   public static long accessVideoDuration(SSZMusicListActivity activity) {
      return activity.getVideoDuration();
   }

   public static long accessMusicDurationLimit(SSZMusicListActivity activity) {
      return activity.getMusicDurationLimit();
   }

   public static void accessHandleMusicInfo(SSZMusicListActivity activity, MusicInfo musicInfo) {
      activity.handleMusicInfo(musicInfo);
   }

   public static void accessCutConfirm(SSZMusicListActivity activity, MusicInfo musicInfo, TrimAudioParams params) {
      activity.onCutConfirm(musicInfo, params);
   }

   public static void accessPlayMusic(SSZMusicListActivity activity, String path) {
      activity.playMusic(path);
   }

   public static void accessPauseMusic(SSZMusicListActivity activity) {
      activity.pauseMusic();
   }

   public static void accessResumeMusic(SSZMusicListActivity activity) {
      activity.resumeMusic();
   }

   @Override
   public String getPageName() {
      SSZMediaGlobalConfig config = this.globalConfig;
      return config != null ? config.getJobId() : "";
   }

   @Override
   public boolean isResumeRefreshNeeded() {
      return false;
   }

   /**
    * Asks MusicHelper for the minimum duration in seconds, keyed by the page name, which is the
    * job id or an empty string.
    */
   public final long getMusicDurationLimit() {
      return MusicHelper.getMinDurationSec(this.getPageName());
   }

   public final void goBack() {
      this.onBackPressed();
   }

   /**
    * The trimmed result is not stored here; confirming only pauses playback and hides the cut
    * view.
    */
   public final void onCutConfirm(MusicInfo musicInfo, TrimAudioParams params) {
      this.hideCutView();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public void onPointerCaptureChanged(boolean hasCapture) {}

   @Override
   public void onResume() {
      super.onResume();
   }

   public final void showCutView(MusicInfo musicInfo) {
      this.musicCutView.show(musicInfo);
   }

   /**
    * Holds the activity weakly, and each method first checks that it is still reachable. Once it
    * is gone, getters return 0 or false and actions are skipped.
    */
   public static class CutViewCallback implements SSZMusicCutViewWrapper.MusicCutViewCallback {

      public final WeakReference<SSZMusicListActivity> activityRef;

      public CutViewCallback(SSZMusicListActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void play() {
         if(this.isActivityAlive()) {
            SSZMusicListActivity.accessResumeMusic(this.activityRef.get());
         }
      }

      /**
       * Answers with the activity's music duration limit, not the player's position; 0 once the
       * activity is gone.
       */
      @Override
      public long getPlayPosition() {
         if(this.isActivityAlive()) {
            return SSZMusicListActivity.accessMusicDurationLimit(this.activityRef.get());
         }
         return 0L;
      }

      /**
       * Hands the path to playMusic, which reloads it into the player.
       */
      @Override
      public void onPlayError(String path) {
         if(this.isActivityAlive()) {
            SSZMusicListActivity.accessPlayMusic(this.activityRef.get(), path);
         }
      }

      @Override
      public void pause() {
         if(this.isActivityAlive()) {
            SSZMusicListActivity.accessPauseMusic(this.activityRef.get());
         }
      }

      @Override
      public void seekTo(long position, boolean fromUser) {
         if(this.isActivityAlive() && SSZMusicListActivity.accessPlayer(this.activityRef.get()) != null) {
            SSZMusicListActivity.accessPlayer(this.activityRef.get()).seekTo((int)position);
         }
      }

      @Override
      public void onTrimDone(MusicInfo musicInfo, TrimAudioParams params) {
         if(this.isActivityAlive()) {
            SSZMusicListActivity.accessCutConfirm(this.activityRef.get(), musicInfo, params);
         }
      }

      @Override
      public long getCurrentPosition() {
         if(this.isActivityAlive() && SSZMusicListActivity.accessPlayer(this.activityRef.get()) != null) {
            return SSZMusicListActivity.accessPlayer(this.activityRef.get()).getPosition();
         }
         return 0L;
      }

      @Override
      public void onCutViewShown(MusicInfo musicInfo) {
         if(this.isActivityAlive()) {
            SSZMusicListActivity.accessHandleMusicInfo(this.activityRef.get(), musicInfo);
         }
      }

      /**
       * Answers with the video duration from getVideoDuration, which can be -1 when unknown.
       */
      @Override
      public long getTrimStartTime() {
         if(this.isActivityAlive()) {
            return SSZMusicListActivity.accessVideoDuration(this.activityRef.get());
         }
         return 0L;
      }

      /**
       * The cut view may be shown only while the activity is alive and its player was created.
       */
      @Override
      public boolean canShowCutView() {
         return this.isActivityAlive() && SSZMusicListActivity.accessPlayer(this.activityRef.get()) != null;
      }

      /**
       * Posts the changed selection on EventBus even when the activity is already gone.
       */
      @Override
      public void onTrimChange(MusicInfo musicInfo) {
         EventBus.getDefault().post(new MusicSelectEvent(musicInfo));
      }

      @Override
      public void onTrimCancel(MusicInfo musicInfo) {
         this.isActivityAlive();
      }

      public final boolean isActivityAlive() {
         return this.activityRef.get() != null;
      }
   }
}
