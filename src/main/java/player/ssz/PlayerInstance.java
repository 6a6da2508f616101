/*
 * Wraps one VideoPlayerView that several PlayerHost objects share, and lets only one host drive it
 * at a time. The hosts list of weak references records every registered user, while boundHost is
 * the single host whose calls reach the player. Nearly every method first checks isBoundTo, and
 * for any other host it does nothing or returns a neutral value (null, 0, false or {0, 0}).
 * addHost registers a user, and bindHost hands control to one host after notifying the previous
 * one. removeHost and hasNoHosts let PlayerManager decide when to release.
 */
package player.ssz;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import renderinfo.RenderInfo;

import video.events.PlayEventListener;
import video.view.StateChangeListener;
import video.view.VideoPlayerView;

import app.media3.AudioSegment;

import media.track.TrackInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import player.config.PlaybackConfiguration;

/**
 * 播放器实例
 * 封装播放器方法，在执行前进行参数校验
 * host是临时的，PlayerInstance 不持有 host 的强引用，当 host 被回收时，PlayerInstance 通过 WeakReference 检测到被销毁的 hosts 并移除，避免内存泄漏。
 */
public class PlayerInstance {
    public final VideoPlayerView<?> player;
    /**
     * Holds weak references, so a host can be collected without unregistering. Collected entries
     * are pruned only during addHost and removeHost, so hasNoHosts stays false while unpruned dead
     * entries remain.
     */
    public final LinkedList<WeakReference<PlayerHost>> hosts = new LinkedList<>();
    /**
     * The only host whose calls reach the player. It is null until the first bindHost, and its
     * referent turns null once that host is collected.
     */
    public WeakReference<PlayerHost> boundHost;
    public final String tag;

    public PlayerInstance(VideoPlayerView<?> player, String tag) {
        this.player = player;
        this.tag = tag;
    }

    public void setEffectInfo(PlayerHost host, RenderInfo effectInfo) {
        if (!isBoundTo(host)) return;
        player.setEffectInfo(effectInfo);
    }

    public void setLooping(PlayerHost host, boolean looping) {
        if (!isBoundTo(host)) return;
        player.setLooping(looping);
    }

    public void setMute(PlayerHost host, boolean mute) {
        if (!isBoundTo(host)) return;
        player.setMute(mute);
    }

    public void setEventListener(PlayerHost host, PlayEventListener eventListener) {
        if (!isBoundTo(host)) return;
        player.setPlayerEventListener(eventListener);
    }

    public void setRenderMode(PlayerHost host, int renderMode) {
        if (!isBoundTo(host)) return;
        player.setRenderMode(renderMode);
    }

    public void setStateListener(PlayerHost host, StateChangeListener stateListener) {
        if (!isBoundTo(host)) return;
        player.setStateChangeListener(stateListener);
    }

    public void setVoiceEffect(PlayerHost host, int voiceEffect) {
        if (!isBoundTo(host)) return;
        player.setVoiceEffect(voiceEffect);
    }

    public void setVoiceOverList(PlayerHost host, List<AudioSegment> voiceOverList) {
        if (!isBoundTo(host)) return;
        player.setVoiceOverList(voiceOverList);
    }

    public void setVolume(PlayerHost host, String trackName, float volume) {
        if (!isBoundTo(host)) return;
        player.setVolume(trackName, volume);
    }

    public Bitmap snapshot(PlayerHost host) {
        if (!isBoundTo(host)) return null;
        return player.snapshot();
    }

    public void start(PlayerHost host) {
        if (!isBoundTo(host)) return;
        this.player.start();
    }

    public void stop(PlayerHost host) {
        if (!isBoundTo(host)) return;
        this.player.stop();
    }

    public void updateMediaSource(PlayerHost host) {
        if (!isBoundTo(host)) return;
        this.player.updateMediaSource();
    }

    /**
     * Notifies the previously bound host, if it is still reachable, before replacing it. Rebinding
     * the same host therefore also calls onPlayerReplaced on it. Passing null leaves a reference
     * that wraps null, rather than a null field.
     */
    public void bindHost(PlayerHost host) {
        final WeakReference<PlayerHost> ref = this.boundHost;
        final PlayerHost oldHost = ref == null ? null : ref.get();
        if (oldHost != null) oldHost.onPlayerReplaced();
        this.boundHost = new WeakReference<>(host);
    }

    /**
     * One pass both prunes collected entries and finds an existing registration by identity. On a
     * match it returns early, so entries after the match are not pruned and duplicates are never
     * added. New hosts go at the tail.
     */
    public void addHost(PlayerHost host) {
        for (Iterator<WeakReference<PlayerHost>> it = hosts.iterator(); it.hasNext(); ) {
            WeakReference<PlayerHost> ref = it.next();
            if (ref == null || ref.get() == null) {
                it.remove(); // 清理无效引用
            } else if (ref.get() == host) {
                return;
            }
        }
        hosts.add(new WeakReference<>(host)); // 使用 WeakReference 包装
    }

