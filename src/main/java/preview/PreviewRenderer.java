/*
 * Wraps a player for the GL render thread and keeps a native context handle alongside the EGL
 * context. createEglContext, called on the render thread before the GL context starts, loads the
 * native library. If loading fails, it returns whatever EGL context is current on the calling
 * thread. Otherwise it deletes any earlier native context, checks the default display, creates a
 * new native context and returns the then-current EGL context. releaseNativeContext (on pause) and
 * finishRendering (on thread exit) both delete the handle and reset it to 0, but only
 * finishRendering also stops the player. Player calls are skipped while the player is null.
 */
package preview;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLUtils;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalveren.sz.sargeras.render.SolneRixGLContext;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;
import com.dalveren.sz.solnerix.SolneRixPlayer;

import app.nativelib.NativeLibraryLoader;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class PreviewRenderer {
    public SolneRixPlayer player;
    /**
     * Zero means no native context; every path that deletes it resets it to zero, so a handle is
     * never deleted twice.
     */
    public long nativeContext = 0;

    public PreviewRenderer(SolneRixPlayer player) {
        this.player = player;
    }

    public EGLContext createEglContext() {
        EGLContext eglContext;
        // The load result is checked on every call and picks between the plain EGL path and the
        // native-context path.
        boolean isSo = NativeLibraryLoader.loadNativeLibrary("Sargeras");
        if (!isSo) {
            eglContext = EGL14.eglGetCurrentContext();
            return eglContext;
        }

        // Removes a handle left over from an earlier start before creating a new one.
        if (nativeContext != 0) {
            SolneRixLogger.i("SolneRixPreviewManager.Render", "native egl context exist, delete it");
            SolneRixGLContext.deleteNativeContext(nativeContext, SolneRixGLContext.CONTEXT_BUSINESS_PLYAYER);
            nativeContext = 0;
        }

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            String errorMsg = "eglGetDisplay failed" + GLUtils.getEGLErrorString(EGL14.eglGetError());
            SolneRixLogger.e("SolneRixPreviewManager.Render", errorMsg);
            eglContext = EGL14.EGL_NO_CONTEXT;
            return eglContext;
        }

        SolneRixLogger.i("SolneRixPreviewManager.Render", "Create the native share context");
        nativeContext = SolneRixGLContext.newNativeContext(SolneRixGLContext.CONTEXT_BUSINESS_PLYAYER);
        // A failure is only logged; the handle stays 0 and the current EGL context is still
        // returned.
        if (nativeContext == 0) {
            SolneRixLogger.e("SolneRixPreviewManager.Render", "Create the native share context failed");
        }

        eglContext = EGL14.eglGetCurrentContext();
        return eglContext;
    }

    public void setRenderSize(int width, int height) {
        if (player != null) {
            player.setRenderWidthAndHeight(width, height);
        }
    }

    public void drawFrame() {
        if (player != null) {
            player.drawFrame();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.onRendererPause();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.onRendererResume();
        }
    }

    public void releaseNativeContext() {
        if (nativeContext != 0) {
            SolneRixLogger.i("SolneRixPreviewManager.Render", "deleteNativeContext start " + nativeContext);
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                SolneRixGLContext.deleteNativeContext(nativeContext, SolneRixGLContext.CONTEXT_BUSINESS_PLYAYER);
            }
            SolneRixLogger.i("SolneRixPreviewManager.Render", "deleteNativeContext end ");
        }

        // Reset even when nothing was deleted, so the handle is always zero after this call.
        nativeContext = 0;
    }

    public void finishRendering() {
        SolneRixLogger.i("SolneRixPreviewManager.Render", "onRendererFinish");
        if (nativeContext != 0) {
            // The player is stopped only when a native context existed.
            if (player != null) {
                player.stop();
            }
            SolneRixLogger.i("SolneRixPreviewManager.Render", "deleteNativeContext start " + nativeContext);
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                SolneRixGLContext.deleteNativeContext(nativeContext, SolneRixGLContext.CONTEXT_BUSINESS_PLYAYER);
            }
            SolneRixLogger.i("SolneRixPreviewManager.Render", "deleteNativeContext end ");
        }

        nativeContext = 0;
    }

    public void setPlayer(SolneRixPlayer player) {
        this.player = player;
    }
}
