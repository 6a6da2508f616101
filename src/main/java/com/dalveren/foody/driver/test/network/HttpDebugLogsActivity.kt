package com.dalveren.foody.driver.test.network

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import app.base2.BaseActivity2
import app.debug.network.HttpDebugLogger

/**
 * The Cronet test page's HTTP log view: the requests HttpDebugLogger keeps (newest last), or a
 * note that logging is off (it needs a debug build and the page's HTTP logs switch, then a restart).
 */
class HttpDebugLogsActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "HTTP Logs"
        val text = TextView(this)
        text.text = HttpDebugLogger.getRecentLogs()?.joinToString("\n\n")
            ?: "HTTP logs are off"
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
