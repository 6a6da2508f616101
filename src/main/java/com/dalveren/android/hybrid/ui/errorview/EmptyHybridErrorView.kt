/*
 * getView returns null and show, hide and setActivity ignore their input, so callers must handle
 * having no error view at all.
 */
package com.dalveren.android.hybrid.ui.errorview

import android.view.View
import com.dalveren.android.hybrid.HybridActivity
import errorview.ErrorView

class EmptyHybridErrorView : ErrorView {
    companion object {}

    override fun getView(): View? =
            null

    override fun show(errorCode: Int) {

    }

    override fun hide() {

    }

    override fun setActivity(activity: HybridActivity) {

    }
}
