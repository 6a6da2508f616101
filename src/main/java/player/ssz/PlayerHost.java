/*
 * Lets an owner share a managed player: it gives a Context, receives state and playback events,
 * and is told before the player is handed to another host.
 */
package player.ssz;

import android.content.Context;

import video.view.StateChangeListener;

import video.events.PlayEventListener;

/**
 * 播放器托管接口
 */
public interface PlayerHost extends StateChangeListener, PlayEventListener {
    Context getContext();

    /**
     * 管理器将要替换当前宿主管理的播放器
     */
    void onPlayerReplaced();

}
