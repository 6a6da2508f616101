package video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import player.config.PlaybackConfiguration;
import ui.size.RenderSurface;

/**
 * 黑色背景绿色字体
 * 显示播放器的基本信息
 *
 */
public class DebugPanel extends AppCompatTextView {


    public DebugPanel(@NonNull Context context) {
        this(context, null);
    }

    public DebugPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    /**
     * This is final because it runs from the constructor, and an overridable method there would
     * run before subclass fields are set.
     */
    public final void applyDefaultStyle() {
        setBackgroundColor(Color.BLACK);
        setPadding(10, 10, 10, 10);
        setTextSize(8);
        setTextColor(Color.GREEN);
    }

    /**
     * Reads the view's public fields directly, so the configuration and its renderer and player
     * factories must be non-null. The render view and the player may still be null before start.
     * It is called from onPlayStateUpdate only while config.isDebug() is true.
     */
    public void updateInfo(VideoPlayerView<?> vp) {
        PlaybackConfiguration config = vp.mConfiguration;
        RenderSurface sf = vp.renderView;
        AbstractPlayer player = vp.mMediaPlayer;
        //debug info
        setText("hashCode:" + vp.hashCode()
                + "\nstate:" + vp.mCurrentPlayState
                + "\nvolume:" + config.getTrackVolume("TRACK_VIDEO")
                + "\nloopMode:" + config.isLooping()
                + "\nrenderMode:" + config.getMode()
                + "\nrotation:" + config.getState()
                + "\nrenderFactory:" + config.getRenderer().getClass().getSimpleName()
                + "\nrenderView:" + (sf == null ? "null" : sf.getClass().getSimpleName())
                + "\nplayerFactory:" + config.getPlayer().getClass().getSimpleName()
                + "\nplayer:" + (player == null ? "null" : player.getClass().getSimpleName()));

    }


}
