/*
 * Wraps an AudioMediaPlayer and ties it to the process lifecycle. Going to the background stops
 * playback, and returning pumps it again if it was playing or had been stopped through
 * pauseForBackground. Player callbacks are posted to a main-looper Handler, so every Listener
 * method runs on the main thread. A player error marks the source for reload, and the next seekTo
 * replays currentUrl before seeking. After release the player is null, and the methods that need
 * it do nothing or return defaults.
 */
package app.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;

import java.util.ArrayList;

import app.audio3.AudioMediaPlayer;

import app.log3.MediaLog;

public class AudioPlayer implements SysaLiaProcessLifecycleObserver.LifecycleListener {
    public AudioMediaPlayer player;

    public final SysaLiaProcessLifecycleObserver lifecycleObserver;

    public final Context context;

    public ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * Captured in onBackground before the stop. onForeground never clears it, so it keeps its
     * value until the next onBackground overwrites it.
     */
    public boolean wasPlayingOnBackground;

    /**
     * Set by pauseForBackground and cleared by onForeground and pause. If playback was stopped
     * before the app left, onBackground sees nothing playing, and this flag still lets
     * onForeground restart it.
     */
    public boolean pausedByApp;

    /**
     * Set after a player error. seekTo consumes it by reloading currentUrl first.
     */
    public boolean needsReload = false;

    public String currentUrl;

    public Handler handler;

    public AudioPlayer(Context context) {
        this.context = context;
        lifecycleObserver = SysaLiaProcessLifecycleObserver.getInstance();
        lifecycleObserver.addListener(this);
        handler = new Handler(Looper.getMainLooper());
        initPlayer();
    }

    public interface Listener {
        void onCompleted();
        void onStopped();
        void onResumed();
        void onPaused();
        void onSuspended();
        void onRestored();
    }

    public void addListener(Listener listener) {
        // Null and duplicate listeners are ignored. The notify methods call listeners in the order
        // they were added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onForeground() {
        MediaLog.logDebug("AudioPlayer", "onAppChangeToForeground: ------");
        if (player != null && (wasPlayingOnBackground || pausedByApp)) {
            pausedByApp = false;
            player.pump();
            notifyRestored();
        }
    }

    @Override
    public void onBackground() {
        MediaLog.logDebug("AudioPlayer", "onAppChangeToBackground: -------");
        // Read before stop(), so it records whether audio was playing at the moment the app left.
        wasPlayingOnBackground = player != null && player.isPlaying();
        if (player != null) {
            player.stop();
            notifySuspended();
        }
    }

    public final void initPlayer() {
        player = new AudioMediaPlayer(context);
        // Each callback is re-posted to the main-looper handler. Listeners and needsReload are
        // therefore touched on the main thread, and release can drop callbacks that are still
        // pending.
        player.setListener(new AudioMediaPlayer.PlayerListener() {
            private void handlePrepared() {
                notifyStopped();
            }

            @Override
            public void onPrepared() {
                handler.post(()-> handlePrepared());
            }

            private void handleError() {
                notifyPaused();
                needsReload = true;
            }

            @Override
            public void onError() {
                handler.post(()-> handleError());
            }

            private void handleInputEnded() {
                MediaLog.logVerbose("AudioPlayer", "BGM missing onCompletion: ");
                if (player != null) {
                    // Looping playback is rewound with seekTo(0). Listeners still get onCompleted
                    // in both the looping and the non-looping case.
                    if (player.isLooping()) {
                        // loop by seeking back to the start
                        player.seekTo(0L);
                    }
                }
                notifyCompleted();
            }

            @Override
            public void onInputEnded() {
                handler.post(()-> handleInputEnded());
            }

            private void handleSeekComplete() {
                notifyResumed();
            }

            @Override
            public void onSeekComplete() {
                handler.post(()-> handleSeekComplete());
            }
        });
    }

    public boolean isPlaying() {
        if (player == null) return false;
        return player.isPlaying(); 
    }

    public final void notifyCompleted() {
        for (Listener listener : listeners) {
            listener.onCompleted();
        }
    }

    public final void notifyPaused() {
        for (Listener listener : listeners) {
            listener.onPaused();
        }
    }

    public final void notifyStopped() {
        for (Listener listener : listeners) {
            listener.onStopped();
        }
    }

    public final void notifyResumed() {
        for (Listener listener : listeners) {
            listener.onResumed();
        }
    }

    public final void notifySuspended() {
        for (Listener listener : listeners) {
            listener.onSuspended();
        }
    }

    public final void notifyRestored() {
        for (Listener listener : listeners) {
            listener.onRestored();
        }
    }

    public void pause() {
        if (player != null) {
            player.stop();
            MediaLog.logInfo("AudioPlayer", "BGM missing mPlayer.isPlaying() after pause: " + player.isPlaying());
        }
        // Clearing the flag stops a later onForeground from restarting audio because of it,
        // although wasPlayingOnBackground can still do so.
        pausedByApp = false;
    }

    public void pauseForBackground() {
        // Does nothing when nothing is playing, so pausedByApp is set only when there is playback
        // to restore.
        if (player != null && player.isPlaying()) {
            pausedByApp = true;
            player.stop();
            notifySuspended();
        }
    }

    public void setDataSource(String currentUrl) {
        this.currentUrl = currentUrl;
        if (player != null) {
            player.play(currentUrl);
        }
    }

    public void release() {
        // A second call returns here because player is already null.
        if (player == null) return;
        // Drops player callbacks still queued on the handler, so none run after release.
        handler.removeCallbacksAndMessages(null);
        player.release3();
        player = null;
        if (lifecycleObserver != null) {
            lifecycleObserver.removeListener(this);
        }
        listeners.clear();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.pump();
            MediaLog.logInfo("AudioPlayer", "BGM missing mPlayer.isPlaying() after resume: " + player.isPlaying());
        }
    }

    public void seekTo(int position) {
        MediaLog.logInfo("AudioPlayer", "seekTo: " + position);
        if (player == null) return;
        // The flag is cleared before setDataSource replays the source, so the reload happens once
        // per error.
        if (needsReload) {
            needsReload = false;
            setDataSource(currentUrl);
        }
        player.seekTo(position);
    }

    public int getPosition() {
        // Returns -1 when no player exists; getDuration returns 0 in the same case.
        return player!= null ? player.getCurrentPosition() : -1; 
    }

    public long getDuration() {
        return player!= null ? player.getDuration() : 0L; 
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
