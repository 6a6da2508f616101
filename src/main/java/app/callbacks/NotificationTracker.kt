package app.callbacks

import action.ActionContent
import app.login.LoginRepository
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import json.putInt
import json.putString

/**
 * Notification item tracker.
 *
 */
object NotificationTracker {

    /**
     * Track notification item click.
     *
     * @param notificationItem
     * @param location
     */
    fun trackNotificationItemClick(
        notificationItem: ActionContent,
        location: Int
    ) {
        TrackerUtils.instance.track(
            "foody_driver_notifications",
            "notification item",
            operation = "click",
            data = JsonObject().apply {
                putString(
                    "notification_id",
                    notificationItem.id.toString()
                )
                putInt(
                    "location",
                    location
                )
                putString(
                    "trace_id",
                    notificationItem.traceId
                )
            }
        )
    }

    /**
     * Track notification task click.
     *
     * @param notificationItem
     * @param location
     */
    fun trackNotificationTaskClick(
        notificationItem: ActionContent,
        location: Int
    ) {
        TrackerUtils.instance.track(
            "foody_driver_notifications",
            targetType = "notification",
            operation = "click",
            data = JsonObject().apply {
                putString(
                    "notification_id",
                    notificationItem.id.toString()
                )
                putString(
                    "task_id",
                    notificationItem
                        .task
                        ?.id
                        ?.toString()
                        .orEmpty()
                )
                putString(
                    "driver_id",
                    LoginRepository.getDataStore().driverId.toString()
                )
                putInt(
                    "location",
                    location
                )
                putString(
                    "trace_id",
                    notificationItem.traceId
                )
            }
        )
    }

    /**
     * Track notification impression.
     *
     * @param notificationItem
     * @param location
     */
    fun trackNotificationImpression(
        notificationItem: ActionContent,
        location: Int
    ) {
        TrackerUtils.instance.track(
            "foody_driver_notifications",
            targetType = "notification",
            operation = "impression",
            data = JsonObject().apply {
                putString(
                    "notification_id",
                    notificationItem.id.toString()
                )
                putInt(
                    "location",
                    location
                )
                putString(
                    "trace_id",
                    notificationItem.traceId
                )
            }
        )
    }

    /**
     * Track view all impression.
     *
     * @param notificationItem
     * @param location
     */
    fun trackViewAllImpression(
        notificationItem: ActionContent,
        location: Int
    ) {
        TrackerUtils.instance.track(
            "foody_driver_notifications",
            "notification item",
            "view_all",
            "impression",
            JsonObject().apply {
                putString(
                    "notification_id",
                    notificationItem.id.toString()
                )
                putInt(
                    "location",
                    location
                )
                putString(
                    "trace_id",
                    notificationItem.traceId
                )
            }
        )
    }
}
