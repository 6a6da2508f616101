package player.container;

import android.graphics.Bitmap;

/**
 * The start position is in milliseconds; the next prepared source first seeks to it.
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
        //设置起播位置
        void setStartPosition(long position);
}
