package app.call

import androidx.annotation.IntegerRes
import app.calneria.data.CalneRiaConfig
import com.dalveren.calneria.UserRole

/**
 * Shared mutable defaults: DRIVER role and a fresh CalneRiaConfig until reassigned.
 */
object CallSettings {

    @IntegerRes
    var resId: Int = 0

    var userRole: UserRole = UserRole.DRIVER

    var stats: CalneRiaConfig = CalneRiaConfig()
}
