/*
 * Keeps one PlayerInstance per tag in process-wide static maps, creating it on first request and
 * releasing it once no hosts remain. getOrCreatePlayer picks a view type from the tag prefix,
 * applies that tag's configuration or defaultConfig, and registers the caller as a host.
 * detachPlayer unregisters a host and posts releasePlayer to the main thread, which acts only when
 * the host list is empty. clearPlayer removes and releases a tag's player no matter which hosts
 * remain.
 */
package player.ssz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import video.view.VideoPlayerView;

import app.audio.mixer.AudioMixPlayerView;
import app.audio.mixer.MediaPlayerConfig;
import app.audio.mixer.PlayerView;

import player.config.PlaybackConfiguration;

import app.log3.MediaLog;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单例播放管理器
 */
public class PlayerManager {

    /**
     * Insertion-ordered map from tag to shared instance; its writes happen inside synchronized
     * (PlayerManager.class).
     */
    public static final LinkedHashMap<String, PlayerInstance> playerInstances = new LinkedHashMap<>();
    /**
     * Read only when a player is created, so changing an entry later does not reconfigure an
     * existing player.
     */
    public static final LinkedHashMap<String, PlaybackConfiguration> playerConfigs = new LinkedHashMap<>();
    public static PlaybackConfiguration defaultConfig = new MediaPlayerConfig();
    /**
     * Bound to the main looper, so posted releasePlayer calls run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * The SSP classes are resolved by reflection at run time. Any failure is printed and leaves
     * view null, which falls through to AudioMixPlayerView. For example, "SSP/a" with its class
     * missing and an unprefixed tag such as "x" both get an AudioMixPlayerView.
     */
    public static VideoPlayerView<?> createView(Context context, String tag) {
        VideoPlayerView<?> view = null;
        if (tag.startsWith("SSP/")) {
            try {
                Class<?> sSPVideoViewCls = Class.forName("com.dalveren.sz.sspplayer.SSPVideoView");
                Constructor<?> constructor = sSPVideoViewCls.getConstructor(Context.class);
                view = (VideoPlayerView<?>) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag.startsWith("SSZ/")) {
            view = new PlayerView(context);
        }
        if (tag.startsWith("SSP_MULT/")) {
            try {
                Class<?> sSPMultiVideoViewCls = Class.forName("com.dalveren.sz.sspplayer.multiple.SSPMultiVideoView");
                Constructor<?> constructor = sSPMultiVideoViewCls.getConstructor(Context.class);
                view = (VideoPlayerView<?>) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view == null) {
            view = new AudioMixPlayerView(context, null, 0);
        }
        return view;
    }

    /**
     * Double-checked lookup: the first get is unlocked, and the second, inside the lock, stops two
     * threads from both creating a player for one tag. addHost runs on every call, for a new or an
     * existing instance, so each caller is registered, and repeats are ignored.
     */
    public static PlayerInstance getOrCreatePlayer(Context context, String tag, PlayerHost host) {
        final LinkedHashMap<String, PlayerInstance> playerInstances = PlayerManager.playerInstances;
        PlayerInstance playerInstance = playerInstances.get(tag);
        if (playerInstance == null) {
            synchronized (PlayerManager.class) {
                playerInstance = playerInstances.get(tag);
                if (playerInstance == null) {
                    PlaybackConfiguration configuration = playerConfigs.get(tag);
                    if (configuration == null) {
                        configuration = defaultConfig;
                    }
                    final VideoPlayerView<?> player = createView(context, tag);
                    player.setupConfiguration(configuration);
                    playerInstance = new PlayerInstance(player, tag);
                    playerInstances.put(tag, playerInstance);
                }
            }
        }
        playerInstance.addHost(host);
        return playerInstance;
    }

    /**
     * Acts only once the host list is empty, counting any collected but unpruned references. The
     * player is released first, and map removal and unbinding follow only if the instance is still
     * registered.
     */
    public static void releasePlayer(PlayerInstance playerInstance, Context context) {
        if (playerInstance.hasNoHosts()) {
            playerInstance.release();
            if (playerInstances.containsValue(playerInstance)) {
                synchronized (PlayerManager.class) {
                    Iterator<Map.Entry<String, PlayerInstance>> it = playerInstances.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, PlayerInstance> entry = it.next();
                        // Matches by identity and scans every entry, so the instance is removed
                        // under each tag it is stored under.
                        if (entry.getValue() == playerInstance) {
                            it.remove();
                            MediaLog.logDebug("SSZSingletonPlayerManager", "release player:" + entry.getKey() + ", hashCode:" + entry.getValue().player.hashCode());
                        }
                    }
                    // Notifies the last bound host through onPlayerReplaced, so no real host stays
                    // bound.
                    playerInstance.bindHost(null);
                }
                MediaLog.logDebug("SSZSingletonPlayerManager", "releasePlayer done. current playerSize:" + playerInstances.size());
            }
        }
    }

    /**
     * The host is removed at once, but the release check is posted. So if a host calls
     * getOrCreatePlayer for the same tag before the task runs, it registers again and keeps the
     * player alive. The application context is captured rather than the host's own context.
     */
    public static void detachPlayer(PlayerHost host, PlayerInstance playerInstance) {
        playerInstance.removeHost(host);
        final Context ctx = host.getContext() == null ? null : host.getContext().getApplicationContext();
        mainHandler.post(() -> releasePlayer(playerInstance, ctx));
    }

    /**
     * Unlike releasePlayer, it ignores registered hosts. The tag's instance is removed from the
     * map, its bound host is notified, and the player is released even while hosts remain.
     */
    public static void clearPlayer(String tag) {
        synchronized (PlayerManager.class) {
            PlayerInstance playerInstance = playerInstances.remove(tag);
            if (playerInstance == null) return;
            MediaLog.logDebug("SSZSingletonPlayerManager", "setNullToPlayerInstance  tag:" + tag);
            playerInstance.bindHost(null);
            playerInstance.release();
        }
    }

    /**
     * Covers the two prefixes that createView loads by reflection; a null tag gives false.
     */
    public static boolean isSspPlayerTag(String tag) {
        return tag != null && (tag.startsWith("SSP/") || tag.startsWith("SSP_MULT/"));
    }
}
