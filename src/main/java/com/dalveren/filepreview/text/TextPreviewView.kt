package com.dalveren.filepreview.text

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.textlist.TextLineAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Preview of a text file (txt, csv, tsv): its lines, one row each, read off the main thread.
 * Built by FilePreviewFactory with the same arguments as PdfPreviewView.
 */
@SuppressLint("ViewConstructor")
class TextPreviewView(
    context: Context,
    private val lifecycle: Lifecycle,
    file: File
) : FrameLayout(context) {

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Read on the IO dispatcher; the lifecycle's scope drops the result once the page is destroyed.
        lifecycle.coroutineScope.launch {
            val lines = withContext(Dispatchers.IO) { runCatching { file.readLines() }.getOrDefault(emptyList()) }
            recyclerView.adapter = TextLineAdapter(lines)
        }
    }
}
