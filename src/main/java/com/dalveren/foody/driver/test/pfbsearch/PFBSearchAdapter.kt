/*
 * Renders the PFB entities followed, when showLoadMore is set, by one trailing load-more row. Both
 * kinds of holder get the same Subscriber, so their events go back to whoever built the adapter.
 * Each setter replaces the state and redraws every row.
 */
package com.dalveren.foody.driver.test.pfbsearch

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.items.LoadMoreViewHolder
import app.ui.items.NormalItemViewHolder
import pfb.entity.PfbItemEntity
import pfb.search.Subscriber

class PFBSearchAdapter(private val clickListener: Subscriber) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var showLoadMore = false
    private var items = emptyList<PfbItemEntity>()

    /**
     * Ordinals are used as the integer view types, and onCreateViewHolder maps them back.
     */
    enum class ViewType {
        FEATURE_ITEM,
        LOAD_MORE_ITEM
    }

    /**
     * For example, three items with the flag set give four rows, and row 3 is the load-more row.
     */
    override fun getItemCount() = items.size + if (showLoadMore) 1 else 0

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<PfbItemEntity>) {
        items = data
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setShowLoadMore(showLoadMore: Boolean) {
        this.showLoadMore = showLoadMore
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the last item is the trailing row, and that position exists
        // only while showLoadMore is true.
        return if (position == items.size) {
            ViewType.LOAD_MORE_ITEM.ordinal
        } else {
            ViewType.FEATURE_ITEM.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalItemViewHolder -> holder.bind(
                data = items.getOrNull(position) ?: return
            )
            is LoadMoreViewHolder -> holder.release()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.FEATURE_ITEM.ordinal -> NormalItemViewHolder.create(parent, clickListener)
            ViewType.LOAD_MORE_ITEM.ordinal -> LoadMoreViewHolder.create(parent, clickListener)
            else -> throw IllegalArgumentException("unknown view type[$viewType]")
        }
    }
}
