/*
 * An edit item naming a file path and its compressPath, with toolsUsed left null.
 */
package app.editor2

import app.detect.task.BaseDetectTask

class PathItem(
    val path: String,
    index: Int,
    val compressPath: String,
    detectTask: BaseDetectTask<*>?,
) :
    BaseEditItem(index, detectTask) {
}
