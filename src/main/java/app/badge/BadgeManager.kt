package app.badge

import androidx.lifecycle.MutableLiveData
import badge.BadgeInfo

/**
 * The app's home badge: RN sets its count, the drawer's avatar and the RN event bridge observe it.
 */
object BadgeManager {
    val liveData: MutableLiveData<BadgeInfo> = MutableLiveData()

    // Callers reach it as BadgeManager.instance, getInstance() or valueSource.
    val instance: BadgeManager get() = this

    @JvmName("sharedInstance")
    fun getInstance(): BadgeManager = this

    val valueSource: BadgeManager get() = this
}
