/*
 * Reacts to an appeal-approved push by sending selfieEvent with the value false to React Native,
 * without reading the notification's content.
 */
package app.push.handlers

import app.log.LoggerFacade.debug
import app.push.processor.PushPayload
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification

class SlcAppealApprovedProcessor : PushPayload {
    override fun fillNotification(notification: Notification) {
        debug("SLCAppealApprovedProcessor") { "onProcess() >>> slc appeal approved" }
        val service = ServiceLoader.getService(IReactService::class.java)
        // If the service locator returns no IReactService, the event is dropped and only the debug
        // line above is logged.
        service?.emitEventToRN("selfieEvent", false)
    }

    override fun getNotificationType(): Int {
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "Face Verification Appeal Successful IDMYTH"
}
