package com.dalveren.android.filepreview

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.filepreview.FilePreviewViewModel
import app.filepreview.FilePreviewViewModel.FilePreviewState
import app.res.values.FilePreviewFactory
import java.io.File

/**
 * Previews a file the app was handed by URL (extra FILE_URL), titled with its name (extra
 * FILE_NAME): FilePreviewViewModel downloads it, showing its progress, and FilePreviewFactory
 * picks the preview of the downloaded file (PDF pages, text lines, or the unsupported view that
 * opens it in another app). A failed download gets the factory's view of the URL itself. Without
 * a URL the page closes.
 */
class FoodyFilePreviewActivity : AppCompatActivity() {

    private lateinit var content: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(KEY_FILE_URL)
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        intent.getStringExtra(KEY_FILE_NAME)?.let { title = it }
        content = FrameLayout(this)
        setContentView(content)
        val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        content.addView(progressBar)

        val factory = FilePreviewFactory("$packageName.fileprovider.imagefile")
        val viewModel = ViewModelProvider(this)[FilePreviewViewModel::class.java]
            .ensureCreated<FilePreviewViewModel>()
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is FilePreviewState.Progress -> progressBar.progress = state.progress
                is FilePreviewState.Completed -> show(factory, state.filePath)
                is FilePreviewState.Failed -> show(factory, state.url)
            }
        }
        if (savedInstanceState == null || viewModel.stateLiveData.value == null) {
            val downloadDir = File(cacheDir, DOWNLOAD_DIR).apply { mkdirs() }
            viewModel.downloadFile(url, downloadDir.path)
        }
    }

    private fun show(factory: FilePreviewFactory, uriString: String) {
        content.removeAllViews()
        content.addView(factory.createPreview(this, lifecycle, uriString))
    }

    private companion object {
        const val KEY_FILE_URL = "FILE_URL"
        const val KEY_FILE_NAME = "FILE_NAME"
        const val DOWNLOAD_DIR = "file_preview"
    }
}
