/*
 * Contract for components that a PlayerContainer adds and keeps informed.
 */
package player.container;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

public interface PlayerItem {
    // 设置播放控制器
    void setController(PlayerWrapper controller);
    // 获取播放器视图
    View getView();
    // 播放状态发生改变
    void onPlayStateChanged(int playState);
    // 事件回调
    void onPlayEvent(int event, Bundle bundle);
    void onPause();
    void onResume();
    void onLifecycleEvent(Lifecycle.Event event);
    /**
     * When true, PlayerContainer.addPlayer adds getView() as a child view.
     */
    boolean shouldAddView();
}
