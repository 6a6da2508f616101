/*
 * An abstract video player host that forwards each playback call to a PlayerInstance obtained from
 * PlayerManager by tag, always passing itself so the instance knows which host is calling.
 * Subclasses supply the configuration object through createController, whose setters are mirrored
 * into the bridge by the setters here. Lifecycle callbacks, registered through bindLifecycle,
 * drive the flow: onResume binds and initializes the player when needed and then starts or pauses
 * according to pauseHandled, while onPause either releases, disables auto-play or pauses and saves
 * the position. State changes and play events fan out to playerView, playerListener and
 * eventDispatcher, and the view is kept attached inside container.
 */
package com.dalveren.sz.player.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.log3.MediaLog;
import app.player.playback.ActionQueue;
import app.player.playback.PlaybackStrategy;
import app.player.playback.PlayerEventDispatcher;
import app.player.playback.SeekThrottler;

import player.config.PlaybackConfiguration;
import player.container.Player;
import player.container.PlayerContainer;
import player.container.PlayerWrapper;
import player.events.PlayerEventListener;
import player.ssz.PlayerHost;
import player.ssz.PlayerInstance;
import player.ssz.PlayerManager;

import media.entity.MediaPathWrapper;
import media.track.TrackInfo;

import video.events.ExtendedPlayEventListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseBusinessVideoPlayer<T extends PlaybackConfiguration>
  implements PlayerHost, Player, LifecycleObserver {

  public final Context context;
  public final PlayerInstance bridge;

  public PlayerContainer playerView;
  public FrameLayout container;
  public PlayerEventListener listener;

  /**
   * This field initializer runs before the constructor body assigns context and bridge, so
   * createController implementations see both as null.
   */
  public T controller = createController();

  /**
   * Stays -1 until onPause stores the position of a non-buffering pause; only getSavedPosition
   * reads it here.
   */
  public long savedPosition = -1L;
  /**
   * Last state from onStateChanged, replayed into any view later passed to setPlayerView.
   */
  public int playState = 0;

  /**
   * True after pause() and false after start(); onResume chooses between pause() and startPlayer()
   * with it.
   */
  public boolean pauseHandled = false;
  /**
   * Both flags are copied from the Fragment once in its constructor; onResume does nothing past
   * the lifecycle dispatch while hidden or not user-visible.
   */
  public boolean hidden = false;
  public boolean userVisible = true;

  /**
   * Reset and then applied inside initPlayer; setAspectMode ignores null.
   */
  public PlaybackStrategy aspectMode = PlaybackStrategy.RESUME;

  public final ActionQueue eventHelper = new ActionQueue(this);
  public final SeekThrottler delayer = new SeekThrottler(this);
  public final PlayerEventDispatcher<?> eventDispatcher = new PlayerEventDispatcher<>(this);

  public String tag;
  public ExtendedPlayEventListener playerListener;
  /**
   * Set by releasePlayer before any teardown step.
   */
  public volatile AtomicBoolean released = new AtomicBoolean(false);

  public BaseBusinessVideoPlayer(@NonNull Context context, String tag) {
    this.context = context;
    // The bridge is looked up with the application context rather than the one given.
    this.bridge = PlayerManager.getOrCreatePlayer(context.getApplicationContext(), tag, this);
    MediaLog.logDebug("BaseBusinessVideoPlayer", "tag = " + tag);
  }

  public BaseBusinessVideoPlayer(@NonNull Fragment fragment, String tag) {
    Context env = fragment.getContext();
    // A Fragment with no context yet fails fast instead of leaving the final context null.
    if (env == null) {
      throw new RuntimeException("SSZBusinessVideoPlayer  context cannot be null!");
    }
    this.context = env;
    this.bridge = PlayerManager.getOrCreatePlayer(context.getApplicationContext(), tag, this);
    this.userVisible = fragment.getUserVisibleHint();
    this.hidden = fragment.isHidden();
    MediaLog.logDebug("BaseBusinessVideoPlayer", "tag = " + tag);
  }

  public abstract T createController();

  /**
   * The flag is stored and then broadcast through onPlayEvent, so the view, the listener and the
   * dispatcher all receive it.
   */
  public void sendPauseState(boolean p) {
    this.pauseHandled = p;
    Bundle e = new Bundle();
    e.putBoolean("KEY_HANDLE_PAUSE_STATE", pauseHandled);
    // 3910: pause-state change event
    this.onPlayEvent(3910, e);
  }

  public void dispatchVisibility(boolean v) {
    if (v) this.onResume();
    else this.onPause();
  }

  /**
   * The view receives the event before the dispatcher.
   */
  public final void dispatchLifecycle(Lifecycle.Event e) {
    if (playerView != null) {
      playerView.dispatchLifecycleEvent(e);
    }
    eventDispatcher.onLifecycleEvent(e);
  }

  /**
   * A null result ends here; false falls back to turning auto-play off, and true needs nothing
   * more.
   */
  public void pausePlayer() {
    Boolean result = bridge.pausePlayback(this);
    if (result == null) return;
    else if (!result) bridge.setAutoPlay(this, false);
  }

  public final void removeFromParent(View child) {
    if (child != null && (child.getParent() instanceof ViewGroup)) {
      ViewGroup parent = (ViewGroup) (child.getParent());
      parent.removeView(child);
    }
  }

  public boolean isInitSkipped() {
    return false;
  }

  /**
   * bindHost runs before the isInitSkipped check, so subclasses that skip init are still bound.
   * The rest keeps an order: cancel pending seeks, register listeners, wrap the current media
   * source, reset the strategy, reattach the container, push the configuration, and only then
   * apply the strategy to the media.
   */
  public void initPlayer() {
    bridge.bindHost(this);
    if (isInitSkipped()) return;
    delayer.cancel();
    bridge.setStateListener(this, this);
    bridge.setEventListener(this, this);
    MediaPathWrapper media = createSession();
    aspectMode.reset(this);
    setContainer(container);
    bridge.setupConfiguration(this, controller);
    aspectMode.apply(this, media);
  }

  /**
   * Mirror of pausePlayer: false from resumePlayback turns auto-play on.
   */
  public void startPlayer() {
    Boolean result = bridge.resumePlayback(this);
    if (result == null) return;
    else if (!result) bridge.setAutoPlay(this, true);
  }

  /**
   * Tags accepted by isSspPlayerTag seek at once; other tags go to SeekThrottler, which gets only
   * the time, so complete is dropped.
   */
  public final void seekIfReady(long time, boolean complete) {
    if (PlayerManager.isSspPlayerTag(bridge.getTag())) {
      seekInternal(time, complete);
    } else {
      delayer.requestSeek(time);
    }
  }

  public void bindLifecycle(Lifecycle x) {
    x.addObserver(this);
  }

  @Override
  public final void seekTo(long x) {
    seekIfReady(x, true);
  }

  public void seekInternal(long time, boolean complete) {
    bridge.seekTo(this, time, complete);
  }

  public void flush() {
    bridge.updateMediaSource(this);
  }

  /**
   * The item is stored and playback stopped before validation, so a null item or one with an empty
   * name still stops current playback and returns -1; 0 follows start().
   */
  public int playSource(TrackInfo src) {
    setMediaItem(src);
    resetState();
    if (null == src || TextUtils.isEmpty(src.getName())) return -1;
    start();
    return 0;
  }

  /**
   * Same shape as playSource: a null or empty list stops playback and returns -1.
   */
  public int playList(List<TrackInfo> p) {
    setPlayList(p);
    resetState();
    if (null == p || p.size() == 0) return -1;
    start();
    return 0;
  }

  public void resetState() {
    delayer.cancel();
    bridge.stop(this);
  }

  /**
   * The old view leaves its parent; the new one gets a PlayerWrapper controller and the current
   * playState, and is added full size (-1 is MATCH_PARENT) when a container exists.
   */
  public void setPlayerView(PlayerContainer p) {
    if (playerView != null) removeFromParent(playerView);
    this.playerView = p;
    if (p == null) return;
    p.setController(new PlayerWrapper(this));
    p.setPlayState(playState);
    if (container != null) container.addView(p, -1, -1);
  }

  /**
   * Passing null tells the bridge, removes the view and adds nothing; onDestroy uses this.
   */
  public void setContainer(FrameLayout container) {
    bridge.attachTo(this, container);
    this.container = container;
    removeFromParent(playerView);
    if (container != null && playerView != null) {
      container.addView(playerView, -1, -1);
    }
  }

  @Override
  public void onStateChanged(int state) {
    this.playState = state;
    if (playerView != null) playerView.setPlayState(state);
    if (playerListener != null) playerListener.onPlayStateChanged(state);
  }

  public boolean isBuffering() {
    return bridge.isBuffering(this);
  }

  public boolean isPauseHandled() {
    return pauseHandled;
  }

  public boolean isPrepared() {
    return bridge.isInPlaybackState(this);
  }

  public final String getSessionId() {
    return bridge.getTag();
  }

  @Override
  public Context getContext() {
    return context;
  }

  /**
   * Pushes the whole configuration to the bridge at once, unlike setSize and setStartPosition,
   * which only change the controller.
   */
  public void setController(@NonNull T c) {
    this.controller = c;
    bridge.setupConfiguration(this, c);
  }

  public int[] getVideoSize() {
    return bridge.getVideoSize(this);
  }

  @Override
  public void pause() {
    pausePlayer();
    sendPauseState(true);
  }

  @Override
  public void start() {
    startPlayback();
    sendPauseState(false);
  }

  @Override
  public long getCurrentPosition() {
    return bridge.getCurrentPosition(this);
  }

  /**
   * getDuration and getTotalDuration return the same bridge value.
   */
  public long getDuration() {
    return bridge.getDuration(this);
  }

  public long getTotalDuration() {
    return bridge.getDuration(this);
  }

  @Override
  public Bitmap captureFrame() {
    return bridge.snapshot(this);
  }

  /**
   * Setters of this kind update both controller and bridge, so the value is kept if
   * setupConfiguration later runs again with the controller.
   */
  public void setLooping(boolean flag) {
    controller.setLooping(flag);
    bridge.setLooping(this, flag);
  }

  /** Mutes or unmutes the playback (setMuted below hands its flag to the bridge's mute). */
  public void setMute(boolean mute) {
    setMuted(mute);
  }

  public void setMuted(boolean flag) {
    bridge.setMute(this, flag);
  }

  @Override
  public boolean isPlaying() {
    return bridge.isPlaying(this);
  }

  public void setRenderMode(int render) {
    controller.setMode(render);
    bridge.setRenderMode(this, render);
  }

  public void setSize(int width, int height) {
    controller.setRenderSize(width, height);
  }

  @Override
  public void setStartPosition(long val) {
    controller.setPosition(val);
  }

  public void setTrackVolume(String key, float ratio) {
    controller.setTrackVolume(key, ratio);
    bridge.setVolume(this, key, ratio);
  }

  public void setListener(PlayerEventListener listener) {
    this.listener = listener;
  }

  public ActionQueue getEventHelper() {
    return eventHelper;
  }

  public List<TrackInfo> getPlayList() {
    return controller.getItems();
  }

  public void setPlayList(List<TrackInfo> l) {
    controller.setItems(l);
  }

  public void setMediaItem(TrackInfo item) {
    controller.setItem(item);
  }

  public void setAspectMode(PlaybackStrategy p) {
    if (p == null) return;
    this.aspectMode = p;
  }

  public void setEventListener(ExtendedPlayEventListener e) {
    this.playerListener = e;
  }

  public long getSavedPosition() {
    return this.savedPosition;
  }

  /**
   * Auto-play is set before start, and start() calls this before sending the unpaused state.
   */
  public void startPlayback() {
    bridge.setAutoPlay(this, true);
    bridge.start(this);
  }

  /**
   * The view gets dispatchResume, and both listeners are cleared on the bridge before
   * detachPlayer.
   */
  public void releasePlayer() {
    released.set(true);
    if (playerView != null) playerView.dispatchResume();
    bridge.pausePlayback(this);
    bridge.setEventListener(this, null);
    bridge.setStateListener(this, null);
    PlayerManager.detachPlayer(this, bridge);
  }

  /**
   * Runs when this host loses the player: the view is paused and command 11 goes through
   * execCommand.
   */
  @Override
  public void onPlayerReplaced() {
    if (playerView != null) playerView.dispatchPause();
    bridge.execCommand(this, 11);
  }

  public Object callExtra(int key, Object... extra) {
    return bridge.execCommand(this, key, extra);
  }

  /**
   * Each call builds a new wrapper around the bridge's current media source.
   */
  public final MediaPathWrapper createSession() {
    return new MediaPathWrapper(bridge.getMediaSource());
  }

  /**
   * There are three outcomes. A finishing Activity releases the player. The isBuffering case
   * only turns auto-play off. Otherwise the player pauses and the position is saved.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    dispatchLifecycle(Lifecycle.Event.ON_PAUSE);
    bridge.notifyOnPause(this);
    if (context instanceof Activity && ((Activity) context).isFinishing()) {
      releasePlayer();
    } else if (isBuffering()) {
      bridge.setAutoPlay(this, false);
    } else {
      pausePlayer();
      savedPosition = bridge.getCurrentPosition(this);
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    dispatchLifecycle(Lifecycle.Event.ON_DESTROY);
    releasePlayer();
    setContainer(null);
  }

  /**
   * Only pauses; unlike onPause it neither saves the position nor dispatches the lifecycle event.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop() {
    pausePlayer();
  }

  /**
   * The event reaches the view and dispatcher even while hidden. If the bridge is bound to another
   * host, initPlayer rebinds it, and pending queued actions run before play or pause resumes.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    dispatchLifecycle(Lifecycle.Event.ON_RESUME);
    if (hidden || !userVisible) return;
    if (!bridge.isBoundTo(this)) {
      initPlayer();
    }
    bridge.notifyOnResume(this);
    eventHelper.dispatchPending();
    // Calling pause() again resends the paused state event.
    if (pauseHandled) pause();
    else startPlayer();
  }

  @Override
  public void onPlayEvent(int k, Bundle p) {
    if (playerView != null) {
      playerView.onPlayEvent(k, p);
    }
    if (playerListener != null) {
      playerListener.onPlayEvent(k, p);
    }
    eventDispatcher.dispatchEvent(k, p);
  }
}
