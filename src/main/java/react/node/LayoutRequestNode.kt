/*
 * Lets JS force a native layout update. setLocalData with request_layout true sets needsLayout and
 * marks the node updated. On the next dispatchUpdates, if Yoga produced no new layout, the update
 * goes out through the hierarchy optimizer, or, when there is none, is queued against the parent.
 * The flag is cleared on both paths.
 */
package react.node

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer
import com.facebook.react.uimanager.UIViewOperationQueue
import com.dalveren.apm.base.gson.getBoolean
import com.google.gson.JsonObject

class LayoutRequestNode : LayoutShadowNode() {
    private var needsLayout = false
    override fun dispatchUpdates(width: Float, height: Float, uiViewOperationQueue: UIViewOperationQueue?, nativeViewHierarchyOptimizer: NativeViewHierarchyOptimizer?) {
        // This is read before the super call, which dispatches the layout it reports.
        val hasNewLayout = dispatchUpdatesWillChangeLayout(width, height)
        super.dispatchUpdates(width, height, uiViewOperationQueue, nativeViewHierarchyOptimizer)
        // The super call already sent the new layout, so the pending request is dropped.
        if (hasNewLayout) {
            needsLayout = false
            return
        }
        if (needsLayout) {
            if (nativeViewHierarchyOptimizer != null) {
                nativeViewHierarchyOptimizer.handleUpdateLayout(this)
            } else {
                parent?.let {
                    uiViewOperationQueue?.enqueueUpdateLayout(it.reactTag, reactTag, screenX, screenY, screenWidth, screenHeight)
                }
            }
            needsLayout = false
        }
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        val jsonObject = data as? JsonObject
        // Non-JsonObject data, a missing key or false all leave a pending request in place,
        // because false never clears it.
        if (jsonObject?.getBoolean("request_layout", false) == true) {
            needsLayout = true
            markUpdated()
        }
    }

    companion object
}
