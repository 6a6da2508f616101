package pop

import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.android.dorrovik.config.PopPriority

/**
 * The pops the app knows and their priority; names not listed rank LOW. The remote config
 * (PopConfigManager) adds the show limits.
 */
object PopConfigRegistry {
    private val PRIORITIES = linkedMapOf(
        "GPSActivate" to PopPriority.HIGH,
        "GPSCheckout" to PopPriority.HIGH,
        "AccountSuspendedDialog" to PopPriority.HIGH,
        "FraudDialog" to PopPriority.HIGH,
        "AssignOrderDialog" to PopPriority.MIDDLE,
        "AutoAcceptOrderDialog" to PopPriority.MIDDLE,
        "CancelOrderDialog" to PopPriority.MIDDLE,
        "OrderStackCancel" to PopPriority.MIDDLE,
        "OrderCompleteDialog" to PopPriority.MIDDLE,
        "EditOrderDialog" to PopPriority.MIDDLE,
        // The home's announcement waits for the driver's answer: a LOW pop (the notification reminder) does not replace it.
        "AnnouncementDialog" to PopPriority.MIDDLE,
        "NoConnectionDialog" to PopPriority.LOW,
    )

    fun loadConfigs(): List<PopConfig> = PRIORITIES.map { (name, priority) -> PopConfig(name, priority) }
}
