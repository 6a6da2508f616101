/*
 * Exposes a SlideView to React Native. Props arrive as strings or numbers and are pushed onto the
 * native view. A listener created with each view turns finished or failed slides into direct
 * events addressed by the view's id. One command moves the slider to a given progress. Colour
 * props go through parseColorOrNull and are ignored when it returns null. Event names must match
 * between the listener and getExportedCustomDirectEventTypeConstants, and commands reach
 * receiveCommand through the integer id that getCommandsMap exports.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.graphics.drawable.LayerDrawable
import android.widget.SeekBar
import androidx.core.graphics.drawable.DrawableCompat
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.foody.driver.widgets.slideview.SlideView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import listener.SlideListener
import react.node.LayoutRequestNode
import util.parseColorOrNull

@ReactViewManager("SlideView")
class SlideViewManager : BaseViewManager<SlideView>() {
    companion object {
        private const val TAG = "SlideViewManager"

        /**
         * These names are both the keys the listener emits and the registrationName exported to
         * JS, so renaming one without the other stops delivery.
         */
        private const val EVENT_NAME_ON_SLIDE_SUCCESS = "onSlideSuccess"
        private const val EVENT_NAME_ON_SLIDE_FAIL = "onSlideFail"

        /**
         * JS sends this id alongside the "slideToProgress" name taken from getCommandsMap, and
         * receiveCommand dispatches on it.
         */
        private const val COMMAND_ID_SLIDE_TO_PROGRESS = 0
        private const val COMMAND_SLIDE_TO_PROGRESS = "slideToProgress"
    }

    @ReactProp(name = "textColor")
    fun setTextColor(view: SlideView, color: String) {
        // An unparseable colour string leaves the current text colour unchanged instead of falling
        // back to a default.
        parseColorOrNull(color)?.run {
            view.setTextColor(toInt())
        }
    }

    @ReactProp(name = "subTextColor")
    fun setSubTextColor(view: SlideView, color: String) {
        parseColorOrNull(color)?.run {
            view.setSubTextColor(toInt())
        }
    }

    @ReactProp(name = "sliderThumbColor")
    fun setSliderThumbColor(view: SlideView, color: String) {
        // A new thumb is built on every call. The arrow drawable is mutated first, so tinting it
        // does not change other users of the same resource. It is then placed into the slideIcon
        // layer of the thumb.
        parseColorOrNull(color)?.let { colorInt ->
            val maskDrawable = view.context.resources
                .getDrawable(com.dalveren.foody.driver.my.R.drawable.icon_slide_view_arrow_orange).mutate()
            DrawableCompat.wrap(maskDrawable).apply {
                DrawableCompat.setTint(this, colorInt.toInt())
            }
            // The cast only works if slide_view_thumb is a LayerDrawable with a layer whose id is
            // slideIcon. Anything else throws here.
            val d = view.context.resources.getDrawable(com.dalveren.foody.driver.my.R.drawable.slide_view_thumb)
            (d as LayerDrawable).setDrawableByLayerId(
                com.dalveren.foody.driver.my.R.id.slideIcon,
                maskDrawable
            )
            view.setSliderThumb(d)
        }
    }

    @ReactProp(name = "slideGradientStartColor")
    fun setSlideGradientStartColor(view: SlideView, startColorValue: String) {
        // Start and end colours are separate props, so each call passes only its own named
        // argument to setGradientColors.
        parseColorOrNull(startColorValue)?.run {
            view.setGradientColors(startColor = toInt())
        }
    }

    @ReactProp(name = "slideGradientEndColor")
    fun setSlideGradientEndColor(view: SlideView, endColorValue: String) {
        parseColorOrNull(endColorValue)?.run {
            view.setGradientColors(endColor = toInt())
        }
    }

    @ReactProp(name = "backgroundColor")
    fun setSlideBackgroundColor(view: SlideView, backgroundColor: String) {
        parseColorOrNull(backgroundColor)?.run {
            view.setSlideBackgroundColor(toInt())
        }
    }

    @ReactProp(name = "disable")
    fun setDisable(view: SlideView, disable: Boolean) {
        // The JS prop is the inverse of Android's enabled flag: disable=true sets isEnabled to
        // false.
        view.isEnabled = !disable
    }

    /**
     * Both factory overloads return a LayoutRequestNode, so the shadow node is the same whichever
     * one the framework calls.
     */
    override fun createShadowNodeInstance(): LayoutShadowNode {
        return LayoutRequestNode()
    }

    override fun createShadowNodeInstance(context: ReactApplicationContext): LayoutShadowNode {
        return LayoutRequestNode()
    }

    @ReactProp(name = "radius")
    fun setRadius(view: SlideView, radius: Int) {
        view.setRadius(radius)
    }

    @ReactProp(name = "height")
    fun setHeight(view: SlideView, height: Int) {
        // If the view has no layout params yet, the height is dropped rather than new params being
        // created. Reassigning the same object is what makes Android request a new layout.
        val lp = view.layoutParams
        if (lp != null) {
            lp.height = height
            view.layoutParams = lp
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: SlideView, width: Int) {
        // Same rule as height: this is skipped while layoutParams is null.
        val lp = view.layoutParams
        if (lp != null) {
            lp.width = width
            view.layoutParams = lp
        }
    }

    @ReactProp(name = "enableTextAlphaAnim")
    fun enableTextAlphaAnim(view: SlideView, enable: Boolean) {
        view.enableTextAlphaAnim = enable
    }

    @ReactProp(name = "subText")
    fun setSubText(view: SlideView, subText: String?) {
        view.setSubText(subText)
    }

    @ReactProp(name = "subTextSize")
    fun setSubTextSize(view: SlideView, subTextSize: Float) {
        view.setSubTextSize(subTextSize)
    }

    @ReactProp(name = "text")
    fun setText(view: SlideView, text: String?) {
        view.setText(text)
    }

    @ReactProp(name = "textSize")
    fun setTextSize(view: SlideView, textSize: Float) {
        view.setTextSize(textSize)
    }

    @ReactProp(name = "reboundLimit")
    fun setReboundLimit(view: SlideView, reboundLimit: Float) {
        view.reboundLimit = reboundLimit
    }

    @ReactProp(name = "isLoading")
    fun setState(view: SlideView, isLoading: Boolean) {
        // Clearing isLoading always returns the view to NORMAL, whatever state it was in before.
        view.state = if (isLoading) SlideView.State.LOADING else SlideView.State.NORMAL
    }

    /**
     * These are direct events, so JS receives each one through the component prop of the same
     * name.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            EVENT_NAME_ON_SLIDE_SUCCESS, MapBuilder.of("registrationName", EVENT_NAME_ON_SLIDE_SUCCESS),
            EVENT_NAME_ON_SLIDE_FAIL, MapBuilder.of("registrationName", EVENT_NAME_ON_SLIDE_FAIL)
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): SlideView {
        // Each view gets its own listener, which captures that view. Events therefore carry its
        // React tag (mSlideView.id), not the slideView argument.
        val mSlideView = SlideView(reactContext)
        mSlideView.slideListener = object : SlideListener {
            override fun onSlideFail(slideView: SlideView) {
                // A failure sends an empty payload, with no logging or tracking.
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(mSlideView.id, EVENT_NAME_ON_SLIDE_FAIL, Arguments.createMap())
            }

            override fun onSlideSuccess(slideView: SlideView) {
                LoggerFacade.info(TAG) {
                    "slideListener.onComplete() >>> $EVENT_NAME_ON_SLIDE_SUCCESS, emit event to RN side"
                }
                // A success records a tracking event and a log line before notifying JS, so both
                // happen even if no JS handler is registered.
                TrackerUtils.track(
                    "foody_driver_home",
                    operation = "action_ready_to_work"
                )
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(mSlideView.id, EVENT_NAME_ON_SLIDE_SUCCESS, Arguments.createMap())
            }

        }
        return mSlideView
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            COMMAND_SLIDE_TO_PROGRESS, COMMAND_ID_SLIDE_TO_PROGRESS
        )
    }

    override fun receiveCommand(slideView: SlideView, commandId: Int, myArgs: ReadableArray?) {
        LoggerFacade.debug(TAG) {
            "receive command : view = $slideView, commandId = $commandId"
        }
        // An unknown command id falls through the when after being logged and does nothing.
        when (commandId) {
            COMMAND_ID_SLIDE_TO_PROGRESS -> slideToProgress(myArgs, slideView)
        }
    }

    /**
     * JS numbers arrive in the array as Double, so the first element is read as Double and
     * truncated. For example, 42.7 becomes 42, and -0.5 becomes 0 and is accepted. Null args, an
     * empty array or a non-number first element silently do nothing. Values outside 0..100 are
     * only logged.
     */
    private fun slideToProgress(args: ReadableArray?, slideView: SlideView) {
        (args?.toArrayList()?.getOrNull(0) as? Double)?.let { progressIndex ->

            val progress = progressIndex.toInt()
            // 0 <= progress <= 100
            if (progress in 0..100) {
                // The SeekBar is looked up by id inside the slide view on each command, so the
                // command depends on that child id being present.
                val seekBar =
                    slideView.findViewById<SeekBar>(com.dalveren.foody.driver.my.R.id.slide_view_slider)
                slideView.reboundSeekBar(seekBar, progress)
            } else {
                LoggerFacade.debug(TAG) {
                    "execute command $COMMAND_SLIDE_TO_PROGRESS error, because progress is invalidate, progress = $progressIndex"
                }
            }
        }
    }
}
