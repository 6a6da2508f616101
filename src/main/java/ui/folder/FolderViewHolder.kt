/*
 * Holds a folder row's title TextView, looked up by id once when the holder is created, for the
 * adapter to fill.
 */
package ui.folder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.values2.FeedbackConfig

class FolderViewHolder  constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

     var titleView: TextView? = null

    init {
        titleView = itemView.findViewById(FeedbackConfig.folderName)
    }
}
