/*
 * Shows a vertical panel of quick replies for one reply type and reports each tap. Construction
 * inflates the layout that holds the RecyclerView. bind() must then be called: it stores the
 * LifecycleOwner and fills the list from ChatQuickReplyManager. A tap passes the reply text to the
 * layout's clickListener and sends a tracking event.
 */
package app.chat8

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.json.toJsonObjectSafely
import app.recyclerview.adapter.HeaderFooterAdapter
import app.recyclerview.adapter.ValueCallback2
import app.tracking8.TrackerUtils
import chat.config.ChatQuickReplyManager
import com.dalveren.foody.driver.im.adapter.ChatQuickReplyAdapter
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.chat.ChatQuickReplyTrackInfo
import app.chat.order2.ChatQuickReplyConfig

class QuickReplyView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) :
    QuickReplyLayout(context, attrs, defStyle) {

    /**
     * Set only by bind(); setupAdapter reads it, so building the adapter before bind() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    init {
        //注意，一定要初始化
        initView(context)
    }

    /**
     * The container must already hold rv_quick_reply_content, which initView inflates into this
     * view during construction.
     */
    private fun bindReplies(container: View, type: Int) {
        val data = ChatQuickReplyManager.getRepliesForType(type)
        //适配器1.RecyclerView
        val rvContent = container.findViewById<RecyclerView>(R.id.rv_quick_reply_content)
        setupAdapter(rvContent, data)
    }

    /**
     * The owner is stored before bindReplies runs because the adapter it builds needs it. Each
     * call builds a new layout manager and adapter, replacing the earlier ones.
     */
    fun bind(lifecycleOwner: LifecycleOwner, type: Int) {
        this.lifecycleOwner = lifecycleOwner
        bindReplies(this, type)
    }


    private fun setupAdapter(rvContent: RecyclerView, data: List<ChatQuickReplyConfig>) {
        //2 设置 LinearLayoutManager
        rvContent.layoutManager = LinearLayoutManager(context)
        val factory = QuickReplyItemFactory()
        val comparator = QuickReplyComparator()
        val baseAdapter = HeaderFooterAdapter<ChatQuickReplyConfig>(factory, comparator)
        //设置Adapter
        val chatQuickReplyAdapter =
            ChatQuickReplyAdapter(rvContent, lifecycleOwner, baseAdapter)
        rvContent.adapter = chatQuickReplyAdapter

        // The binder runs for each tapped row with that row's config and position. When
        // clickListener is null the tap is not forwarded, but it is still tracked.
        baseAdapter.setBinder(object : ValueCallback2<ChatQuickReplyConfig> {
            override fun onResult(item: ChatQuickReplyConfig, position: Int) {
                //直接点击的时候，上报数据
                clickListener?.onQuickReplySelected(item.text)
                // The tracking payload holds the localized text and the row position, while the
                // listener receives item.text.
                TrackerUtils.track(
                    "foody_driver_chat_window",
                    "quick_reply_popup",
                    "quick_reply_selection",
                    "click",
                    ChatQuickReplyTrackInfo(
                        item.localizedText,
                        position
                    ).toJsonObjectSafely()
                )
            }
        })
        //3 提交数据到适配器
        baseAdapter.submitList(data)
    }


    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun initView(context: Context?) {
        // Vertical orientation stacks the inflated layout's children; inflating with attachToRoot
        // true adds them directly to this view.
        orientation = VERTICAL
        setBackgroundColor(resources.getColor(com.dalveren.shpssdk.R.color.white))
        LayoutInflater.from(context).inflate(R.layout.chat_quick_reply_layout, this, true)
    }


}
