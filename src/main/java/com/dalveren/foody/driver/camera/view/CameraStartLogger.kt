/*
 * Supplies the fixed debug message logged when a camera permission grant starts the camera.
 */
package com.dalveren.foody.driver.camera.view

internal object CameraStartLogger : () -> String {
    override fun invoke(): String {
        return "onPermissionsGranted->start camera"
    }
}
