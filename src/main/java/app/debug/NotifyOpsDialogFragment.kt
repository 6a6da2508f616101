/*
 * Debug dialog whose three buttons each post a sample notification with a fixed title, body and
 * link, then dismiss the dialog. Every button handler funnels into sendNotification, which wraps
 * the link in PlatformSystemData, tags the report info with type "ops" and passes the result to
 * UrlNotificationHandler. The binding is assigned in onCreateView and first used in onViewCreated,
 * so it must not be read before the view exists.
 */
package app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.MeetingLinkBinding
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import com.dalveren.foody.driver.my.R
import notification2.UrlNotificationHandler

class NotifyOpsDialogFragment : DialogFragment() {

    private lateinit var binding: MeetingLinkBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The layout is inflated directly and then attached to the binding, rather than inflated
        // through the binding class.
        val view = inflater.inflate(R.layout.dialog_notify_ops_dialog, container, false)
        binding = MeetingLinkBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnGoogleMeetingLink.setOnClickListener {
            onGoogleMeetClick(it)
        }
        binding.btnZoomLink.setOnClickListener {
            onZoomClick(it)
        }
        binding.btnUniversalLink.setOnClickListener {
            onUniversalLinkClick(it)
        }
    }

    private fun onGoogleMeetClick(view: View) {
        sendNotification(
            "google meeting title",
            "google meeting content",
            "https://meet.google.com/aaa-bbbb-ccc?authuser=0&hl=en"
        )
        this.dismiss()
    }

    private fun onZoomClick(view: View) {
        sendNotification(
            "zoom title",
            "zoom content",
            "https://meeting.example/j/1234567890"
        )
        this.dismiss()
    }

    private fun onUniversalLinkClick(view: View) {
        sendNotification(
            "universal link title",
            "universal link content",
            "https://driver.example/driver/universal-link/?url=app%3A%2F%2Fdriver%2Frn%2F%40example-rn%2Fmain%2FINCENTIVES%3Fpane%3D0"
        )
        this.dismiss()
    }

    /**
     * The link is the only routing data in the notification; title and body are display text.
     */
    private fun sendNotification(title: String, body: String, link: String) {
        val notificationData = NotificationData(
            title = title,
            content = body,
            data = PlatformSystemData(url = link),
            reportInfo = NotificationReportInfo(
                type = "ops"
            )
        )
        UrlNotificationHandler.showNotifyMessage(notificationData)
    }

    companion object
}
