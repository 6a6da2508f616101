/*
 * Shows the folder list in a popup that wraps its content and closes on an outside touch. Call
 * setViewModel before use: it stores the model, subscribes to the model's selected-folder LiveData
 * and builds a fresh adapter. Choosing a row asks the view model to select that folder by position
 * and then closes the popup. Each change of the selected folder redraws every row, so the
 * highlight follows the selection.
 */
package ui.folder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.localmedia.LocalMediaFolder
import app.res.values2.CameraModule
import app.res.values2.FeedbackConfig
import app.res.values2.MediaSelectorViewModel
import com.dalveren.sz.drc.activity.MediaSelectorActivity

class FolderPopup(private val context: Context) : PopupWindow(context) {
    private var adapter: FolderAdapter? = null
    private var viewModel: MediaSelectorViewModel? = null
    private var recyclerView: RecyclerView? = null

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // The layout is inflated with no parent, so the layout_ attributes on its root element are
        // not applied.
        val contentView = LayoutInflater.from(context).inflate(CameraModule.folderPopup, null, false)
        recyclerView = contentView.findViewById(FeedbackConfig.folderRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        this.contentView = contentView
    }

    fun setupAdapter() {
        // Each call builds a new adapter around the current viewModel, replacing the one the list
        // showed before.
        adapter = FolderAdapter(context, viewModel).also {
            it.setOnItemClickListener(object : FolderAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, data: Any?, view: View?) {
                    viewModel?.selectFolder(position)
                    if (isShowing) {
                        dismiss()
                    }
                }
            })
        }
        recyclerView?.adapter = adapter
    }

    fun observeFolders() {
        (context as? MediaSelectorActivity)?.let {
            viewModel?.curSelectedFolderLive?.observe(it) { data ->
                onFoldersChanged(data)
            }
        }
    }

    fun setViewModel(value: MediaSelectorViewModel?) {
        viewModel = value
        // An observer added while the activity is started can fire at once, before setupAdapter
        // runs. The safe call on adapter covers that case.
        observeFolders()
        setupAdapter()
    }

    private fun onFoldersChanged(value: LocalMediaFolder?) {
        // The folder passed in is ignored, and every row is rebound to refresh its highlight
        // colour.
        adapter?.notifyDataSetChanged()
    }
}
