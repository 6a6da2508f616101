package ui.size;

import android.graphics.Bitmap;
import android.view.View;

import renderinfo.RenderInfo;
import video.view.AbstractPlayer;

/** The view a player draws into (a texture view, or the editor's GL preview). */
public interface RenderSurface {

    void setPlayEventListener(AbstractPlayer.PlayerListener listener);

    void setRenderMode(int mode);

    void setRenderListener(AbstractPlayer player);

    void setViewport(int width, int height, int rotation);

    void setRenderRotation(int rotation);

    View getView();

    Bitmap captureFrame();

    void release();

    default void setPosition(long timestamp) {
        RenderUtils.seekTo(this, timestamp);
    }

    default void startRendering() {
        RenderUtils.detachView(this);
    }

    default RenderInfo getRenderInfo() {
        return RenderUtils.fetchRenderInfo(this);
    }

    default void setEffectInfo(RenderInfo renderInfo) {
        RenderUtils.applyEffectInfo(this, renderInfo);
    }
}
