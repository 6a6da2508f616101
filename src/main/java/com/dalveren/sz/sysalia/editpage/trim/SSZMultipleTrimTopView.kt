/*
 * Builds a top bar by inflating a layout into this FrameLayout and wiring its close, next and done
 * buttons to a ServiceHook. The next and done buttons both report onNextClick, and
 * setNextButtonVisible keeps exactly one of them shown. While clicks are disabled, touches never
 * reach the buttons. Inflation has to happen before listeners are bound, but the hook can be set
 * at any later time because each listener reads it only when clicked.
 */
package com.dalveren.sz.sysalia.editpage.trim

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ids3.ClickThrottleListener
import com.dalveren.sz.szwidget.roboto.RobotoTextView
import app.ids.ResourceIds
import app.ids.StringRes2
import app.ids.ViewIds
import app.log3.MediaLog
import resource.ResourceUtils

class SSZMultipleTrimTopView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    val TAG = "SSZMultipleTrimTopView"
    private var nextButton:TextView ?= null
    private var titleView:RobotoTextView ?= null
    private var closeButton:ImageView ?= null
    private var doneButton:ImageView ?= null

    private var trimTopViewCallback: ServiceHook? = null

    /**
     * initViews must run first; otherwise the button fields are still null and the safe calls
     * would silently attach no listeners.
     */
    init {
        initViews()

        bindClickListeners()
    }

    /**
     * This initializer runs after the init block, but the flag is read only on touch, so it is
     * true once construction finishes.
     */
    private var buttonClickEnabled = true

    fun disableButtonClick() {
        MediaLog.logDebug(TAG, "change ButtonClickEnabled = false")
        buttonClickEnabled = false
    }

    fun enableButtonClick() {
        MediaLog.logDebug(TAG, "change ButtonClickEnabled = true")
        buttonClickEnabled = true
    }

    fun bindClickListeners() {
        // Each listener looks up trimTopViewCallback at click time, so a hook registered after
        // construction still gets clicks; with no hook set, a click is only logged.
        closeButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click close btn")
                trimTopViewCallback?.onCloseClick()
            }
        })

        nextButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click next btn")
                trimTopViewCallback?.onNextClick()
            }
        })

        // The done icon reports the same onNextClick as the text button, so the hook cannot tell
        // which one was tapped.
        doneButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click done btn")
                trimTopViewCallback?.onNextClick()
            }
        })
    }

    // While button clicks are disabled, all touch events are swallowed.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        MediaLog.logDebug(TAG, "isButtonClickEnabled = $buttonClickEnabled")
        // The flag is checked on every event, so disabling mid-gesture cuts off the rest of that
        // gesture, and returning false reports the event as unhandled by this view.
        return if (buttonClickEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    fun initViews() {
        // With attachToRoot true, the returned view is this FrameLayout, so the lookups search the
        // freshly inflated children.
        val view = LayoutInflater.from(context).inflate(ResourceIds.multipleTrimTopViewLayout, this, true)

        nextButton = view.findViewById<TextView>(ViewIds.nextButton)
        closeButton = view.findViewById<ImageView>(ViewIds.closeButton)
        doneButton = view.findViewById<ImageView>(ViewIds.doneButton)
        titleView = view.findViewById<RobotoTextView>(ViewIds.titleView)

        nextButton?.text = ResourceUtils.getString(StringRes2.nextButtonText)
        titleView?.text = ResourceUtils.getString(StringRes2.titleText)
    }

    /**
     * Passing true shows the text next button and false shows the done icon; the hidden one is
     * GONE, so it takes no layout space.
     */
    fun setNextButtonVisible(enableTxt: Boolean) {
        MediaLog.logDebug(TAG, "enableTxt = $enableTxt")
        if (enableTxt) {
            doneButton?.visibility = View.GONE
            nextButton?.visibility = View.VISIBLE
        } else {
            doneButton?.visibility = View.VISIBLE
            nextButton?.visibility = View.GONE
        }
    }

    fun setTrimTopViewCallback(trimTopViewCallback: ServiceHook) {
        this.trimTopViewCallback = trimTopViewCallback
    }

}
