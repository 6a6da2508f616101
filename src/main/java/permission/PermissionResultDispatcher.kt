/*
 * Sorts one permission request's results into granted and denied names, then hands both lists to
 * every registered listener.
 */
package permission

import android.content.pm.PackageManager
import java.util.concurrent.ConcurrentLinkedQueue

/**
 *
 * 用于分发permission结果给listeners, 用ConcurrentLinkedQueue达到线程安全
 */
object PermissionResultDispatcher {
    /**
     * The iterator of ConcurrentLinkedQueue is weakly consistent, so listeners may be added or
     * removed while a dispatch is looping.
     */
    private val listeners = ConcurrentLinkedQueue<PermissionListener2>()

    fun dispatchResult(permissions: Array<String>, grantResults: IntArray) {
        val granteds = ArrayList<String>()
        val denieds = ArrayList<String>()

        // Pairs each permission with the grant result at the same index. A grantResults array
        // shorter than permissions throws ArrayIndexOutOfBoundsException.
        var idx = 0;
        for (perm in permissions) {
            if (grantResults[idx++] == PackageManager.PERMISSION_GRANTED) {
                granteds.add(perm)
            } else {
                denieds.add(perm)
            }
        }

        // Each listener gets onGranted before onDenied, and an empty list is skipped. For example,
        // CAMERA granted and LOCATION denied give onGranted([CAMERA]) and then
        // onDenied([LOCATION]). All listeners share the same list instances.
        for (listener in listeners) {
            if (granteds.isNotEmpty()) {
                listener.onGranted(granteds)
            }
            if (denieds.isNotEmpty()) {
                listener.onDenied(denieds)
            }
        }

    }

    interface PermissionListener2 {
        fun onDenied(permissions: List<String>)

        fun onGranted(permissions: List<String>)
    }
}
