package com.dalveren.android.filepreview

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a file the app was handed by URL (extra FILE_URL) in a web view, titled with its name
 * (extra FILE_NAME). Without a URL the page closes.
 */
class FoodyFilePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(KEY_FILE_URL)
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        intent.getStringExtra(KEY_FILE_NAME)?.let { title = it }
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(url)
    }

    private companion object {
        const val KEY_FILE_URL = "FILE_URL"
        const val KEY_FILE_NAME = "FILE_NAME"
    }
}
