/*
 * Shows an error panel whose icon, title and message switch between a no-network variant and a
 * generic error variant, based on connectivity at the moment refreshContent runs. All texts come
 * from the module config's errorPageTexts and are read once, during construction, so
 * ToBAccModule.instance must be ready before this view is created or inflated. The constructor
 * inflates the layout into the view itself and caches the child views. Callers then attach a retry
 * listener and call refreshContent each time the panel is shown.
 */
package com.dalveren.tob.acc.ui

import account.R
import account.ToBAccModule
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import ralmevik.ConnectivityChecker

class WebPageErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These strings are captured when the view is built, so later config changes do not reach an
     * existing view.
     */
    private val noNetworkTitle: String =
        ToBAccModule.instance.config.errorPageTexts().noNetworkTitle()
    private val noNetworkMessage: String =
        ToBAccModule.instance.config.errorPageTexts().noNetworkMessage()
    private val errorTitle: String =
        ToBAccModule.instance.config.errorPageTexts().errorTitle()
    private val errorMessage: String =
        ToBAccModule.instance.config.errorPageTexts().errorMessage()
    private val retryButtonText: String =
        ToBAccModule.instance.config.errorPageTexts().retryButtonText()

    private val connectivityHelper: ConnectivityChecker = ConnectivityChecker()
    private val errorIcon: ImageView
    private val errorTitleView: TextView
    private val errorMessageView: TextView
    private val retryButton: TextView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.apply {
            inflate(R.layout.web_page_error_view, this@WebPageErrorView)
        }
        errorIcon = findViewById(R.id.errorIv)
        errorTitleView = findViewById(R.id.errorTitleTv)
        errorMessageView = findViewById(R.id.errorMessageTv)
        retryButton = findViewById(R.id.retryButton)

        // Only the button label is set here; the icon, title and message keep their layout
        // defaults until refreshContent first runs.
        retryButton.text = retryButtonText
    }

    /**
     * Connectivity is checked again on every call, so calling it after the network returns swaps
     * in the generic error texts.
     */
    @MainThread
    fun refreshContent() {
        if (!connectivityHelper.isConnected()) {
            errorIcon.setImageResource(R.drawable.ic_no_network)
            errorTitleView.text = noNetworkTitle
            errorMessageView.text = noNetworkMessage
        } else {
            errorIcon.setImageResource(R.drawable.ic_error)
            errorTitleView.text = errorTitle
            errorMessageView.text = errorMessage
        }
    }

    /**
     * Replaces any earlier listener; the view never retries by itself, and the caller's listener
     * decides what a retry does.
     */
    fun setOnRetryClickListener(onClickListener: View.OnClickListener) {
        retryButton.setOnClickListener(onClickListener)
    }
}
