/*
 * Opens a link that the web page asks for. A url starting with http can go to a Custom Tab, a
 * fixed set of app urls open account screens inside the app, and anything else goes to an
 * ACTION_VIEW intent. After a successful start it may finish the calling activity, and it replies
 * with status 1. If no activity can take the intent, it logs the error and replies with status 0.
 */
package app.bridge2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.log.LoggerFacade
import com.dalveren.foody.driver.account.deletion.AccountDeletionActivity
import com.dalveren.foody.driver.account.email.ChangeEmailActivity
import com.dalveren.foody.driver.account.phonenumber.ChangePhoneNumActivity
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest
import linkbridge.OpenExternalLinkModule

class OpenExternalLinkHandler(
    context: Context,
) : OpenExternalLinkModule(context) {
    override fun handle(request: OpenExternalLinkRequest?) {
        // A null request returns before anything is logged, and no response is sent.
        val nonNullRequest = request ?: return
        LoggerFacade.info("bridge.openExternalLink") {
            "on openExternalLink bridge called. url = ${nonNullRequest.url}, useInAppBrowser = ${nonNullRequest.isShowInAppBrowserTitle}, isUseInAppBrowser = ${nonNullRequest.isUseInAppBrowser}, popself = ${nonNullRequest.isPopSelf()}"
        }
        try {
            val uri = Uri.parse(nonNullRequest.url)
            // Both conditions must hold to use a Custom Tab. For example, an https url with
            // isUseInAppBrowser false goes to ACTION_VIEW instead. A custom-scheme url with it
            // true falls through to the list matching below.
            if (nonNullRequest.isUseInAppBrowser && nonNullRequest.url.startsWith("http")) {
                val intent =
                    CustomTabsIntent.Builder().setShowTitle(nonNullRequest.isShowInAppBrowserTitle()).build()
                intent.launchUrl(context, uri)
            } else {
                // The lists are matched by exact string comparison, checked in this order:
                // deletion, then phone, then email. A listed url with an extra query or a trailing
                // slash matches none of them and goes to ACTION_VIEW.
                if (nonNullRequest.url in accountDeletionUrls) {
                    context.startActivity(
                        Intent(
                            context, AccountDeletionActivity::class.java
                        )
                    )
                } else if (nonNullRequest.url in changePhoneUrls) {
                    context.startActivity(
                        Intent(
                            context, ChangePhoneNumActivity::class.java
                        )
                    )
                } else if (nonNullRequest.url in changeEmailUrls) {
                    context.startActivity(
                        Intent(
                            context, ChangeEmailActivity::class.java
                        )
                    )
                } else {
                    // If no activity can take this intent, ActivityNotFoundException is thrown
                    // here. It is caught below so that the page still gets a reply.
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            // The page is finished only after the start call has returned without throwing, and
            // only when the context is an Activity. Otherwise the pop request has no effect.
            if (nonNullRequest.isPopSelf()) {
                (context as? Activity)?.finish()
            }
            sendResponse(StatusResponse(1))
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here. On that path the finish step was
            // skipped, so the calling page stays open.
            LoggerFacade.error("bridge.openExternalLink") {
                "openExternalLink failed. msg=${e.message}"
            }
            sendResponse(StatusResponse(0))
        }
    }

    companion object {
        /**
         * Each list holds the same path under four app schemes, so the screen opens whichever of
         * these schemes the page uses.
         */
        private val accountDeletionUrls =
            listOf(
                "foodyid://driver/n/driver/account_deletion",
                "foodymy://driver/n/driver/account_deletion",
                "foodyth://driver/n/driver/account_deletion",
                "foodyvn://driver/n/driver/account_deletion"
            )
        /**
         * The phone-number change screen opens for any of these exact urls.
         */
        private val changePhoneUrls = listOf(
            "foodyid://driver/n/driver/slc/change_phone_slc",
            "foodymy://driver/n/driver/slc/change_phone_slc",
            "foodyth://driver/n/driver/slc/change_phone_slc",
            "foodyvn://driver/n/driver/slc/change_phone_slc"
        )
        /**
         * The email change screen opens for any of these exact urls.
         */
        private val changeEmailUrls = listOf(
            "foodyid://driver/n/driver/slc/change_email_slc",
            "foodymy://driver/n/driver/slc/change_email_slc",
            "foodyth://driver/n/driver/slc/change_email_slc",
            "foodyvn://driver/n/driver/slc/change_email_slc"
        )

    }
}
