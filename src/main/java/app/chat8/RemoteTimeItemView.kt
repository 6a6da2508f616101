/*
 * Builds a chat row for a remote message, aligned to the start edge, and shows the message's
 * formatted timestamp. getView() inflates the row and points mContainer at its ly_content area.
 * setData() fills in the time, and bind() hands the click callback to the content view when that
 * view can bind.
 */
package app.chat8

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.message.ChatMessage2
import app.recyclerview.adapter.ValueCallback2
import com.dalveren.foody.driver.my.R
import item.binder.ItemBinder

open class RemoteTimeItemView(context: Context) : ChatItemView(context) {
    private lateinit var itemView: View

    /**
     * Must run before setData, because itemView is lateinit and is assigned only here; calling it
     * again replaces the previous row.
     */
    override fun getView(): View {
        fillWidth()
        // 1.填充内容视图
        val contentView = inflate(context, R.layout.chat_remote_item_view, null);
        itemView = contentView

        //2.设置容器视图
        mContainer = contentView.findViewById(R.id.ly_content)

        //3.吸附于左侧
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START
        contentView.layoutParams = params

        //4.添加视图树
        removeAllViews()
        addView(contentView)
        return this
    }

    /**
     * 1.ChatItemView 内容
     *  2. 扩展属性
     */
    override fun setData(data: ChatMessage2) {
        // The parent fills in the shared content first; the time is set afterward.
        super.setData(data)
        //内容设置
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        // If the inflated layout has no tv_time view, the time is skipped and no exception is
        // thrown.
        if (tvTime != null) {
            tvTime.text = formatTimestamp(data.timestamp);
        }
    }


    override fun bind(callback: ValueCallback2<ChatMessage2>?, position: Int) {

        //内容视图
        val contentView = mContentView
        // Content views that do not implement ItemBinder get no callback, so their taps are not
        // reported.
        if (contentView is ItemBinder<*>) {
            @Suppress("UNCHECKED_CAST")
            (contentView as ItemBinder<ChatMessage2>).bind2(callback, position)
        }
    }
}
