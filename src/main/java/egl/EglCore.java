package egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import app.sticker2.StickerContainer;

/**
 * An EGL display + GLES 2 context, with the one surface it draws to (a window, a SurfaceTexture or an
 * offscreen pbuffer). A core can share its context with the cores made from its config. makeCurrent
 * without a surface binds a 1x1 pbuffer.
 */
public class EglCore {

    /** The type argument of create: share the config's context (or none). */
    public static final int DEFAULT_SHARED_CONTEXT = 0;
    /** The type argument of create for a core drawing to a window (recordable: an encoder's input surface). */
    public static final int windowType = 1;
    /** The type argument of create for a core drawing offscreen. */
    public static final int pbufferType = 2;
    /** Held around GL calls that must not interleave across render threads. */
    public static final Object GL_LOCK = new Object();

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static volatile EglCore shared;

    /** What a core is made from: the context it shares (may be null). */
    public static class EglConfig {
        public final EGLContext sharedContext;

        public EglConfig(EGLContext sharedContext) {
            this.sharedContext = sharedContext;
        }
    }

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLSurface idleSurface = EGL14.EGL_NO_SURFACE;
    private boolean released;

    private EglCore(EGLContext sharedContext, int type) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new IllegalStateException("no EGL display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] attributes = type == windowType
                ? new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no EGL config");
        }
        eglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, eglConfig,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttributes, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new IllegalStateException("eglCreateContext failed");
        }
    }

    public static EglCore create() {
        return new EglCore(null, DEFAULT_SHARED_CONTEXT);
    }

    public static EglCore create(EGLContext sharedContext) {
        return new EglCore(sharedContext, DEFAULT_SHARED_CONTEXT);
    }

    public static EglCore create(EglConfig config, int type) {
        return new EglCore(config == null ? null : config.sharedContext, type);
    }

    public static EglCore createDefault(int type) {
        return new EglCore(null, type);
    }

    /** The process's shared core, made on first use. */
    public static EglCore getInstance() {
        if (shared == null || shared.released) {
            synchronized (EglCore.class) {
                if (shared == null || shared.released) {
                    shared = create();
                }
            }
        }
        return shared;
    }

    /**
     * The edit page's sticker container (its source view is the EditLayer) that EditorHolder's
     * sticker renderers put their views in and bind their stickers to; set by the container.
     */
    private StickerContainer stickerLayer;

    public StickerContainer getStickerLayer() {
        return stickerLayer;
    }

    public void setStickerLayer(StickerContainer stickerLayer) {
        this.stickerLayer = stickerLayer;
    }

    public void bindStickerInfo(StickerVm info) {
        if (stickerLayer != null) {
            stickerLayer.bindSticker(info);
        }
    }

    public EGLContext getEglContext() {
        return context;
    }

    /** A config whose cores share this core's context. */
    public EglConfig getConfig() {
        return new EglConfig(context);
    }

    public boolean isReleased() {
        return released;
    }

    public boolean hasSurface() {
        return surface != EGL14.EGL_NO_SURFACE;
    }

    public void createWindowSurface(Surface window) {
        setSurfaceObject(window);
    }

    public void createTextureSurface(SurfaceTexture texture) {
        setSurfaceObject(texture);
    }

    public void setSurface(Surface window) {
        setSurfaceObject(window);
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        setSurfaceObject(texture);
    }

    private void setSurfaceObject(Object window) {
        releaseSurface();
        surface = EGL14.eglCreateWindowSurface(display, eglConfig, window, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            surface = EGL14.EGL_NO_SURFACE;
            throw new IllegalStateException("eglCreateWindowSurface failed");
        }
    }

    /** A window surface of this core's display and config that the caller holds (see makeCurrent(EGLSurface)). */
    public EGLSurface createWindowSurface(SurfaceTexture texture) {
        EGLSurface created = EGL14.eglCreateWindowSurface(display, eglConfig, texture, new int[]{EGL14.EGL_NONE}, 0);
        if (created == null || created == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("eglCreateWindowSurface failed");
        }
        return created;
    }

    public int querySurface(EGLSurface target, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, target, what, value, 0);
        return value[0];
    }

    public void destroySurface(EGLSurface target) {
        EGL14.eglDestroySurface(display, target);
    }

    public boolean isCurrent(EGLSurface target) {
        return context.equals(EGL14.eglGetCurrentContext()) && target.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    public void makeCurrent(EGLSurface target) {
        if (!EGL14.eglMakeCurrent(display, target, target, context)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    public void createPbufferSurface(int width, int height) {
        releaseSurface();
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, eglConfig, attributes, 0);
    }

    public void makeCurrent() {
        EGLSurface target = surface;
        if (target == EGL14.EGL_NO_SURFACE) {
            if (idleSurface == EGL14.EGL_NO_SURFACE) {
                idleSurface = EGL14.eglCreatePbufferSurface(display, eglConfig,
                        new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            }
            target = idleSurface;
        }
        if (!EGL14.eglMakeCurrent(display, target, target, context)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    /** Unbinds the context and surface from this thread. */
    public void releaseCurrent() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
    }

    public void setPresentationTime(long nanos) {
        if (surface != EGL14.EGL_NO_SURFACE && nanos >= 0) {
            EGLExt.eglPresentationTimeANDROID(display, surface, nanos);
        }
    }

    /** Shows the frame; a presentation time (ns) of -1 leaves the time unset. */
    public boolean swapBuffers(long presentationNanos) {
        setPresentationTime(presentationNanos);
        return surface != EGL14.EGL_NO_SURFACE && EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseSurface() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void release() {
        if (released) return;
        releaseCurrent();
        releaseSurface();
        if (idleSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, idleSurface);
            idleSurface = EGL14.EGL_NO_SURFACE;
        }
        EGL14.eglDestroyContext(display, context);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(display);
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
        released = true;
    }
}
