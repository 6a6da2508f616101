/*
 * Shows chat messages in a RecyclerView drawn bottom-up, backed by an ObserverListAdapter that
 * also holds a loading footer. The constructor builds the layout manager, adapter, scroll relay
 * and animator setting once. Callers then push messages through submitMessages. Item callbacks,
 * step events and scroll-type changes reach the three nullable listener fields, which are read at
 * event time, so they may be assigned after construction.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.chat.message.ChatMessage2 as ChatMessage
import scroll.OnScrollTypeListener
import scroll.ScrollEventAdapter
import chatsupport.ViewHolderFactory
import app.chat8.ChatLoadingView
import app.chat8.MessageViewFactory
import com.dalveren.foody.driver.im.helper.ScrollType
import item.binder.ReleasableView
import app.recyclerview.adapter.ObserverListAdapter
import app.recyclerview.adapter.StepListener
import app.recyclerview.adapter.ValueCallback2

class ChatRecyclerView : RecyclerView {

    companion object {}

    /**
     * Assigned inside getFooterView while the adapter is built, so it is ready once the
     * constructor returns; the same instance serves as the adapter's footer.
     */
    lateinit var mLoadingView: ChatLoadingView

    private lateinit var mAdapter: ObserverListAdapter<ChatMessage>

    var clickListener: ValueCallback2<ChatMessage>? = null

    var changedListener: StepListener? = null

    var scrollListener: OnScrollTypeListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        -1
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupRecyclerView()
    }

    /**
     * Creates a new ChatLoadingView that starts hidden, stores it in mLoadingView and returns it;
     * each call replaces mLoadingView with a fresh view.
     */
    private fun getFooterView(): ReleasableView {
        mLoadingView = ChatLoadingView().also {
            it.init(context)
            it.setLoadingVisibility(
                GONE
            )
        }
        return mLoadingView
    }

    fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context).apply {
            // reverseLayout draws position 0 at the bottom and each later position above it.
            reverseLayout = true
            stackFromEnd = true
        }
        // Must run before the next line, which reads the lateinit mAdapter.
        createAdapter()
        adapter = mAdapter
        // ScrollEventAdapter turns raw scroll callbacks into ScrollType changes; this wrapper
        // forwards each one to whatever scrollListener holds at that moment and does nothing while
        // it is null.
        addOnScrollListener(ScrollEventAdapter(object : OnScrollTypeListener {
            override fun onScrollTypeChange(scrollType: ScrollType) {
                scrollListener?.onScrollTypeChange(scrollType)
            }
        }))
        (itemAnimator as? SimpleItemAnimator)?.apply {
            // Without change animations, an item rebound in place is not cross-faded.
            supportsChangeAnimations = false
        }
    }

    fun createAdapter() {
        mAdapter = ObserverListAdapter<ChatMessage>(MessageViewFactory(), ViewHolderFactory()).apply {
            setFooterView(getFooterView())
            // Item callbacks go to clickListener, read on every call, so a listener set later
            // still receives them.
            setBinder(object : ValueCallback2<ChatMessage> {
                override fun onResult(t: ChatMessage, any: Int) {
                    clickListener?.onResult(t, any)
                }
            })
            // Step start and end events pass straight through to changedListener and are dropped
            // while none is set.
            setListener(object : StepListener {
                override fun onStepStart(step: Int) {
                    changedListener?.onStepStart(step)
                }

                override fun onStepEnd(step: Int) {
                    changedListener?.onStepEnd(step)
                }
            })
        }
    }

    fun submitMessages(messages: List<ChatMessage>){
        mAdapter.submitList(messages)
    }
}
