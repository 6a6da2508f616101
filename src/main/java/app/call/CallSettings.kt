/*
 * Process-wide mutable defaults for the call module; the role starts as DRIVER.
 */
package app.call

import androidx.annotation.IntegerRes
import app.calneria.data.InAppCallConfig
import com.dalveren.calneria.UserRole

object CallSettings {

    @IntegerRes
    var resId: Int = 0

    var userRole: UserRole = UserRole.DRIVER

    var stats: InAppCallConfig = InAppCallConfig()
}
