/*
 * Builds log tags for players and checks playback positions. When the SSP player flag is on, the
 * tag for an index is the fixed SSP tag. Otherwise it is an SSZ tag that depends only on whether
 * the index is even or odd. Intent lookups prefer a KEY_PLAYER_TAG extra, then KEY_POSITION, then
 * index 0.
 */
package app.ids3;

import android.content.Intent;

import app.featureflags.FeatureFlags;
import app.files.StringUtils;
import com.dalveren.sz.solnerix.SolneRixConfig;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import javax.annotation.Nullable;

import player.ssz.PlayerManager;

public class PlayerTagUtils {

    public static boolean isStringValid(String playerTag) {
        return PlayerManager.isSspPlayerTag(playerTag);
    }

    public static String getSszPlayerLogTag(int position) {
        return "SSZ/" + getPlayerSlotName(position);
    }

    public static String getMultiPlayerLogTag() {
        return "SSP_MULT/Player";
    }

    public static String getDefaultPlayerLogTag() {
        return "SSP/Player";
    }

    public static String getPlayerLogTagByIndex(int index) {
        return "SSZ/" + getPlayerSlotName(index);
    }

    /**
     * Uses position % 2, so negative odd positions, whose remainder is -1, also map to PLAYER_ODD.
     */
    public static String getPlayerSlotName(int position) {
        if (position % 2 == 0) {
            return "PLAYER_EVEN";
        } else {
            return "PLAYER_ODD";
        }
    }

    /**
     * One-sided check that bounds only how far actual lies past expected. Expected 1000 accepts
     * 1015 and 500 but rejects 1016.
     */
    public static boolean isWithinSeekTolerance(long expectedPosition, long actualPosition) {
        long dis = actualPosition - expectedPosition;
        long tolerance = 15;
        return dis <= tolerance;
    }

    public static String getPlayerTagForIndex(int index) {
        String playerLogTag;
        if (FeatureFlags.isSspPlayerEnabled()) {
            playerLogTag = getDefaultPlayerLogTag();
        } else {
            playerLogTag = getPlayerLogTagByIndex(index);
        }
        return playerLogTag;
    }

    public static String getPlayerTagForPosition(@Nullable Intent intent) {
        if (intent == null) {
            return getPlayerTagForIndex(0);
        }
        int defaultIndex = 0;
        int position = intent.getIntExtra("KEY_POSITION", defaultIndex);
        return getPlayerTagForIndex(position);
    }

    public static String getPlayerTagFromIntent(@Nullable Intent intent) {
        if (intent ==null) {
            return getPlayerTagForIndex(0);
        }
        String sspLogTag = intent.getStringExtra("KEY_PLAYER_TAG");
        if (StringUtils.isEmpty(sspLogTag)) {
            sspLogTag = getPlayerTagForPosition(intent);
        }
        return sspLogTag;
    }

    public static void clearImageCache() {
        if (FeatureFlags.isSspPlayerEnabled()) {
            SolneRixConfig.cleanupImageCache();
        }
    }

    /**
     * Compares against the player's total duration. It needs exact equality when seeking is
     * limited, and otherwise applies the 15 ms tolerance with the duration as the actual position.
     */
    public static boolean isSamePlayerPosition(long playerPosition, SSZBusinessVideoPlayer player) {
        if (player == null) {
            return false;
        } else if (player.isSeekToLimit()) {
            return playerPosition == player.getTotalDuration();
        } else {
            return isWithinSeekTolerance(playerPosition, player.getTotalDuration());
        }
    }
}
