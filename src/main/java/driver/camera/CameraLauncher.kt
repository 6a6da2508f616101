/*
 * Opens the driver camera screen through the router service for a result, passing the scene type
 * and, when given, the capture config as a JSON string.
 */
package driver.camera

import android.app.Activity
import app.json.toJsonString
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig

object CameraLauncher {
    fun openCamera(
        sceneType: Int,
        from: Activity,
        requestCode: Int,
        config: PhotoCaptureConfig?
    ) {
        // If no router service is found, the null-safe chain skips every step and no screen opens.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/new_camera")
            ?.putInt("K_PHOTO_SCENE", sceneType)
            ?.apply {
                config?.let {
                    // If serialization yields null, the config extra is left out and the camera
                    // still opens.
                    val strConfig = toJsonString(it) ?: return@let
                    putString("K_CUSTOMIZED_PHOTO_CONFIG", strConfig)
                }
            }
            ?.startForResult(from, requestCode)
    }
}
