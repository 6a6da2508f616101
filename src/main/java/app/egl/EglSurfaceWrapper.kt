/*
 * Wraps an EGL surface with its core, reading width and height from EGL while the cached values
 * stay negative, and resetting both on release.
 */
package app.egl

import android.opengl.EGL14 as EglConstants
import android.opengl.EGLSurface as EglSurface
import egl.EglCore

open class EglSurfaceWrapper(
    var eglCore: EglCore,
    var eglSurface: EglSurface
) {
    /**
     * A negative value means not cached, so the getters query the surface instead.
     */
    private var width = -1
    private var height = -1

    fun getWidth(): Int {
        return if (width < 0) eglCore.querySurface(eglSurface, EglConstants.EGL_WIDTH) else width
    }

    fun getHeight(): Int {
        return if (height < 0) eglCore.querySurface(eglSurface, EglConstants.EGL_HEIGHT) else height
    }

    open fun release() {
        eglCore.destroySurface(eglSurface)
        eglSurface = EglConstants.EGL_NO_SURFACE

        width = -1
        height = -1
    }

    fun isCurrent() = eglCore.isCurrent(eglSurface)

    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

}
