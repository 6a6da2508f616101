/*
 * Extends ListAdapter with an optional header row at position 0 and an optional footer row at the
 * last position, around the submitted list. Adapter positions are mapped to list indexes by
 * toDataPosition, and getItemViewType uses reserved negative types so onCreateViewHolder and
 * onBindViewHolder can tell the extra rows from data rows. Data rows get views from the
 * ItemFactory, and those views are filled through ItemBinderWithView together with the stored
 * binder.
 */
package app.recyclerview.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import item.binder.ItemBinderWithView
import item.binder.ItemFactory
import item.binder.ReleasableView

open class HeaderFooterAdapter<T : Any>(
    private val viewFactory: ItemFactory<T>,
    diffCallback: DiffUtil.ItemCallback<T>) : androidx.recyclerview.widget.ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * A non-null headerView is what turns the header row on, and the same holds for footerView and
     * the footer row.
     */
    var headerView: ReleasableView? = null
    @JvmField
    var footerView: ReleasableView? = null
    private var binder: ValueCallback2<T>? = null

    companion object {
        private const val HEADER_VIEW_TYPE = -99
        private const val FOOTER_VIEW_TYPE = -98
    }

    class ViewHolderWrapper(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * For example, 3 list items plus a header and a footer gives a count of 5.
     */
    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()

        if (hasHeader()) {
            itemCount += 1
        }

        if (hasFooter()) {
            itemCount += 1
        }

        return itemCount
    }

    /**
     * The header check runs first, so with a header and an empty list, position 0 is the header.
     * With 3 items and both rows, position 4 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasHeader() && position == 0) {
            HEADER_VIEW_TYPE
        } else if (hasFooter() && position == itemCount - 1) {
            FOOTER_VIEW_TYPE
        } else {
            viewFactory.getItemType(getItem(toDataPosition(position)))
        }
    }

    /**
     * For the extra rows, the stored ReleasableView has release called on it instead of being
     * given data. Data rows are filled only if their view implements ItemBinderWithView, and they
     * receive the list index, not the adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER_VIEW_TYPE) {
            headerView?.release()
        } else if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            footerView?.release()
        } else {
            (holder.itemView as? ItemBinderWithView<T>)?.let {
                it.setData(getItem(toDataPosition(position)))
                it.bind(binder, toDataPosition(position))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A header view type arriving while headerView or its view is null is rejected with an
        // exception.
        if (viewType == HEADER_VIEW_TYPE) {
            headerView?.view?.let {
                return ViewHolderWrapper(it)
            }

            throw IllegalArgumentException("headerView is null")
        }

        if (viewType == FOOTER_VIEW_TYPE) {
            footerView?.view?.let {
                return ViewHolderWrapper(it)
            }

            throw IllegalArgumentException("footerView is null")
        }

        val view: View = viewFactory.createView(parent.context, viewType)
        return ViewHolderWrapper(view)
    }

    /**
     * Only the header shifts positions. With a header, adapter position 1 maps to list index 0.
     * The footer position is never passed through here.
     */
    fun toDataPosition(position: Int) : Int {
        if(hasHeader()){
            return position - 1
        }

        return position
    }

    fun getFooterCount():Int{
        return if(hasFooter()) 1 else 0
    }

    fun getItemAt(position: Int): T {
        return super.getItem(toDataPosition(position))
    }

    fun hasFooter(): Boolean {
        return footerView != null
    }

    fun hasHeader(): Boolean {
        return headerView != null
    }

    fun setFooterView(view: ReleasableView?) {
        this.footerView = view
    }

    fun setBinder(binder: ValueCallback2<T>?) {
        this.binder = binder
    }
}
