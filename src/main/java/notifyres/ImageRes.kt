package notifyres

import com.dalveren.foody.driver.my.R

/**
 * The caller's picture on the incoming-call notice while the real one loads: a driver's or a
 * customer's placeholder.
 */
object ImageRes {
    val driverRoleAvatar = R.drawable.avatar_placeholder
    val userRoleAvatar = R.drawable.user_ic_avatar_v2
}
