/*
 * Shows one quick-reply option as a text row and reports each tap with the option and its
 * position. getView appends the inflated layout every time it is called.
 */
package app.chat8

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.order2.ChatQuickReplyConfig
import app.common.setThrottledClickHandler
import app.recyclerview.adapter.ValueCallback2
import item.binder.ItemBinderWithView
import com.dalveren.foody.driver.my.R

class QuickReplyView(context: Context) : LinearLayout(context), ItemBinderWithView<ChatQuickReplyConfig> {
    private lateinit var mData: ChatQuickReplyConfig

    override fun getView(): View = this.also {
        addView(
            View.inflate(context, R.layout.chat_quick_reply_item, null),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun setData(data: ChatQuickReplyConfig) {
        mData = data
        findViewById<TextView>(R.id.tv_quick_reply_text)?.text = data.text
    }

    override fun bind(callback: ValueCallback2<ChatQuickReplyConfig>?, position: Int) {
        // The handler reads mData at tap time, so setData must have run before the first tap, and
        // a tap reports whatever option was stored last.
        findViewById<TextView>(R.id.tv_quick_reply_text)?.setThrottledClickHandler {
            callback?.onResult(mData, position)
        }
    }
}
