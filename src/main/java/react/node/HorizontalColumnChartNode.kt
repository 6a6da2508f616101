/*
 * React Native shadow node that Yoga measures as a leaf, with its height taken from local data.
 * setLocalData reads column_height_key from a JsonObject. A new value is stored, flagged as
 * changed, and dirty() is called so Yoga measures again. measure returns the offered width with
 * that height. onCollectExtraUpdates queues an explicit layout update against the parent only when
 * the height did not change.
 */
package react.node

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.UIViewOperationQueue
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.google.gson.JsonObject
import json.getInt
import app.log.LoggerFacade

class HorizontalColumnChartNode(
    val context: ReactContext? = null
) : LayoutShadowNode(), YogaMeasureFunction {

    /**
     * Stays -1 until local data supplies a height, and measure reports it unchanged.
     */
    private var columnHeight = -1
    private var changed = false

    init {
        setMeasureFunction(this)
    }

    override fun isVirtualAnchor() = true

    override fun isYogaLeafNode() = true

    override fun onCollectExtraUpdates(uiViewOperationQueue: UIViewOperationQueue?) {
        super.onCollectExtraUpdates(uiViewOperationQueue)
        // A changed height has already forced a re-measure through dirty(), so the extra layout
        // update is skipped.
        if (changed) {
            return
        }
        parent?.let {
            uiViewOperationQueue?.enqueueUpdateLayout(it.reactTag, reactTag, screenX, screenY, screenWidth, screenHeight)
        }
    }

    override fun measure(node: YogaNode?, width: Float, widthMode: YogaMeasureMode?, height: Float, heightMode: YogaMeasureMode?): Long {
        // The width is truncated, so 120.7 becomes 120.
        return YogaMeasureOutput.make(width.toInt(), columnHeight)
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        if (data == null) {
            return
        }
        try {
            (data as? JsonObject)?.let {
                // When the key is missing the result is -1, which counts as a change unless the
                // height is already -1.
                val newHeight = it.getInt("column_height_key", -1)
                if (newHeight != columnHeight) {
                    columnHeight = newHeight
                    changed = true
                    dirty()
                } else {
                    changed = false
                }
                // Runs in both branches, so the node is collected for updates whether or not the
                // height changed.
                markUpdated()
            }
        } catch (e: Exception) {
            LoggerFacade.error("HorizontalColumnChartNode") { "${e.message}" }
        }
    }

    companion object
}
