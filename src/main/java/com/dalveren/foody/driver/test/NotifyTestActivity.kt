/*
 * Posts sample notifications through the URL and default notification handlers, and opens a
 * notification operations dialog. Each button calls one handler. Tests 1 and 2 send the same H5
 * deep link and differ only in whether a traceId is set in the report info. Test 3 carries no
 * platform data, and test 4 carries an empty link.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ActivityTestNotifyBinding as NotifyTestBinding
import app.debug.NotifyOpsDialogFragment
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.support2.DeepLinks
import notification2.DefaultNotificationHandler
import notification2.UrlNotificationHandler

class NotifyTestActivity : AppCompatActivity() {
    lateinit var binding: NotifyTestBinding

    fun onTest1Click(view: View) {
        val notification = NotificationData(
            "test1", "this is a test message",
            PlatformSystemData("${DeepLinks.h5UrlPrefix}https://www.baidu.com"),
            NotificationReportInfo(traceId = "111", type = "test")
        )
        UrlNotificationHandler.showNotifyMessage(notification)
    }

    fun onTest2Click(view: View) {
        val notification = NotificationData(
            "test1", "this is a test message",
            PlatformSystemData("${DeepLinks.h5UrlPrefix}https://www.baidu.com"),
            NotificationReportInfo(type = "test")
        )
        UrlNotificationHandler.showNotifyMessage(notification)
    }

    fun onTest3Click(view: View) {
        // The type argument is written out because no platform payload is passed from which it
        // could be inferred.
        val notification = NotificationData<Any>(
            "test3", "this is a test message",
            reportInfo = NotificationReportInfo(type = "test")
        )
        DefaultNotificationHandler.showNotifyMessage(notification)
    }

    fun onTest4Click(view: View) {
        val notification = NotificationData(
                "test4", "this is a test message",
                PlatformSystemData(""),
                NotificationReportInfo(type = "test")
        )
        UrlNotificationHandler.showNotifyMessage(notification)
    }

    fun init() {
        with(binding) {
            // The four test buttons are nullable binding fields, so each is wired only when it is
            // present in the inflated layout. opsNotifyButton is always wired.
            notifyToWebButton?.setOnClickListener(this@NotifyTestActivity::onTest1Click)
            notifyToUniqueButton?.setOnClickListener(this@NotifyTestActivity::onTest2Click)
            notifyToCurrentButton?.setOnClickListener(this@NotifyTestActivity::onTest3Click)
            notifyToNotifyButton?.setOnClickListener(this@NotifyTestActivity::onTest4Click)
            opsNotifyButton.setOnClickListener(this@NotifyTestActivity::onShowDialogClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotifyTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This call must follow the binding assignment, since init reads the lateinit binding and
        // would throw UninitializedPropertyAccessException before it is set.
        init()
    }

    fun onShowDialogClick(view: View) = NotifyOpsDialogFragment().show(supportFragmentManager, "")
}
