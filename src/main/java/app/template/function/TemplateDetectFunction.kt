/*
 * Registers a single frame listener the first time a listener is added. A status change completes
 * with -3, and a reset completes with the default code. If registration returns false, or the gray
 * strategy is disabled, completion is signalled at once.
 */
package app.template.function

import app.files.RnGrayStrategy
import app.aldato.Listener
import app.aldato.AldaTo
import beautify.BeautifyConfigManager
import frame.FrameEventListener

internal class TemplateDetectFunction : AldaTo() {

    override fun addListener(listener: Listener?) {
        super.addListener(listener)
        // The isRunning guard means later listeners join the list without registering a second
        // frame listener.
        if (isRunning) {
            return
        }
        isRunning = true
        if (!BeautifyConfigManager.getInstance().beautifyConfig.addFrameListener(object : FrameEventListener() {

            override fun onStatusChanged(status: Int) {
                super.onStatusChanged(status)
                notifyCompleted(-3)
            }

            override fun onReset() {
                super.onReset()
                notifyCompleted()
            }

        })) {
            notifyCompleted()
        } else {
            if (!RnGrayStrategy.enabled) {
                notifyCompleted()
            }
        }
    }

    override fun canUseLocal(): Boolean {
        // Local use depends only on the beautify config status being 1.
        return BeautifyConfigManager.getInstance().beautifyConfig.status == 1
    }
}
