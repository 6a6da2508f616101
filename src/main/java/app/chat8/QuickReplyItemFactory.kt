/*
 * Builds the row views for the quick-reply list: each row is a new QuickReplyView whose getView()
 * is called once before it is returned, and every config maps to view type 0.
 */
package app.chat8

import android.content.Context
import android.view.View
import app.chat.order2.ChatQuickReplyConfig
import item.binder.ItemFactory

class QuickReplyItemFactory : ItemFactory<ChatQuickReplyConfig> {

    override fun createView(context: Context, position: Int): View {
        val view = QuickReplyView(context)
        view.getView();

        return view
    }


    override fun getItemType(data: ChatQuickReplyConfig): Int {
        // Return the view type for this data
        return 0
    }
}
