/*
 * Builds a fresh notification message view on each call, with no call-record wrapper around it.
 */
package app.ui3

import android.content.Context
import android.view.View
import app.chat8.NotificationMessageView

class ChatCallEmptyViewFactory : ViewFactory {
    override fun createView(context: Context): View {
        return NotificationMessageView(context).getView()
    }
}
