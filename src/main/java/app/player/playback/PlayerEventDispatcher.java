/*
 * Maps numeric player events to callbacks on the player's listener, reading the current position
 * and duration or the bundle as needed. Events and lifecycle changes are dropped when no listener
 * is set, and codes other than the six handled ones are ignored.
 */
package app.player.playback;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;

/**
 * 统一转发播放事件与生命周期事件给外部 listener。
 */
public class PlayerEventDispatcher<T extends BaseBusinessVideoPlayer<?>> {
	public final T player;

	public PlayerEventDispatcher(T player) {
		this.player = player;
	}

	public void dispatchEvent(int event, Bundle bundle) {
		if (player.listener == null) {
			return;
		}
		switch (event) {
			case 2005:
				player.listener.onProgress(player.getCurrentPosition(), player.getTotalDuration());
				break;
			case 2014:
				player.listener.onReady();
				break;
			case 2016:
				player.listener.onPlayStart();
				break;
			case 3912:
				// Events 3912 and 3915 dereference the bundle, so their callers must pass a
				// non-null one; missing keys read as 0.
				player.listener.onVideoSizeChanged(bundle.getInt("KEY_WIDTH", 0),
					bundle.getInt("KEY_HEIGHT", 0),
					bundle.getInt("KEY_ROTATION", 0));
				break;
			case 3914:
				player.listener.onCompleted();
				break;
			case 3915:
				player.listener.onSeek(bundle.getInt("KEY_WIDTH", 0),
					bundle.getInt("KEY_HEIGHT", 0),
					bundle.getInt("KEY_ROTATION", 0));
				break;
			default:
				break;
		}
	}

	public void onLifecycleEvent(Lifecycle.Event event) {
		if (player.listener == null) {
			return;
		}
		player.listener.onLifecycleEvent(event);
	}
}
