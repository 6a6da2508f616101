/*
 * Wraps a HeaderFooterAdapter of quick reply configs so that ImpressionRecyclerViewAdapter can add
 * impression reporting. View creation, item counts, view types and binding go straight to the
 * inner adapter, and reportImpression sends one tracking event for each row the base class
 * reports. The base class receives the RecyclerView, the owner's lifecycleScope and two fixed
 * tuning values.
 */
package com.dalveren.foody.driver.im.adapter

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.chat.order2.ChatQuickReplyConfig
import json.toJsonObjectSafely
import app.recyclerview.adapter.HeaderFooterAdapter
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.ar.ui.ImpressionRecyclerViewAdapter
import com.dalveren.foody.driver.tracker.chat.ChatQuickReplyTrackInfo

class ChatQuickReplyAdapter(
    recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner,
    private val innerAdapter: HeaderFooterAdapter<ChatQuickReplyConfig>,
) : ImpressionRecyclerViewAdapter<RecyclerView.ViewHolder>(
    recyclerView,
    lifecycleOwner,
    lifecycleOwner.lifecycleScope,
    1000L,
    0.5f
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return innerAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return innerAdapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return innerAdapter.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base bind runs first so its own handling of the holder is kept, and the inner
        // adapter then fills the row.
        super.onBindViewHolder(holder, position)
        innerAdapter.onBindViewHolder(holder, position)
    }

    override fun reportImpression(holder: RecyclerView.ViewHolder, position: Int) {
        // The same position is used for the inner adapter lookup and as the tracked index.
        val item = innerAdapter.getItemAt(position)
        TrackerUtils.track(
            pageType = "foody_driver_chat_window",
            pageSection = "quick_reply_popup",
            targetType = "quick_reply_selection",
            operation = "impression",
            data = ChatQuickReplyTrackInfo(item.localizedText, position).toJsonObjectSafely()
        )
    }

}
