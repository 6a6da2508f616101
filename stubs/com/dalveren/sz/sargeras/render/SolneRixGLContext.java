package com.dalveren.sz.sargeras.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Stand-in for the Sargeras engine's GL context (the native engine is not rebuilt). The engine's
 * native contexts are never made here: newNativeContext answers 0 and deleteNativeContext does
 * nothing. The window-surface side is real, on EGL14: a GLES2 context shared with the given one,
 * a window surface on a SurfaceTexture, make-current and swap (EGL_SUCCESS, 12288, when it
 * worked, the EGL error otherwise).
 */
public class SolneRixGLContext {
    public static final int CONTEXT_BUSINESS_PLYAYER = 1;
    public static final int CONTEXT_BUSINESS_EXPORT = 2;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;

    public static long newNativeContext(int business) {
        return 0L;
    }

    public static void deleteNativeContext(long nativeContext, int business) {
    }

    public boolean isStarted() {
        return context != EGL14.EGL_NO_CONTEXT;
    }

    /** Makes a GLES2 context that shares with sharedContext (EGL_NO_CONTEXT for none). */
    public void start(EGLContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed: " + EGL14.eglGetError());
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("eglChooseConfig failed: " + EGL14.eglGetError());
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            context = EGL14.EGL_NO_CONTEXT;
            throw new IllegalStateException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    /** Replaces the window surface with one on the given SurfaceTexture. */
    public boolean createWindowSurface(SurfaceTexture surfaceTexture) {
        if (!isStarted() || surfaceTexture == null) {
            return false;
        }
        destroyWindowSurface();
        windowSurface = EGL14.eglCreateWindowSurface(display, config, surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        if (windowSurface == null || windowSurface == EGL14.EGL_NO_SURFACE) {
            windowSurface = EGL14.EGL_NO_SURFACE;
            return false;
        }
        return true;
    }

    public boolean makeWindowSurfaceCurrent() {
        return windowSurface != EGL14.EGL_NO_SURFACE
                && EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context);
    }

    public int swap() {
        if (windowSurface == EGL14.EGL_NO_SURFACE) {
            return EGL14.EGL_BAD_SURFACE;
        }
        return EGL14.eglSwapBuffers(display, windowSurface) ? EGL14.EGL_SUCCESS : EGL14.eglGetError();
    }

    /** Releases the surface and the context. */
    public void finish() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        destroyWindowSurface();
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
        EGL14.eglTerminate(display);
        display = EGL14.EGL_NO_DISPLAY;
    }

    private void destroyWindowSurface() {
        if (windowSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, windowSurface);
            windowSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
