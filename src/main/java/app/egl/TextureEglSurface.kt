/*
 * Creates a window surface for a SurfaceTexture; on release it also releases the held Surface, but
 * only when releaseSurface is set.
 */
package app.egl

import android.graphics.SurfaceTexture
import android.view.Surface
import egl.EglCore

open class TextureEglSurface(
    eglCore: EglCore,
    surfaceTexture: SurfaceTexture
) : EglSurfaceBase(eglCore, eglCore.createWindowSurface(surfaceTexture)) {

    var surface: Surface? = null
    var releaseSurface = false

    override fun release() {
        super.release()
        if (releaseSurface) {
            surface?.release()
            surface = null
        }
    }

}
