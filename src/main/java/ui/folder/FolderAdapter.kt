/*
 * Lists the view model's folders in a RecyclerView, putting each folder's name in the row's title
 * view. The row for the view model's current folder is coloured primary, and every other row
 * secondary. Tapping a title sends the position, the folder and the title view to the one
 * registered listener. The row count and the row data both come from the view model, so a null
 * view model gives an empty list.
 */
package ui.folder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.util.StringUtils
import app.res.values2.CameraModule
import app.res.values2.ColorRes2
import app.res.values2.MediaSelectorViewModel

class FolderAdapter(
    val context: Context,
    private val viewModel: MediaSelectorViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Only one listener is held. Setting a new one replaces it, and null turns click delivery off.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: Any?, view: View?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    private fun handleItemClick(
        position: Int,
        data: Any?,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        listener?.let { listener ->
            val viewHolder = holder as FolderViewHolder
            listener.onItemClick(position, data, viewHolder.titleView)
        }
    }

    override fun getItemCount(): Int {
        return viewModel?.getFolderCount() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view: View = inflater.inflate(CameraModule.folderItem, parent, false)
        return FolderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes FolderViewHolder instances, so this guard just skips any
        // other holder type.
        if (holder !is FolderViewHolder) {
            return
        }

        // With no view model or no folder at this position, the row keeps whatever it showed from
        // its last bind.
        val data = viewModel?.getFolderAt(position) ?: return

        // A null or empty name is written as empty text, so a recycled row never keeps an earlier
        // folder's name.
        if (!StringUtils.isEmptyOrNullText(data.name)) {
            holder.titleView?.text = data.name
        } else {
            holder.titleView?.text = ""
        }

        // The position and folder are fixed when the row is bound, and each bind replaces the
        // earlier click listener.
        holder.titleView?.setOnClickListener {
            handleItemClick(position, data, holder, it)
        }

        // Highlight the folder that is currently selected
        holder.titleView?.setTextColor(
            context.resources.getColor(
                if (viewModel?.curSelectedFolderLive?.value == data) {
                    ColorRes2.colorPrimary
                } else {
                    ColorRes2.colorSecondary
                }
            )
        )
    }

}
