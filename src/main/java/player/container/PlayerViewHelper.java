/*
 * Static helpers for PlayerItem that do nothing: the void methods have empty bodies, isAttached
 * returns false and getPlayerView returns null, whatever item is passed.
 */
package player.container;

import android.view.View;

import androidx.lifecycle.Lifecycle;

public final class PlayerViewHelper {

    // PlayerItem 的默认空实现
    public static boolean isAttached(PlayerItem item) { return false; }
    public static void onPrepare(PlayerItem item) {}
    public static void onRelease(PlayerItem item) {}
    public static View getPlayerView(PlayerItem item) { return null; }
    public static void setPlayStateOf(PlayerItem item, int state) {}
    public static void onLifecycleEvent(PlayerItem item, Lifecycle.Event event) {}
}
