/*
 * Opens the deep link carried by a notification when it is clicked. Clicks whose URL is missing,
 * blank or rejected by DeepLinkManager are logged and ignored.
 */
package notifyclick

import android.net.Uri
import app.AppContextHolder
import app.floatingview.ClickDelegate
import app.log.LoggerFacade
import deeplink.DeepLinkManager

class NotifyClickListener(data: NotifyData) : ClickDelegate<NotifyData>(data) {

  companion object {
    private const val TAG = "SimpleNotifyClickListener"
  }

  override fun onClickAction() {
    val url = value?.directUrl

    if (url.isNullOrBlank()) {
      LoggerFacade.warn(TAG) { "can't not handle this notify click because directUrl is null or blank." }
      return
    }

    val uri = Uri.parse(url)

    if (!DeepLinkManager.verifyUri(uri)) {
      LoggerFacade.warn(TAG) { "can't not handle this notify click because directUrl is not a deeplink url. directUrl = $url." }
      return
    }

    // Handled with the application context rather than any activity.
    DeepLinkManager.handleDeepLink(AppContextHolder.appContext, uri)
  }

}
