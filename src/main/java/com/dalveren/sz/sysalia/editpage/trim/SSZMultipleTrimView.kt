/*
 * Lays out a top bar and a video container inflated from a layout, and relays the bar's close and
 * next clicks to its own registered ServiceHook. It also passes enable and disable requests
 * through to the top bar, and starts with the done icon showing.
 */
package com.dalveren.sz.sysalia.editpage.trim

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ids.ResourceIds
import app.ids.ViewIds

class SSZMultipleTrimView constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    var topView: SSZMultipleTrimTopView? = null
    var videoContainerView: FrameLayout? = null

    init {
        initViews()

        // One internal hook is installed on the top bar. It forwards to trimTopViewCallback at
        // click time, so registerTrimTopViewCallback may be called after construction.
        bindTopViewCallback()
    }

    fun initViews() {
        val view = LayoutInflater.from(context).inflate(ResourceIds.multipleTrimViewLayout, this, true)

        topView = view.findViewById<SSZMultipleTrimTopView>(ViewIds.trimTopView)
        videoContainerView = view.findViewById<FrameLayout>(ViewIds.videoContainer)

        topView?.setNextButtonVisible(false)
    }

    fun setTopMargin(marginTop: Int) {
        // The cast needs a non-null topView whose params are LinearLayout.LayoutParams, otherwise
        // it throws; reassigning the params makes the new margin take effect.
        val params: LayoutParams = topView?.layoutParams as LayoutParams
        params.topMargin = marginTop
        topView?.layoutParams = params
    }

    /**
     * This is a public var, so it can be assigned directly or through registerTrimTopViewCallback;
     * both set the same field.
     */
    var trimTopViewCallback: ServiceHook? = null
    fun disableButtonClick() {
        topView?.disableButtonClick()
    }

    fun enableButtonClick() {
        topView?.enableButtonClick()
    }
    private fun onCloseClicked() {
        trimTopViewCallback?.onCloseClick()
    }

    private fun onNextClicked() {
        trimTopViewCallback?.onNextClick()
    }

    fun bindTopViewCallback() {
        topView?.setTrimTopViewCallback(object : ServiceHook {
            override fun onCloseClick() {
                onCloseClicked()
            }

            override fun onNextClick() {
                onNextClicked()
            }

        })
    }

    fun registerTrimTopViewCallback(trimTopViewCallback: ServiceHook) {
        this.trimTopViewCallback = trimTopViewCallback
    }
}
