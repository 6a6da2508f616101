package com.dalveren.filepreview.text

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.textlist.TextLineAdapter
import java.io.File
import java.util.concurrent.Executors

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
        Executors.newSingleThreadExecutor().run {
            execute {
                val lines = runCatching { file.readLines() }.getOrDefault(emptyList())
                post {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                        recyclerView.adapter = TextLineAdapter(lines)
                    }
                }
            }
            shutdown()
        }
    }
}
