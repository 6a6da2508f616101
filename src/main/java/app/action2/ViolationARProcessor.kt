/*
 * Shows a violation dialog for fetched action content. The dialogType query parameter of the
 * content's redirect URL picks the button style, and the same URL is opened as a deep link from
 * the dialog's callback. Each step checks a precondition in turn: the dialog checker, a non-blank
 * URL, a known dialogType, then a non-null title and content. When one fails, the code logs it and
 * shows nothing.
 */
package app.action2

import action.ActionContent
import android.net.Uri
import androidx.annotation.MainThread
import app.AppContextHolder
import app.callbacks.ActionFilter
import app.dialog.AppDialogs
import app.log.LoggerFacade
import app.support2.ShowDialogChecker
import com.dalveren.protocol.shop.ActionCategory
import deeplink.DeepLinkManager

class ViolationARProcessor : BaseARProcessor() {

    /**
     * Returns the int value of this ActionCategory entry as the action type this processor
     * reports.
     */
    override fun getActionType(): Int = ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_QMS.value

    @MainThread
    override fun handleActionContent(actionContent: ActionContent) {
        showViolationDialog(actionContent)
    }

    @MainThread
    private fun showViolationDialog(actionContent: ActionContent) {
        if (!ShowDialogChecker.canShowDialog()) {
            LoggerFacade.warn(TAG) {
                "can not show violation dialog because condition is not met."
            }
            return
        }
        val redirectUrl = ActionFilter.NotificationFormatter.getRedirectUrl(actionContent)
        if (redirectUrl.isBlank()) {
            LoggerFacade.error(TAG) { "can not show violation dialog because redirectUrl is blank." }
            return
        }
        val uri = Uri.parse(redirectUrl)
        // For example, a redirect URL carrying ?dialogType=2 yields "2" and button style 3, while
        // a URL without the parameter gives null and reaches the warning branch.
        val dialogType = uri.getQueryParameter("dialogType")
        // Only "1" and "2" show a dialog, mapped to button styles 1 and 3; any other value,
        // including null, shows nothing.
        if (dialogType == "1") {
            showDialog(
                1,
                actionContent.title,
                actionContent.content,
                uri,
            )
        } else if (dialogType == "2") {
            showDialog(
                3,
                actionContent.title,
                actionContent.content,
                uri,
            )
        } else {
            LoggerFacade.warn(TAG) { "no need to show violation dialog. dialogType = $dialogType." }
        }
    }

    @MainThread
    private fun showDialog(
        buttonStyle: Int,
        title: String?,
        content: String?,
        redirectUri: Uri,
    ) {
        // The title is checked before the content, so when both are null only the title error is
        // logged.
        if (title != null) {
            val safeTitle = String(title.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
            if (content != null) {
                val safeContent = String(content.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
                LoggerFacade.info(TAG) { "show violation dialog." }
                AppDialogs.showViolationDialog(
                    buttonStyle,
                    safeTitle,
                    safeContent
                ) {
                    // The redirect Uri is checked with DeepLinkManager each time the callback
                    // runs, and a Uri that fails the check is dropped without a log.
                    if (DeepLinkManager.verifyUri(redirectUri)) {
                        DeepLinkManager.handleDeepLink(AppContextHolder.appContext, redirectUri)
                    }
                }
            } else {
                LoggerFacade.error(TAG) { "show violation dialog failed because content is empty." }
            }
        } else {
            LoggerFacade.error(TAG) { "show violation dialog failed because title is empty." }
        }
    }

    companion object {
        private const val TAG = "ViolationARProcessor"
    }
}
