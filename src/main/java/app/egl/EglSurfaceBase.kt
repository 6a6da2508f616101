package app.egl

import android.opengl.EGLSurface as EglSurface
import egl.EglCore

/**
 * Adds no state; passes the core and surface to EglSurfaceWrapper.
 */
abstract class EglSurfaceBase(
    eglCore: EglCore,
    eglSurface: EglSurface
) : EglSurfaceWrapper(eglCore, eglSurface)
