package app.badge

import androidx.lifecycle.MutableLiveData
import badge.BadgeInfo

/**
 * The app's badges: the home badge (RN sets its count; the drawer's avatar and the RN event bridge
 * observe it), the drawer's notification badge and the settings folder's badge.
 */
object BadgeManager {
    /** One badge's value, for the views that show it. */
    class Badge {
        val liveData: MutableLiveData<BadgeInfo> = MutableLiveData()
    }

    private val notificationBadge = Badge()
    private val folderManager = Badge()

    /** The home badge. */
    val liveData: MutableLiveData<BadgeInfo> = MutableLiveData()

    // Callers reach the home badge as BadgeManager.instance, getInstance() or valueSource.
    val instance: BadgeManager get() = this

    @JvmName("sharedInstance")
    fun getInstance(): BadgeManager = this

    val valueSource: BadgeManager get() = this

    fun getNotificationBadge(): Badge = notificationBadge

    fun getFolderManager(): Badge = folderManager
}
