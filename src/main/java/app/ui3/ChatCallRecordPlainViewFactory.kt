/*
 * Supplies call-record content as a text message view, inflated with the inherited detailed flag.
 */
package app.ui3

import android.content.Context
import android.view.View
import app.chat8.TextMessageView

class ChatCallRecordPlainViewFactory(detailed: Boolean) : ChatCallRecordViewFactoryBase(detailed) {
    override fun createContentView(context: Context): View {
        return TextMessageView(context).inflateView(detailed)
    }
}
