package player.container;

import android.graphics.Bitmap;

/**
 * Speed is a long, so only whole-number playback rates can be passed.
 */
public interface Player {
        //拖动播放
        void seekTo(long time);
        //暂停
        void pause();
        //继续播放
        void start();
        //获取播放位置
        long getCurrentPosition();

        Bitmap captureFrame();
        //当前是否正在播放
        boolean isPlaying();
        //设置播放倍速
        void setPlaybackSpeed(long speed);
}
