package app.egl

import hg.EglCore
import kg.EglSurface

/**
 * Adds no state; passes the core and surface to EglRenderTarget.
 */
abstract class EglSurfaceBase(
    eglCore: EglCore,
    eglSurface: EglSurface
) : EglRenderTarget(eglCore, eglSurface)
