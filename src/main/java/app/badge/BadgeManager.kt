package app.badge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import badge.BadgeInfo
import badge.BadgeItem
import badge.BadgeItemHolder

/**
 * The app's badges: the home badge (RN sets its count; the drawer's avatar and the RN event bridge
 * observe it), the drawer's notification badge and the settings folder's badge.
 */
object BadgeManager {
    /** One badge's value, for the views that show it. */
    class Badge {
        val liveData: MutableLiveData<BadgeInfo> = MutableLiveData()
    }

    /**
     * The settings folder's badge: its about row's dot (an app update); [badgeGroup] holds the
     * row's holder, which the about page updates with the version the driver went to get.
     */
    class Folder(private val aboutItem: BadgeItem) {
        class Group(val notificationBadge: BadgeItemHolder?)

        private val group = Group(AppUpdateBadgeHolder().also { it.setItem(aboutItem) })

        val liveData: LiveData<BadgeInfo> get() = aboutItem.liveData
        val notificationBadge: LiveData<BadgeInfo> get() = aboutItem.liveData

        fun badgeGroup(): Group = group
    }

    /** The about row's update dot: cleared once the driver went to get the latest version. */
    class AppUpdateBadgeHolder : BadgeItemHolder() {
        private var version: Any? = null

        override fun update(value: Any?) {
            version = value
            item?.post(BadgeInfo(count = 0))
        }

        override fun getValue(): Any? = version
    }

    private val notificationBadge = Badge()
    private val aboutItem = BadgeItem()
    val folderManager = Folder(aboutItem)

    /** The home badge. */
    val liveData: MutableLiveData<BadgeInfo> = MutableLiveData()

    // Callers reach the home badge as BadgeManager.instance, getInstance() or valueSource.
    val instance: BadgeManager get() = this

    @JvmName("sharedInstance")
    fun getInstance(): BadgeManager = this

    val valueSource: BadgeManager get() = this

    fun getNotificationBadge(): Badge = notificationBadge

    fun aboutBadgeItem(): BadgeItem = aboutItem
}
