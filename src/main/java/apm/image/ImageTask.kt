/*
 * A task whose run copies the task property's toggle and sample rate into ImageReporter, which
 * turns image reporting on or off.
 */
package apm.image

import com.dalveren.luban.base.logger.LLog
import task.CustomTaskBase
import task.TaskProperty

class ImageTask(
    property: TaskProperty,
) : CustomTaskBase(property) {
    override suspend fun run() {
        LLog.d(TAG, "ImageTask run $property")
        ImageReporter.isEnabled = property.isToggleOn()
        ImageReporter.setSampleRate(sampleRate())
    }

    companion object {
        private const val TAG = "IMAGE_Task"
    }
}
