/*
 * Loads every registered ICameraService and returns the first whose tag equals "CameraService", or
 * null when none match.
 */
package app.callback6

import app.servicelocator.ServiceLoader
import com.dalveren.foody.camera.service.ICameraService

object CameraServiceFinder {
    fun findCameraService(): ICameraService? {
        val list = ServiceLoader.loadServices(ICameraService::class.java)
        return findServiceByTag(list, "CameraService")
    }

    /**
     * The tag comparison uses ==, so a null tag matches only a service whose tag is null.
     */
    fun findServiceByTag(list: List<ICameraService>?, tag: String?): ICameraService? {
        if (list == null) return null
        for (child in list) {
            if (child.tag == tag) {
                return child
            }
        }
        return null
    }
}
