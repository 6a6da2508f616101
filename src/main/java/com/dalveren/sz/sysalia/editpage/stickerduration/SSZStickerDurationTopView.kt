/*
 * Shows a top bar for a sticker duration panel and passes clicks on its close, next and done
 * controls to a StickerPanelCallback. The init block inflates the layout into this view first and
 * then wires the listeners. Next and done both call onConfirm, and switchTextVisibility picks
 * which of the two is shown. disableButtonClick and enableButtonClick flip a flag that
 * dispatchTouchEvent reads on every touch.
 */
package com.dalveren.sz.sysalia.editpage.stickerduration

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
import sticker.StickerPanelCallback
import app.log3.MediaLog
import util.ResourceUtils

class SSZStickerDurationTopView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var nextButton: TextView? = null

    private var titleText: RobotoTextView? = null
    private var closeButton: ImageView? = null
    private var doneButton: ImageView? = null
    private var callback: StickerPanelCallback? = null
    val TAG = "SSZStickerDurationTopView"

    /**
     * Starts true, so the bar takes touches as soon as it is built.
     */
    private var isButtonClickEnabled = true

    /**
     * initViews must run before setListeners; in the reverse order the button fields would still
     * be null, and the safe calls would attach no listeners.
     */
    init {
        initViews()
        setListeners()
    }

    fun disableButtonClick() {
        MediaLog.logDebug(TAG, "change ButtonClickEnabled = false")
        isButtonClickEnabled = false
    }

    fun enableButtonClick() {
        MediaLog.logDebug(TAG, "change ButtonClickEnabled = true")
        isButtonClickEnabled = true
    }

    fun setListeners() {
        closeButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click close btn")
                callback?.onClose()
            }
        })
        nextButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click next btn")
                callback?.onConfirm()
            }
        })
        doneButton?.setOnClickListener(object : ClickThrottleListener() {
            override fun onThrottledClick(v: View) {
                MediaLog.logDebug(TAG, "click done btn")
                callback?.onConfirm()
            }
        })
    }

    // While button clicks are disabled, every touch on this view and its children is swallowed.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        MediaLog.logDebug(TAG, "isButtonClickEnabled = $isButtonClickEnabled")
        // When the flag is false, super is never called and false is returned, so no child sees
        // the event.
        return if (isButtonClickEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    fun initViews() {
        val view =
            LayoutInflater.from(context).inflate(ResourceIds.stickerDurationTopLayout, this, true)
        nextButton = view.findViewById(ViewIds.nextButton)
        closeButton = view.findViewById(ViewIds.closeButton)
        doneButton = view.findViewById(ViewIds.doneButton)
        titleText = view.findViewById(ViewIds.titleText)
        nextButton?.text = ResourceUtils.getString(StringRes2.nextText)
        titleText?.text = ResourceUtils.getString(StringRes2.titleText)
    }

    fun switchTextVisibility(enableTxt: Boolean) {
        MediaLog.logDebug(TAG, "enableTxt = $enableTxt")
        // Passing true shows the text next button and false shows the done image; either way
        // exactly one is visible.
        if (enableTxt) {
            doneButton?.visibility = View.GONE
            nextButton?.visibility = View.VISIBLE
        } else {
            doneButton?.visibility = View.VISIBLE
            nextButton?.visibility = View.GONE
        }
    }

    /**
     * Replaces any earlier callback; until this is called, clicks are logged but reach no
     * callback.
     */
    fun setCallback(trimTopViewCallback: StickerPanelCallback) {
        this.callback = trimTopViewCallback
    }
}
