/*
 * Supplies call-record content as an image message view, created with the inherited detailed flag.
 */
package app.ui3

import android.content.Context
import android.view.View
import app.chat8.ImageMessageView

class ChatCallRecordTextViewFactory(detailed: Boolean) :
    ChatCallRecordViewFactoryBase(detailed) {
    override fun createContentView(context: Context): View {
        return ImageMessageView(context).createView(detailed)
    }
}
