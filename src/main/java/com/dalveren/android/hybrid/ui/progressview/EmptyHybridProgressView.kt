/*
 * Progress callback that shows nothing: getView returns null and onProgress, onComplete, onFailed
 * and setActivity all do nothing, so hosts must allow a null view.
 */
package com.dalveren.android.hybrid.ui.progressview

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import ui.progress.ProgressCallback

class EmptyHybridProgressView : ProgressCallback {
    companion object {}

    override fun getView(): View? =
            null

    override fun onComplete() {
    }

    override fun onProgress(progress: Float) {
    }

    override fun onFailed() {
    }

    override fun setActivity(activity: HybridActivity) {
    }
}
