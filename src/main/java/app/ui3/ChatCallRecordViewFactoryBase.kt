/*
 * Picks the message wrapper from the detailed flag, using the local view when true and the remote
 * time item otherwise. It then fills the wrapper with content built by each subclass.
 */
package app.ui3

import android.content.Context
import android.view.View
import app.chat8.LocalMessageView
import app.chat8.RemoteTimeItemView

abstract class ChatCallRecordViewFactoryBase(val detailed: Boolean) : ViewFactory {

    override fun createView(context: Context): View {
        val view = if (detailed) {
            LocalMessageView(context)
        } else {
            RemoteTimeItemView(context)
        }
        view.getView()
        view.setContentView(createContentView(context))
        return view
    }

    /**
     * Called once per createView, after the wrapper's getView.
     */
    abstract fun createContentView(context: Context): View
}
