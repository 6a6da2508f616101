/*
 * On ON_DESTROY, drops every message still queued on the shared handler, such as a pending
 * page-indicator hide, and then closes the page renderer.
 */
package com.dalveren.filepreview.pdf

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.pdfpreview.PdfPageRenderer

internal class PdfPreviewLifecycleObserver(
    private val handler: Handler,
    private val view: PdfPreviewView,
    private val controller: PdfPageRenderer
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        controller.close()
    }

}
