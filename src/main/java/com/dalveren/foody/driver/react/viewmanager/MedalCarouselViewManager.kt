/*
 * Connects a native MedalCarouselView to React Native as "TierScrollView". JS props set the view's
 * size, icon URLs, starting position and diffScale, and after each batch of prop updates the pager
 * is rebuilt. Page selections go back to JS as an onPageSelected direct event carrying the
 * position. JS can also send scrollNext and scrollBack, by name or by numeric id, to move one item
 * with animation.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.log.LoggerFacade
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.foody.driver.widgets.MedalCarouselView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager

@ReactViewManager("TierScrollView")
class MedalCarouselViewManager : BaseViewManager<MedalCarouselView>() {

    companion object {
        private const val TAG = "MedalCarouselViewManager"

        private const val EVENT_ON_PAGE_SELECTED = "onPageSelected"
        private const val COMMAND_SCROLL_NEXT = "scrollNext"
        private const val COMMAND_SCROLL_BACK = "scrollBack"

        /**
         * These ids must match both getCommandsMap and the when in the integer receiveCommand,
         * because dispatch by string name goes through the map to reach that when.
         */
        private const val COMMAND_ID_SCROLL_NEXT = 10
        private const val COMMAND_ID_SCROLL_BACK = 20
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return mutableMapOf(
            COMMAND_SCROLL_NEXT to COMMAND_ID_SCROLL_NEXT,
            COMMAND_SCROLL_BACK to COMMAND_ID_SCROLL_BACK
        )
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.of(
            EVENT_ON_PAGE_SELECTED, MapBuilder.of("registrationName", EVENT_ON_PAGE_SELECTED)
        )
    }

    @ReactProp(name = "height")
    fun setHeight(view: MedalCarouselView, height: Int) {
        // If layoutParams is null nothing is set. createViewInstance installs MATCH_PARENT params,
        // so they normally exist. Assigning the params back asks the view to lay out again.
        view.layoutParams?.also {
            it.height = height
            view.layoutParams = it
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: MedalCarouselView, width: Int) {
        view.layoutParams?.also {
            it.width = width
            view.layoutParams = it
        }
    }

    @ReactProp(name = "itemUrl")
    fun setItemUrls(view: MedalCarouselView, data: ReadableArray) {
        // Null entries, and entries whose read throws, are skipped. For example, ["a", null, "b"]
        // becomes ["a", "b"], so later items move up instead of leaving a gap.
        val itemUrls = mutableListOf<String>()
        LoggerFacade.debug(TAG) { data.toString() }
        (0 until data.size()).forEach { index ->
            try {
                data.getString(index)?.also {
                    itemUrls.add(it)
                }
            } catch (e: Exception) {
                LoggerFacade.warn(TAG) { "Got $e. Invalid item on position $index" }
            }
        }
        view.setIconUrls(itemUrls)
    }

    @ReactProp(name = "initPosition")
    fun setInitPosition(view: MedalCarouselView, pos: Int) {
        view.setInitPosition(pos)
    }

    @ReactProp(name = "diffScale")
    fun setDiffScale(view: MedalCarouselView, diffScale: Float) {
        view.setDiffScale(diffScale)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): MedalCarouselView {
        val medalCarousel = MedalCarouselView(reactContext)
        medalCarousel.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The listener keeps the view so it can use view.id as the event target.
        medalCarousel.setOuterOnPageChangeListener(MedalCarouselPageListener(reactContext, medalCarousel))
        return medalCarousel
    }

    class MedalCarouselPageListener(
        private val context: ThemedReactContext,
        private val view: MedalCarouselView
    ): ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * The view's id routes the event to the matching JS component, whose onPageSelected
         * handler gets a map with the key "position".
         */
        override fun onPageSelected(position: Int) {
            context
                .getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(
                    view.id,
                    EVENT_ON_PAGE_SELECTED,
                    Arguments.createMap().also {
                        it.putInt("position", position)
                    }
                )
        }

    }

    /**
     * This runs once after all props in a batch are applied. That way setupPager sees the URLs,
     * initial position and scale together instead of rebuilding after each prop.
     */
    override fun onAfterUpdateTransaction(view: MedalCarouselView) {
        view.setupPager()
        super.onAfterUpdateTransaction(view)
    }

    /**
     * Null or unknown command names find no entry in the map and are ignored.
     */
    override fun receiveCommand(root: MedalCarouselView, commandId: String?, args: ReadableArray?) {
        commandId?.also {
            getCommandsMap()[commandId]?.also { receiveCommand(root, it, args) }
        }
    }

    /**
     * Unknown ids match no branch and do nothing, and args is never read.
     */
    override fun receiveCommand(root: MedalCarouselView, commandId: Int, args: ReadableArray?) {
        when(commandId) {
            COMMAND_ID_SCROLL_NEXT -> scrollNext(root)
            COMMAND_ID_SCROLL_BACK -> scrollBack(root)
        }
    }

    /**
     * The target index is not clamped here, so keeping it in range is left to setCurrentItem.
     */
    private fun scrollBack(view: MedalCarouselView) {
        view.setCurrentItem(view.currentItem - 1, true)
    }

    private fun scrollNext(view: MedalCarouselView) {
        view.setCurrentItem(view.currentItem + 1, true)
    }
}
