/*
 * Holds the image reporting switch and sample rate and passes both to PbReporter with each record;
 * report does not check isReady itself.
 */
package apm.image

import app.evvalor.PbReporter
import com.dalveren.luban.module.image.data.ImagePbInfo
import image.monitor.ImageInfo2

object ImageReporter {
    var isEnabled: Boolean = false

    private var sampleRate: Int = 0

    fun setSampleRate(sampleRate: Int) {
        this.sampleRate = sampleRate
    }

    fun isReady(): Boolean {
        return isEnabled && sampleRate > 0
    }

    fun report(cache: ImageInfo2) {
        PbReporter.report(ImagePbInfo(cache), isEnabled, sampleRate)
    }
}
