/*
 * Shows a PDF as a scrolling list of rendered pages, with a page indicator. Construction opens the
 * file through the renderer asynchronously. Only on success does it post showPreview, which hides
 * the progress bar, sets the page adapter and shows page 1. One main-thread handler is then shared
 * by the scroll listener, which schedules indicator hides, and the lifecycle observer, which
 * clears that handler and closes the renderer on destroy. If opening fails, the progress bar stays
 * visible.
 */
package com.dalveren.filepreview.pdf

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import databinding.PdfPreviewBinding
import app.pdfpreview.PdfPageAdapter
import app.pdfpreview.PdfPageRenderer
import app.res.values.ResStrings
import java.io.File

@SuppressLint("ViewConstructor")
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPreviewView(
    context: Context,
    private val lifecycle: Lifecycle,
    file: File
) : FrameLayout(context), LifecycleObserver {

    private val binding = PdfPreviewBinding.inflate(LayoutInflater.from(context), this)

    init {
        val pdfDocumentController = PdfPageRenderer(file)
        pdfDocumentController.open {
            if (it) {
                // Posting runs showPreview from the view's own message queue instead of inside the
                // open callback.
                post { showPreview(pdfDocumentController) }
            }
        }
    }

    private fun showPreview(controller: PdfPageRenderer) {
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.adapter = PdfPageAdapter(controller)

        binding.pageIndicator.visibility = View.VISIBLE
        binding.pageIndicator.text = context.getString(ResStrings.pageIndicator, 1, controller.getPageCount())
        // Both listeners below take this one handler, so destroy-time clearing also cancels the
        // scroll listener's pending hide.
        val handler = Handler(Looper.getMainLooper())
        binding.recyclerView.addOnScrollListener(PdfPreviewScrollListener(binding, handler, this, controller))

        lifecycle.addObserver(PdfPreviewLifecycleObserver(handler, this, controller))
    }

}
