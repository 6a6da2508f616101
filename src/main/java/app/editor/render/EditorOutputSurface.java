/*
 * Wraps a GL texture in a SurfaceTexture and a Surface so a producer can render frames into it,
 * then hands each latched frame to TextureRender for drawing. The constructor creates all GL
 * objects, so it must run on a thread with a current GL context. Per frame, callers use
 * awaitNewImage and then drawImage. onFrameAvailable and awaitNewImage share frameAvailable under
 * lock.
 */
package app.editor.render;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

public class EditorOutputSurface implements SurfaceTexture.OnFrameAvailableListener {
  public TextureRender textureRender;
  public SurfaceTexture surfaceTexture;
  public Surface surface;
  public boolean frameAvailable;
  public Object lock;

  public EditorOutputSurface() {
    lock = new Object();
    setUp();
  }

  /**
   * Waits once for up to mTimeoutMs. If there is still no frame it returns -1009, and an interrupt
   * just loops again. The flag is cleared before latching, so the next call waits for a new frame.
   * -1010 means a GL error was already pending; 0 means updateTexImage latched the newest frame.
   */
  public int awaitNewImage(int mTimeoutMs) {
    synchronized (lock) {
      while (!frameAvailable) {
        try {
          lock.wait(mTimeoutMs);
          if (!frameAvailable) {
            return -1009;
          }
        } catch (InterruptedException e) {
          SolneRixLogger.e("SolneRixOutputSurface", "awaitNewImage " + e.toString());
        }
      }
      frameAvailable = false;
    }

    if (textureRender.checkGlError("before updateTexImage") != 0) {
      return -1010;
    } else {
      try {
        surfaceTexture.updateTexImage();
        return 0;
      } catch (RuntimeException e) {
        return -1009;
      }
    }
  }

  public void release() {
    if (textureRender != null) {
      textureRender.release();
    }

    if (surfaceTexture != null) {
      surfaceTexture.setOnFrameAvailableListener(null);
      surfaceTexture.release();
    }

    if (surface != null) {
      surface.release();
    }

    textureRender = null;
    surfaceTexture = null;
    surface = null;
  }

  public final void setUp() {
    textureRender = new TextureRender();
    textureRender.createProgram();
    surfaceTexture = new SurfaceTexture(textureRender.getTextureId());
    surfaceTexture.setOnFrameAvailableListener(this);
    surface = new Surface(surfaceTexture);
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    synchronized (lock) {
      if (frameAvailable) {
        return;
      }
      frameAvailable = true;
      lock.notifyAll();
    }
  }
  public Surface getSurface() {
    return surface;
  }

  public void drawImage(@Nullable MediaFormat mediaFormat, int width, int height) {
    textureRender.drawFrame(surfaceTexture, mediaFormat);
  }
}
