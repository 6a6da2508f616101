/*
 * Shows the page indicator while the list scrolls, sets its text from the last visible page and
 * the renderer's page count, and hides it 1.5 seconds after the last scroll. Each scroll replaces
 * the pending hide, so the indicator stays up during continuous scrolling. The handler is shared
 * with the lifecycle observer, which clears it on destroy.
 */
package com.dalveren.filepreview.pdf

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.PdfPreviewBinding
import app.pdfpreview.PdfPageRenderer
import app.res.values.ResStrings

internal class PdfPreviewScrollListener(
    private val binding: PdfPreviewBinding,
    private val handler: Handler,
    private val view: PdfPreviewView,
    private val controller: PdfPageRenderer
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Any layout manager that isn't linear ends the call with nothing changed.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        binding.pageIndicator.visibility = View.VISIBLE
        var position = layoutManager.findLastCompletelyVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) {
            // When no page fits fully on screen, for example one taller than the view, it falls
            // back to the last page that is partly visible.
            position = layoutManager.findLastVisibleItemPosition()
        }
        if (position != RecyclerView.NO_POSITION) {
            // Positions are zero-based, so index 2 in a 10-page document shows page 3 of 10.
            binding.pageIndicator.text = view.context.getString(ResStrings.pageIndicator, position + 1, controller.getPageCount())
            // Cancel any pending hide before scheduling a new one
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                binding.pageIndicator.visibility = View.INVISIBLE
            }, 1500L)
        }
    }

}