    public void addVoiceOverData(PlayerHost host, AudioSegment segment) {
        if (!isBoundTo(host)) return;
        player.addVoiceOverData(segment);
    }

    /**
     * Forwards cmd and args unchanged to the player's exeCommand. A null result can also mean the
     * host was not bound.
     */
    public Object execCommand(PlayerHost host, int cmd, Object... args) {
        if (!isBoundTo(host)) return null;
        return player.exeCommand(cmd, args);
    }

    /**
     * Unbound callers get 0, which cannot be told apart from a real position at the start.
     */
    public long getCurrentPosition(PlayerHost host) {
        if (!isBoundTo(host)) return 0;
        return player.getCurrentPosition();
    }

    public long getCurrentPositionUs(PlayerHost host) {
        if (!isBoundTo(host)) return 0;
        return player.getCurrentPositionUs();
    }

    public long getDuration(PlayerHost host) {
        if (!isBoundTo(host)) return 0;
        return player.getDuration();
    }

    /**
     * Not gated by the bound host: any caller can read the current media source.
     */
    public TrackInfo getMediaSource() {
        return player.getMediaSource();
    }

    public String getTag() {
        return tag;
    }

    public int[] getVideoSize(PlayerHost host) {
        // Unbound callers get a fresh {0, 0} array rather than null, so they can index it without
        // a null check.
        if (!isBoundTo(host)) return new int[]{0, 0};
        return player.getVideoSize();
    }

    public boolean isBuffering(PlayerHost host) {
        if (!isBoundTo(host)) return false;
        return player.isBuffering();
    }

    public boolean hasNoHosts() {
        return hosts.isEmpty();
    }

    public boolean isInPlaybackState(PlayerHost host) {
        return isBoundTo(host) && player.isInPlaybackState();
    }

    public boolean isPlaying(PlayerHost host) {
        if (!isBoundTo(host)) return false;
        return player.isPlaying();
    }

    public void notifyOnPause(PlayerHost host) {
        if (!isBoundTo(host)) return;
        player.notifyOnPause();
    }

    public void notifyOnResume(PlayerHost host) {
        if (!isBoundTo(host)) return;
        player.notifyOnResume();
    }

    public Boolean pausePlayback(PlayerHost host) {
        // Returns a boxed Boolean so that null can mark a call ignored for an unbound host, apart
        // from the player's own true or false.
        if (!isBoundTo(host)) return null;
        return player.pause();
    }

    /**
     * Checks the parent's type because getParent returns a ViewParent, and only a ViewGroup offers
     * removeView. A null view is ignored.
     */
    public final void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Unlike addHost, it keeps scanning after a match, so every entry for host and every collected
     * entry are removed in one pass.
     */
    public void removeHost(PlayerHost host) {
        for (Iterator<WeakReference<PlayerHost>> it = hosts.iterator(); it.hasNext(); ) {
            WeakReference<PlayerHost> ref = it.next();
            if (ref == null || ref.get() == null) {
                it.remove(); // 移除无效引用
            } else if (ref.get() == host) {
                it.remove();
            }
        }
    }

    public Boolean resumePlayback(PlayerHost host) {
        if (!isBoundTo(host)) return null;
        return player.resume();
    }

    public void seekTo(PlayerHost host, long targetMs, boolean isPreResult) {
        if (!isBoundTo(host)) return;
        player.seekTo(targetMs, isPreResult);
    }

    public void setAutoPlay(PlayerHost host, boolean autoPlay) {
        if (!isBoundTo(host)) return;
        player.setAutoPlay(autoPlay);
    }

    public void setBgm(PlayerHost host, AudioSegment bgm) {
        if (!isBoundTo(host)) return;
        player.setBGM(bgm);
    }

    public void setupConfiguration(PlayerHost host, @NonNull PlaybackConfiguration configuration) {
        if (!isBoundTo(host)) return;
        player.setupConfiguration(configuration);
    }

    /**
     * Detaches the view first, because an Android View may have only one parent and addView throws
     * if it already has one. It then inserts the view at index 0 so it sits beneath the
     * container's other children and fills it. A null frameLayout only detaches.
     */
    public void attachTo(PlayerHost host, FrameLayout frameLayout) {
        if (!isBoundTo(host)) return;
        detachFromParent(player);
        if (frameLayout != null) {
            frameLayout.addView(player, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    /**
     * Compares by identity. With boundHost still null, this is false even for a null host. After
     * bindHost(null), or once the bound host is collected, get returns null, so isBoundTo(null)
     * becomes true.
     */
    public boolean isBoundTo(PlayerHost host) {
        return boundHost != null && boundHost.get() == host;
    }

    /**
     * Not gated, and it leaves hosts and boundHost untouched; PlayerManager decides when it runs.
     */
    public void release() {
        player.release();
    }
}
