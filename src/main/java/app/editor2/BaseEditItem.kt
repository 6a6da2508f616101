/*
 * Shared base of edit items: an index, an optional detect task and a tools record.
 */
package app.editor2

import app.detect.task.BaseDetectTask
import com.google.gson.JsonArray

abstract class BaseEditItem(
    val index: Int,
    val detectTask: BaseDetectTask<*>? = null,
    val toolsUsed: JsonArray? = null
)
