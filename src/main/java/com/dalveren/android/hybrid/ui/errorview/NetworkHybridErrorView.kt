/*
 * Works like the default error screen, except that show ignores the error code and decides
 * visibility from the network status service; the retry button reloads through the activity given
 * to setActivity.
 */
package com.dalveren.android.hybrid.ui.errorview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableInt
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.network.service.INetworkStatusService
import errorview.ErrorView
import hybridres.R
import app.servicelocator.ServiceLoader

class NetworkHybridErrorView(private val context: Context) : ErrorView {
    private var errorView: View? = null
    private var activity: HybridActivity? = null

    companion object {
        const val SHOW = 2
    }

    // The error view is only shown for network status 2 or 1; otherwise it stays hidden.
    override fun show(errorCode: Int) {
        // The service is looked up on every call rather than cached; a missing service or status
        // gives null, which matches neither value below and so hides the view.
        val service=
                ServiceLoader.getService<INetworkStatusService>(INetworkStatusService::class.java)
        val ptNetWorkStatus: ObservableInt? = service?.networkStatus
        val netWorkStatus = ptNetWorkStatus?.get()
        if (netWorkStatus == SHOW || netWorkStatus == 1) {
            errorView?.visibility = View.VISIBLE
        } else {
            errorView?.visibility = View.GONE
        }
    }

    /**
     * Inflates a new layout on each call and keeps only the latest; before the first call show and
     * hide change nothing, and the retry click reads activity only when tapped, so setActivity may
     * follow.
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

    override fun hide() {
        errorView?.visibility = View.GONE
    }

    override fun setActivity(activity: HybridActivity) {
        this.activity = activity
    }
}
