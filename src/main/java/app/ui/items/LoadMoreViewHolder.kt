/*
 * Inflates the pfb_load_more_item row, and tapping it calls onComplete on the given Subscriber; a
 * null listener leaves the row clickable but inert.
 */
package app.ui.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.my.R
import pfb.search.Subscriber

class LoadMoreViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    fun release() {
    }

    companion object LoadMoreHolderFactory {

        fun create(
            parent: ViewGroup,
            listener: Subscriber?
        ): LoadMoreViewHolder {
            // attachToRoot is false because RecyclerView adds the view itself.
            val rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.pfb_load_more_item, parent, false)
            rootView.setOnClickListener { listener?.onComplete() }
            return LoadMoreViewHolder(rootView)
        }
    }
}
