/*
 * Builds one metric event of a fixed type. Its fluent add methods collect numeric values and
 * dimension strings, each returning the event so calls chain. Every mutating and reporting method
 * synchronizes on the instance. report always passes the event to CustomState. For type 9007 it
 * also saves the event's converted info to the UI module's "CUSTOM" cache, but only while the
 * toggle is enabled.
 */
package custom.metric

import custom.CustomState
import event.EventBuilder
import luban.error.LuBanErrorReporter
import luban.toggle.ToggleFlags
import luban.ui.UiModuleHolder
import app.common.LazyFactory

class CustomEvent private constructor(private val eventType: Int) : EventBuilder {

    private var label: String? = null

    /**
     * Both lists are created through LazyFactory, so neither exists until first read by an add
     * method or by CustomState.
     */
    val values: ArrayList<Double> by LazyFactory.create { ArrayList<Double>() }
    val dimensions: ArrayList<String> by LazyFactory.create { ArrayList<String>() }

    override fun report() = synchronized(this) {
        // This runs for every event type before the type-specific cache step below.
        CustomState.report(this)
        if (eventType == 9007) {
            //自定义
            if (!ToggleFlags.isEnabled()) {
                return@synchronized
            }
            val info = CustomState.toCustomInfo(this)
            // toCustomInfo runs outside this try, but any Throwable from the toggle check or
            // saveCache is printed and swallowed. A null uiModule skips the save without error.
            try {
                if (!ToggleFlags.isEnabled()) { return@synchronized }
                UiModuleHolder.uiModule?.saveCache("CUSTOM", info)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun reportSync() = synchronized(this) {
        CustomState.reportSync(this, ToggleFlags.getDefaultFlag())
    }

    override fun addDimension(dimension: String) = synchronized(this) {
        // Once 30 dimensions are held, the new one is dropped and reported, and the list is left
        // unchanged.
        if (dimensions.size >= 30) {
            LuBanErrorReporter.reportMessage(
                "dimension($dimension) put failed for exceeding max limit 30"
            )
        } else {
            dimensions.add(dimension)
        }

        // The synchronized block yields this, which lets calls chain.
        this
    }

    override fun addDimensions(newDimensions: List<String>) = synchronized(this) {
        // The batch is all or nothing: 20 held plus 5 new gives 25, so all are added; 28 plus 5
        // gives 33, so none are.
        val sizeAfterAddInput = dimensions.size + newDimensions.size
        if (sizeAfterAddInput >= 30) {
            LuBanErrorReporter.reportMessage(
                "$newDimensions dimensions put failed, existed: ${dimensions.size}, input: ${newDimensions.size}, max: 30"
            )
        } else {
            dimensions.addAll(newDimensions)
        }

        this
    }

    override fun addValue(value: Double) = synchronized(this) {
        if (values.size >= 30) {
            LuBanErrorReporter.reportMessage(
                "value($value) put failed for exceeding max limit 30"
            )
        } else {
            values.add(value)
        }

        this
    }

    override fun addValues(newValues: List<Double>) = synchronized(this) {
        val sizeAfterAddInput = values.size + newValues.size
        if (sizeAfterAddInput >= 30) {
            LuBanErrorReporter.reportMessage(
                "${newValues.size} values put failed, existed: ${values.size}, input: ${newValues.size}, max: 30"
            )
        } else {
            values.addAll(newValues)
        }

        this
    }

    fun getEventType(): Int {
        return eventType
    }

    fun getLabel(): String? {
        return label
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build an event, and JvmStatic
         * lets Java call it on the class.
         */
        @JvmStatic
        fun create(eventType: Int): CustomEvent = CustomEvent(eventType)
    }
}
