package com.dalveren.foody.driver.camera.view

/**
 * This supplies the fixed log message written just before the camera starts after a permission
 * grant.
 */
internal object CameraStartLogger : () -> Any {
    override fun invoke(): Any {
        return "onPermissionsGranted->start camera"
    }
}
