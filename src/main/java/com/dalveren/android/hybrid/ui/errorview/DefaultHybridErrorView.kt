/*
 * Supplies an inflated error screen whose retry button reloads the page through the activity
 * passed to setActivity, while show and hide switch that screen between visible and gone.
 */
package com.dalveren.android.hybrid.ui.errorview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.hybrid.HybridActivity
import errorview.ErrorView
import hybridres.R

class DefaultHybridErrorView(private val context: Context) : ErrorView {
    private var errorView: View? = null
    private var activity: HybridActivity? = null

    companion object {}

    /**
     * Inflates a fresh layout on every call and keeps only the latest, so show and hide act on
     * that one and do nothing before the first call; the click reads activity when tapped, so
     * setActivity may come later.
     */
    override fun getView(): View? = LayoutInflater.from(context).inflate(R.layout.hybrid_error_view, null).also { v ->
        errorView = v
        errorView?.let {
            val retryButton = it.findViewById<RobotoButton?>(R.id.retry_button)
            retryButton?.setOnClickListener { view ->
                activity?.reloadUrl()
            }
        }
    }

    override fun show(errorCode: Int) {
        errorView?.visibility = View.VISIBLE
    }

    override fun hide() {
        errorView?.visibility = View.GONE
    }

    override fun setActivity(activity: HybridActivity) {
        this.activity = activity
    }
}
