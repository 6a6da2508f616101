/*
 * Progress overlay that fills its bar from onProgress, hides itself on onComplete and becomes
 * visible again on onFailed; setActivity is ignored.
 */
package com.dalveren.android.hybrid.ui.progressview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.dalveren.android.hybrid.HybridActivity
import ui.progress.ProgressCallback
import hybridres.R

class DefaultHybridProgressView(private val context: Context) : ProgressCallback {
    private var progressView: View? = null
    private var progressBar: ProgressBar? = null

    companion object {}

    override fun setActivity(activity: HybridActivity) {
    }

    /**
     * Each call inflates a new layout and points both fields at it, so later callbacks affect only
     * the newest view.
     */
    override fun getView(): View? = LayoutInflater.from(context).inflate(R.layout.hybrid_progress_view, null).also { v ->
        progressView = v
        progressBar = progressView?.findViewById(R.id.progress_bar)
    }

    override fun onComplete() {
        progressView?.visibility = View.GONE
    }

    /**
     * Multiplies by 100 and truncates toward zero, for example 0.456 becomes 45; before getView
     * the bar is null and nothing happens.
     */
    override fun onProgress(progress: Float) {
        progressBar?.progress = (progress * 100).toInt()
    }

    override fun onFailed() {
        progressView?.visibility = View.VISIBLE
    }
}
