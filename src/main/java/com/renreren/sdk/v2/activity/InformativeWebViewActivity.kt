package com.renreren.sdk.v2.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a RenreRen help page in a web view (written from the installation page's call; no source).
 */
class InformativeWebViewActivity : AppCompatActivity() {
    companion object launcher {
        private const val KEY_URL = "key_url"

        fun open(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, InformativeWebViewActivity::class.java).putExtra(KEY_URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }
}
