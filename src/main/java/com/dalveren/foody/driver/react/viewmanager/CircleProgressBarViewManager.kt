/*
 * Exposes a StatusCircleView to React Native as CircleProgressBar, mapping each JS prop to a
 * single setter on the view. Color props arrive as strings and are parsed to ints, and any that
 * fail to parse are skipped without error. Stroke width is converted from dp to pixels, and
 * nullable props are ignored when null. The view holds all state; the manager keeps none between
 * calls.
 */
package com.dalveren.foody.driver.react.viewmanager

import app.AppContextHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import density.DensityUtils
import progress.ui.StatusCircleView
import util.parseColorOrNull

@ReactViewManager("CircleProgressBar")
@Deprecated(message = "NoUse")
class CircleProgressBarViewManager : BaseViewManager<StatusCircleView>() {

    @ReactProp(name = "progress")
    fun setProgress(view: StatusCircleView, progress: Int){
        view.setProgress(progress)
    }

    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: StatusCircleView, width: Float) {
        val context = AppContextHolder.accessor.getAppContext()
        // The float is truncated to whole dp before conversion, so 2.7 becomes 2 dp; the
        // application context, not the view's, supplies the density.
        val strokeWidth = DensityUtils.dp2Px(context, width.toInt())
        view.setStrokeWidth(strokeWidth.toFloat())
    }

    @ReactProp(name = "textColor")
    fun setTextColor(view: StatusCircleView, color: String) {
        // When parsing fails the setter is not called, so the view keeps its previous text color;
        // the same holds for the three circle line colors below.
        color.parseColorOrNull()?.toInt()?.let {
            view.setTextColor(it)
        }
    }

    @ReactProp(name = "iconType")
    fun setIconType(view: StatusCircleView, type: Int?) {
        // A null type, such as a cleared prop, leaves the current icon type unchanged.
        type?.let { view.setIconType(it) }
    }

    @ReactProp(name = "circleLineCompleteColor")
    fun setCircleLineCompleteColor(view: StatusCircleView, color: String) {
        color.parseColorOrNull()?.toInt()?.let {
            view.setCircleLineCompleteColor(it)
        }
    }

    @ReactProp(name = "circleLineFrontColor")
    fun setCircleLineFrontColor(view: StatusCircleView, color: String) {
        color.parseColorOrNull()?.toInt()?.let {
            view.setCircleLineFrontColor(it)
        }
    }

    @ReactProp(name = "circleLineBackColor")
    fun setCircleLineBackColor(view: StatusCircleView, color: String) {
        color.parseColorOrNull()?.toInt()?.let {
            view.setCircleLineBackColor(it)
        }
    }

    @ReactProp(name = "text")
    fun setText(view: StatusCircleView, text: String?) {
        // A null text leaves the current text in place rather than clearing it.
        text?.let {
            view.setText(it)
        }
    }

    @ReactProp(name = "animationDuration")
    fun setAnimationDuration(view: StatusCircleView, duration: Int) {
        view.setAnimationDuration(duration)
    }

    @ReactProp(name = "typeface")
    fun setTypeface(view: StatusCircleView, tf: Int) {
        view.setTypeface(tf)
    }

    @ReactProp(name = "textSize")
    fun setTextSize(view: StatusCircleView, textSize: Float) {
        view.setTextSize(textSize)
    }

    /**
     * Each React instance of the component gets a new view built on the themed context.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = StatusCircleView(reactContext)
}
