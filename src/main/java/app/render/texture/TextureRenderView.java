/*
 * TextureView render surface that hands its Surface to a player and sizes itself from a stored
 * aspect ratio and rotation. The view is its own SurfaceTexture listener: it keeps the first
 * texture that becomes available and wraps it in a Surface. That Surface goes to the player at
 * once or later in setRenderListener, so the two calls may come in either order. Measuring is done
 * by AspectRatioMeasurer, and release frees both the Surface and the texture.
 */
package app.render.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import renderinfo.RenderInfo;
import ui.size.AspectRatioMeasurer;
import ui.size.RenderSurface;
import ui.size.RenderUtils;
import ui.size.SizeTracker;
import video.view.AbstractPlayer;

public class TextureRenderView extends TextureView implements RenderSurface, TextureView.SurfaceTextureListener {

    public AbstractPlayer renderCallback;
    public final SizeTracker playEventDispatcher;
    public final AspectRatioMeasurer frameSizer;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The listener is registered only after the size helpers have been created.
     */
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.playEventDispatcher = new SizeTracker();
        this.frameSizer = new AspectRatioMeasurer();
        bindSurfaceListener();
    }

    @Override
    public void setPlayEventListener(AbstractPlayer.PlayerListener listener) {
        playEventDispatcher.setListener(listener);
    }

    @Override
    public void setRenderMode(int type) {
        frameSizer.setAspectMode(type);
    }

    @Override
    public void setEffectInfo(RenderInfo renderInfo) {
        RenderUtils.applyEffectInfo(this, renderInfo);
    }

    @Override
    public void setViewport(int width, int height, int rotation) {
        // Non-positive sizes are ignored completely, e.g. 0×720 changes nothing. setRotation
        // rotates the view itself, and requestLayout makes onMeasure recompute with the new ratio.
        if (width > 0 && height > 0) {
            frameSizer.setRotation(rotation);
            frameSizer.setAspectRatio(width, height);
            setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    public void setRenderRotation(int rotation) {
        frameSizer.setRotation(rotation);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure returns width and height as a two-element array.
        int[] size = frameSizer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void setRenderListener(@NonNull AbstractPlayer callback) {
        this.renderCallback = callback;
        // If the Surface already exists, the player gets it now; otherwise
        // onSurfaceTextureAvailable hands it over later.
        if (surface != null) {
            callback.setSurface(surface);
        }
    }

    @Override
    public void setPosition(long timestamp) {
        RenderUtils.seekTo(this, timestamp);
    }

    @Override
    public Bitmap captureFrame() {
        // TextureView.getBitmap returns null while no surface texture is available.
        return getBitmap();
    }

    @Override
    public void startRendering() {
        RenderUtils.detachView(this);
    }

    @Override
    public RenderInfo getRenderInfo() {
        return RenderUtils.fetchRenderInfo(this);
    }

    public final void bindSurfaceListener() {
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When a texture was kept earlier, it is set back on the view and the newly offered one is
        // not used, so the existing Surface and the player's binding stay valid.
        if (surfaceTexture != null) {
            setSurfaceTexture(surfaceTexture);
        } else {
            surfaceTexture = surface;
            this.surface = new Surface(surface);
            if (renderCallback != null) {
                renderCallback.setSurface(this.surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture itself, so it outlives
        // detachment for the reuse above and is freed only in release().
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }
}
