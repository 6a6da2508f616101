/*
 * Keeps one AudioPlayer per string key in a process-wide singleton, which the nested Holder class
 * creates on first use. createPlayer releases any player already under the key and replaces it,
 * and releasePlayer releases the player and removes its key. getPlayer therefore returns null for
 * keys that were never created or have been released.
 */
package app.ids3;

import android.content.Context;

import app.log3.MediaLog;
import app.music.AudioPlayer;

import java.util.HashMap;

public class PlayerManager {

    public static class Holder {
        public static final PlayerManager INSTANCE = new PlayerManager();

        public static PlayerManager getInstance() {
            return INSTANCE;
        }
    }

    public final HashMap<String, AudioPlayer> players = new HashMap<>();


    public static PlayerManager getInstance() {
        return Holder.getInstance();
    }

    public PlayerManager() {
    }

    public void createPlayer(Context context, String key) {
        MediaLog.logDebug("MARLOW", "generatePlayer:" + key);
        // Releasing the old player first means a reused key does not leave an unreleased player
        // behind once put overwrites it.
        AudioPlayer player = players.get(key);
        //清理之前存在的同名音频组件
        if (player != null) {
            player.release();
        }
        player = new AudioPlayer(context);
        players.put(key, player);
    }


    public void releasePlayer(String key) {
        MediaLog.logDebug("MARLOW", "releasePlayer:" + key);
        AudioPlayer player = players.get(key);
        if (player != null) {
            player.release();
            players.remove(key);
        }
    }

    public AudioPlayer getPlayer(String key) {
        return players.get(key);
    }


}
